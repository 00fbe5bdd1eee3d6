/*
 * Drives the search screen: open registers data listeners and binds three shared result lists to
 * the view, and each query change from the view starts a filter task for contacts and apps plus a
 * suggestion task. The tasks refill those list objects and then refresh the view's adapters.
 * appliedQuery records the last delivered query and lets filtering narrow earlier matches; pause
 * and stop undo what open set up.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.ixvozo.lockscreen.data.ChangeListener;
import com.ixvozo.lockscreen.data.shortcut.Shortcut;
import com.ixvozo.lockscreen.ui.views.IntentSelectionListener;
import com.ixvozo.lockscreen.ui.views.SearchView;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchPanel extends Panel
        implements ChangeListener {
    private PanelListener listener;
    SearchView searchView;
    /**
     * Filled in place by SearchQueryTask and SearchFilterTask; open passes these instances to the
     * view.
     */
    ArrayList queryResults;
    ArrayList filteredContacts;
    ArrayList filteredApps;
    private SearchFilterTask currentTask;
    private SearchQueryTask currentQueryTask;
    String appliedQuery;
    String pendingQuery;
    /**
     * True between open and unregisterListeners; gates visibility and isHeld and makes the hidden
     * notice fire once.
     */
    private boolean searching;
    private IntentSelectionListener searchViewListener;
    ChangeListener dataChangeListener;

    public SearchPanel(Activity activity, SearchView view) {
        super(activity);
        queryResults = new ArrayList();
        filteredContacts = new ArrayList();
        filteredApps = new ArrayList();
        appliedQuery = "";
        pendingQuery = "";
        searchViewListener = new SearchPanelViewListener(this);
        dataChangeListener = new SearchDataListener(this);
        searchView = view;
        setVisible(false);
    }

    @SuppressLint({"NewApi"})
    private void executeTask(AsyncTask task) {
        // From Honeycomb on, execute runs tasks one at a time, so the thread pool lets the filter
        // and suggestion tasks run side by side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }
    }

    final void filterByQuery(ArrayList list, String query) {
        Iterator iterator;
        Shortcut shortcut;
        // An empty query clears the list, so no contacts or apps are shown; otherwise the match is
        // a case-insensitive substring test on the label, for example "ap" keeps "Maps".
        if (query.equals("")) {
            list.clear();
        } else {
            iterator = list.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                shortcut = (Shortcut) iterator.next();
                if (!shortcut.getLabel().toLowerCase().contains(query.toLowerCase())) {
                    iterator.remove();
                }
            }
            while (true);
        }
    }

    private void unregisterListeners() {
        app.getDataManager().getContactsNotifier().removeListener(this);
        app.getDataManager().getLauncherAppsNotifier().removeListener(this);
        searchView.hideKeyboard();
        // Pause and stop both call this, and the searching flag makes the listener hear
        // onPanelHidden only once.
        if (searching) {
            searching = false;
            if (listener != null) {
                listener.onPanelHidden(this);
            }
        }
        searchView.clearQuery();
    }

    @Override
    public void onChanged() {
        // Contacts or apps changed, so the last applied query is rerun, if there is one.
        if (!appliedQuery.equals("")) {
            search(appliedQuery);
        }
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    protected void search(String query) {
        // Set first because both tasks read it in onPreExecute.
        pendingQuery = query;
        if (currentTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so an older query's matches and
            // suggestions are not delivered.
            currentTask.cancel(true);
            currentQueryTask.cancel(true);
        }
        currentTask = new SearchFilterTask(this);
        executeTask(currentTask);
        currentQueryTask = new SearchQueryTask(this);
        executeTask(currentQueryTask);
    }

    @Override
    public void setVisible(boolean visible) {
        // The panel can only be shown while a search is open.
        super.setVisible(visible && searching);
    }

    @Override
    public boolean isHeld() {
        return searching;
    }

    @Override
    public View getPanelView() {
        return searchView;
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterListeners();
    }

    public void open() {
        app.getDataManager().refreshContacts();
        app.getDataManager().refreshLauncherApps();
        app.getDataManager().getContactsNotifier().addListener(this);
        app.getDataManager().getLauncherAppsNotifier().addListener(this);
        searchView.setData(queryResults, filteredContacts, filteredApps);
        searchView.setSearchViewListener(searchViewListener);
        // searching is set before the listener's onPanelShown call, so the panel already reports
        // itself held.
        searching = true;
        searchView.showKeyboard();
        if (listener != null) {
            listener.onPanelShown(this);
        }
    }
}
