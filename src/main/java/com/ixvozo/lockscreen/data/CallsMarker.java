package com.ixvozo.lockscreen.data;

import android.database.Cursor;
import android.provider.CallLog;

class CallsMarker implements Runnable {

	final DataManager dm;
	final String callIds;

	CallsMarker(DataManager manager, String ids) {
		dm = manager;
		callIds = ids;
	}

	@Override
	public void run() {
		Cursor callsCursor = null;
		try {
			String[] projection = { CallLog.Calls._ID, CallLog.Calls.NEW, CallLog.Calls.TYPE};

			callsCursor = dm.appContext.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, CallLog.Calls._ID +" in (" +callIds+ ")", null, null);

			if (callsCursor.moveToFirst()) {
				do {
					long callId = callsCursor.getLong(callsCursor.getColumnIndex("_id"));
					// we need to remove all items...but if this one is still missed call do not remove it...
					if ((callsCursor.getInt(callsCursor.getColumnIndex(CallLog.Calls.NEW)) <= 0)||
						callsCursor.getInt(callsCursor.getColumnIndex(CallLog.Calls.TYPE))!=CallLog.Calls.MISSED_TYPE){
						dm.removeEventById(callId, false);
					}
				} while (callsCursor.moveToNext());
			}

		} finally {
			if (callsCursor != null) {
				callsCursor.close();
			}
		}
	}

}
