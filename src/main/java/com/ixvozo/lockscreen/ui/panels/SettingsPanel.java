/*
 * Panel whose drag selects among the settings view's children; releasing on the top settings image
 * logs an analytics event and starts SettingsActivity.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.ixvozo.lockscreen.ui.SettingsActivity;
import com.ixvozo.lockscreen.ui.views.SettingsView;
import com.ixvozo.toolkit.analytics.Analytics;

public class SettingsPanel extends TouchPanel {
    private SettingsView view;
    /**
     * The child under the finger at the last move event, or null before any move and after
     * release.
     */
    private View pressedView;

    public SettingsPanel(Activity activity, SettingsView view) {
        super(activity);
        this.view = view;
    }

    private void openSettings() {
        Analytics.trackEvent(context, "settings_control", "settings_open", null, null);

        forwardIntent(new Intent(context, SettingsActivity.class), true, true);
    }

    @Override
    public boolean onTouch(MotionEvent touchEvent) {
        // Moves and releases are only tracked while the panel is pinned, but every event still
        // goes to the base class.
        if (isPinned()) {
            if (touchEvent.getAction() == MotionEvent.ACTION_MOVE) {
                View touchedView = view.getTouchedView(touchEvent);
                if (touchedView != null) {
                    // Each move onto a different child, including the first from null, calls
                    // notifyClose and marks that child selected.
                    if (touchedView != pressedView) {
                        notifyClose();
                        view.setselectedView(touchedView);
                    }
                    pressedView = touchedView;
                }
            } else if (touchEvent.getAction() == MotionEvent.ACTION_UP) {
                // Settings open only if the finger was last over the top image; releasing
                // elsewhere just clears the tracked view.
                if (pressedView == view.getImageViewSettingsTop()) {
                    openSettings();
                }
                pressedView = null;
            }
        }
        return super.onTouch(touchEvent);
    }

    @Override
    protected View getTouchTarget() {
        return view.getImageViewSettingsBottom();
    }

    @Override
    public View getPanelView() {
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onOpen() {
        view.animateIn();
        view.showViews();
        // Each open starts with no child selected.
        view.setselectedView(null);
    }

    @Override
    protected long getPressDelay() {
        return 35L;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void onClose() {
        view.reset();
        view.animateOut();
    }
}
