package com.ixvozo.lockscreen.ui.panels;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.ui.views.MainControlView;

/**
 * Counts successive closes with no menu item chosen and plays the hand demo after the third.
 * The `demoRunning` flag marks a demo in progress.
 */
public class MainControlPanel extends TouchPanel {
    private MainControlView mainView;
    boolean demoRunning;

    public MainControlPanel(Activity activity, MainControlView view) {
        super(activity);
        view.setApplication(app);
        this.mainView = view;
        // The delayed demo is scheduled only while the preference says the animation has not
        // been watched.
        if (!AppPreferences.getInstance(context).isAnimationWatched())
            scheduleAutoOpen();
    }

    private void scheduleAutoOpen() {
        final int AUTO_OPEN_DELAY_MS = 1000;
        handler.postDelayed(new AutoOpenTask(this), AUTO_OPEN_DELAY_MS);
    }

    @Override
    protected void notifyPressAndHold(int distance) {
        if (callback != null) {
            callback.onPressAndHold(this, distance, context.getString(R.string.toast_press_and_hold_main));
        }
    }

    @Override
    public void setCallback(PanelCallback callback) {
        super.setCallback(callback);
        mainView.setUiItemHolderListener(callback);
    }

    @Override
    protected int getSwipeThreshold() {
        return 80;
    }

    @Override
    protected View getTouchTarget() {
        return mainView.getImageViewMenu();
    }

    @Override
    public boolean onTouch(MotionEvent touchEvent) {
        // Touches reach the view only while pinned and not mid-demo, so the demo animation
        // is left alone.
        if (isPinned() && !demoRunning) {
            mainView.handleTouch(touchEvent);
        }
        return super.onTouch(touchEvent);
    }

    public void startHandDemo() {
        // `demoRunning` stays set until PanelCloseListener runs after the animation. Until then,
        // onOpen skips the menu and onClose counts no failure.
        demoRunning = true;
        onLongPress();
        mainView.startHandAnimation(new PanelCloseListener(this));
    }

    @Override
    public View getPanelView() {
        return mainView;
    }

    @Override
    protected void onOpen() {
        if (!demoRunning)
            mainView.showPieMenu();
    }

    @Override
    protected long getPressDelay() {
        return 35L;
    }

    @Override
    protected void onClose() {
        AppPreferences pref = AppPreferences.getInstance(context);
        // A close with nothing selected counts as a failure. For example, a stored 2 becomes 3 and
        // triggers the demo. Any selection, or a close during the demo, resets the count to 0.
        if (mainView.getMenuItemSelected() == -1 && !demoRunning) {
            int failCount = pref.getMainControlSuccessiveFails() + 1;
            pref.setMainControlSuccessiveFails(failCount);
            if (failCount >= 3) {
                startHandDemo();
            }
        } else {
            pref.setMainControlSuccessiveFails(0);
        }
        mainView.hideAll();
    }
}
