/*
 * Runnable that Shortcut.load runs on a new thread. It calls the shortcut's loadIcon off the
 * caller's thread, then posts a refresh to the handler so listeners hear about the icon on that
 * handler's thread, and finally marks the shortcut loaded.
 */
package com.ixvozo.lockscreen.data.shortcut;

import android.content.Context;
import android.os.Handler;

class ShortcutLoader implements Runnable {
	final Shortcut shortcut;
	final Context context;
	final Handler handler;

	ShortcutLoader(Shortcut shortcut, Context context, Handler handler) {
		this.shortcut = shortcut;
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		shortcut.loadIcon(context);
		shortcut.postNotify(handler);
		shortcut.loaded = true;
	}
}
