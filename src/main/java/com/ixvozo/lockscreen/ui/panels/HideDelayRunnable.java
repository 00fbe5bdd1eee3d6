/*
 * Delayed task that TouchPanel posts to its handler; running it calls onRelease, which closes a
 * held panel.
 */
package com.ixvozo.lockscreen.ui.panels;

class HideDelayRunnable implements Runnable {
        final TouchPanel panel;

        HideDelayRunnable(TouchPanel panel) {
            this.panel = panel;
        }

        @Override
        public void run() {
            panel.onRelease();
        }
    }
