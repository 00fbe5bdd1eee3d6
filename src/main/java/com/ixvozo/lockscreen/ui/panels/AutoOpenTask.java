/*
 * Delayed callback that starts the owning main control panel's hand demo when run.
 */
package com.ixvozo.lockscreen.ui.panels;

class AutoOpenTask
    implements Runnable
{

    final MainControlPanel panel;

    AutoOpenTask(MainControlPanel owner)
    {
        this.panel = owner;
    }

    @Override
    public void run()
    {
        panel.startHandDemo();
    }
}
