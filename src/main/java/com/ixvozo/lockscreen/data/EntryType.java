package com.ixvozo.lockscreen.data;

/** The recent entries supported by the application. */
public enum EntryType {
	/**
	 * Only CALL entries are merged by CallEntryInsertTask when the address matches.
	 */
	CALL,
	MESSAGE
}
