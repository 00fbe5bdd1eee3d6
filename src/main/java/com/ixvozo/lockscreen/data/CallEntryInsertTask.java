package com.ixvozo.lockscreen.data;

import java.util.Iterator;

/**
 * Inserts an entry at the top of {@link DataManager#events}, merging a call with an earlier call from the same contact.
 */
class CallEntryInsertTask implements Runnable {
	
	final DataManager cache;
	final RecentEvent entry;
	CallEntryInsertTask(DataManager cache, RecentEvent entry) {
		this.cache = cache;
		this.entry = entry;
	}
	
	@Override
	public void run() {
		// Only calls are merged; a MESSAGE entry is always inserted as a new row.
		if (entry.getType() == EntryType.CALL) {
			Iterator<RecentEvent> callsIterator = cache.events.iterator();
			while (callsIterator.hasNext()) {
				RecentEvent call = callsIterator.next();
				if (call.getType() == EntryType.CALL && call.getContact().getAddress().equals(entry.getContact().getAddress())) {
					// Only the first earlier call from the same address is merged; the loop breaks
					// right after removing it, so the iterator never advances over the changed
					// list.
					cache.events.remove(call);
					// The new entry carries the merged count, e.g. an earlier count of 2 becomes
					// 3.
					entry.setCount(call.getCount() + 1);
					break;
				}
			}
		}
		cache.events.add(0, entry);
		cache.eventsNotifier.notifyListeners();
	}
}
