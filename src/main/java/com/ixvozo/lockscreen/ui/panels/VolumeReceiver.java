/*
 * Holds the VolumePanel it serves; that panel registers it for ringer-mode-changed broadcasts in
 * onResume and unregisters it in onPause, so it only acts in between.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Refreshes the ringer icon when the ringer mode changes
    class VolumeReceiver extends BroadcastReceiver {
        final VolumePanel panel;

        VolumeReceiver(VolumePanel panel) {
            this.panel = panel;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            panel.refreshRingerIcon();
        }
    }
