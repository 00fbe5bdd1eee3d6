// Stand-in for the maker's toolkit (com.ixvozo.toolkit): a repeating alarm that starts the toolkit service.
package com.ixvozo.toolkit.recurringTasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class RecurringTask {
	private final String name;
	private final int componentId;

	/**
	 * Starts this app's toolkit service every intervalMs with componentId under "__SAC". The three
	 * flags are not used by this stand-in.
	 */
	public RecurringTask(Context context, String name, long intervalMs, boolean flag1, boolean flag2,
			int componentId, boolean flag3) {
		this.name = name;
		this.componentId = componentId;
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + intervalMs, intervalMs,
				pendingIntent(context));
	}

	private PendingIntent pendingIntent(Context context) {
		Intent i = new Intent("com.ixvozo.toolkit.TKS_ACTION");
		i.setPackage(context.getPackageName());
		i.putExtra("__SAC", componentId);
		return PendingIntent.getService(context, name.hashCode(), i,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void cancel(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent(context));
	}
}
