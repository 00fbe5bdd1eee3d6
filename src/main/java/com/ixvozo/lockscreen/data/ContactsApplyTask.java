package com.ixvozo.lockscreen.data;

import com.ixvozo.lockscreen.data.shortcut.ContactShortcut;

import java.util.ArrayList;

/**
 * Replaces the contacts list with the loaded contacts and notifies contactsNotifier listeners.
 */
class ContactsApplyTask implements Runnable {
	
	final ContactsLoadTask owner;
	final ArrayList<ContactShortcut> contacts;
	ContactsApplyTask(ContactsLoadTask owner, ArrayList<ContactShortcut> contacts) {
		this.owner = owner;
		this.contacts = contacts;
	}

	@Override
	public void run() {
		// Clearing first makes each load replace the list instead of adding to it.
		owner.cache.contacts.clear();
		owner.cache.contacts.addAll(contacts);
		owner.cache.contactsNotifier.notifyListeners();
	}
}
