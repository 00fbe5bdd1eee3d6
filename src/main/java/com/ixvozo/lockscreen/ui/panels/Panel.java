package com.ixvozo.lockscreen.ui.panels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.LockScreenApplication;

/**
 * Base class for panels
 *
 */
public abstract class Panel {
    /**
     * The Activity's application context; subclasses register and unregister their receivers on
     * it.
     */
    protected Context context;
    protected LockScreenApplication app;
    private Animation hideAnimation;
    private Animation showAnimation;
    private boolean visible;
    private boolean focused;
    protected PanelCallback callback;
    protected Handler handler = new Handler();

    public Panel(Activity activity) {
        context = activity.getApplicationContext();
        app = (LockScreenApplication) activity.getApplication();
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.ui_item_visible_false);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.ui_item_visible_true);
    }

    /**
     * Returns the View defining this panel
     * @return The panel view
     */
    public abstract View getPanelView();

    /**
     * Call when the Activity is paused
     */
    public void onPause() {

    }

    /**
     * Call when the panel is being stopped
     */
    public void onStop() {

    }

    /**
     * Called when the Activity is resumed
     */
    public void onResume() {
    }

    /**
     * Handle Activity result
     * @param requestCode The request
     * @param resultCode The result
     * @param data The returned data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Returns true if the panel is currently held open
     */
    public boolean isHeld() {
        // Base panels are never held; TouchPanel overrides this.
        return false;
    }

    /**
     * Each notify and forward helper does nothing until setCallback has been called.
     */
    protected void notifyPressAndHold(int distance) {
        if (callback != null) {
            callback.onPressAndHold(this, distance, context.getString(R.string.toast_press_and_hold));
        }
    }

    protected void forwardIntent(Intent intent, boolean closeWindow, boolean force) {
        if (callback != null) {
            callback.onIntentRequested(intent, closeWindow, force);
        }
    }

    public void setCallback(PanelCallback callback) {
        this.callback = callback;
    }

    /**
     * Handles a touch event forwarded to the panel.
     * 
     * @param event The touch event
     * @return true if the event was consumed
     */
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    /**
     * Sets whether the panel is visible or not
     */
    public void setVisible(boolean state) {
        // The flag is stored even when the view already has the requested visibility.
        visible = state;
        if (state) {
            // Only a change from not visible animates, so repeated setVisible(true) calls do not
            // restart the show animation.
            if (getPanelView().getVisibility() != View.VISIBLE) {
                // animate and visible
                getPanelView().startAnimation(showAnimation);
                getPanelView().setVisibility(View.VISIBLE);
            }
        } else {
            // Hiding is immediate, with no animation.
            getPanelView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true if the current panel is visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Sets whether the panel is focused or not
     */
    public void setFocused(boolean state) {
        focused = state;
    }

    /**
     * Returns true if the panel is focused
     */
    public boolean isFocused() {
        return focused;
    }

    protected void notifyClose() {
        if (callback != null) {
            callback.onCloseRequested();
        }
    }
}
