/*
 * Keeps the page indicator, the pager panel's scrolling flag and each page's focus in step with
 * the ViewPager's page changes.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.support.v4.view.ViewPager;

import com.ixvozo.lockscreen.ui.views.PagerIndicatorView;

class PagerPageChangeListener
    implements ViewPager.OnPageChangeListener
{

    final MainPagerPanel pager;
    final PagerIndicatorView indicator;

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any state but SCROLL_STATE_IDLE marks the pager as scrolling, so dispatchTouch
        // stops feeding pages.
        pager.pageScrolling = state != ViewPager.SCROLL_STATE_IDLE;
    }

    PagerPageChangeListener(MainPagerPanel pager, PagerIndicatorView indicator)
    {
        this.pager = pager;
        this.indicator = indicator;
    }

    /**
     * Scroll offsets are not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Only the selected page ends up focused, and setFocused is called only on panels whose
        // focus state actually changes, so an already focused page is not told again.
        indicator.setSelected(position);
        for(int j = 0; j < pager.panels.length; j++)
            if(j == position)
            {
                if(!pager.panels[j].isFocused())
                    pager.panels[j].setFocused(true);
            } else
            if(pager.panels[j].isFocused())
                pager.panels[j].setFocused(false);

    }


}
