package com.ixvozo.lockscreen.ui.views;

import android.view.animation.Animation;

class MainControlHideListener implements Animation.AnimationListener{
	final MainControlView mainControl;

    MainControlHideListener(MainControlView mainControl) {
          this.mainControl = mainControl;
    }
    /**
     * Passes the end of a hide animation to animateHandToAppIcon; start and repeat are ignored.
     */
    public void onAnimationEnd(Animation animation) {
          mainControl.animateHandToAppIcon();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
