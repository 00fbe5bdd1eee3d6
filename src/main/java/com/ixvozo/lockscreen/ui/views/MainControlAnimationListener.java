package com.ixvozo.lockscreen.ui.views;

import android.view.animation.Animation;

class MainControlAnimationListener implements Animation.AnimationListener {
     final MainControlView mainControl;

     MainControlAnimationListener(MainControlView mainControl) {
           this.mainControl = mainControl;
     }
     /**
      * Detaches itself first so the finished animation cannot call back again, then starts the
      * demo's first step: the hand is shown and moves to the menu.
      */
     public void onAnimationEnd(Animation animation) {
           mainControl.itemVisibleAnimation.setAnimationListener(null);
           mainControl.showHandAnimation();
           mainControl.animateHandToMenu();
     }

     public void onAnimationRepeat(Animation animation) {
     }

     public void onAnimationStart(Animation animation) {
     }
}
