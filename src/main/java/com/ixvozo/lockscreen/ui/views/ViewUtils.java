/*
 * Static helpers that convert dp to pixels and test whether a touch lands on a view.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {
	
	/**
	 * Scratch buffers shared by every isTouchInView call and overwritten each time, so calls must
	 * not overlap across threads.
	 */
	private static Rect visibleRect = new Rect();
	private static int[] windowLocation = new int[2];
	
	/**
	 * densityDpi over 160 gives the scale, so 10 dp at 320 dpi is 20 px.
	 */
	public static float dpToPx(float dp, Context context)
	{
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
	public static boolean isTouchInView(MotionEvent ev, View view) {

		view.getLocalVisibleRect(visibleRect);
		view.getLocationInWindow(windowLocation);

		// Raw event coordinates are compared with the view's window position extended by its
		// visible rect's right and bottom; the edges count as inside.
		return ev.getRawX() >= windowLocation[0]
				&& ev.getRawX() <= windowLocation[0] + visibleRect.right
				&& ev.getRawY() >= windowLocation[1]
				&& ev.getRawY() <= windowLocation[1] + visibleRect.bottom;
	}	
}
