/*
 * Wraps ViewPager so that any exception thrown by the parent's touch handling is caught and the
 * event is reported as not consumed.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		try {
			return super.onTouchEvent(event);
		} catch (Exception e) {
			// Returning false tells the dispatcher that this view did not handle the event.
			return false;
		}

	}
}
