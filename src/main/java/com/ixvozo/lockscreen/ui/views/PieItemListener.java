package com.ixvozo.lockscreen.ui.views;

/**
 * Reports the chosen pie item by its id.
 */
public interface PieItemListener {
	public void onSelected(int itemId);
}
