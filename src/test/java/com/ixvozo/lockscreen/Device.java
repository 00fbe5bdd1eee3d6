package com.ixvozo.lockscreen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The phone's own data for tests: one SQLite-backed provider class registered for the call log,
 * SMS and contacts authorities, and a wait for the app's background threads.
 */
public class Device extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers the providers; rows then go in through the ContentResolver like the phone's. */
	public static void install() {
		for (String authority : new String[] { "call_log", "sms", "com.android.contacts" }) {
			Robolectric.setupContentProvider(Device.class, authority);
		}
	}

	/** Runs the main looper until the condition holds, giving background threads time to post. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("condition not reached");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table calls (_id integer primary key, number text, name text, type integer, date integer, new integer)");
		db.execSQL("create table sms (_id integer primary key, body text, address text, date integer, person integer, read integer)");
		db.execSQL("create table contacts (_id integer primary key, display_name text, number text, photo_id integer,"
				+ " in_visible_group integer default 1, has_phone_number integer default 1)");
		db.execSQL("create table data (_id integer primary key, data15 blob)");
		return true;
	}

	/** content://call_log/calls, content://sms/, content://com.android.contacts/{contacts,phone_lookup/N,data[/N]} */
	private String table(Uri uri) {
		if (uri.getAuthority().equals("call_log")) {
			return "calls";
		}
		if (uri.getAuthority().equals("sms")) {
			return "sms";
		}
		String path = uri.getPathSegments().get(0);
		return path.equals("phone_lookup") ? "contacts" : path;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 2 && !uri.getAuthority().equals("call_log")) {
			boolean lookup = path.get(0).equals("phone_lookup");
			selection = lookup ? "number = ?" : "_id = ?";
			selectionArgs = new String[] { path.get(1) };
		}
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(uri, Long.toString(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rows = db.update(table(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return rows;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
