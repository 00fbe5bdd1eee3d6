/*
 * Asks the PackageManager for every activity that handles MAIN with the LAUNCHER category. It
 * turns each one into an AppShortcut carrying its label and package name, then posts the list to
 * uiHandler. LauncherAppsApplyTask then replaces launcherApps with that list.
 */
package com.ixvozo.lockscreen.data;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ixvozo.lockscreen.data.shortcut.AppShortcut;

import java.util.ArrayList;
import java.util.List;

class LauncherAppsLoadTask implements Runnable {
	
	final DataManager cache;
	LauncherAppsLoadTask(DataManager cache) {
		this.cache = cache;
	}

	@Override
	public void run() {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);		
		
		List<ResolveInfo> resolvedList =  cache.packageManager.queryIntentActivities(intent, 0);
		
		ArrayList<AppShortcut> result = new ArrayList<AppShortcut>(); 
		
		for (ResolveInfo info : resolvedList) {
			AppShortcut app = new AppShortcut();
			CharSequence label = info.loadLabel(cache.packageManager);			
			// A missing label becomes an empty string instead of null.
			app.setLabel(label == null ? "" : label.toString());
			app.setPackageName(info.activityInfo.packageName);
			result.add(app);
		}
		cache.uiHandler.post(new LauncherAppsApplyTask(this, result));
	}
}
