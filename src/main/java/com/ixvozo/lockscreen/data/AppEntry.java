package com.ixvozo.lockscreen.data;

import android.graphics.drawable.Drawable;

public class AppEntry {

	String label;
	Drawable icon;

	public AppEntry() {

	}

	public String getLabel() {
		return label;
	}

	public Drawable getIcon() {

		return icon;
	}
}
