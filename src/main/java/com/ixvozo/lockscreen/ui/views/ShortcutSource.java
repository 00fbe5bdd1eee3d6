/*
 * Where a shortcut comes from: contacts or applications.
 */
package com.ixvozo.lockscreen.ui.views;

public enum ShortcutSource {
	CONTACTS,
	APPLICATIONS
}
