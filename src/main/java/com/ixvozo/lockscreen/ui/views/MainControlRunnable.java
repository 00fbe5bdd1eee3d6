package com.ixvozo.lockscreen.ui.views;

/**
 * Posted task that calls MainControlView.resetAfterHideDelay when the handler runs it.
 */
class MainControlRunnable implements Runnable {
     final MainControlView mainControl;

     MainControlRunnable(MainControlView mainControl) {
           this.mainControl = mainControl;
     }
     public void run() {
           mainControl.resetAfterHideDelay();
     }
}
