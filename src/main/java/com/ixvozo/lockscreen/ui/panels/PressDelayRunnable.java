/*
 * Delayed task that TouchPanel posts after a press on its touch target; running it performs the
 * long-press opening.
 */
package com.ixvozo.lockscreen.ui.panels;

class PressDelayRunnable implements Runnable {
        final TouchPanel panel;

        PressDelayRunnable(TouchPanel panel) {
            this.panel = panel;
        }

        @Override
        public void run() {
            panel.onLongPress();
        }
    }
