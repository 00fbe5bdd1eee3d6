/*
 * Drives a press-and-hold control for the ring stream. While the panel is held open, dragging over
 * an icon selects it and lifting the finger toggles that icon's ringer mode; dragging elsewhere
 * goes to the seek bar, whose changes set volume and ringer mode. onOpen saves the mode and
 * volume, and onClose compares them with the current ones to send one analytics event. A ringer
 * receiver, registered in onResume and unregistered in onPause, keeps the icons current.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.ixvozo.lockscreen.ui.views.VolumeView;
import com.ixvozo.toolkit.analytics.Analytics;

/**
 * A volume panel
 */
public class VolumePanel extends TouchPanel implements OnSeekBarChangeListener {

    private AudioManager audioManager;
    private VolumeView volumeView;
    private View selectedView;

    private int savedRingerMode;
    private int savedVolume;

    BroadcastReceiver ringerReceiver = new VolumeReceiver(this);

    public VolumePanel(Activity activity, VolumeView view) {
        super(activity);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        volumeView = view;
        // The seek bar maximum equals the ring stream maximum, so onProgressChanged uses a
        // progress value directly as a volume index.
        volumeView.getSeekBarVerticalVolume().setMax(audioManager.getStreamMaxVolume(
                AudioManager.STREAM_RING));
        volumeView.getSeekBarVerticalVolume().setOnSeekBarChangeListener(this);
        refreshRingerIcon();
    }

    private void selectView(View view) {
        selectedView = view;
        volumeView.setselectedView(selectedView);
        // Selecting an icon also calls the callback's onCloseRequested through notifyClose.
        notifyClose();
    }

    private void onIconTapped(View view) {
        if (view == volumeView.getImageViewVolumeTop()) {
            // The top icon toggles between silent and normal, and the bottom icon between vibrate
            // and normal; any other view changes nothing.
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        } else if (view == volumeView.getImageViewVolumeBottom()) {
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        }
        refreshRingerIcon();
        // Clearing the selection means a later ACTION_UP toggles nothing unless a move selects an
        // icon again.
        selectedView = null;
        volumeView.setselectedView(null);
    }

    final void refreshRingerIcon() {
        volumeView.setVolumeIcons(audioManager.getRingerMode());
    }

    private void saveState() {
        savedRingerMode = audioManager.getRingerMode();
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
    }

    /**
     * Reports any difference between saved state and current state of volume
     */
    private void reportVolumeChange() {
        String eventType = "";

        // A mode change takes precedence over a volume change. For example, saved normal at volume
        // 4 and now silent gives "silent", while normal at 4 then normal at 6 gives "volume".
        if (savedRingerMode != audioManager.getRingerMode()) {
            // mode changed
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    eventType = "silent";
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    eventType = "normal";
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    eventType = "vibrate";
                    break;
            }
        } else {
            // mode did not change - check change of volume
            if (hasVolumeChanged()) {
                eventType = "volume";
            }
        }

        // With no change of either kind the event type stays empty and nothing is sent.
        if (!TextUtils.isEmpty(eventType)) {
            Analytics.trackEvent(context, "volume_control", "volume_changed", eventType, null);
        }
    }

    private boolean hasVolumeChanged() {
        return savedVolume != audioManager.getStreamVolume(AudioManager.STREAM_RING);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Icon selection and seek bar forwarding only happen while the panel is held; every event
        // still reaches TouchPanel's handling below, which decides on opening and release.
        if (isPinned()) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                View view = volumeView.getTouchedImage(event);
                if (view != null) {
                    // On image view
                    if (view != selectedView) {
                        selectView(view);
                    }
                } else {
                    volumeView.onSeekBarTouch(event);
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP && selectedView != null) {
                // The toggle runs before super.onTouch, so the ringer mode changes before the
                // release handling can close the panel and report the change.
                onIconTapped(selectedView);
            }
        }
        return super.onTouch(event);
    }

    @Override
    protected View getTouchTarget() {
        return volumeView.getImageViewVolumeCenter();
    }

    @Override
    public View getPanelView() {
        return volumeView;
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(ringerReceiver);
    }

    @Override
    protected void onOpen() {
        // The saved state is the baseline that reportVolumeChange compares against when the panel
        // closes.
        saveState();
        volumeView.animateIn();
        volumeView.showAllViews();
        volumeView.setselectedView(null);
        refreshVolumeBar();
    }

    @Override
    protected long getPressDelay() {
        return 35;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        context.registerReceiver(ringerReceiver, filter);
    }

    @Override
    protected void onClose() {
        reportVolumeChange();
        volumeView.resetViews();
        volumeView.animateOut();
    }

    public void refreshVolumeBar() {
        // Percentage of the maximum, truncated: volume 5 of 7 gives 5/7*100 = 71.4, shown as 71.
        int volumePercentage = (int) (((double) audioManager.getStreamVolume(AudioManager.STREAM_RING) / ((double) audioManager
                .getStreamMaxVolume(AudioManager.STREAM_RING)) * 100));
        volumeView.setVolume(volumePercentage, audioManager.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 means silent unless the phone is already on vibrate, which is kept; any other
        // progress sets that volume and forces normal mode.
        if (progress == 0) {
            if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        // The shown percentage comes from the seek bar's maximum, so progress 3 of 7 gives 42.
        volumeView.setVolume((int) ((double) progress / seekBar.getMax() * 100), -1);

        refreshRingerIcon();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
