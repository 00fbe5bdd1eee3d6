package com.ixvozo.lockscreen.ui;

import android.content.Intent;
import android.view.View;

import com.ixvozo.toolkit.analytics.Analytics;

/**
 * Implement click listener for the lock screen button located in settings
 */
class LockScreenLaunchListener implements View.OnClickListener {

	final SettingsActivity activity;

	LockScreenLaunchListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// pass the click
		Analytics.trackEvent(activity.getApplicationContext(), "settings_screen", "lock_clicked", null, null);
		Intent intent = new Intent(activity, LockScreenActivity.class);
		activity.startActivity(intent);
		// Settings is finished once the lock screen starts, so it is not left on the back stack
		// behind it.
		activity.finish();
	}
}
