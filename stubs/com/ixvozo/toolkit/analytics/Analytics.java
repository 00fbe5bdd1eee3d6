// Stand-in for the maker's toolkit (com.ixvozo.toolkit): plain analytics that logs each event.
package com.ixvozo.toolkit.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {
	private static final String TAG = "Analytics";

	public static void trackEvent(Context context, String category, String action, String label, Long value) {
		Log.i(TAG, "event " + category + " " + action + " " + label + " " + value);
	}

	public static void trackScreen(Context context, String screen) {
		Log.i(TAG, "screen " + screen);
	}
}
