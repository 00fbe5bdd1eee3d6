package com.ixvozo.lockscreen.data;

class RecentContactUpdater implements Runnable {

	final Contact contact;
	final LoadPhase position;
	final DataManager am;

	RecentContactUpdater(DataManager manager, Contact data, LoadPhase atPosition) {
		am = manager;
		contact = data;
		position = atPosition;
	}

	@Override
	public void run() {

		int indexToReplace = -1;

		for (int i = 0; i < am.recentContacts.size(); ++i) {
			if (am.recentContacts.get(i).getAddress().equals(contact.getAddress())) {
				indexToReplace = i;
				break;
			}
		}

		if (indexToReplace == -1) { // no such item
			if (am.recentContacts.size() >= 4) {
				if (position == LoadPhase.START) {
					am.recentContacts.remove(3);

				} else {
					am.recentContacts.remove(0);
				}
			}
		} else {
			am.recentContacts.remove(indexToReplace);
		}

		if (position == LoadPhase.START) {
			am.recentContacts.add(0, contact);

		} else {
			am.recentContacts.add(contact);
		}
	}

}
