package com.ixvozo.lockscreen.ui.views;

/**
 * Called when a control closes; no arguments are passed.
 */
public interface ControlCloseListener {
	public void onClose();
}
