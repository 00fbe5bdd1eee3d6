/*
 * Sticky Android service that does the same watching as LockScreenMonitor, but follows the service
 * lifecycle. onCreate registers screen and package receivers and call-log and SMS observers, and
 * onDestroy unregisters them. The Service* receivers and observers read the application,
 * activityManager and telephony fields set here, then pass events to the DataManager or start the
 * lock screen. Binding is not supported, since onBind returns null.
 */
package com.ixvozo.lockscreen.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.ixvozo.lockscreen.data.DataManager;
import com.ixvozo.lockscreen.data.LockScreenApplication;

public class LockScreenService extends Service {

	private BroadcastReceiver screenReceiver = null, packageReceiver;
	private Handler handler = new Handler();
	/**
	 * Built during field initialisation, so the handler, and with it each onChange, uses the
	 * looper of the thread that constructs the service, which is the main thread for a
	 * system-created service.
	 */
	ContentObserver callLogObserver = new ServiceCallLogObserver(this, handler);
	ContentObserver smsObserver = new ServiceContactsObserver(this, handler);

	/**
	 * Package-private and set in onCreate, so the Service* receivers and observers can reach them.
	 */
	LockScreenApplication application;
	ActivityManager activityManager;
	TelephonyManager telephony;

	private void registerPackageReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addAction("android.intent.action.PACKAGE_INSTALL");		
		// Package broadcasts carry a package: URI; without this scheme the filter would not match
		// them.
		filter.addDataScheme("package");
		packageReceiver = new ServicePackageReceiver(this);
		registerReceiver(packageReceiver, filter);
	}

	/**
	 * onCreate passes the service itself, and onDestroy unregisters through the service, so both
	 * must use the same context.
	 */
	public void registerScreenReceiver(final Context context) {
		final IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		theFilter.addAction(Intent.ACTION_SCREEN_ON);

		screenReceiver = new ServiceScreenReceiver(this);

		context.registerReceiver(screenReceiver, theFilter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before any receiver is registered, because ServiceScreenReceiver reads
		// activityManager and telephony on each broadcast.
		activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		application = (LockScreenApplication) getApplication();

		registerPackageReceiver();
		registerScreenReceiver(this);
		getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
		getContentResolver().registerContentObserver(DataManager.SMS_URI, true, smsObserver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each unregister matches a registration made in onCreate.
		unregisterReceiver(screenReceiver);
		unregisterReceiver(packageReceiver);
		getContentResolver().unregisterContentObserver(callLogObserver);
		getContentResolver().unregisterContentObserver(smsObserver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; the start
		// intent is ignored.
		return START_STICKY;
	}
}
