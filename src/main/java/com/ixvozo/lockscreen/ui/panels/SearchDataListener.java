/*
 * Refreshes the search view's adapters when any shortcut it is registered on by SearchFilterTask
 * reports a change.
 */
package com.ixvozo.lockscreen.ui.panels;

import com.ixvozo.lockscreen.data.ChangeListener;

class SearchDataListener
    implements ChangeListener
{

    final SearchPanel panel;

    @Override
    public void onChanged()
    {
        panel.searchView.refreshAdapters();
    }

    SearchDataListener(SearchPanel searchPanel)
    {
        this.panel = searchPanel;
    }
}
