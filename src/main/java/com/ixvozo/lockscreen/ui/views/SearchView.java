/*
 * Search panel with a query field, a shortcut list and two category buttons for contacts and
 * applications. setData stores three lists, and the list on screen is tracked in currentResults by
 * reference, so every mode test compares object identity with webResults, contactResults or
 * appResults. Each switch builds a new SearchListAdapter and reruns updateButtons, which makes the
 * search button either search or go back to web. Choices become intents handed to the
 * IntentSelectionListener, and the controls report analytics events. setData and
 * setSearchViewListener must both be called before the user can interact, since the category
 * buttons, list items and search keys use the lists and the listener without null checks.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.shortcut.SearchShortcut;
import com.ixvozo.lockscreen.data.shortcut.Shortcut;
import com.ixvozo.lockscreen.ui.list.ItemListener;
import com.ixvozo.lockscreen.ui.list.SearchListAdapter;
import com.ixvozo.toolkit.analytics.Analytics;

import java.util.ArrayList;

/**
 * The view that displays the results of a search
 */
public class SearchView extends RelativeLayout implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener, ItemListener {

    private EditText queryInput;
    private ListView resultsList;
    private ImageButton searchButton;
    private ImageButton undoButton;
    private View bottomBar;
    private IntentSelectionListener listener;
    private SearchListAdapter adapter;
    private SearchInternalButtonView contactsButton;
    private SearchInternalButtonView appsButton;
    private ArrayList webResults;
    private ArrayList contactResults;
    private ArrayList appResults;
    /**
     * Identity, not content, decides the mode: if setData receives the same list object for web
     * and contacts, the contacts view counts as web mode.
     */
    private ArrayList currentResults;

    /**
     * Created during field initialisation, before the constructors run initViews, so it already
     * exists when initViews registers it.
     */
    private TextWatcher textWatcher = new SearchTextWatcher(SearchView.this);

    //////////////////////////////////////////////////////////////////////////////
    public SearchView(final Context context) {
        super(context);
        initViews();
    }

    //////////////////////////////////////////////////////////////////////////////
    public SearchView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    //////////////////////////////////////////////////////////////////////////////
    public SearchView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    //////////////////////////////////////////////////////////////////////////////
    private void showResults(final ArrayList results) {
        // The adapter is recreated rather than refilled, so refreshAdapters notifies the adapter
        // of the list now shown.
        currentResults = results;
        adapter = new SearchListAdapter(getContext(), results, this);
        resultsList.setAdapter(adapter);
        updateButtons();
    }

    //////////////////////////////////////////////////////////////////////////////
    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_search, this);

        if (!isInEditMode()) {
            queryInput = (EditText)findViewById(R.id.editTextSearch);
            queryInput.addTextChangedListener(textWatcher);
            queryInput.setOnKeyListener(this);

            resultsList = (ListView)findViewById(R.id.listViewInternal);

            contactsButton = (SearchInternalButtonView)findViewById(R.id.searchInternalButtonViewContacts);
            appsButton = (SearchInternalButtonView)findViewById(R.id.searchInternalButtonViewApplications);
            bottomBar = findViewById(R.id.linearLayoutSearchBottons);
            searchButton = (ImageButton)findViewById(R.id.imageButtonViewSearchIcon);
            undoButton = (ImageButton)findViewById(R.id.imageButtonViewSearchUndo);

            contactsButton.setOnClickListener(this);
            appsButton.setOnClickListener(this);
            undoButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            resultsList.setOnItemClickListener(this);
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    private void updateButtons() {
        // Enabled first, so that leaving web mode, or typing after an empty query, re-enables a
        // button that an earlier empty web query disabled.
        searchButton.setEnabled(true);

        // Web mode shows the bottom bar and a search icon that is disabled while the query is
        // empty; a category list hides the bar and turns the button into a back icon.
        if (currentResults == webResults) {
            // search mode - enable the bottom bar
            bottomBar.setVisibility(View.VISIBLE);

            // enable or disable the search icon
            if (queryInput.getText().toString().equals("")) { // no query text
                searchButton.setEnabled(false);
                searchButton.setImageResource(R.drawable.search_bar_disabled_search_icon);
            }
            else { // text was entered
                searchButton.setImageResource(R.drawable.search_bar_search_icon);
            }
        }
        else {
            // non-search mode - hide the bottom bar
            bottomBar.setVisibility(View.GONE);
            searchButton.setImageResource(R.drawable.search_bar_back_icon);
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    private String getSearchLabel() {
        // Returns the analytics label for the list shown, or null before setData or when
        // currentResults matches none of the three lists; web is tested first.
        String retVal = null;
        if (currentResults != null) {
            if (currentResults == webResults) {
                retVal = "web";
            }
            else if (currentResults == appResults) {
                retVal = "apps";
            }
            else if (currentResults == contactResults) {
                retVal = "contacts";
            }
        }

        return retVal;
    }

    /**
     * Performs the web search.
     * If clicked in non-search mode - switches to search mode.
     */
    //////////////////////////////////////////////////////////////////////////////
    private void performSearch() {
        // Does nothing until setData and setSearchViewListener have both been called. In web mode
        // it hands the listener a search intent for the current text; in a category it only
        // switches back to the web list.
        if (currentResults != null && listener != null) {
            if (currentResults == webResults) {
                // pass the search intent for the query to the listener
                listener.onIntentSelected(SearchShortcut.createSearchIntent(queryInput.getText().toString(), getContext()));
            }
            else {
                // show web results
                showResults(webResults);
            }
        }
    }

	/**
	 * Reset the search text and go back to web results tab.
	 */
	private void resetSearch() {
		// Clearing the text first matters: showResults then runs updateButtons against the empty
		// query, which leaves the search button disabled.
		queryInput.setText("");
		showResults(webResults);
	}

    //////////////////////////////////////////////////////////////////////////////
    protected void onQueryChanged() {
        // change the appearance of the arrow button based on existance of text in the query
        if (queryInput.getText().toString().equals("")) {
            // "back to web" mode
            updateButtons();

            // hide the undo button
            undoButton.setVisibility(View.INVISIBLE);
        }
        else {
            // search mode
            updateButtons();

            // show the undo button
            undoButton.setVisibility(View.VISIBLE);
        }

        // The buttons and the undo button are updated before the listener hears the new text; the
        // undo button is hidden only while the query is empty.
        if (listener != null) {
            listener.onQueryTextChanged(queryInput.getText().toString());
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    public void setData(final ArrayList webItems, final ArrayList contactItems, final ArrayList appItems) {
        // Only references are stored. Later edits to these lists appear after refreshAdapters, and
        // the mode tests rely on these same objects.
        webResults = webItems;
        contactResults = contactItems;
        appResults = appItems;

        // The web list is shown first, so setData also moves any category view back to web mode.
        showResults(webItems);
        appsButton.setResults(appItems, ShortcutSource.APPLICATIONS);
        contactsButton.setResults(contactItems, ShortcutSource.CONTACTS);
    }

    //////////////////////////////////////////////////////////////////////////////
    public void refreshAdapters() {
        // Requires setData first, because the adapter exists only after showResults.
        adapter.notifyDataSetChanged();
        appsButton.refresh();
        contactsButton.refresh();
    }

    //////////////////////////////////////////////////////////////////////////////
    public void showKeyboard() {
        // Focus comes first so the input method has the query field as its target; SHOW_IMPLICIT
        // asks for the keyboard without forcing it.
        queryInput.requestFocus();
        final InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(queryInput, InputMethodManager.SHOW_IMPLICIT);
    }

    //////////////////////////////////////////////////////////////////////////////
    public void hideKeyboard() {
        final InputMethodManager mgr = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(queryInput.getWindowToken(), 0);
    }

    //////////////////////////////////////////////////////////////////////////////
    public void clearQuery() {
        // setText fires the text watcher added in initViews, just as a typed change would.
        queryInput.setText("");
    }

    @Override
    //////////////////////////////////////////////////////////////////////////////
    public void onClick(final View v) {
        String label = null;
        String action = null;

        if (v == appsButton) {
            // Exactly one app opens straight away; any other count, zero included, switches the
            // list to the apps. action is the same either way, and label tells the two outcomes
            // apart for analytics.
            if (appResults.size() == 1) {
                final Shortcut shortcut = (Shortcut)appResults.get(0);
                listener.onIntentSelected(shortcut.getIntent(getContext()));
                label = "intent";
                action = "search_control_apps";
            }
            else {
                // allow the user to select between the items
                label = "list";
                showResults(appResults);
                action = "search_control_apps";
            }
        }
        else if (v == contactsButton) {
            // Same rule as the apps button, applied to the contact list.
            if (contactResults.size() == 1) {
                final Shortcut shortcut = (Shortcut)contactResults.get(0);
                listener.onIntentSelected(shortcut.getIntent(getContext()));
                label = "intent";
                action = "search_control_contacts";
            }
            else {
                // allow the user to select between the items
                label = "list";
                showResults(contactResults);
                action = "search_control_contacts";
            }
        }
        else if (v == searchButton) {
            // search or back to web
            if (currentResults != null && currentResults == webResults) {
                action = "search_control_search";
            }
            else {
                action = "search_control_back_to_web";
            }
            performSearch();
        }
        else if (v == undoButton) {
            action = "search_control_reset";
            // The label is read before resetSearch switches to web, so it names the list the user
            // was on.
            label = getSearchLabel();
            resetSearch();
        }

        // Sent for every click. action and label stay null for a view not matched above.
        Analytics.trackEvent(getContext(), "search_control", action, label, null);
    }

    @Override
    //////////////////////////////////////////////////////////////////////////////
    public void onItemClick(final AdapterView parent, final View view, final int pos, final long id) {
        // The item comes from the adapter set in showResults, so it belongs to whichever list
        // currentResults holds.
        final Shortcut shortcut = (Shortcut)parent.getItemAtPosition(pos);
        listener.onIntentSelected(shortcut.getIntent(getContext()));

        Analytics.trackEvent(getContext(), "search_control", "search_control_item_clicked", getSearchLabel(), null);

    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        // Empty queries are ignored. A key press arrives as down and up; only the up searches.
        if ((keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_UP) {
            // perform search
            final String query = queryInput.getText().toString();
            if (!query.equals("")) {
                listener.onIntentSelected(SearchShortcut.createSearchIntent(query, getContext()));
            }
        }

        // Returning false lets the field's own key handling run even after a search intent is
        // sent.
        return false;
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setSearchViewListener(final IntentSelectionListener listener) {
        this.listener = listener;
    }
}
