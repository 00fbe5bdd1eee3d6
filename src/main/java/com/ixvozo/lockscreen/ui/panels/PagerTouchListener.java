/*
 * Hands each touch on the ViewPager to the pager panel's dispatchTouch, whose return value decides
 * whether the ViewPager still handles it.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.view.MotionEvent;
import android.view.View;

class PagerTouchListener
    implements android.view.View.OnTouchListener
{

    final MainPagerPanel pagerPanel;

    PagerTouchListener(MainPagerPanel pagerPanel)
    {
        this.pagerPanel = pagerPanel;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        return pagerPanel.dispatchTouch(event);
    }
}
