package com.ixvozo.lockscreen.ui.views;

/**
 * Reaches the main control through the listener that posted it, then opens the pie and
 * slides the hand up to the unlock item.
 */
class MenuHideRunnable implements Runnable {
     final MenuAnimationListener menuListener;

     MenuHideRunnable(MenuAnimationListener menuListener) {
           this.menuListener = menuListener;
     }
     public void run() {
           menuListener.mainControl.pressHandOnMenu();
     }
}
