/*
 * Runnable that appends its AppInfo batch to the DataManager's messageApps list. Existing entries
 * are kept, and the batch list itself is held by reference.
 */
package com.ixvozo.lockscreen.data;

import java.util.ArrayList;

/**
 * Adds all items to {@link DataManager#messageApps}
 */
class CacheAddAllTask implements Runnable {

	final DataManager cache;
	final ArrayList<AppInfo> items;
	CacheAddAllTask(DataManager cache, ArrayList<AppInfo> items) {
		this.cache = cache;
		this.items = items;
	}
	
	@Override
	public void run() {
		cache.messageApps.addAll(items);
	}

}
