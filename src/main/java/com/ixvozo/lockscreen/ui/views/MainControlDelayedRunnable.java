package com.ixvozo.lockscreen.ui.views;

/**
 * Posted task that runs MainControlView.runDelayedTask once its delay expires.
 */
class MainControlDelayedRunnable implements Runnable{
	final MainControlView mainControl;

    MainControlDelayedRunnable(MainControlView mainControlval) {
          mainControl = mainControlval;
    }
    public void run() {
          mainControl.runDelayedTask();
    }
}
