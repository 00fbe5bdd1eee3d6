package com.ixvozo.lockscreen.data;

import java.util.Date;

public class RecentEvent {

	private EntryType type;
	private Date date;
	private String displayName;
	private boolean read = true;
	private Contact contact;
	private int count = 1;
	private long eventId;

	public Contact getContact() {
		return contact;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEventId(long id) {
		this.eventId = id;
	}

	public void setContact(Contact contact) {
		this.contact = contact;
	}

	public void setType(EntryType type) {
		this.type = type;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public EntryType getType() {
		return type;
	}

	public Date getDate() {
		return date;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getCount() {
		return count;
	}

	public boolean isRead() {
		return read;
	}

	public long getEventId() {
		return eventId;
	}

}
