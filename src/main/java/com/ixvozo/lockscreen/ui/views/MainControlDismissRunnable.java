/*
 * Posted task that stores in AppPreferences that the animation was watched, and only then
 * dismisses the main control.
 */
package com.ixvozo.lockscreen.ui.views;

import com.ixvozo.lockscreen.data.AppPreferences;

class MainControlDismissRunnable implements Runnable {
     final MainControlView mainControl;

     MainControlDismissRunnable(MainControlView mainControl) {
           this.mainControl = mainControl;
     }
     public void run() {
    	 // Update preference that animation was watched
    	 AppPreferences.getInstance(mainControl.getContext()).markAnimationWatched();    	 
           mainControl.dismiss();
     }
}
