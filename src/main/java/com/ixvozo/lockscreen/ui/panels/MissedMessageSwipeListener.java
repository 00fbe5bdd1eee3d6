/*
 * Turns swipe gestures detected by the base listener into paging on the missed-message panel,
 * previous swipes stepping back and next swipes stepping forward, both wrapping around.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.content.Context;

import com.ixvozo.lockscreen.ui.views.gesture.GestureListenerBase;

class MissedMessageSwipeListener extends GestureListenerBase
{

    final MissedMessagePanel panel;

    MissedMessageSwipeListener(MissedMessagePanel missedMessagePanel, Context ctx)
    {
        super(ctx);
        this.panel = missedMessagePanel;
    }

    @Override
    public void onSwipePrevious()
    {
        panel.showPrevious();
    }

    @Override
    public void onSwipeNext()
    {
        panel.showNext();
    }
}
