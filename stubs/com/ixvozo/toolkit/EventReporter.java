// Stand-in for the maker's toolkit (com.ixvozo.toolkit): reports an event by logging it.
package com.ixvozo.toolkit;

import android.content.Context;
import android.util.Log;

public class EventReporter {
	public static void report(Context context, int component, int event, String extra) {
		Log.i("EventReporter", "report " + component + " " + event + " " + extra);
	}
}
