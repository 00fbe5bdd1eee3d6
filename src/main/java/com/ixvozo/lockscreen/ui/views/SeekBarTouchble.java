package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seekbar view that accepts touch events everywhere and places the thumb
 * instantly on the event location.
 * The event is accepted even if it is not located directly on the thumb.
 */
public class SeekBarTouchble extends SeekBar {
	//////////////////////////////////////////////////////////////////////////////
	public SeekBarTouchble(final Context context) {
		super(context);
	}

	//////////////////////////////////////////////////////////////////////////////
	public SeekBarTouchble(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	//////////////////////////////////////////////////////////////////////////////
	public SeekBarTouchble(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		boolean retval = false;

		if (isEnabled()) {
			retval = true;
			final int[] locationOnScreen = new int[2];
			getLocationOnScreen(locationOnScreen);

			// Half the width of one progress step, added so the truncating cast rounds to the
			// nearest step. Integer division, so max must be non-zero or this throws, and it is 0
			// when max exceeds the width.
			final float halfStep = getWidth() / getMax() / 2;

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_UP:
					final float max = getMax();
					// Width 300 and max 10 give a step of 30 and a half step of 15. For a bar at
					// screen x 0, x = 44 gives (44 + 15) × 10 / 300 = 1.97, so 1. x = 46 gives 2.
					// setProgress clamps anything outside 0..max.
					setProgress((int)((event.getX() - locationOnScreen[0] + halfStep) * max / getWidth()));
					break;

				default:
					break;
			}
		}

		// A disabled bar returns false so the touch can go elsewhere.
		return retval;
	}
}
