/*
 * Refreshes the missed-message panel's displayed message whenever the missed-events data it
 * listens to reports a change.
 */
package com.ixvozo.lockscreen.ui.panels;

import com.ixvozo.lockscreen.data.ChangeListener;

class MissedMessageDataListener
    implements ChangeListener
{

    final MissedMessagePanel panel;

    @Override
    public void onChanged()
    {
        panel.showCurrentMessage();
    }

    MissedMessageDataListener(MissedMessagePanel missedMessagePanel)
    {
        this.panel = missedMessagePanel;
    }
}
