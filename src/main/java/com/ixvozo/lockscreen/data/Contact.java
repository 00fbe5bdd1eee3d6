package com.ixvozo.lockscreen.data;

import android.graphics.Bitmap;

import java.util.Date;

public class Contact {
	private int type;
	private String address;
	private String name;
	private Bitmap photo;
	private Date date;

	public String getName() {
		return name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;

	}

	public void setName(String name) {
		this.name = name;

	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setAddress(String data) {
		address = data;
	}

	public String getAddress() {
		return address;
	}

	public int getType() {
		return type;
	}

	public Date getDate() {
		return date;
	}
}
