package com.ixvozo.lockscreen.ui.panels;

import com.ixvozo.lockscreen.ui.views.ControlCallback;

class PanelCloseListener
    implements ControlCallback
{

    final MainControlPanel panel;

    PanelCloseListener(MainControlPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void onAction()
    {
        // `demoRunning` is cleared only after onRelease, so anything onRelease triggers still sees the
        // panel as running its demo.
        panel.onRelease();
        panel.demoRunning = false;
    }
}
