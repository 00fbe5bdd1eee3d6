/*
 * ContentObserver that LockScreenMonitor registers on DataManager.SMS_URI. Each change runs on the
 * monitor's handler and makes the application's DataManager refresh the latest message.
 */
package com.ixvozo.lockscreen.services;

import android.database.ContentObserver;
import android.os.Handler;

class ContactsObserver extends ContentObserver {
	final LockScreenMonitor monitor;

	ContactsObserver(LockScreenMonitor monitor, Handler handler) {
		super(handler);
		this.monitor = monitor;
	}
	
    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      monitor.application.getDataManager().refreshLatestMessage();
    }
}
