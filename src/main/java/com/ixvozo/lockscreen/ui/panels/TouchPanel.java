package com.ixvozo.lockscreen.ui.panels;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.ixvozo.lockscreen.ui.views.ViewUtils;

/**
 * A panel that opens on a long press of its touch target
 * 
 */
public abstract class TouchPanel extends Panel {

    private PanelListener listener;
    /**
     * While false, onTouch ignores every event.
     */
    private boolean enabled = true;
    private boolean pressed;
    private boolean held;
    /**
     * When false, long presses no longer open the panel.
     */
    protected boolean openOnLongPress = true;

    public TouchPanel(Activity activity) {
        super(activity);
        setHeld(false);
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    /**
     * Timer used for a long press delay for opening a panel
     */
    Runnable pressRunnable = new PressDelayRunnable(this);

    /**
     * Timer used for a long press delay for closing a panel
     */
    Runnable hideRunnable = new HideDelayRunnable(this);

    /**
     * The event counts as consumed while the target is pressed or the panel is held open.
     */
    @Override
    public boolean onTouch(MotionEvent event) {

        if (enabled) {
            // Handle touch gestures on the handle view for clicks and long presses
            if (event.getAction() == MotionEvent.ACTION_DOWN && !held) {
                if (ViewUtils.isTouchInView(event, getTouchTarget())) {
                    pressed = true;
                    handler.postDelayed(pressRunnable, getPressDelay());
                } else {
                    pressed = false;
                }
            }

            // When the panel is released
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Persistent panels close only on a release that follows a press on the target.
                if (isPersistent()) {
                    if (pressed) {
                        onRelease();
                    }
                    pressed = false;
                } else {
                    // When not held then perform the on release directly
                    if (!held) {
                        // A non-persistent panel that is not held closes at once. A held one
                        // closes 3000 ms later unless the target is touched again.
                        onRelease();
                    } else {
                        // Otherwise, do a delayed hide (call onRelease())
                        handler.postDelayed(hideRunnable, 3000);
                    }
                }
            } else if (!isPersistent() && ViewUtils.isTouchInView(event, getTouchTarget())) {
                // Touching the target again cancels the pending delayed hide.
                handler.removeCallbacks(hideRunnable);
            }
        }
        return pressed || held;
    }

    protected abstract View getTouchTarget();

    @Override
    public boolean isHeld() {
        return held;
    }

    protected void setHeld(boolean value) {
        held = value;

    }

    protected abstract void onOpen();

    protected long getPressDelay() {
        return 35;
    }

    protected abstract void onClose();

    protected int getSwipeThreshold() {
        return 48;
    }

    protected boolean isPersistent() {
        return true;
    }

    protected void scheduleHide() {
        if (!isPersistent()) {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 3000);
        }
    }

    /**
     * The listener and onOpen fire only on the change into held; later long presses just keep it
     * held.
     */
    protected void onLongPress() {
        if (openOnLongPress) {
            if (!held) {
                if (listener != null) {
                    listener.onPanelShown(this);
                }
                onOpen();
            }
            setHeld(true);
        }
    }

    protected void onRelease() {
        // Drops a pending long press, so a short tap never opens the panel.
        handler.removeCallbacks(pressRunnable);
        // Held panels close. An unheld short press instead shows the press-and-hold hint with the
        // swipe threshold, 48 by default.
        if (isPinned()) {
            if (listener != null) {
                listener.onPanelHidden(this);
            }
            setHeld(false);
            onClose();
        } else if (pressed) {
            notifyPressAndHold(getSwipeThreshold());
        }
    }

    /**
     * Returns true if the panel is held open.
     */
    public boolean isPinned() {
        return held;
    }
}
