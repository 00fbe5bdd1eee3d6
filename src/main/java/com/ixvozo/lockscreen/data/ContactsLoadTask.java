/*
 * Queries the contacts provider for contacts that are in a visible group and have a phone number,
 * sorted by display name. Each row becomes a ContactShortcut with its label, photo id as data id,
 * and contact id. The finished list is posted to the DataManager's uiHandler, where
 * ContactsApplyTask replaces the cached contacts and notifies listeners.
 */
package com.ixvozo.lockscreen.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ixvozo.lockscreen.data.shortcut.ContactShortcut;

import java.util.ArrayList;

class ContactsLoadTask implements Runnable {
	
	final DataManager cache;
	ContactsLoadTask(DataManager cache) {
		this.cache = cache;
	}

	@Override
	public void run() {
		ContentResolver cr = cache.appContext.getContentResolver();
		// Both conditions must hold, so contacts without a phone number or outside visible groups
		// never appear.
		Cursor phoneContacts = cr.query(
				ContactsContract.Contacts.CONTENT_URI, 
				new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID},
				ContactsContract.Contacts.IN_VISIBLE_GROUP + " = 1 AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1",
				null,
				ContactsContract.Contacts.DISPLAY_NAME + " asc");
		ArrayList<ContactShortcut> result = new ArrayList<ContactShortcut>();
		// With no rows the loop is skipped, and an empty list is still posted, which clears the
		// cached contacts.
		if (phoneContacts.moveToFirst()) {
			do {
				ContactShortcut contact = new ContactShortcut();
				contact.setLabel(phoneContacts.getString(phoneContacts.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
				contact.setDataId(phoneContacts.getInt(phoneContacts.getColumnIndex(ContactsContract.Contacts.PHOTO_ID)));
				contact.setContactId(phoneContacts.getInt(phoneContacts.getColumnIndex(ContactsContract.Contacts._ID)));
				result.add(contact);
			} while (phoneContacts.moveToNext());
		}
		phoneContacts.close();
		// The list is built entirely off the UI handler and handed over only once it is complete.
		cache.uiHandler.post(new ContactsApplyTask(this, result));
	}
}
