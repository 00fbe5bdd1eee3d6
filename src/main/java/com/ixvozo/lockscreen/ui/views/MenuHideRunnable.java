package com.ixvozo.lockscreen.ui.views;

/**
 * Reaches the main control through the listener that posted it, then hides the menu.
 */
class MenuHideRunnable implements Runnable {
     final MenuAnimationListener menuListener;

     MenuHideRunnable(MenuAnimationListener menuListenerval) {
           menuListener = menuListenerval;
     }
     public void run() {
           menuListener.mainControl.hideMenu();
     }
}
