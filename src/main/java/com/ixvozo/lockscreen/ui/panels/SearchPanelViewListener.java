/*
 * Connects the search view to the panel: each query text change starts a new search, and a
 * selected result's intent is forwarded by the panel.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.content.Intent;

import com.ixvozo.lockscreen.ui.views.IntentSelectionListener;

class SearchPanelViewListener
    implements IntentSelectionListener
{

    final SearchPanel panel;

    @Override
    public void onIntentSelected(Intent intent)
    {
        panel.forwardIntent(intent, true, true);
    }

    @Override
    public void onQueryTextChanged(String s)
    {
        panel.search(s);
    }

    SearchPanelViewListener(SearchPanel searchPanel)
    {
        this.panel = searchPanel;
    }
}
