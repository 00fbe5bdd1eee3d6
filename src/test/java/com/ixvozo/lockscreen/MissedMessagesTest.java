/*
 * Fills the device's contacts, call log and SMS store, builds the lock screen, and waits until the
 * application's DataManager holds the expected number of missed entries before reading the
 * middle-page card. Helpers insert rows, simulate a call that arrives while the screen is paused,
 * and drive the card by clicks, holds and horizontal drags. The card's visible fields are
 * flattened into one "name|description|time|count|" string, so whole cards can be compared. Every
 * test starts with one contact whose number is ANN.
 */
package com.ixvozo.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.data.DataManager;
import com.ixvozo.lockscreen.data.LockScreenApplication;
import com.ixvozo.lockscreen.ui.LockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;

/**
 * The missed calls and messages page: device data in Device's providers, the real
 * application's DataManager, the lock screen resumed and touched as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedMessagesTest {

	static final String ANN = "5550101", BOB = "5550102", TEXT = "See you at 8";
	/**
	 * Read once when the class loads, so every inserted row carries the same date and TIME matches
	 * all of them.
	 */
	static final long NOW = System.currentTimeMillis();
	/**
	 * The 12-hour form in which the card is expected to show each entry's time.
	 */
	private static final String TIME = new SimpleDateFormat("hh:mm a").format(NOW);

	private final Application app = RuntimeEnvironment.getApplication();
	private DataManager data;
	private ActivityController<LockScreenActivity> lock;

	@Before
	public void setUp() throws Exception {
		// AppPreferences is a process singleton: drop the cache an earlier test left behind.
		ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
		Device.install();
		// The manager belongs to the application, so it outlives every activity built during a
		// test.
		data = ((LockScreenApplication) app).getDataManager();
		insert(ContactsContract.Contacts.CONTENT_URI, "display_name", "Ann", "number", ANN);
	}

	/**
	 * Arguments come in column, value pairs, and every value is stored as text through
	 * String.valueOf; for example, ("read", 0) stores "0". An odd number of arguments throws on
	 * the last pair.
	 */
	static Uri insert(Uri uri, Object... columnsAndValues) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
		}
		return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
	}

	static long missedCall(String number) {
		// Inserts a new, unseen missed call dated NOW and returns the row id parsed from the
		// returned URI.
		return ContentUris.parseId(insert(CallLog.Calls.CONTENT_URI,
				"number", number, "type", CallLog.Calls.MISSED_TYPE, "date", NOW, "new", 1));
	}

	static long unreadSms(String address) {
		return ContentUris.parseId(insert(DataManager.SMS_URI, "address", address, "body", TEXT, "date", NOW, "read", 0));
	}

	private void resume(int entries) throws Exception {
		lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
		// Builds and resumes a fresh activity, then lets Device.idleUntil run until the manager
		// reports exactly the given number of events.
		Device.idleUntil(() -> data.getMissedEvents().size() == entries);
	}

	/** The screen goes off, a call is missed, the lock screen resumes. */
	private long callWhileAway(String number) {
		lock.pause();
		long id = missedCall(number);
		// The row appears only between pause and resume, so it is picked up by the resume path
		// rather than at creation.
		lock.resume();
		return id;
	}

	/** Ann's missed call and Bob's SMS at the first resume, then Bob's missed call: their ids. */
	private long[] threeEntries() throws Exception {
		// The third slot is filled after the first resume with the id of the call that arrived
		// while away.
		long[] ids = { missedCall(ANN), unreadSms(BOB), 0 };
		resume(2);
		ids[2] = callWhileAway(BOB);
		Device.idleUntil(() -> data.getMissedEvents().size() == 3);
		return ids;
	}

	private View view(int id) {
		return lock.get().findViewById(id);
	}

	private String index() {
		return ((TextView) view(R.id.textViewMissedMessageIndex)).getText().toString();
	}

	/** Name, description, time and count as shown; "-" for a hidden one. */
	private String card() {
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] { R.id.textViewMissedMessageName, R.id.textViewMissedMessageDescription,
				R.id.textViewMissedMessageDate, R.id.textViewMissedMessageCount }) {
			TextView text = (TextView) view(id);
			// A hidden field shows as "-", so a hidden count is distinguished from an empty one.
			shown.append(text.getVisibility() == View.VISIBLE ? text.getText() : "-").append('|');
		}
		return shown.toString();
	}

	private boolean pageShown() {
		return view(R.id.layoutMissedMessageActivation).isShown();
	}

	private float[] cardSpot() {
		View card = view(R.id.layoutMissedMessageActivation);
		int[] at = new int[2];
		card.getLocationInWindow(at);
		// The horizontal centre of the card, 4 px above its bottom edge.
		return new float[] { at[0] + card.getWidth() / 2f, at[1] + card.getHeight() - 4 };
	}

	/** A fast horizontal drag across the card, dx pixels in 40 ms. */
	private void swipe(float dx) {
		float[] spot = cardSpot();
		// The drag starts dx/2 to one side so it is centred on the spot; dx -300 runs from 150 px
		// right of it to 150 px left.
		Device.drag(lock.get(), spot[0] - dx / 2, spot[1], dx, 0);
	}

	/** Press and hold the card, which opens its button bar. */
	private void holdCard() {
		float[] spot = cardSpot();
		Device.drag(lock.get(), spot[0], spot[1], 0, 100);
		assertTrue(view(R.id.imageButtonMissedMessageCall).isShown());
	}

	private void press(int id) {
		view(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newCallAndSmsShowOnMiddlePage() throws Exception {
		missedCall(ANN);
		unreadSms(BOB);
		resume(2);

		assertEquals(1, ((ViewPager) view(R.id.middleViewPager)).getCurrentItem());
		assertTrue(pageShown());
		// The index reads position/total; tapping it moves to the next entry.
		assertEquals("1/2", index());
		String first = card();
		press(R.id.textViewMissedMessageIndex);
		assertEquals("2/2", index());
		// The two cards are compared as a set because their order is not asserted. The call card
		// shows the contact's name, the number and a count of (1); the SMS card shows the bare
		// address and the body, with the count hidden.
		assertEquals(new HashSet<>(Arrays.asList("Ann|" + ANN + "|" + TIME + "|(1)|", BOB + "|" + TEXT + "|" + TIME + "|-|")),
				new HashSet<>(Arrays.asList(first, card())));
	}

	@Test
	public void nextAndSwipesWrapBothWays() throws Exception {
		threeEntries();
		String first = card();
		holdCard();

		press(R.id.imageButtonMissedMessageNext);
		assertEquals("2/3", index());
		press(R.id.imageButtonMissedMessageNext);
		assertEquals("3/3", index());
		String last = card();
		press(R.id.imageButtonMissedMessageNext);
		// Next on the last entry wraps to the first.
		assertEquals("1/3", index());
		assertEquals(first, card());

		swipe(-300); // right to left: next
		assertEquals("2/3", index());
		swipe(300); // left to right: previous
		assertEquals("1/3", index());
		// Previous on the first entry wraps to the last.
		swipe(300);
		assertEquals("3/3", index());
		assertEquals(last, card());
	}

	@Test
	public void callAndMessageOpenIntentsAndDropEntries() throws Exception {
		missedCall(ANN);
		// Both entries come from the same number, so the call button and the message button each
		// act on one of them.
		unreadSms(ANN);
		resume(2);
		holdCard();

		press(R.id.imageButtonMissedMessageCall);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + ANN, call.getDataString());
		// Calling drops the call entry and leaves one.
		assertEquals("1/1", index());

		press(R.id.imageButtonMissedMessageMessage);
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:" + ANN, sms.getDataString());
		assertTrue(data.getMissedEvents().isEmpty());
		// Messaging drops the last entry, and an empty list hides the page.
		assertFalse(pageShown());
	}

	@Test
	public void repeatedCallMergesAndDeleteDropsIt() throws Exception {
		missedCall(ANN);
		resume(1);
		callWhileAway(ANN);
		// A second call from the same number merges into the existing entry with count 2 instead
		// of adding a new one.
		Device.idleUntil(() -> data.getMissedEvents().get(0).getCount() == 2);

		assertEquals("1/1", index());
		assertEquals("Ann|" + ANN + "|" + TIME + "|(2)|", card());
		holdCard();
		press(R.id.imageButtonMissedMessageDelete);
		assertTrue(data.getMissedEvents().isEmpty());
		assertFalse(pageShown());
	}

	@Test
	public void unlockDropsEntriesReadElsewhere() throws Exception {
		long[] ids = threeEntries();

		ContentValues seen = new ContentValues();
		seen.put("new", 0);
		// The call is marked seen and the SMS read directly in the providers, outside the app; the
		// unlock request then has to drop both and keep only the third entry.
		app.getContentResolver().update(CallLog.Calls.CONTENT_URI, seen, "_id = " + ids[0], null);
		seen.clear();
		seen.put("read", 1);
		app.getContentResolver().update(DataManager.SMS_URI, seen, "_id = " + ids[1], null);
		lock.get().onOpenRequested();

		assertTrue(lock.get().isFinishing());
		Device.idleUntil(() -> data.getMissedEvents().size() == 1);
		assertEquals(ids[2], data.getMissedEvents().get(0).getEventId());
		assertEquals("1/1", index());
	}

	@Test
	public void noEntriesKeepPageHidden() throws Exception {
		// With no rows in either store, the pager still opens on the middle page and the card
		// stays hidden.
		resume(0);
		assertEquals(1, ((ViewPager) view(R.id.middleViewPager)).getCurrentItem());
		assertFalse(pageShown());
	}
}
