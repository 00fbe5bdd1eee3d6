package com.ixvozo.lockscreen.ui.panels;

import android.content.Intent;

/**
 * A callback provided by the Activity for use by a panel
 *
 */
public interface PanelCallback {
    /**
     * Sent by Panel.notifyPressAndHold with the panel's swipe threshold as the distance and a
     * toast string as the message.
     */
    void onPressAndHold(Panel panel, int pressMinDistance, String message);

    /**
     * Called to ask the providing Activity to open the given intent
     */
    boolean onIntentRequested(Intent intent, boolean closeWindow, boolean force);

    /**
     * Called to inform that the provider has requested a close of the panel
     */
    void onCloseRequested();

    /**
     * Called to inform that the provider has requested an open of the panel
     */
    void onOpenRequested();
}
