package com.ixvozo.lockscreen.ui;

import com.ixvozo.toolkit.analytics.Analytics;
import com.ixvozo.ui.general.activity.BaseActivity;

/**
 * Common abstract base class for the activities of this application, gives each activity a name that is reported to
 * analytics when the activity starts
 */
public abstract class BaseScreenActivity extends BaseActivity {

	/**
	 * Return an identifying name for the current activity, used to report screen changes to analytics
	 * 
	 * @return the current activity's screen name
	 */
	protected abstract String getScreenName();

	@Override
	public void handleAction(int action) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reported on every start, including returns from other activities, so each return counts
		// as a new screen view.
		Analytics.trackScreen(getApplicationContext(), getScreenName());

	}
}
