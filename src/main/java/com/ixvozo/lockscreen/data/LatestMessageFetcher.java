package com.ixvozo.lockscreen.data;

import android.database.Cursor;

import java.util.Date;

class LatestMessageFetcher implements Runnable {
	final DataManager dm;

	LatestMessageFetcher(DataManager manager) {
		dm = manager;
	}

	@Override
	public void run() {

		Cursor smsCursor = null;
		try {

			smsCursor = dm.appContext.getContentResolver().query(DataManager.SMS_URI, DataManager.SMS_PROJECTION, "_id > " + dm.lastSmsId, null, "_id desc limit 1");

			if (smsCursor.moveToFirst()) {

				if (smsCursor.getString(smsCursor.getColumnIndex("read")).equals("0")) {

					RecentEvent event = new RecentEvent();
					String dateString = smsCursor.getString(smsCursor.getColumnIndex("date"));

					event.setDate(new Date(Long.valueOf(dateString)));
					event.setType(EntryType.MESSAGE);

					Contact contact = new Contact();
					event.setContact(contact);
					event.setDisplayName(smsCursor.getString(smsCursor.getColumnIndex("body")));
					event.setEventId(smsCursor.getLong(smsCursor.getColumnIndex("_id")));
					dm.lastSmsId = event.getEventId();

					contact.setAddress(smsCursor.getString(smsCursor.getColumnIndex("address")));
                    dm.fillContactPhoto(contact);
					dm.postEvent(event);

				}
			}

		} finally {
			if (smsCursor != null) {
				smsCursor.close();
			}
		}
	}
}
