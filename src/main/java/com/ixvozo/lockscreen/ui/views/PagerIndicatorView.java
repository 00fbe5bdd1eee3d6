/*
 * Draws a row of page dots. setPageCount creates one dot per page, all in the off image, and
 * setSelected switches one to the on image and turns the others off. setPageCount must run before
 * setSelected.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvozo.lockscreen.R;

public class PagerIndicatorView extends LinearLayout {

    ImageView[] indicators;

    public PagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupIndicators();
    }

    public PagerIndicatorView(Context context) {
        super(context);
        setupIndicators();
    }

    private void setupIndicators() {
        if (isInEditMode()) {
            // Show a few dots in the layout editor
            setPageCount(3);
        }
    }

    /**
     * Dots are appended after any children already in the layout, while the array holds only the
     * ones made in this call; each dot gets a right margin of dpToPx(5).
     */
    public void setPageCount(int number) {
        indicators = new ImageView[number];
        for (int i = 0; i < number; i++) {
            indicators[i] = new ImageView(getContext());
            indicators[i].setImageResource(R.drawable.screen_location_indicator_off);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = (int) ViewUtils.dpToPx(5, getContext());
            indicators[i].setLayoutParams(params);
            addView(indicators[i]);
        }
    }

    public void setSelected(int position) {
        // Out-of-range positions are ignored; for example, position 3 with three pages leaves the
        // dots unchanged.
        if (position < 0 || position >= indicators.length) {
            // Don't do anything
            return;
        }
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setImageResource(R.drawable.screen_location_indicator_off);
        }
        indicators[position].setImageResource(R.drawable.screen_location_indicator_on);
    }
}
