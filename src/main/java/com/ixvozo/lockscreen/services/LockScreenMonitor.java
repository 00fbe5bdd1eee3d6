/*
 * Toolkit component that, once started, watches screen on and off, package installs, call-log
 * changes and SMS changes, and passes each to the application's DataManager or to the lock screen.
 * onStart creates an hourly RecurringTask, gets the activity and telephony services that
 * ScreenReceiver reads, then registers two receivers and two content observers. onDestroy
 * unregisters all of them and cancels the task, so onStart must run before onDestroy. The other
 * ToolkitComponent callbacks do nothing.
 */
package com.ixvozo.lockscreen.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.ixvozo.lockscreen.data.DataManager;
import com.ixvozo.lockscreen.data.LockScreenApplication;
import com.ixvozo.toolkit.ToolkitComponent;
import com.ixvozo.toolkit.service.ToolkitService;
import com.ixvozo.toolkit.recurringTasks.RecurringTask;

import java.util.List;

public class LockScreenMonitor implements ToolkitComponent {
	private BroadcastReceiver screenReceiver = null, packageReceiver;
	private Handler handler = new Handler();
	private Context context;
	/**
	 * Both observers use the handler created with the monitor, so their onChange runs on the
	 * looper of the thread that built the monitor.
	 */
	ContentObserver callLogObserver = new CallLogObserver(this, handler);
	ContentObserver smsObserver = new ContactsObserver(this, handler);

	/**
	 * Package-private so the receivers and observers in this package can reach DataManager,
	 * ActivityManager and TelephonyManager through the monitor.
	 */
	LockScreenApplication application;
	ActivityManager activityManager;
	TelephonyManager telephony;
	private RecurringTask recurringTask;

	public LockScreenMonitor(Context context, LockScreenApplication application) {
		this.context = context;
		this.application = application;
	}

	private void registerPackageReceiver() {
		IntentFilter intents = new IntentFilter();
		intents.addAction("android.intent.action.PACKAGE_ADDED");
		intents.addAction("android.intent.action.PACKAGE_INSTALL");
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		intents.addDataScheme("package");
		packageReceiver = new PackageReceiver(this);
		context.registerReceiver(packageReceiver, intents);
	}

	@Override
	public int getId() {
		// Fixed id of this component; onStart also passes it to RecurringTask.
		return 33000;
	}

	@Override
	public void handleMessage(Bundle bundle) {
	}

	@Override
	public void onServiceReady(ToolkitService service) {
	}

	@Override
	public void onAppsListChanged(List toolKitAppsList) {
	}

	@Override
	public void onStart(boolean isPui) {
		// Recurring every hour. It is cancelled in onDestroy.
		recurringTask = new RecurringTask(context, "LSF", AlarmManager.INTERVAL_HOUR, false, false, getId(), false);
		// These must be set before registerScreenReceiver, because ScreenReceiver reads
		// activityManager and telephony when a broadcast arrives.
		activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		registerPackageReceiver();
		registerScreenReceiver();
		// notifyForDescendants is true, so changes to single call rows under the URI also trigger
		// the observer.
		context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
		// smsObserver watches the SMS URI and refreshes the latest message.
		context.getContentResolver().registerContentObserver(DataManager.SMS_URI, true, smsObserver);
	}

	/**
	 * Registers a new ScreenReceiver for screen off and on. onDestroy unregisters only the
	 * receiver held in screenReceiver.
	 */
	public void registerScreenReceiver() {
		final IntentFilter theFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		theFilter.addAction(Intent.ACTION_SCREEN_ON);

		screenReceiver = new ScreenReceiver(this);

		context.registerReceiver(screenReceiver, theFilter);
	}

	@Override
	public void handleRequest(Bundle bundle) {
	}

	@Override
	public void onServiceChanged(ToolkitService service) {
	}

	@Override
	public void onDestroy() {
		// Releases everything onStart set up: both receivers, both observers, then the recurring
		// task.
		context.unregisterReceiver(screenReceiver);
		context.unregisterReceiver(packageReceiver);
		context.getContentResolver().unregisterContentObserver(callLogObserver);
		context.getContentResolver().unregisterContentObserver(smsObserver);
		recurringTask.cancel(context);
	}
}
