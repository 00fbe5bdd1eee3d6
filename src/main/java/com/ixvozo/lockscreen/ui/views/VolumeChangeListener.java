package com.ixvozo.lockscreen.ui.views;

/**
 * Notified with the new mode value when a mode change happens.
 */
public interface VolumeChangeListener {
	public void onModeChanged(int mode);
}
