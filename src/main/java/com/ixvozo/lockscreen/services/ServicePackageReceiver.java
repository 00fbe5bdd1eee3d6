/*
 * Receiver that LockScreenService registers for package-added and install broadcasts. Each one,
 * whatever the package, calls refreshMediaAndMessageApps on the application's DataManager.
 */
package com.ixvozo.lockscreen.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ServicePackageReceiver extends BroadcastReceiver {
	final LockScreenService service;

	ServicePackageReceiver(LockScreenService service) {
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		service.application.getDataManager().refreshMediaAndMessageApps();
	}
}
