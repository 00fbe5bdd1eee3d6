/*
 * BaseActivity passes this callback to bindService. On connect it marks the activity as bound,
 * takes the service from LicenseManager, then calls onServiceBound.
 */
package com.ixvozo.ui.general.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixvozo.toolkit.logging.ErrorLogger;
import com.ixvozo.toolkit.service.LicenseManager;

/**
 * This class represents the connection to the toolkit service
 * 
 */
class ToolkitServiceConnection implements ServiceConnection {
	final BaseActivity activity;

	ToolkitServiceConnection(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		activity.serviceBound = true;
		// Both fields are set before the hook runs, so a subclass can already call
		// getToolkitService() there; the IBinder is only passed through.
		activity.toolkitService = LicenseManager.getToolkitService();
		activity.onServiceBound(className, service);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		ErrorLogger.log("Disconnected");
	}
}
