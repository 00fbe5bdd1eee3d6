/*
 * Supplies the pager panel's three page views to the ViewPager, using each view itself as the page
 * key.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.view.View;
import android.view.ViewGroup;

class PanelPagerAdapter extends android.support.v4.view.PagerAdapter {

    final MainPagerPanel owner;

    @Override
    public int getCount()
    {
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Position 1 uses the missed-message view held by the pager panel, and any position other
        // than 0 or 1 gets the last panel's view.
        if(position == 0)
        {
            container.addView(owner.firstPanel.getPanelView());
            return owner.firstPanel.getPanelView();
        }
        if(position == 1)
        {
            container.addView(owner.missedView);
            return owner.missedView;
        } else
        {
            container.addView(owner.lastPanel.getPanelView());
            return owner.lastPanel.getPanelView();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Identity works because instantiateItem returns the added view as the key.
        return view == object;
    }

    PanelPagerAdapter(MainPagerPanel pagerPanel)
    {
        super();
        owner = pagerPanel;
    }
}
