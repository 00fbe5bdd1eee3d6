package com.ixvozo.lockscreen.data;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixvozo.lockscreen.data.shortcut.AppShortcut;
import com.ixvozo.lockscreen.data.shortcut.ContactShortcut;

import java.util.ArrayList;
import java.util.Date;

public class DataManager {

	static final String[] SMS_PROJECTION = new String[] { "_id", "body", "address", "date", "person", "read" };

	public static final Uri SMS_URI = Uri.parse("content://sms/");

	Context appContext;
	ActivityManager activityManager;

	ArrayList<AppInfo> recentApps = new ArrayList<AppInfo>();
	ArrayList<Contact> recentContacts = new ArrayList<Contact>();
	ArrayList<RecentEvent> events = new ArrayList<RecentEvent>();
	ArrayList<AppInfo> mediaApps = new ArrayList<AppInfo>();
	ArrayList<AppInfo> messageApps = new ArrayList<AppInfo>();

	ArrayList<ContactShortcut> contacts = new ArrayList<ContactShortcut>();
	ArrayList<AppShortcut> launcherApps = new ArrayList<AppShortcut>();

	ChangeNotifier eventsNotifier = new ChangeNotifier();

	private ChangeNotifier appsNotifier = new ChangeNotifier();

	ChangeNotifier launcherAppsNotifier = new ChangeNotifier();
	ChangeNotifier contactsNotifier = new ChangeNotifier();

	PackageManager packageManager;

	Handler uiHandler = new Handler();
	private AppInfo cameraApp;
	private AppInfo dialerApp;
	private AppInfo smsApp;

	volatile long lastSmsId = 0;
	volatile long lastCallId = 0;

	protected DataManager(Context context) {
		appContext = context.getApplicationContext();
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = context.getPackageManager();
	}

	private void loadMediaAppsAsync() {
		Thread appLoaderThread = new Thread(new MediaAppsLoader(this));
		appLoaderThread.start();

	}

	private void loadMessageAppsAsync() {
		Thread appLoaderThread = new Thread(new MailAppsLoadTask(this));
		appLoaderThread.start();

	}

	private void registerDefaultApps() {
		Intent cam = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cam.addCategory(Intent.CATEGORY_DEFAULT);
		cameraApp = new AppInfo();
		resolveApp(cameraApp, cam);

		Intent dial = new Intent(Intent.ACTION_DIAL);
		dial.addCategory(Intent.CATEGORY_DEFAULT);
		dialerApp = new AppInfo();
		resolveApp(dialerApp, dial);

		dialerApp.fallbackIntent = dial;
		
		Intent message = new Intent(Intent.ACTION_VIEW);
		message.setData(Uri.parse("sms:"));
		message.addCategory(Intent.CATEGORY_DEFAULT);
		smsApp = new AppInfo();
		resolveApp(smsApp, message);
		smsApp.fallbackIntent=message;
	}

	private void loadRecentAppsAsync() {

		Thread appLoaderThread = new Thread(new RecentAppsLoadTask(this));
		appLoaderThread.start();
	}

	private void loadRecentCallsAsync() {
		Thread callsLoaderThread = new Thread(new CallLogLoadTask(this));
		callsLoaderThread.start();
	}

	private Bitmap loadContactPhoto(int photoId) {

		Bitmap rv = null;
		byte[] data = null;

		String columns[] = { "data15" };

		String selection = "_id=?";
		String selectionArgs[] = { Integer.toString(photoId) };

		Cursor cursor = appContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, columns, selection, selectionArgs, null);

		if (cursor != null) {
			if (cursor.moveToFirst()) {

				data = cursor.getBlob(0);
			}
			cursor.close();
		}

		if (data != null) {
			rv = BitmapFactory.decodeByteArray(data, 0, data.length);
		}

		return rv;
	}

	Contact parseContact(Cursor cursor) {

		int nameColumn = cursor.getColumnIndex("name");
		int addressColumn = cursor.getColumnIndex(CallLog.Calls.NUMBER);

		int typeColumn = cursor.getColumnIndex(CallLog.Calls.TYPE);
		int timeColumn = cursor.getColumnIndex(CallLog.Calls.DATE);

		String address = cursor.getString(addressColumn);

		int type = cursor.getInt(typeColumn);

		String dateString = cursor.getString(timeColumn);

		String contactName = cursor.getString(nameColumn);

		Date date = new Date(Long.valueOf(dateString));

		Contact contact = new Contact();
		contact.setName(contactName);
		contact.setAddress(address);
		contact.setType(type);
		contact.setDate(date);

		fillContactPhoto(contact);

		return contact;
	}

	/**
	 * Creates comma separated string out of set of unique identifiers of events of specific event type.
	 */
	private String joinEventIds(EntryType eventType) {

		String eventIds = "";

		for (RecentEvent event : events) {
			if (event.getType() == eventType) {
				if (!eventIds.equals("")) {
					eventIds += ",";
				}

				eventIds += Long.toString(event.getEventId());
			}
		}

		return eventIds;
	}

	void removeEventById(long eventId, boolean lastSmsUpdate) {
		uiHandler.post(new EventRemover(this, eventId));
		return;
	}

	void fillAppInfo(ApplicationInfo appInfo, AppInfo app, ComponentName launchComp) throws NameNotFoundException {

		app.appInfo = appInfo;

		app.launchIntent = packageManager.getLaunchIntentForPackage(app.appInfo.packageName);

		
		// specific launch activity is expected, let's try to launch it via component 
		if (app.launchIntent != null && launchComp != null) {
			app.fallbackIntent = app.launchIntent;//fall back if will not work
			Intent componentIntent = new Intent();
			componentIntent.setComponent(launchComp);
			app.launchIntent=componentIntent;
			
			app.icon = packageManager.getActivityIcon(launchComp);
			
			ActivityInfo activityInfo = packageManager.getActivityInfo(launchComp, 0);
			CharSequence label=activityInfo.loadLabel(packageManager);
			app.label=label == null ? "" : label.toString();
		}
		else {
			// make sure app can be launched...
			if (app.launchIntent != null) {

				CharSequence label = packageManager.getApplicationLabel(appInfo);
				app.label = label == null ? "" : label.toString();
				app.icon = appInfo.loadIcon(packageManager);
			}
		}
		
	}

	void addInstalledApps(ArrayList<AppInfo> apps, String[] packageNames, int appsToAdd) {
		ApplicationInfo appInfo;

		String skipString = "";
		// put excluded app into skip string
		for (AppInfo app : apps) {
			if (app.launchIntent != null && app.launchIntent.getComponent() != null) {
				skipString += app.launchIntent.getComponent().getPackageName() + "@";
			}
		}
		int added = 0;
		for (String pack : packageNames) {
			if (!("@" + skipString).contains("@" + pack + "@")) {
				skipString += pack + "@";

				AppInfo app = new AppInfo();
				app.label="";
				try {
					appInfo = packageManager.getApplicationInfo(pack, 0);

					fillAppInfo(appInfo, app, null);

					// make sure app can be launched...
					if (app.launchIntent == null)
						continue;

				} catch (NameNotFoundException e) {
					continue;
				}

				app.icon = appInfo.loadIcon(packageManager);
				apps.add(app);
				if (++added >= appsToAdd)
					break;
			}
		}
	}

	void resolveApp(AppInfo app, Intent resolveToThisIntent) {
		resolveAppWithLaunch(app, resolveToThisIntent, false);
	}

	void resolveAppWithLaunch(AppInfo app, Intent resolveToThisIntent, boolean forceLaunch) {
		PackageManager pm = appContext.getPackageManager();

		ResolveInfo resolved = appContext.getPackageManager().resolveActivity(resolveToThisIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolved == null || resolved.activityInfo.name.contains("ResolverActivity")) {
			for (ResolveInfo resolveInfo : appContext.getPackageManager().queryIntentActivities(resolveToThisIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
				resolved = resolveInfo;
				break;
			}
		}

		if (resolved != null) {
			app.icon = resolved.activityInfo.loadIcon(pm);
			CharSequence appLabel = resolved.activityInfo.loadLabel(pm);
			app.label = (appLabel == null ? "" : appLabel.toString());

			if (forceLaunch == true) {
				app.launchIntent = pm.getLaunchIntentForPackage(resolved.activityInfo.packageName);
			}

			if (app.launchIntent == null) {

				if (resolved.activityInfo.name != null && resolved.activityInfo.packageName != null) {

					Intent componentIntent = new Intent(Intent.ACTION_VIEW);
					componentIntent.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);

					app.launchIntent = componentIntent;
				}
			}
		}
	}

	void postEvent(RecentEvent event) {

		uiHandler.post(new CallEntryInsertTask(this, event));

		return;
	}

	void fillContactPhoto(Contact data) {

		Bitmap rv = null;
		Cursor cur = null;
		try {
			Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(data.getAddress()));
			cur = appContext.getContentResolver().query(lookupUri, new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup._ID, PhoneLookup.PHOTO_ID }, null, null, null);
			if (cur.moveToFirst()) {

				int idField = cur.getColumnIndex(PhoneLookup.PHOTO_ID);

				int pictureId = cur.getInt(idField);

				if (pictureId > 0) {
					rv = loadContactPhoto(pictureId);
				}

				data.setPhoto(rv);

				data.setName(cur.getString(cur.getColumnIndex(PhoneLookup.DISPLAY_NAME)));

			}

		} catch (Exception e) {
			// lookup failures leave the contact unchanged
		} finally {
			if (cur != null)
				cur.close();
		}
	}

	void postContactUpdate(Contact contact, LoadPhase position) {
		uiHandler.post(new RecentContactUpdater(this, contact, position));
	}

	protected void postAppInfo(AppInfo app) {
		uiHandler.post(new RecentAppAddTask(this, app));
	}

	protected void postMediaApps(ArrayList<AppInfo> apps) {

		uiHandler.post(new ListAddAllTask(this, apps));

	}

	protected void postMessageApps(ArrayList<AppInfo> apps) {
		uiHandler.post(new CacheAddAllTask(this, apps));

	}

	public void clearEvents() {
		events.clear();
	}

	public void stop() {
		markMessagesRead();
		markCallsRead();
		
	}

	public void start() {
		fetchLatestCall();
		fetchLatestMessage();
	}

	protected void startLoaders() {

		registerDefaultApps();
		loadRecentCallsAsync();
		loadRecentAppsAsync();
		loadMessageAppsAsync();
		loadMediaAppsAsync();
	}
	public void refreshContacts(){
		Thread t = new Thread(new ContactsLoadTask(this));
		t.start();
	}
	public void refreshLauncherApps(){
		new Thread(new LauncherAppsLoadTask(this)).start();
	}
	

	public void refreshMediaAndMessageApps() {
		messageApps.clear();
		mediaApps.clear();
		loadMediaAppsAsync();
		loadMessageAppsAsync();

	}

	public void refreshRecentApps() {
		recentApps.clear();
		loadRecentAppsAsync();
	}

	public void refreshLatestMessage() {

		fetchLatestMessage();
	}

	protected void markCallsRead() {

		String eventIds = joinEventIds(EntryType.CALL);

		if (!TextUtils.isEmpty(eventIds)) {
			Thread t = new Thread(new CallsMarker(this, eventIds));
			t.start();
		}
	}

	protected void markMessagesRead() {

		String eventIds = joinEventIds(EntryType.MESSAGE);

		if (!TextUtils.isEmpty(eventIds)) {
			Thread t = new Thread(new MessagesMarker(this, eventIds));
			t.start();
		}
	}

	protected void fetchLatestMessage() {
		Thread t = new Thread(new LatestMessageFetcher(this));
		t.start();
	}

	public void fetchLatestCall() {
		Thread t = new Thread(new LatestCallFetcher(this));
		t.start();
	}

	public ArrayList<AppInfo> getRecentApps() {

		return recentApps;
	}

	public AppInfo getCameraApp() {
		return cameraApp;
	}

	public AppInfo getDialerApp() {
		return dialerApp;
	}

	public AppInfo getSmsApp() {
		return smsApp;
	}

	public ArrayList<Contact> getRecentContacts() {
		return recentContacts;
	}

	public ArrayList<AppInfo> getMediaApps() {
		return mediaApps;
	}

	public ArrayList<AppInfo> getMessageApps() {
		return messageApps;
	}

	public ArrayList<RecentEvent> getMissedEvents() {
		return events;
	}

	public ChangeNotifier getMissedEventsNotifier() {
		return eventsNotifier;
	}

	public ChangeNotifier getLauncherAppsNotifier() {
		return launcherAppsNotifier;
	}

	public ArrayList<ContactShortcut> getContacts() {
		return contacts;
	}

	public ArrayList<AppShortcut> getLauncherApps() {
		return launcherApps;
	}

	public ChangeNotifier getContactsNotifier() {
		return contactsNotifier;
	}
}
