package com.ixvozo.lockscreen.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.ixvozo.lockscreen.ui.LockScreenActivity;

import java.util.List;

/**
 * Same as ScreenReceiver but with no preference check. It starts the lock screen on every screen
 * on or off while the phone is idle.
 */
class ServiceScreenReceiver extends BroadcastReceiver {
	final LockScreenService service;

	ServiceScreenReceiver(LockScreenService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The comparison tolerates a null action. Screen off also refreshes recent apps.
		if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			service.application.getDataManager().refreshRecentApps();
		}

		boolean start = true;
		if(service.telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
			// On screen on, skip the lock screen if this app is among the most recent tasks
			if(!Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				// Checks only the three most recent tasks, counting excluded ones too.
				List<ActivityManager.RecentTaskInfo> appTasks = service.activityManager.getRecentTasks(3, ActivityManager.RECENT_WITH_EXCLUDED);
				for(ActivityManager.RecentTaskInfo info: appTasks) {
					if(info.baseIntent.getComponent().getPackageName().equals(context.getPackageName())) {
						start = false;
						break;
					}
				}
			}

			if(start) {
				// Started from the service context, which requires NEW_TASK.
				Intent i = new Intent(service, LockScreenActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(i);
			}
		}
	}
}
