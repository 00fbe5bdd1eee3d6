/*
 * Builds the message app list. It starts with the app that resolves a mailto: view intent, then
 * adds installed apps listed in the message_applications_packages resource, and passes the list to
 * postMessageApps.
 */
package com.ixvozo.lockscreen.data;

import android.content.Intent;
import android.net.Uri;

import com.ixvozo.lockscreen.R;

import java.util.ArrayList;

/**
 * Loads the default mail app and the installed messaging apps.
 */
class MailAppsLoadTask implements Runnable {

	final DataManager cache;
	MailAppsLoadTask(DataManager cache) {
		this.cache = cache;
	}
	
	@Override
	public void run() {
		ArrayList<AppInfo> messageEntries = new ArrayList<AppInfo>();
		Intent mailIntent = new Intent(Intent.ACTION_VIEW);
		mailIntent.setData(Uri.parse("mailto:"));
		mailIntent.addCategory(Intent.CATEGORY_DEFAULT);
		AppInfo defaultEmailApp = new AppInfo();
		cache.resolveAppWithLaunch(defaultEmailApp, mailIntent, true);
		// The mail app is added only when resolving set a launch intent.
		if (defaultEmailApp.launchIntent != null) {
			messageEntries.add(defaultEmailApp);
		}
		// The count passed is 4 minus the entries already present: 3 when a mail app was found, 4
		// otherwise.
		cache.addInstalledApps(messageEntries, cache.appContext.getResources().getStringArray(R.array.message_applications_packages), 4 - messageEntries.size());
		cache.postMessageApps(messageEntries);
	}

}
