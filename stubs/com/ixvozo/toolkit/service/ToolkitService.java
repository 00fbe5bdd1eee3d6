// Stand-in for the maker's toolkit (com.ixvozo.toolkit): base of the app's toolkit service.
package com.ixvozo.toolkit.service;

import android.app.Service;

public abstract class ToolkitService extends Service {
	/** The running service, handed out by LicenseManager.getToolkitService. */
	static ToolkitService running;

	@Override
	public void onCreate() {
		super.onCreate();
		running = this;
	}

	@Override
	public void onDestroy() {
		if (running == this) {
			running = null;
		}
		super.onDestroy();
	}
}
