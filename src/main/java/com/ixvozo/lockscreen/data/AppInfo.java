package com.ixvozo.lockscreen.data;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

public class AppInfo {

	ActivityManager.RecentTaskInfo recentTask;
	ApplicationInfo appInfo;
	Intent launchIntent;
	String label;
	Drawable icon;
	Intent fallbackIntent;

	public Intent getLaunchIntent(){
		return launchIntent;
	}
	
	public String getLabel(){
		return label;
	}
	
	public Drawable getIcon(){
		return icon;
	}
	
	public Intent getFallbackIntent(){
		return fallbackIntent;
	}
}
