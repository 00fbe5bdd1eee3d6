package com.ixvozo.lockscreen.services;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.ixvozo.lockscreen.data.LockScreenApplication;
import com.ixvozo.toolkit.logging.ErrorLogger;
import com.ixvozo.toolkit.service.ToolkitService;

/**
 * The app's toolkit service. It runs LockScreenMonitor and hands start-command extras to it
 * through ServiceHandler.
 */
public class LockScreenToolkitService extends ToolkitService {
	private ServiceHandler handler;
	private LockScreenMonitor monitor;
	private boolean ready = false;

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new ServiceHandler(this, Looper.getMainLooper());
		monitor = new LockScreenMonitor(this, (LockScreenApplication) getApplication());
		monitor.onStart(false);
		monitor.onServiceReady(this);
		ready = true;
	}

	/**
	 * The extras go to ServiceHandler as the message's obj. Without extras obj is null and the
	 * message is dropped.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Message msg = handler.obtainMessage();
		msg.obj = intent == null ? null : intent.getExtras();
		handler.sendMessage(msg);
		return START_STICKY;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Passes the bundle to the component whose id is the action.
	 */
	public void handleAction(Bundle bundle, int action) {
		if (monitor.getId() == action) {
			monitor.handleMessage(bundle);
		} else {
			ErrorLogger.log("no component for action " + action);
		}
	}

	/**
	 * Opens the app's launcher activity.
	 */
	public void handleLaunch(Bundle bundle) {
		Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}

	@Override
	public void onDestroy() {
		monitor.onDestroy();
		super.onDestroy();
	}
}
