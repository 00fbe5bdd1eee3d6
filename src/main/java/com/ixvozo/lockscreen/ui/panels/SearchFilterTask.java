package com.ixvozo.lockscreen.ui.panels;

import android.os.AsyncTask;

import com.ixvozo.lockscreen.data.shortcut.Shortcut;

import java.util.ArrayList;
import java.util.Iterator;

// Referenced classes of package com.ixvozo.lockscreen.ui.panels:
//            SearchPanel

class SearchFilterTask extends AsyncTask
{

    final SearchPanel panel;
    private ArrayList contacts;
    private ArrayList messages;
    String query;

    protected Void doSearch(Void... params)
    {
        panel.filterByQuery(contacts, query);
        panel.filterByQuery(messages, query);
        Shortcut shortcut;
        // Runs in the background. Each remaining shortcut gets the panel's data listener.
        for(Iterator iterator = messages.iterator(); iterator.hasNext(); shortcut.addListener(panel.dataChangeListener))
            shortcut = (Shortcut)iterator.next();

        for(Iterator iterator1 = contacts.iterator(); iterator1.hasNext(); shortcut.addListener(panel.dataChangeListener))
            shortcut = (Shortcut)iterator1.next();

        return null;
    }

    protected void deliverResults(Void result)
    {
        super.onPostExecute(result);
        panel.filteredContacts.clear();
        panel.filteredMessages.clear();
        panel.filteredContacts.addAll(contacts);
        panel.filteredMessages.addAll(messages);
        panel.searchView.refreshAdapters();
        // appliedQuery changes only when results land, so the narrowing test compares against what
        // is shown.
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
        // Runs on the UI thread and copies the source lists for the background filter. A query
        // extending the applied one narrows the previous matches: applied "jo", new "joh". A query
        // of "j", or an unchanged query, reloads everything.
        if(panel.appliedQuery.equals("") || !query.startsWith(panel.appliedQuery) || query.equals(panel.appliedQuery))
        {
            contacts.addAll(panel.app.getDataManager().getContacts());
            messages.addAll(panel.app.getDataManager().getMessages());
        } else
        {
            contacts.addAll(panel.filteredContacts);
            messages.addAll(panel.filteredMessages);
        }
    }

    SearchFilterTask(SearchPanel searchPanel)
    {
        super();
        contacts = new ArrayList();
        messages = new ArrayList();
        this.panel = searchPanel;
    }
}
