/*
 * Shortcut that opens an installed app: getIntent asks the package manager for the app's launch
 * intent, and loadIcon stores the app's icon in the inherited icon field.
 */
package com.ixvozo.lockscreen.data.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class AppShortcut extends Shortcut {
	private String packageName = "";

	@Override
	public Intent getIntent(Context ctx) {
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity, so callers can receive null.
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
		return intent;
	}

	public void setPackageName(String packageName) {
		this.packageName  = packageName;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	protected void loadIcon(Context ctx) {
		try {
			// A package that can't be found is swallowed and leaves icon null.
			icon = ctx.getPackageManager().getApplicationIcon(packageName);
			
		} catch (PackageManager.NameNotFoundException e) {

		}
	}
}
