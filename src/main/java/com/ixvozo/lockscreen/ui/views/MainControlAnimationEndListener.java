package com.ixvozo.lockscreen.ui.views;

import android.view.animation.Animation;

class MainControlAnimationEndListener implements Animation.AnimationListener{
	final MainControlView mainControl;

    MainControlAnimationEndListener(MainControlView mainControl) {
          this.mainControl = mainControl;
    }

    /**
     * Only the end event is used; start and repeat do nothing. Delegates to showHandOnLockAction.
     */
    public void onAnimationEnd(Animation animation) {
          mainControl.showHandOnLockAction();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
