/*
 * Exposes the pager indicator view through the Panel type; it adds nothing beyond returning that
 * view as its panel view.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.app.Activity;
import android.view.View;

import com.ixvozo.lockscreen.ui.views.PagerIndicatorView;

public class PagerIndicatorPanel extends Panel
{
    private PagerIndicatorView indicator;

    public PagerIndicatorPanel(Activity activity, PagerIndicatorView indicator)
    {
        super(activity);
        this.indicator = indicator;
    }

    @Override
    public View getPanelView()
    {
        return indicator;
    }
}
