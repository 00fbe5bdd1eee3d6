/*
 * Listens to a main-control animation. When it ends, the listener schedules a MenuHideRunnable
 * that reads mainControl back through this listener's field.
 */
package com.ixvozo.lockscreen.ui.views;

import android.view.animation.Animation;

import com.ixvozo.lockscreen.R;

class MenuAnimationListener implements Animation.AnimationListener {
     final MainControlView mainControl;

     MenuAnimationListener(MainControlView mainControl) {
           this.mainControl = mainControl;
     }
     /**
      * Shows the menu hint, then goes on with the demo 2000 ms later.
      */
     public void onAnimationEnd(Animation animation) {
           mainControl.showAnimationText(R.string.main_view_animation_hand_on_menu);
           
           // The delay is posted on the view's own handler, and passing this lets the runnable
           // reach mainControl.
           mainControl.getHandler().postDelayed(new MenuHideRunnable(this), 2000);
     }

     public void onAnimationRepeat(Animation animation) {
     }

     public void onAnimationStart(Animation animation) {
     }
}
