package com.ixvozo.lockscreen.data;

class RecentContactUpdater implements Runnable {

	final Contact contact;
	final LoadPhase position;
	final DataManager dm;

	RecentContactUpdater(DataManager manager, Contact data, LoadPhase atPosition) {
		dm = manager;
		contact = data;
		position = atPosition;
	}

	@Override
	public void run() {

		int indexToReplace = -1;

		for (int i = 0; i < dm.recentContacts.size(); ++i) {
			if (dm.recentContacts.get(i).getAddress().equals(contact.getAddress())) {
				indexToReplace = i;
				break;
			}
		}

		if (indexToReplace == -1) { // no such item
			if (dm.recentContacts.size() >= 4) {
				if (position == LoadPhase.START) {
					dm.recentContacts.remove(3);

				} else {
					dm.recentContacts.remove(0);
				}
			}
		} else {
			dm.recentContacts.remove(indexToReplace);
		}

		if (position == LoadPhase.START) {
			dm.recentContacts.add(0, contact);

		} else {
			dm.recentContacts.add(contact);
		}
	}

}
