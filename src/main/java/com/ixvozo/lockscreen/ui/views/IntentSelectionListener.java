/*
 * Callbacks for a chosen shortcut intent and for changes to the search text.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Intent;

public interface IntentSelectionListener {
	public void onIntentSelected(Intent shortcutIntent);
	public void onQueryTextChanged(String text);

}
