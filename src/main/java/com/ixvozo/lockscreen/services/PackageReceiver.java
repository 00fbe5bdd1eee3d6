/*
 * Receiver that LockScreenMonitor registers for package-added and install broadcasts. Each one,
 * whatever the package, calls refreshMediaAndMessageApps on the application's DataManager.
 */
package com.ixvozo.lockscreen.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageReceiver extends BroadcastReceiver {
	final LockScreenMonitor monitor;

	PackageReceiver(LockScreenMonitor monitor) {
		this.monitor = monitor;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		monitor.application.getDataManager().refreshMediaAndMessageApps();
	}
}
