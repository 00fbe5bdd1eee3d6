package com.ixvozo.lockscreen.ui.views;

import android.view.animation.Animation;

class MainControlHideListener implements Animation.AnimationListener{
	final MainControlView mainControl;

    MainControlHideListener(MainControlView mainControlval) {
          mainControl = mainControlval;
    }
    /**
     * Passes the end of a hide animation to animateHandToAppIcon; start and repeat are ignored.
     */
    public void onAnimationEnd(Animation arg0) {
          mainControl.animateHandToAppIcon();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
