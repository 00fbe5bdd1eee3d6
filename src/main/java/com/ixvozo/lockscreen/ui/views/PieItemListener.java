package com.ixvozo.lockscreen.ui.views;

/**
 * Reports the chosen pie item by its index.
 */
public interface PieItemListener {
	public void onSelected(int index);
}
