/*
 * Fetches suggestion strings for the panel's pending query off the UI thread and publishes them as
 * search shortcuts in the panel's queryResults, then records the query as applied.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.ixvozo.lockscreen.data.shortcut.SearchShortcut;
import com.ixvozo.lockscreen.data.shortcut.Shortcut;
import com.ixvozo.lockscreen.data.shortcut.SuggestionFetcher;

import java.util.ArrayList;
import java.util.Iterator;

class SearchQueryTask extends AsyncTask
{

    final SearchPanel panel;
    private ArrayList results;
    String query;

    protected Void doSearch(Void... params)
    {
        // An empty query fetches nothing, so queryResults ends up empty.
        if(!TextUtils.isEmpty(query))
        {
            String text;
            Shortcut shortcut;
            for(Iterator iterator = (new SuggestionFetcher()).getSuggestions(query).iterator(); iterator.hasNext(); results.add(shortcut))
            {
                text = (String)iterator.next();
                // Each suggestion string becomes a SearchShortcut whose label is that text.
                shortcut = new SearchShortcut();
                shortcut.setLabel(text);
            }

        }
        return null;
    }

    protected void deliverResults(Void result)
    {
        super.onPostExecute(result);
        panel.queryResults.clear();
        panel.queryResults.addAll(results);
        panel.searchView.refreshAdapters();
        // SearchFilterTask also sets appliedQuery; both snapshot pendingQuery at start, so for one
        // search they store the same value.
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
        // The query is snapshotted on the UI thread so later edits to pendingQuery do not affect
        // this run.
        query = panel.pendingQuery;
        results.clear();
    }

    SearchQueryTask(SearchPanel searchPanel)
    {
        super();
        results = new ArrayList();
        this.panel = searchPanel;
    }
}
