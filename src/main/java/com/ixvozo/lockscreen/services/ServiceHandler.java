/*
 * Handler that routes Bundle-carrying messages to a LockScreenToolkitService held only weakly, so
 * a queued message can't keep the service alive. The action code comes from the Bundle key
 * "__SAC". Code 1000 and two other codes are dispatched at once, other codes only after the
 * service is ready, and bad messages are logged and dropped.
 */
package com.ixvozo.lockscreen.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvozo.toolkit.logging.ErrorLogger;

import java.lang.ref.WeakReference;

public class ServiceHandler extends Handler {
	WeakReference serviceRef;

	public ServiceHandler(LockScreenToolkitService service, Looper looper) {
		super(looper);
		serviceRef = new WeakReference(service);
	}

	@Override
	public void handleMessage(Message msg) {
		LockScreenToolkitService service = (LockScreenToolkitService) serviceRef.get();
		// The service has already been collected, so the message is dropped.
		if(service == null) {
			return;
		}
		Bundle b = null;
		// Stays -1 when msg is null, the key is missing, or the cast throws; the switch then logs
		// it as a bad message.
		int action = -1;
		try {
			if(msg != null) {
				b = (Bundle) msg.obj;
				if(b == null) {
					// A message without a bundle returns silently, unlike the -1 case, which logs.
					return;
				}
				action = b.getInt("__SAC", -1);
			}
		} catch(Exception e) {
			ErrorLogger.log(e);
		}
		switch(action) {
		// -2 is dropped without logging.
		case -2:
			return;
		case -1:
			ErrorLogger.log("bad message: " + (msg == null ? "null": msg.toString()));
			return;
		// 1000 goes to handleLaunch, and 7000 and 19000 go to handleAction, even before the
		// service is ready.
		case 1000:
			service.handleLaunch(b);
			return;
		case 7000:
			service.handleAction(b, action);
			return;
		case 19000:
			service.handleAction(b, action);
			return;
		}

		// Other actions are only dispatched once the service is ready
		if(service.isReady()) {
			service.handleAction(b, action);
		}
	}
}
