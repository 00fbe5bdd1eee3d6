// Stand-in for the maker's toolkit (com.ixvozo.toolkit): set-up at application start.
package com.ixvozo.toolkit.setup;

import android.content.Context;

public class ToolkitInitializer {
	/** The other stand-ins take a Context on each call, so there is nothing to prepare. */
	public static void initialize(Context context) {
	}
}
