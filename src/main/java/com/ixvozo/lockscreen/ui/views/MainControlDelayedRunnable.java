package com.ixvozo.lockscreen.ui.views;

/**
 * Posted task that runs MainControlView.moveHandToPane once its delay expires.
 */
class MainControlDelayedRunnable implements Runnable{
	final MainControlView mainControl;

    MainControlDelayedRunnable(MainControlView mainControl) {
          this.mainControl = mainControl;
    }
    public void run() {
          mainControl.moveHandToPane();
    }
}
