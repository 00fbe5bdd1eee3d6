package com.ixvozo.lockscreen.data;

import android.database.Cursor;
import android.provider.CallLog;

import com.ixvozo.lockscreen.R;

import java.util.Date;

class LatestCallFetcher implements Runnable {
	final DataManager dm;

	LatestCallFetcher(DataManager manager) {
		dm = manager;
	}

	@Override
	public void run() {

		Cursor callsCursor = null;
		try {
			String[] projection = { "name", CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls._ID, CallLog.Calls.TYPE, CallLog.Calls.NEW };

			callsCursor = dm.appContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, CallLog.Calls._ID + " > " + dm.lastCallId, null,
					CallLog.Calls._ID + " desc limit " + 0 + ", " + 1);

			if (callsCursor.moveToFirst()) {

				Contact contact = dm.parseContact(callsCursor);

				if (contact == null) {
					return;
				}

				String dateString = callsCursor.getString(callsCursor.getColumnIndex(CallLog.Calls.DATE));
				Date date = new Date(Long.valueOf(dateString));

				String address = callsCursor.getString(callsCursor.getColumnIndex(CallLog.Calls.NUMBER));
				long callId = callsCursor.getLong(callsCursor.getColumnIndex(CallLog.Calls._ID));

				contact.setDate(date);
				int type = callsCursor.getInt(callsCursor.getColumnIndex(CallLog.Calls.TYPE));
				contact.setType(type);
				if ((callsCursor.getInt(callsCursor.getColumnIndex(CallLog.Calls.NEW)) > 0) && contact.getType() == CallLog.Calls.MISSED_TYPE) {
					RecentEvent event = new RecentEvent();
					event.setContact(contact);

					// "-2" marks a call from a private number
					event.setDisplayName(address.equals("-2") ? dm.appContext.getString(R.string.missed_call_private_number) : address);
					event.setRead(!address.equals("-2"));
					event.setDate(date);
					event.setType(EntryType.CALL);
					event.setEventId(callId);

					dm.lastCallId = event.getEventId();

					dm.postEvent(event);
				}

				if (!address.equals("-2")) {
					dm.postContactUpdate(contact, LoadPhase.START);
				}
			}

		} finally {

			if (callsCursor != null) {
				callsCursor.close();
			}
		}

	}

}
