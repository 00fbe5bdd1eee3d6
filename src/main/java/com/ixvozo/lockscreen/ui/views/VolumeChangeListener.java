package com.ixvozo.lockscreen.ui.views;

/**
 * Notified with the index of the pane item just highlighted, or -1 when none is.
 */
public interface VolumeChangeListener {
	public void onItemHighlighted(int index);
}
