package com.ixvozo.lockscreen.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

import com.ixvozo.toolkit.logging.ErrorLogger;

/**
 * Queries the {@link android.provider.CallLog} 
 * and adds the contacts found to {@link DataManager#recentContacts}
 * 
 * Queries in a loop until there are four contacts.
 */
class CallLogLoadTask implements Runnable {

	final DataManager cache;

	CallLogLoadTask(DataManager cache) {
		this.cache = cache;
	}

	@Override
	public void run() {

		final int maxNumber = 4;
		final int CallLogPerQuery = 50;
		
		StringBuffer sb = new StringBuffer();

		// Contacts already in recentContacts count toward the four.
		int contactsFound = cache.recentContacts.size();
		
		ContentResolver contentResolver = cache.appContext.getContentResolver();
		
		String contactsAlreadyFound = ""; // Set of contact numbers that are already retrieved
		int startIndex = 0;
		
		// Query as many times as needed until at least 'maxNumber' contacts are found
		while (cache.recentContacts.size() < maxNumber) {
			String[] projection = new String[] {
					CallLog.Calls._ID,
					CallLog.Calls.CACHED_NAME,
					CallLog.Calls.NUMBER,
					CallLog.Calls.TYPE,
					CallLog.Calls.DATE
			};
			
			// The limit clause pages through the log newest first: offset 0 reads rows 0 to 49,
			// offset 50 reads rows 50 to 99.
			Cursor cur = contentResolver.query(
					CallLog.Calls.CONTENT_URI,
					projection, 
					null,
					null,
					CallLog.Calls.DATE + " desc " +
					"limit " + startIndex + ", " + (CallLogPerQuery));
					
			// With no cursor, loading stops with whatever was found so far.
			if (cur == null) {
				ErrorLogger.log("managedCursor is null");
				break;
			}
	
			int numberColumn = cur.getColumnIndex(CallLog.Calls.NUMBER);
			int nameColumn = cur.getColumnIndex(CallLog.Calls.CACHED_NAME);
			sb.append("Call Details :");
			
			// Loop over query results
			while (cur.moveToNext() && (contactsFound < maxNumber)) {
				String phNumber = cur.getString(numberColumn);
				if (phNumber.equals("-2")) {
					continue;
				}
				String callerName = cur.getString(nameColumn); // name might be null 
				
				// Check if number is already found
				if (!(contactsAlreadyFound + "NUMBER").contains("NUMBER" + phNumber + "NUMBER")) { 
					Contact contact = cache.parseContact(cur);
					// When parseContact returns null the number is neither counted nor recorded,
					// so a later row can try it again.
					if (contact != null) {
						contactsFound++;
						cache.postContactUpdate(contact, LoadPhase.END);
						contactsAlreadyFound += "NUMBER" + phNumber;
					}
				}
			}
			startIndex += CallLogPerQuery;
			int rows = cur.getCount();
			cur.close();
			// A short page means the log is exhausted, e.g. 30 rows on the second page ends the
			// loop.
			if (rows < CallLogPerQuery) {
				break;
			}
		}
	}
}
