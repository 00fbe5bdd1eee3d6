/*
 * Binder holding the LockScreenToolkitService it was built with in a package-private field, so
 * code in this package that gets the binder can reach the service.
 */
package com.ixvozo.lockscreen.services;

import android.os.Binder;

public class LocalBinder extends Binder {
	final LockScreenToolkitService service;

	public LocalBinder(LockScreenToolkitService service) {
		this.service = service;
	}
}
