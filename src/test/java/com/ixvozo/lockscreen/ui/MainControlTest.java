/*
 * Robolectric tests drive the lock screen's main control with simulated touches and clock
 * advances, then check what is visible, what text is shown and which activity was started. Each
 * test seeds its state (apps and calls, or a watched demo), calls show(), and then holds the menu
 * icon, drags across the pie and releases. moveToPie turns a slot number into a point on the pie
 * and records it in lastX and lastY, so a later ACTION_UP can release on that same spot.
 * description and paneLabels read back the bar and pane, and until advances the clock in small
 * steps while it waits for the guided demo's timed stages.
 */
package com.ixvozo.lockscreen.ui;

import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvozo.lockscreen.Device;
import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.DataManager;
import com.ixvozo.lockscreen.data.LockScreenApplication;
import com.ixvozo.lockscreen.ui.views.MainControlView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The main control's pie menu, its panes and launches, and the guided hand demo. */
@RunWith(RobolectricTestRunner.class)
public class MainControlTest extends LockScreenTouches {

	// Pie slots from left to right, as MainControlView adds its items.
	static final int SEARCH = 0, DIALER = 1, UNLOCK = 2, MESSAGES = 3, MEDIA = 4;
	/**
	 * Indexed like the circleItemTextView ids in paneLabels, so PANE[i] and label i belong to the
	 * same pane item.
	 */
	static final int[] PANE = { R.id.circleItemRelativeLayout1, R.id.circleItemRelativeLayout2, R.id.circleItemRelativeLayout3,
			R.id.circleItemRelativeLayout4, R.id.circleItemRelativeLayout5 };

	@Test
	public void guidedDemoRunsOnFirstShowAndIsStoredAsWatched() throws Exception {
		show();
		View hand = view(R.id.imageViewAnimationHand), pie = view(R.id.pieMenuView), menu = view(R.id.imageViewMenu);
		// The demo starts after a delay, so each stage is awaited by polling rather than checked
		// at once.
		until(() -> view(R.id.frameLayoutOverlay).getVisibility() == View.VISIBLE);
		until(() -> text(R.id.textViewAnimationText).equals(app.getString(R.string.main_view_animation_hand_on_menu)));
		assertEquals(View.VISIBLE, hand.getVisibility());
		// The hand starts at the same screen x as the menu icon.
		assertEquals(screen(menu)[0], screen(hand)[0]);
		assertEquals(View.INVISIBLE, pie.getVisibility());

		until(() -> pie.getVisibility() == View.VISIBLE);
		until(() -> text(R.id.textViewAnimationText).equals(app.getString(R.string.main_view_animation_hand_on_lock_action)));
		assertEquals(3, ((MainControlView) view(R.id.mainControlView)).getMenuItemSelected());
		assertEquals(3, paneLabels().size());

		until(() -> text(R.id.textViewAnimationText).equals(app.getString(R.string.main_view_animation_hand_on_app_icon)));
		// By this stage the hand has moved down to the pane, at or below its top edge.
		assertTrue(screen(hand)[1] >= screen(view(R.id.circleItemsPaneView))[1]);
		View midpoint = view(R.id.circleItemView2).findViewById(R.id.imageViewCircleItemFrameSelcted);
		assertEquals(View.VISIBLE, midpoint.getVisibility());

		until(() -> hand.getVisibility() == View.GONE);
		assertEquals(View.GONE, view(R.id.frameLayoutOverlay).getVisibility());
		assertEquals(View.INVISIBLE, pie.getVisibility());

		// Watched: the next lock screen shows no demo.
		show();
		// Gives the demo ample time to appear; the overlay staying gone shows the watched flag was
		// kept.
		idle(5000);
		assertEquals(View.GONE, view(R.id.frameLayoutOverlay).getVisibility());
	}

	@Test
	public void draggingOverEachPieItemShowsItsPaneAndDescription() throws Exception {
		phoneWithAppsAndCalls();
		// Keeps the demo overlay from appearing during the drags.
		markDemoWatched();
		show();
		hold(view(R.id.imageViewMenu));
		assertEquals(View.VISIBLE, view(R.id.pieMenuView).getVisibility());
		// Each row is a pie slot, its expected description and its expected pane labels. The
		// dialer row expects Alice (call date 2000) ahead of Bob (1000), and search expects an
		// empty pane.
		Object[][] items = {
				{ SEARCH, app.getString(R.string.main_control_launch_pie_item_search_description), list() },
				{ DIALER, "Phone", list("Alice", "Bob") },
				{ UNLOCK, app.getString(R.string.main_control_launch_pie_item_unlock_description), list("Notes", "Maps") },
				{ MESSAGES, "Messages", list("WhatsApp", "Telegram") },
				{ MEDIA, "Camera", list("Spotify", "Netflix") } };
		for (Object[] item : items) {
			moveToPie((Integer) item[0]);
			assertEquals(item[1], description());
			assertEquals(item[2], paneLabels());
		}
	}

	@Test
	public void releasingOverAnItemLaunchesIt() throws Exception {
		phoneWithAppsAndCalls();
		markDemoWatched();
		// name, pie slot, pane slot (-1: the pie item itself), description of the pane item, what is launched
		Object[][] cases = {
				{ "search", SEARCH, -1, null, null },
				{ "dialer", DIALER, -1, null, "com.example.dialer" },
				{ "call", DIALER, 1, "Bob", "tel:555-0102" },
				{ "unlock", UNLOCK, -1, null, null },
				{ "recent app", UNLOCK, 1, "Maps", "com.example.maps" },
				{ "sms", MESSAGES, -1, null, "com.example.sms" },
				{ "message app", MESSAGES, 1, "Telegram", "org.telegram.messenger" },
				{ "camera", MEDIA, -1, null, "com.example.camera" },
				{ "media app", MEDIA, 1, "Netflix", "com.netflix.mediaclient" } };
		for (Object[] c : cases) {
			String name = (String) c[0];
			// Each case calls show() again, because every launch except search is expected to
			// finish the activity.
			show();
			hold(view(R.id.imageViewMenu));
			moveToPie((Integer) c[1]);
			int pane = (Integer) c[2];
			if (pane >= 0) {
				touch(ACTION_MOVE, view(PANE[pane]));
				assertEquals(name, c[3], description());
				touch(ACTION_UP, view(PANE[pane]));
			} else {
				// Releases on the pie point recorded by moveToPie, so the pie item itself is
				// chosen.
				touch(ACTION_UP, lastX, lastY);
			}
			Intent started = shadowOf(activity).getNextStartedActivity();
			// A launch naming a component is identified by its package, any other launch by its
			// data; the call to Bob, for example, gives "tel:555-0102". No started intent gives
			// null, as for search and unlock.
			String target = started == null ? null
					: started.getComponent() != null ? started.getComponent().getPackageName() : started.getDataString();
			assertEquals(name, c[4], target);
			boolean search = name.equals("search");
			// Search keeps the activity open and shows the search view instead; every other case
			// finishes the activity.
			assertEquals(name, !search, activity.isFinishing());
			assertEquals(name, search, view(R.id.searchView).getVisibility() == View.VISIBLE);
		}

		// Dragged from a pane item onto another pie item, the pie item itself is described and launched.
		show();
		hold(view(R.id.imageViewMenu));
		moveToPie(DIALER);
		touch(ACTION_MOVE, view(PANE[1]));
		// Moving back onto the pie replaces the pane choice, so Camera is described and launched
		// rather than Bob.
		moveToPie(MEDIA);
		assertEquals("Camera", description());
		touch(ACTION_UP, lastX, lastY);
		assertEquals("com.example.camera", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void threeClosesWithNothingChosenStartTheDemoAgain() {
		markDemoWatched();
		show();
		View menu = view(R.id.imageViewMenu), overlay = view(R.id.frameLayoutOverlay);
		// Each close here counts once toward the three that restart the demo.
		closeWithNothingChosen();
		closeWithNothingChosen();
		// A close with a choice (search, then back out of it) starts the count again.
		hold(menu);
		moveToPie(SEARCH);
		touch(ACTION_UP, lastX, lastY);
		// Back is sent as both a key down and a key up to leave search.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.INVISIBLE, view(R.id.searchView).getVisibility());
		closeWithNothingChosen();
		// A choice left for 2 s while the finger rests off the pie and pane is dropped.
		hold(menu);
		moveToPie(DIALER);
		// Moves the finger to y = 10, off both pie and pane, and rests there for 2 s. The dropped
		// choice then counts as the second close with nothing chosen since the search.
		touch(ACTION_MOVE, lastX, 10);
		idle(2000);
		touch(ACTION_UP, lastX, 10);
		// Only two counted closes so far, so the demo has not restarted.
		assertEquals(View.GONE, overlay.getVisibility());
		closeWithNothingChosen();
		// The third counted close brings the overlay back, and the hand appears within the next
		// second.
		assertEquals(View.VISIBLE, overlay.getVisibility());
		idle(1000);
		assertEquals(View.VISIBLE, view(R.id.imageViewAnimationHand).getVisibility());
	}

	/**
	 * Releases on the menu icon itself without reaching the pie, so nothing is chosen.
	 */
	private void closeWithNothingChosen() {
		hold(view(R.id.imageViewMenu));
		touch(ACTION_UP, view(R.id.imageViewMenu));
	}

	/**
	 * The last point moveToPie touched, reused by callers that release in place.
	 */
	private float lastX, lastY;

	/** Drags the finger to the middle of a pie slot's ring, on the half circle centred on the pie's bottom edge. */
	private void moveToPie(int slot) {
		View pie = view(R.id.pieMenuView);
		int[] at = screen(pie);
		// Five slots of 36° cover the half circle, and each point sits at 17.5° into its slot.
		// With a width of 400, the radius is 140, and slot 2 (89.5°) lands about 1 px left of
		// centre and 140 px above the bottom edge. Slot 0 lies to the left and slot 4 to the
		// right, because x subtracts the cosine.
		double radius = pie.getWidth() * 3 / 8.0 - 10;
		double angle = Math.toRadians(36 * slot + 17.5);
		lastX = (float) (at[0] + pie.getWidth() / 2 - radius * Math.cos(angle));
		lastY = (float) (at[1] + pie.getHeight() - radius * Math.sin(angle));
		touch(ACTION_MOVE, lastX, lastY);
		idle(20); // lets the pane lay out its items
	}

	private String description() {
		// The bar has three variants, and the text of the first visible one is returned in order:
		// call, item, text. It gives null when none is visible.
		ViewGroup bar = view(R.id.mainControlDescriptionBarView);
		int[][] barsAndTexts = { { R.id.relativeLayoutBarTypeCall, R.id.textViewCallerName },
				{ R.id.relativeLayoutBarTypeItem, R.id.textViewTypeItemDescription },
				{ R.id.relativeLayoutBarTypeText, R.id.textViewTypeTextDescription } };
		for (int[] pair : barsAndTexts) {
			if (bar.findViewById(pair[0]).getVisibility() == View.VISIBLE) {
				return text(pair[1]);
			}
		}
		return null;
	}

	private List<String> paneLabels() {
		int[] labels = { R.id.circleItemTextView1, R.id.circleItemTextView2, R.id.circleItemTextView3, R.id.circleItemTextView4,
				R.id.circleItemTextView5 };
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < PANE.length; i++) {
			// A hidden pane yields an empty list even if its items are marked visible.
			if (view(R.id.circleItemsPaneView).getVisibility() == View.VISIBLE && view(PANE[i]).getVisibility() == View.VISIBLE) {
				shown.add(text(labels[i]));
			}
		}
		return shown;
	}

	private static List<String> list(String... items) {
		return Arrays.asList(items);
	}

	private static int[] screen(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return at;
	}

	/** Lets the clock run, 50 ms at a time, until the condition holds (10 s at most). */
	private static void until(Callable<Boolean> condition) throws Exception {
		// At most 200 checks, 50 ms apart. A condition that already holds returns without
		// advancing the clock.
		for (int ms = 0; ms < 10000; ms += 50) {
			if (condition.call()) {
				return;
			}
			idle(50);
		}
		fail("not reached in 10 s");
	}

	/**
	 * A phone with a dialer, camera and SMS app, messaging and media apps from the app's lists, two
	 * recent tasks and two callers in the call log. The app's process then starts on it, so its
	 * loaders find them as they do at start.
	 */
	private void phoneWithAppsAndCalls() throws Exception {
		Device.install();
		call("555-0102", "Bob", 1000);
		call("555-0101", "Alice", 2000);
		// The dialer, camera and SMS apps are found through these filters; their labels are the
		// descriptions the dialer, media and messages pie items expect.
		Device.installApp("com.example.dialer", "Phone", filter(Intent.ACTION_DIAL, null));
		Device.installApp("com.example.camera", "Camera", filter(MediaStore.ACTION_IMAGE_CAPTURE, null));
		Device.installApp("com.example.sms", "Messages", filter(Intent.ACTION_VIEW, "sms"));
		for (String[] app : new String[][] { { "com.whatsapp", "WhatsApp" }, { "org.telegram.messenger", "Telegram" },
				{ "com.spotify.music", "Spotify" }, { "com.netflix.mediaclient", "Netflix" }, { "com.example.notes", "Notes" },
				{ "com.example.maps", "Maps" } }) {
			Device.installApp(app[0], app[1]);
		}
		Device.setRecentApps("com.example.notes", "com.example.maps");

		((LockScreenApplication) app).onCreate();
		DataManager data = ((LockScreenApplication) app).getDataManager();
		// Each list must reach the two entries seeded for it before the test goes on: two callers,
		// two recent apps, Spotify and Netflix, and WhatsApp and Telegram.
		Device.idleUntil(() -> data.getRecentContacts().size() == 2 && data.getRecentApps().size() == 2
				&& data.getMediaApps().size() == 2 && data.getMessageApps().size() == 2);
	}

	private void call(String number, String name, long date) {
		ContentValues row = new ContentValues();
		row.put(CallLog.Calls.NUMBER, number);
		row.put(CallLog.Calls.CACHED_NAME, name);
		row.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		row.put(CallLog.Calls.DATE, date);
		// NEW = 0 stores the call as already seen.
		row.put(CallLog.Calls.NEW, 0);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
	}

	private static IntentFilter filter(String action, String scheme) {
		IntentFilter filter = new IntentFilter(action);
		// startActivity adds CATEGORY_DEFAULT to implicit intents, so a filter without it would
		// not match them.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null) {
			filter.addDataScheme(scheme);
		}
		return filter;
	}
}
