package com.ixvozo.lockscreen.data;

/**
 * Adds an item in the {@link DataManager#recentApps}.
 */
class RecentAppAddTask implements Runnable {
	
	final DataManager cache;
	final AppInfo entry;

	RecentAppAddTask(DataManager cache, AppInfo entry) {
		this.cache = cache;
		this.entry = entry;
	}
	
	@Override
	public void run() {
		// Appended at the end, so the list follows posting order.
		cache.recentApps.add(entry);
	}
}
