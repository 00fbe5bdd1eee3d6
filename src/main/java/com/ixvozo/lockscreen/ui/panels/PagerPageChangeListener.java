package com.ixvozo.lockscreen.ui.panels;

import android.support.v4.view.ViewPager;

import com.ixvozo.lockscreen.ui.views.PagerIndicatorView;

// Referenced classes of package com.ixvozo.lockscreen.ui.panels:
//            MainPagerPanel

class PagerPageChangeListener
    implements ViewPager.OnPageChangeListener
{

    final MainPagerPanel pager;
    final PagerIndicatorView indicator;

    @Override
    public void onPageScrollStateChanged(int i) {
        // 0 is SCROLL_STATE_IDLE. Any other state marks the pager as scrolling, so dispatchTouch
        // stops feeding pages.
        pager.pageScrolling = i != 0;
    }

    PagerPageChangeListener(MainPagerPanel pager, PagerIndicatorView indicator)
    {
        this.pager = pager;
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
    }

    @Override
    public void onPageSelected(int i)
    {
        indicator.setSelected(i);
        // Only the selected page ends up focused. setFocused is called only when a page's state
        // actually changes.
        for(int j = 0; j < pager.panels.length; j++)
            if(j == i)
            {
                if(!pager.panels[j].isFocused())
                    pager.panels[j].setFocused(true);
            } else
            if(pager.panels[j].isFocused())
                pager.panels[j].setFocused(false);

    }


}
