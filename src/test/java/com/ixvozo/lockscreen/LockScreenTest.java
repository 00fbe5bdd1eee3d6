/*
 * Drives the lock screen activity through the paths a user or the system would use: touches
 * dispatched at view centres, key events, broadcasts, and pauses and resumes of the controller.
 * The Config installs a wallpaper shadow and a widget host shadow. Each test clears the cached
 * preferences, resets the widget host and the device setup, and records the animation as watched
 * before any activity is built. It then starts the screen through start(). The widget tests follow
 * the long-press, pick, configure and resume flows and read the chosen id back from
 * AppPreferences. The shell tests check the wallpaper, clock, date, alarm, page indicator, keys,
 * vibration and the pie unlock.
 */
package com.ixvozo.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.ui.LockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

/** The lock screen shell and its widget page, used through touches, keys and broadcasts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { WidgetHost.class, LockScreenTest.Wallpaper.class })
public class LockScreenTest {

	/** Robolectric keeps the wallpaper that is set but peeks none; the device peeks the one set. */
	@Implements(WallpaperManager.class)
	public static class Wallpaper extends ShadowWallpaperManager {
		/**
		 * Returns the bitmap stored by setBitmap for the system flag, wrapped as a drawable, or
		 * null when none was set; the wallpaper test compares the window background against that
		 * same bitmap.
		 */
		@Implementation
		protected Drawable peekFastDrawable() {
			Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
			return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
		}
	}

	// JUnit makes a new instance for each test, so this is always the application of the test that
	// is running.
	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<LockScreenActivity> controller;
	private LockScreenActivity activity;

	@Before
	public void setUp() {
		// Clearing the cached singleton makes the next getInstance build a fresh one, so no
		// preference set in an earlier test in this process carries over.
		ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
		WidgetHost.reset();
		Device.install();
		// This must happen before start(), because the activity reads preferences while it is
		// being created.
		AppPreferences.getInstance(app).markAnimationWatched();
	}

	private void start() {
		// setup runs create, start, resume and visible in order; idle then runs whatever the
		// activity posted to the main looper.
		controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ViewPager pager() {
		return (ViewPager) activity.findViewById(R.id.middleViewPager);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void touch(int action, View target, float dy) {
		int[] at = new int[2];
		target.getLocationInWindow(at);
		// Down and event times are both 0, and the point is the target's centre in window
		// coordinates shifted down by dy. For example, a 100x40 view at (20,300) with dy 0 gets
		// (70,320). Whatever view lies under that point receives the event, which may not be
		// target.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + target.getWidth() / 2f,
				at[1] + target.getHeight() / 2f + dy, 0));
		idle();
	}

	private void hold(View target) {
		touch(MotionEvent.ACTION_DOWN, target, 0);
		// The finger stays down while 100 ms of looper time pass, so callbacks posted with a delay
		// up to that length run during the press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	// ---- widget page

	private void openWidgetPage() {
		start();
		// Page 0 is the widget page; passing false switches pages without a scroll animation.
		pager().setCurrentItem(0, false);
		idle();
	}

	private void longPressWidgetPage() {
		// A down event, a 100 ms hold and an up event, all at the centre of the widget card.
		View page = activity.findViewById(R.id.relativeLayoutWidgetMiddle);
		hold(page);
		touch(MotionEvent.ACTION_UP, page, 0);
	}

	// A widget counts as shown when its container is visible, the add prompt is gone, and the
	// container holds exactly one host view with the expected id.
	private void assertWidgetShown(int id) {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.layoutWidget);
		assertEquals(View.VISIBLE, container.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layoutWidgetAdd).getVisibility());
		assertEquals(1, container.getChildCount());
		assertEquals(id, ((AppWidgetHostView) container.getChildAt(0)).getAppWidgetId());
	}

	@Test
	public void longPressOnWidgetPagePicksStoresAndShowsWidget() {
		openWidgetPage();
		AppWidgetProviderInfo clock = WidgetHost.install(activity, "Clock", null);
		longPressWidgetPage();
		int id = WidgetHost.pick(activity, clock);

		assertEquals(id, AppPreferences.getInstance(app).getSelectedWidgetId());
		assertWidgetShown(id);
		// once a widget is shown, a long press no longer opens the picker
		longPressWidgetPage();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void widgetWithConfigureActivityIsShownAfterItsConfigureResult() {
		openWidgetPage();
		ComponentName configure = new ComponentName("com.example.widgets", "ConfigureNotes");
		AppWidgetProviderInfo notes = WidgetHost.install(activity, "Notes", configure);
		longPressWidgetPage();
		// The pick result arrives between pause and resume, as it would while the picker activity
		// covered the lock screen.
		controller.pause();
		int id = WidgetHost.pick(activity, notes);
		controller.resume();
		idle();

		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, request.intent.getAction());
		assertEquals(configure, request.intent.getComponent());
		assertEquals(id, request.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// Zero means nothing is stored: the id is saved only after the configure activity reports
		// success.
		assertEquals(0, AppPreferences.getInstance(app).getSelectedWidgetId());
		// the lock screen stays on the widget page while the configure activity runs
		assertEquals(0, pager().getCurrentItem());

		controller.pause();
		// The configure result echoes the widget id in its extras with RESULT_OK; only after this
		// does the id get stored and the widget appear.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		controller.resume();
		idle();
		assertEquals(id, AppPreferences.getInstance(app).getSelectedWidgetId());
		assertWidgetShown(id);
	}

	@Test
	public void cancelledPickOrConfigureReleasesTheId() {
		// The first pick passes no provider, which cancels the picker; the second picks a widget
		// that has a configure activity and then cancels that activity. Both ids must end up in
		// WidgetHost.deleted in that order, nothing is stored, and the add prompt stays visible.
		openWidgetPage();
		longPressWidgetPage();
		int cancelled = WidgetHost.pick(activity, null);

		ComponentName configure = new ComponentName("com.example.widgets", "ConfigureNotes");
		longPressWidgetPage();
		int picked = WidgetHost.pick(activity, WidgetHost.install(activity, "Notes", configure));
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, picked));

		assertEquals(Arrays.asList(cancelled, picked), WidgetHost.deleted);
		assertEquals(0, AppPreferences.getInstance(app).getSelectedWidgetId());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutWidgetAdd).getVisibility());
	}

	@Test
	public void storedWidgetIsShownOnStartAndAgainOnResume() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// Ids 5 and 6 are bound directly on the shadow manager, so the activity finds providers
		// for them without going through a picker.
		shadowOf(manager).bindAppWidgetId(5, WidgetHost.install(app, "Clock", null).provider);
		shadowOf(manager).bindAppWidgetId(6, WidgetHost.install(app, "Notes", null).provider);
		AppPreferences.getInstance(app).setSelectedWidgetId(5);
		openWidgetPage();
		assertWidgetShown(5);

		// another widget chosen (from Settings) while the lock screen was away
		controller.pause();
		AppPreferences.getInstance(app).setSelectedWidgetId(6);
		// onResume has to reread the stored id; if it kept the host view for 5, the next assertion
		// would fail.
		controller.resume();
		assertWidgetShown(6);
	}

	// ---- shell

	/** The shown text equals the pattern's rendering of a moment from before to now. */
	private static void assertShowsNow(String pattern, Date before, String shown) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Both moments are formatted, so a minute boundary crossed during startup still passes.
		// For example, with before at 09:59:59.9 and now at 10:00:00.1, either "09:59" or "10:00"
		// is accepted. The shown text doubles as the failure message.
		assertTrue(shown, shown.equals(format.format(before)) || shown.equals(format.format(new Date())));
	}

	private String clock() {
		// The AM/PM marker is a separate view and is appended with a space only when visible, so
		// the result matches "hh:mm a" in 12-hour mode and "HH:mm" in 24-hour mode.
		boolean amPm = activity.findViewById(R.id.textViewTimeFormat).getVisibility() == View.VISIBLE;
		return text(R.id.textViewTime) + (amPm ? " " + text(R.id.textViewTimeFormat) : "");
	}

	@Test
	public void lockScreenShowsWallpaperClockAndMiddlePage() throws Exception {
		// sameAs compares the size, the config and every pixel, so the background must carry
		// exactly this 32x48 bitmap.
		Bitmap wallpaper = Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888);
		WallpaperManager.getInstance(app).setBitmap(wallpaper);
		// The system is set to 24-hour mode before start, so the very first render must already
		// honour it.
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		Date before = new Date();
		start();

		assertTrue(((BitmapDrawable) activity.getWindow().getDecorView().getBackground()).getBitmap().sameAs(wallpaper));
		assertShowsNow("HH:mm", before, clock());
		assertShowsNow("E MMM d", before, text(R.id.textViewDate));
		// Three pages, with the middle one, index 1, selected at start.
		assertEquals(3, pager().getAdapter().getCount());
		assertEquals(1, pager().getCurrentItem());
	}

	@Test
	public void clockFollowsSystem12Or24HourSettingOnTimeTick() {
		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
		Date before = new Date();
		start();
		assertShowsNow("hh:mm a", before, clock());

		Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
		before = new Date();
		// The setting changes before the tick, so the clock has to reread it on each
		// ACTION_TIME_TICK and not only at start.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idle();
		assertShowsNow("HH:mm", before, clock());
	}

	@Test
	public void nextAlarmIsShownWhenSetAndHiddenWhenEmpty() {
		start();
		assertEquals(View.GONE, activity.findViewById(R.id.textViewAlarm).getVisibility());

		Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "Mon 07:30");
		// The alarm text is expected to be reread on resume; pausing and resuming the controller
		// triggers that.
		controller.pause().resume();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewAlarm).getVisibility());
		assertEquals("Mon 07:30", text(R.id.textViewAlarm));

		// An empty value must hide the view rather than show an empty line.
		Settings.System.putString(app.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED, "");
		controller.pause().resume();
		assertEquals(View.GONE, activity.findViewById(R.id.textViewAlarm).getVisibility());
	}

	// Returns the index of the dot whose drawable was created from the "on" resource, or -1 when
	// none is on. The assertion inside the loop fails if a second dot is on.
	private int dotOn() {
		ViewGroup dots = (ViewGroup) activity.findViewById(R.id.pagerIndicatorView);
		assertEquals(3, dots.getChildCount());
		int on = -1;
		for (int i = 0; i < 3; i++) {
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.screen_location_indicator_on) {
				assertEquals(-1, on);
				on = i;
			}
		}
		return on;
	}

	@Test
	public void indicatorFollowsThePage() {
		start();
		assertEquals(1, dotOn());
		pager().setCurrentItem(2, false);
		assertEquals(2, dotOn());
		// the next return to the lock screen opens on the middle page again
		controller.pause().resume();
		// After pause and resume the pager is back on index 1 even though it was left on 2.
		assertEquals(1, pager().getCurrentItem());
		assertEquals(1, dotOn());
	}

	/** Drags a finger dx across the pager, halfway between the page's card and the pager's bottom. */
	private void swipeBelow(int card, float dx) {
		int[] at = new int[2];
		View target = activity.findViewById(card);
		target.getLocationInWindow(at);
		float cardBottom = at[1] + target.getHeight();
		pager().getLocationInWindow(at);
		// The drag is centred on the pager horizontally and placed midway between the card's
		// bottom and the pager's bottom. For example, a card bottom of 600 and a pager spanning
		// 100 to 900 give y = (600+900)/2 = 750.
		float y = (cardBottom + at[1] + pager().getHeight()) / 2, x = at[0] + pager().getWidth() / 2f - dx / 2;
		// Requires more than 8 px of gap, so the drag starts clear of the card.
		assertTrue("room below the card", y > cardBottom + 8);
		Device.drag(activity, x, y, dx, 0);
	}

	@Test
	public void swipesBesideTheSidePageCardsTurnBackToTheMiddlePage() {
		start();
		pager().setCurrentItem(0, false);
		// A leftward 200 px drag on page 0 must advance to page 1; a rightward drag on page 2 must
		// go back to page 1.
		swipeBelow(R.id.relativeLayoutWidgetMiddle, -200);
		assertEquals(1, pager().getCurrentItem());
		// The drag must not be treated as a long press that opens the widget picker.
		assertNull("no widget picker", shadowOf(activity).getNextStartedActivityForResult());

		pager().setCurrentItem(2, false);
		swipeBelow(R.id.relativeLayoutFacebookAddMiddle, 200);
		assertEquals(1, pager().getCurrentItem());
	}

	// Sends a down then an up event and returns whether the up event was consumed.
	private boolean key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		return activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	@Test
	public void backAndSearchAreConsumedAndVolumeKeysRefreshTheBar() {
		start();
		assertTrue(key(KeyEvent.KEYCODE_BACK));
		assertTrue(key(KeyEvent.KEYCODE_SEARCH));
		// Consuming Back keeps the activity from finishing, and Search starts no other activity.
		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
		audio.setStreamVolume(AudioManager.STREAM_RING, max / 2, 0);
		key(KeyEvent.KEYCODE_VOLUME_UP);
		// The ring stream is set to max/2 with integer division, and the bar shows that fraction
		// times 100, truncated. For example, max 7 gives 3/7*100 = 42.86, shown as "42%". The
		// expected text uses the level set here, so the key press only has to make the bar
		// refresh.
		assertEquals((int) ((double) (max / 2) / max * 100) + "%", text(R.id.textViewPercentage));
	}

	@Test
	public void closeRequestVibratesOnlyWhileVibrationIsOn() {
		AppPreferences.getInstance(app).setVibrateFeedback(false);
		start();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		View bottom = activity.findViewById(R.id.imageViewSettingsBottom);
		// Holding the bottom settings icon and then moving onto the top one makes the close
		// request; with the option off, the vibrator records 0 ms.
		hold(bottom);
		touch(MotionEvent.ACTION_MOVE, activity.findViewById(R.id.imageViewSettingsTop), 0);
		assertEquals(0, shadowOf(vibrator).getMilliseconds());

		AppPreferences.getInstance(app).setVibrateFeedback(true);
		// The option is switched on mid-gesture and the next move vibrates for 50 ms, so the
		// preference is read when the request happens, not cached at start.
		touch(MotionEvent.ACTION_MOVE, bottom, 0);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void unlockFromThePieFinishesTheLockScreen() {
		start();
		View menu = activity.findViewById(R.id.imageViewMenu);
		hold(menu);
		// the unlock item is the middle wedge of the half ring drawn on the pie's bottom edge
		View pie = activity.findViewById(R.id.pieMenuView);
		// The touch lands ringMiddle pixels above the pie's bottom edge, at its horizontal centre.
		// For example, width 400 gives 200 - 10 - 50 = 140 px.
		float ringMiddle = pie.getWidth() / 2f - 10 - pie.getWidth() / 8f;
		touch(MotionEvent.ACTION_MOVE, pie, pie.getHeight() / 2f - ringMiddle);
		touch(MotionEvent.ACTION_UP, pie, pie.getHeight() / 2f - ringMiddle);
		assertTrue(activity.isFinishing());
	}
}
