/*
 * Callback interface with a single no-argument onAction method.
 */
package com.ixvozo.lockscreen.ui.views;

public interface ControlCallback {
    public void onAction();
}
