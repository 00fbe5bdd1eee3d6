/*
 * Stands in for the phone's own data in tests. As a ContentProvider it keeps an in-memory SQLite
 * database that onCreate fills with four tables, and it is registered under the call log, SMS and
 * contacts authorities, with table(uri) choosing the table each URI reaches. Inserts and updates
 * notify observers, so rows added through the ContentResolver reach the app as real changes would.
 * The static helpers add launchable apps and recent tasks that point at the same PACKAGE.Main
 * activity names, send touch drags through a window, and poll the main looper while background
 * threads finish.
 */
package com.ixvozo.lockscreen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The phone's own data for tests: one SQLite-backed provider class registered for the call log,
 * SMS and contacts authorities, installed apps and recent tasks, a finger on the screen, and a
 * wait for the app's background threads.
 */
public class Device extends ContentProvider {

	/**
	 * Created in onCreate and shared by every query on this provider instance.
	 */
	private SQLiteDatabase db;

	/** Registers the providers; rows then go in through the ContentResolver like the phone's. */
	public static void install() {
		for (String authority : new String[] { "call_log", "sms", "com.android.contacts" }) {
			// Registering all three authorities lets code query each system URI and get rows from
			// these tables.
			Robolectric.setupContentProvider(Device.class, authority);
		}
	}

	/** Installs a launchable app whose one activity is PACKAGE.Main, handling the given filters too; returns that activity. */
	public static ComponentName installApp(String pkg, String label, IntentFilter... filters) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// A non-localized label lets the label be shown without any resources in the fake package.
		info.applicationInfo.nonLocalizedLabel = label;
		ActivityInfo main = new ActivityInfo();
		main.packageName = pkg;
		main.name = pkg + ".Main";
		main.applicationInfo = info.applicationInfo;
		main.exported = true;
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.installPackage(info);
		pm.addOrUpdateActivity(main);
		ComponentName component = new ComponentName(pkg, main.name);
		// The launcher filter lets queries for MAIN and LAUNCHER find the app; any extra filters
		// are added to the same activity.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, launcher);
		for (IntentFilter filter : filters) {
			pm.addIntentFilterForActivity(component, filter);
		}
		return component;
	}

	/** Makes the packages' PACKAGE.Main activities the recent tasks, newest first. */
	public static void setRecentApps(String... packages) {
		List<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
		for (String pkg : packages) {
			ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
			// Uses the same PACKAGE.Main name that installApp gives, so a recent task resolves to
			// the installed activity.
			task.baseIntent = new Intent().setComponent(new ComponentName(pkg, pkg + ".Main"));
			tasks.add(task);
		}
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setRecentTasks(tasks);
	}

	/** A finger through the activity's window: down at (x, y), held holdMillis, then moved dx in four 10 ms steps and lifted. */
	public static void drag(Activity activity, float x, float y, float dx, long holdMillis) {
		// Every event shares this down time, so they are read as one gesture.
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the clock by holdMillis lets press-and-hold timeouts fire; a hold of 0 with a
		// large dx gives a fling instead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		for (int step = 1; step <= 4; step++) {
			// For example, x 100 and dx -80 give moves at 80, 60 and 40 and a lift at 20, at 10,
			// 20, 30 and 40 ms after the hold.
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMillis + step * 10,
					step < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x + dx * step / 4, y, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, giving background threads time to post. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Runs up to 500 rounds of idling and then a 10 ms sleep, about 5 seconds in all; a
		// condition that is already true returns after a single idle.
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
		// A null path gives an in-memory database that goes away with the provider.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table calls (_id integer primary key, number text, name text, type integer, date integer, new integer)");
		db.execSQL("create table sms (_id integer primary key, body text, address text, date integer, person integer, read integer)");
		// Both defaults of 1 make an inserted contact count as visible and as having a phone
		// number unless a test sets otherwise.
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
		// For contacts the first path segment names the table, so .../data/5 reads data and
		// .../contacts reads contacts, while phone_lookup reads contacts.
		String path = uri.getPathSegments().get(0);
		return path.equals("phone_lookup") ? "contacts" : path;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		// A two-segment SMS or contacts URI replaces any given selection: phone_lookup/N matches
		// number = N, and any other name/N matches _id = N. Call log URIs keep the caller's
		// selection.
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
		// Notifying the URI tells any registered ContentObserver, which is how a test insert
		// reaches the app's watchers.
		getContext().getContentResolver().notifyChange(uri, null);
		// Returns the URI with the new row id appended; that id is -1 if the insert failed.
		return Uri.withAppendedPath(uri, Long.toString(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int rows = db.update(table(uri), values, selection, selectionArgs);
		// Updates notify observers in the same way, so changing a row also counts as a change.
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
