package com.ixvozo.lockscreen.data;

import com.ixvozo.lockscreen.data.shortcut.AppShortcut;

import java.util.ArrayList;

class LauncherAppsApplyTask implements Runnable {

	final LauncherAppsLoadTask owner;
	final ArrayList<AppShortcut> apps;
	LauncherAppsApplyTask(LauncherAppsLoadTask owner, ArrayList<AppShortcut> apps) {
		this.owner = owner;
		this.apps = apps;
	}

	@Override
	public void run() {
		// Clearing first makes each load replace the list; launcherAppsNotifier listeners are notified
		// afterwards.
		owner.cache.launcherApps.clear();
		owner.cache.launcherApps.addAll(apps);
		owner.cache.launcherAppsNotifier.notifyListeners();
	}
}
