/*
 * ContentObserver that LockScreenService registers on the call log. Each change runs on the
 * service's handler and asks the DataManager to fetch the latest call.
 */
package com.ixvozo.lockscreen.services;

import android.database.ContentObserver;
import android.os.Handler;

class ServiceCallLogObserver extends ContentObserver {
	final LockScreenService service;

	ServiceCallLogObserver(LockScreenService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		service.application.getDataManager().fetchLatestCall();
	}
}
