package com.ixvozo.lockscreen.data;

class EventRemover implements Runnable {

	final DataManager dm;
	final long eventId;

	EventRemover(DataManager manager, long id) {
		dm = manager;
		eventId = id;
	}

	@Override
	public void run() {
		RecentEvent eventToRemove = null;
		for (RecentEvent event : dm.events) {
			if (event.getEventId() == eventId) {
				eventToRemove = event;
				break;
			}
		}

		if (eventToRemove != null) {
			dm.events.remove(eventToRemove);
			dm.eventsNotifier.notifyListeners();
		}
	}
}
