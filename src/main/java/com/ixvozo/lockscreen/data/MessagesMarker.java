package com.ixvozo.lockscreen.data;

import android.database.Cursor;

class MessagesMarker implements Runnable {

	final DataManager dm;
	final String smsIds;

	MessagesMarker(DataManager manager, String ids) {
		dm = manager;
		smsIds = ids;
	}

	@Override
	public void run() {
		Cursor smsCursor = null;
		try{
			smsCursor = dm.appContext.getContentResolver().query(DataManager.SMS_URI, DataManager.SMS_PROJECTION, "_id in (" +smsIds+ ")", null, null);
												
			if (smsCursor.moveToFirst()){
				do{										
					if (!smsCursor.getString(smsCursor.getColumnIndex("read")).equals("0")){	
						long messageId = smsCursor.getLong(smsCursor.getColumnIndex("_id"));
						dm.removeEventById(messageId, false);
					}
				}while(smsCursor.moveToNext());
			}							
		}finally {
			if (smsCursor != null) {
				smsCursor.close();
			}
		}
	}

}
