// Stand-in for the maker's toolkit (com.ixvozo.toolkit): writes errors to android.util.Log.
package com.ixvozo.toolkit.logging;

import android.util.Log;

public class ErrorLogger {
	private static final String TAG = "ErrorLogger";

	public static void log(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	public static void log(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}
}
