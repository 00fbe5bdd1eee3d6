/*
 * Reads up to 10 recent tasks, skipping unavailable ones, and walks them in the returned order. It
 * skips tasks with no base intent, component or package name, tasks of this app's own package, and
 * packages the PackageManager cannot find. Each remaining entry is filled through fillAppInfo,
 * kept only with a launch intent and a non-empty label, and posted through postAppInfo. The loop
 * stops after 4 posts.
 */
package com.ixvozo.lockscreen.data;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixvozo.toolkit.logging.ErrorLogger;

import java.util.List;

/**
 * Loads up to four recently used apps.
 */
class RecentAppsLoadTask implements Runnable {

	final DataManager cache;
	RecentAppsLoadTask(DataManager cache) {
		this.cache = cache;
	}

	@Override
	public void run() {
		final int appsToFetch = 4;

		// Only 10 tasks are requested, so fewer than 4 apps are posted when enough of them are
		// filtered out.
		List<ActivityManager.RecentTaskInfo> recentTaskInfos = cache.activityManager.getRecentTasks( 
				10, 
				ActivityManager.RECENT_IGNORE_UNAVAILABLE );
		if ( recentTaskInfos != null ) {
			// Iterate over history to find top 4 recent app tasks
			int itemsCount = 0;
			ComponentName taskIntentComponent; 
			for (int i = 0; i < recentTaskInfos.size(); i++) {
				AppInfo appInfo = new AppInfo(); 
				appInfo.label = ""; 
				taskIntentComponent = null;
				if ( recentTaskInfos.get(i).baseIntent != null ) {
					taskIntentComponent = recentTaskInfos.get(i).baseIntent.getComponent();
				}
				try {
					// The checks run in this order so that each one guards the next dereference.
					if ( recentTaskInfos.get(i) == null ||
							recentTaskInfos.get(i).baseIntent == null ||
							recentTaskInfos.get(i).baseIntent.getComponent() == null ||
							recentTaskInfos.get(i).baseIntent.getComponent().getPackageName() == null ) {
						// One of the objects under get() is null, log and continue
						ErrorLogger.log( "recentTaskInfos.get(i) or something in it is null" );
						continue;
					}
					ApplicationInfo ai = cache.packageManager.getApplicationInfo( recentTaskInfos.get(i).baseIntent.getComponent().getPackageName(), 0); 
					// This app's own package is excluded so it never lists itself.
					if (ai != null && ai.packageName != null && !ai.packageName.equals(cache.appContext.getPackageName())) { 
						cache.fillAppInfo(ai, appInfo, taskIntentComponent);
						if (appInfo.launchIntent != null && !TextUtils.isEmpty(appInfo.label)) {
							appInfo.recentTask = recentTaskInfos.get(i);
							cache.postAppInfo(appInfo);
							// The counter grows only for posted entries. If two of the tasks are
							// filtered out, reaching 4 takes at least six tasks.
							if (++itemsCount >= appsToFetch) { 
								break; 
							}
						}
					}
				} catch ( android.content.pm.PackageManager.NameNotFoundException e ) { 
					//App not found 
				}
			}
		} else {
			// Nothing is posted in this case.
			ErrorLogger.log( "recentTaskInfos is null" );
		}
	}
}
