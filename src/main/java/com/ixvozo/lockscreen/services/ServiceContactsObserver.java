/*
 * ContentObserver that LockScreenService registers on DataManager.SMS_URI. Each change runs on the
 * service's handler and makes the DataManager refresh the latest message.
 */
package com.ixvozo.lockscreen.services;

import android.database.ContentObserver;
import android.os.Handler;

class ServiceContactsObserver extends ContentObserver {
	final LockScreenService service;

	ServiceContactsObserver(LockScreenService service, Handler handler) {
		super(handler);
		this.service = service;
	}
	
    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      service.application.getDataManager().refreshLatestMessage();
    }
}
