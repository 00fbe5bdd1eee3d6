package com.ixvozo.lockscreen.data;

import android.app.Application;

import com.ixvozo.toolkit.setup.ToolkitInitializer;

public class LockScreenApplication extends Application {

	private DataManager dataManager;

	@Override
	public void onCreate() {
		super.onCreate();

		ToolkitInitializer.initialize(getApplicationContext());

		dataManager = new DataManager(getApplicationContext());
		
		dataManager.startLoaders();
		
	}

	public DataManager getDataManager() {
		return dataManager;
	}
}
