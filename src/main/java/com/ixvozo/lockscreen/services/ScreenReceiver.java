/*
 * Receiver that LockScreenMonitor registers for screen off and screen on. When the lock screen
 * preference is on and no call is active, it starts LockScreenActivity in a new task. Screen off
 * first refreshes recent apps. On screen on, the start is skipped if this app's package is among
 * the three most recent tasks.
 */
package com.ixvozo.lockscreen.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.ui.LockScreenActivity;

import java.util.List;

class ScreenReceiver extends BroadcastReceiver {
	final LockScreenMonitor monitor;

	ScreenReceiver(LockScreenMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(AppPreferences.getInstance(context).isLockScreenActivated()) {
			// Only screen off and screen on are in the monitor's filter, so any action other than
			// screen off is handled as screen on.
			if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				// Screen off also refreshes recent apps before the lock screen starts.
				monitor.application.getDataManager().refreshRecentApps();
			}

			boolean start = true;
			// A ringing or off-hook phone stops the lock screen from starting at all.
			if(monitor.telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
				// On screen on, skip the lock screen if this app is among the most recent tasks
				if(!intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					// Asks for up to 3 tasks and includes ones hidden from recents. For example,
					// if this app's own activity is the top task, start becomes false.
					List<ActivityManager.RecentTaskInfo> appTasks = monitor.activityManager.getRecentTasks(3, ActivityManager.RECENT_WITH_EXCLUDED);
					for(ActivityManager.RecentTaskInfo info: appTasks) {
						if(info.baseIntent.getComponent().getPackageName().equals(context.getPackageName())) {
							start = false;
							break;
						}
					}
				}

				if(start) {
					Intent i = new Intent(context, LockScreenActivity.class);
					// NEW_TASK is needed because a receiver's context is not an Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			}
		}
	}
}
