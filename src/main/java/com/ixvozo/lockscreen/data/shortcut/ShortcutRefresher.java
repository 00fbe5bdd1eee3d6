/*
 * Runnable that Shortcut.postNotify posts to a Handler; it notifies the shortcut's change
 * listeners on that handler's thread.
 */
package com.ixvozo.lockscreen.data.shortcut;

class ShortcutRefresher implements Runnable {
	final Shortcut shortcut;

	ShortcutRefresher(Shortcut shortcut) {
		this.shortcut = shortcut;
	}
	
	@Override
	public void run() {
		shortcut.listeners.notifyListeners();
	}
}
