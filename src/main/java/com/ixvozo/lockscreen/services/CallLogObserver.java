/*
 * ContentObserver that LockScreenMonitor registers on the call log. Each change runs on the
 * monitor's handler and asks the application's DataManager to fetch the latest call.
 */
package com.ixvozo.lockscreen.services;

import android.database.ContentObserver;
import android.os.Handler;

class CallLogObserver extends ContentObserver {
	final LockScreenMonitor monitor;

	CallLogObserver(LockScreenMonitor monitor, Handler handler) {
		super(handler);
		this.monitor = monitor;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		monitor.application.getDataManager().fetchLatestCall();
	}
}
