package com.ixvozo.lockscreen.ui.panels;

import com.ixvozo.lockscreen.ui.views.ControlCallback;

// Referenced classes of package com.ixvozo.lockscreen.ui.panels:
//            MainControlPanel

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
        // `closing` is cleared only after onRelease, so anything onRelease triggers still sees the
        // panel as collapsing.
        panel.onRelease();
        panel.closing = false;
    }
}
