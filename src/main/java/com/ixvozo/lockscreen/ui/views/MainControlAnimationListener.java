package com.ixvozo.lockscreen.ui.views;

import android.view.animation.Animation;

class MainControlAnimationListener implements Animation.AnimationListener {
     final MainControlView mainControl;

     MainControlAnimationListener(MainControlView mainControlval) {
           mainControl = mainControlval;
     }
     /**
      * Detaches itself first so the finished animation cannot call back again, then finishes it
      * and starts the next one, chaining the sequence.
      */
     public void onAnimationEnd(Animation arg0) {
           mainControl.currentAnimation.setAnimationListener(null);
           mainControl.finishCurrentAnimation();
           mainControl.startNextAnimation();
     }

     public void onAnimationRepeat(Animation animation) {
     }

     public void onAnimationStart(Animation animation) {
     }
}
