package com.ixvozo.lockscreen.ui.views;

/**
 * Posted task that calls MainControlView.runScheduledTask when the handler runs it.
 */
class MainControlRunnable implements Runnable {
     final MainControlView mainControl;

     MainControlRunnable(MainControlView mainControlval) {
           mainControl = mainControlval;
     }
     public void run() {
           mainControl.runScheduledTask();
     }
}
