/*
 * Hosts three pages in a ViewPager, the widget, missed-message and feed panels, and routes
 * touches, lifecycle calls and activity results to them. The adapter and page-change listener read
 * the panels and fields held here, and the page-change listener sets pageScrolling, which
 * dispatchTouch checks before feeding a page. Pause and resume go to every page, while stop and
 * activity results go only to the page on screen.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.ixvozo.lockscreen.ui.LockScreenActivity;
import com.ixvozo.lockscreen.ui.views.MissedMessageView;
import com.ixvozo.lockscreen.ui.views.PagerIndicatorView;
import com.ixvozo.lockscreen.ui.views.ViewUtils;

public class MainPagerPanel extends Panel
{
    private ViewPager viewPager;
    private MissedMessagePanel missedMessagePanel;
    MissedMessageView missedView;
    android.support.v4.view.PagerAdapter pagerAdapter;
    WidgetPanel firstPanel;
    FacebookFeedPanel lastPanel;
    private boolean firstShow;
    private LockScreenActivity activity;
    private boolean touchEnabled;
    /**
     * Indexed by page position; PagerPageChangeListener uses this order to focus the selected
     * page, so it has to match the adapter's order.
     */
    Panel panels[];
    private PagerIndicatorView pagerIndicator;
    /**
     * Set by PagerPageChangeListener while a drag or settle is in progress.
     */
    boolean pageScrolling;

    public MainPagerPanel(LockScreenActivity activity, ViewPager viewPager, MissedMessagePanel missedMessagePanel, MissedMessageView missedView, WidgetPanel firstPanel, FacebookFeedPanel lastPanel, PagerIndicatorView pagerIndicator)
    {
        super(activity);
        this.panels = new Panel[3];
        this.pagerAdapter = new PanelPagerAdapter(this);
        this.firstShow = true;
        this.touchEnabled = true;
        this.activity = activity;
        this.viewPager = viewPager;
        this.missedMessagePanel = missedMessagePanel;
        this.missedView = missedView;
        this.firstPanel = firstPanel;
        this.lastPanel = lastPanel;
        this.panels[0] = firstPanel;
        this.panels[1] = missedMessagePanel;
        this.panels[2] = lastPanel;
        this.pagerIndicator = pagerIndicator;
        viewPager.setAdapter(pagerAdapter);
        pagerIndicator.setPageCount(3);
        viewPager.setOnPageChangeListener(new PagerPageChangeListener(this, pagerIndicator));
        viewPager.setOnTouchListener(new PagerTouchListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(viewPager.getCurrentItem() == 0)
            firstPanel.onActivityResult(requestCode, resultCode, data);
        else
        if(viewPager.getCurrentItem() == 1)
            missedMessagePanel.onActivityResult(requestCode, resultCode, data);
        else
        if(viewPager.getCurrentItem() == 2)
            lastPanel.onActivityResult(requestCode, resultCode, data);
        // Clearing firstShow lets the onResume that follows an activity result keep the current
        // page instead of jumping back to page 1.
        firstShow = false;
    }

    public void setTouchEnabled(boolean enabled)
    {
        touchEnabled = enabled;
    }

    /**
     * Called from PagerTouchListener; returning true consumes the event so the ViewPager does not
     * handle it, which happens when the current page claims the touch or touch is disabled.
     */
    public boolean dispatchTouch(MotionEvent event)
    {
        boolean stopEventProcess = false;
        super.onTouch(event);
        // While the pager is scrolling no page sees the event; page 0 decides for itself, while
        // pages 1 and 2 claim only touches inside their touch target, and page 1 only while
        // visible.
        if(!pageScrolling)
            if(viewPager.getCurrentItem() == 0)
                stopEventProcess = firstPanel.onTouch(event);
            else
            if(viewPager.getCurrentItem() == 1)
            {
                if(missedMessagePanel.isVisible())
                {
                    missedMessagePanel.onTouch(event);
                    stopEventProcess = ViewUtils.isTouchInView(event, missedMessagePanel.getTouchTarget());
                }
            } else
            if(viewPager.getCurrentItem() == 2)
            {
                lastPanel.onTouch(event);
                stopEventProcess = ViewUtils.isTouchInView(event, lastPanel.getTouchTarget());
            }
        // The activity receives every event, whether or not a page consumed it.
        activity.onTouchEvent(event);
        if(stopEventProcess || !touchEnabled)
            return true;
        else
            return false;
    }

    @Override
    public View getPanelView()
    {
        return viewPager;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        firstPanel.onPause();
        missedMessagePanel.onPause();
        lastPanel.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if(viewPager.getCurrentItem() == 0)
            firstPanel.onStop();
        else
        if(viewPager.getCurrentItem() == 1)
            missedMessagePanel.onStop();
        else
        if(viewPager.getCurrentItem() == 2)
            lastPanel.onStop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page 1, the missed-message page, is shown on each resume except the first one after an
        // activity result; firstShow is then set back to true.
        if(firstShow)
            viewPager.setCurrentItem(1);
        firstPanel.onResume();
        missedMessagePanel.onResume();
        lastPanel.onResume();
        firstShow = true;
    }

}
