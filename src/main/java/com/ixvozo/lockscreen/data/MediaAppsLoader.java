package com.ixvozo.lockscreen.data;

import android.content.Intent;
import android.provider.MediaStore;

import com.ixvozo.lockscreen.R;

import java.util.ArrayList;

class MediaAppsLoader implements Runnable {

	final DataManager dm;

	MediaAppsLoader(DataManager manager) {
		dm = manager;
	}

	@Override
	public void run() {
		ArrayList<AppInfo> mediaApps = new ArrayList<AppInfo>();

		Intent audio = new Intent("android.intent.action.MUSIC_PLAYER");
		audio.addCategory(Intent.CATEGORY_DEFAULT);
		AppInfo audioApp = new AppInfo();
		dm.resolveApp(audioApp, audio);
		if (audioApp.launchIntent != null) {
			mediaApps.add(audioApp);
		}
		Intent images = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		images.addCategory(Intent.CATEGORY_DEFAULT);
		AppInfo imageApp = new AppInfo();
		dm.resolveAppWithLaunch(imageApp, images, true);
		if (imageApp.launchIntent != null) {
			mediaApps.add(imageApp);
		}

		String[] appPackages = dm.appContext.getResources().getStringArray(R.array.media_applications_packages);
		dm.addInstalledApps(mediaApps, appPackages, 4 - mediaApps.size());

		dm.postMediaApps(mediaApps);

	}

}
