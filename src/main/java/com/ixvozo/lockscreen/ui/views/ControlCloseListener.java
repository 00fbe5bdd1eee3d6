package com.ixvozo.lockscreen.ui.views;

/**
 * Called when the search item of the main control is chosen.
 */
public interface ControlCloseListener {
	public void onSearchSelected();
}
