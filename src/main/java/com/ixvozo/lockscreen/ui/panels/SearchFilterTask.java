/*
 * Filters contacts and launcher apps for the panel's pending query off the UI thread, then swaps
 * the matches into the panel's filtered lists. onPreExecute snapshots the query and copies a
 * source list, doInBackground filters those private copies, and onPostExecute publishes them and
 * records the query as applied.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.os.AsyncTask;

import com.ixvozo.lockscreen.data.shortcut.Shortcut;

import java.util.ArrayList;
import java.util.Iterator;

class SearchFilterTask extends AsyncTask
{

    final SearchPanel panel;
    private ArrayList contacts;
    private ArrayList apps;
    String query;

    protected Void doSearch(Void... params)
    {
        panel.filterByQuery(contacts, query);
        panel.filterByQuery(apps, query);
        // Every kept shortcut gets the panel's change listener, so a later change to it refreshes
        // the search adapters.
        Shortcut shortcut;
        for(Iterator appIterator = apps.iterator(); appIterator.hasNext(); shortcut.addListener(panel.dataChangeListener))
            shortcut = (Shortcut)appIterator.next();

        for(Iterator contactIterator = contacts.iterator(); contactIterator.hasNext(); shortcut.addListener(panel.dataChangeListener))
            shortcut = (Shortcut)contactIterator.next();

        return null;
    }

    protected void deliverResults(Void result)
    {
        super.onPostExecute(result);
        panel.filteredContacts.clear();
        panel.filteredApps.clear();
        panel.filteredContacts.addAll(contacts);
        panel.filteredApps.addAll(apps);
        panel.searchView.refreshAdapters();
        panel.appliedQuery = query;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return doSearch((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        deliverResults((Void)result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        query = panel.pendingQuery;
        // A query that extends the applied one narrows the previous matches; for example, applied
        // "jo" then "joh" filters filteredContacts, while "j", an empty applied query, or the same
        // query starts from the full lists.
        if(panel.appliedQuery.equals("") || !query.startsWith(panel.appliedQuery) || query.equals(panel.appliedQuery))
        {
            contacts.addAll(panel.app.getDataManager().getContacts());
            apps.addAll(panel.app.getDataManager().getLauncherApps());
        } else
        {
            contacts.addAll(panel.filteredContacts);
            apps.addAll(panel.filteredApps);
        }
    }

    SearchFilterTask(SearchPanel searchPanel)
    {
        super();
        contacts = new ArrayList();
        apps = new ArrayList();
        this.panel = searchPanel;
    }
}
