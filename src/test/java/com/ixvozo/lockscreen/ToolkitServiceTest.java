/*
 * Starts the toolkit service through a Robolectric ServiceController and checks through shadows
 * what it sets up: receivers for screen off, screen on and package added, a repeating alarm, and
 * content observers on the call log and SMS. Before each test, preferences are reset through
 * ActivationTest and Device.install runs before the service is created; preferences are reset
 * again after each test. Broadcasts are sent with sendBroadcast and the main looper is drained,
 * and the next started activity's class name shows whether the lock screen was launched. The data
 * test inserts provider rows and waits with Device.idleUntil for the application's DataManager
 * lists to grow.
 */
package com.ixvozo.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.data.DataManager;
import com.ixvozo.lockscreen.data.EntryType;
import com.ixvozo.lockscreen.data.LockScreenApplication;
import com.ixvozo.lockscreen.services.LockScreenToolkitService;
import com.ixvozo.lockscreen.ui.ActivationActivity;
import com.ixvozo.lockscreen.ui.LockScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

/** The toolkit service as the system starts it, and the LockScreenMonitor that it runs. */
@RunWith(RobolectricTestRunner.class)
public class ToolkitServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	private final Intent screenOff = new Intent(Intent.ACTION_SCREEN_OFF);
	private final Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
	/**
	 * The package named in this data URI is the one the data test installs as the media app before
	 * sending this broadcast.
	 */
	private final Intent packageAdded = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.spotify.music"));
	private ServiceController<LockScreenToolkitService> controller;

	@Before
	public void startService() throws Exception {
		ActivationTest.resetPreferences();
		Device.install();
		// Only onCreate runs, so onStartCommand runs only where a test calls it.
		controller = Robolectric.buildService(LockScreenToolkitService.class).create();
	}

	@After
	public void tearDown() throws Exception {
		// Reset again after the test so its preference changes do not reach tests in other
		// classes.
		ActivationTest.resetPreferences();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextStartedActivity() {
		Intent started = shadowOf(app).getNextStartedActivity();
		// Returns null when nothing was started, which lets callers use assertNull; otherwise
		// returns the started class name.
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void monitorWatchesScreenAndPackagesWithHourlyAlarmUntilDestroyed() {
		for (Intent broadcast : new Intent[] { screenOff, screenOn, packageAdded }) {
			assertTrue(broadcast.getAction(), shadowOf(app).hasReceiverForIntent(broadcast));
		}
		// The first scheduled alarm repeats every 3600000 ms, one hour.
		ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
		assertEquals(3600000, alarm.interval);
		// The alarm's PendingIntent starts a service; its saved intent carries __SAC 33000 and
		// resolves through the package manager back to this same service.
		assertTrue(shadowOf(alarm.operation).isService());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(33000, fired.getIntExtra("__SAC", -1));
		assertEquals(LockScreenToolkitService.class.getName(),
				app.getPackageManager().resolveService(fired, 0).serviceInfo.name);

		// After destroy, no receiver, alarm or observer registered by the service may remain.
		controller.destroy();
		for (Intent broadcast : new Intent[] { screenOff, screenOn, packageAdded }) {
			assertFalse(broadcast.getAction(), shadowOf(app).hasReceiverForIntent(broadcast));
		}
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(CallLog.Calls.CONTENT_URI).isEmpty());
		assertTrue(shadowOf(app.getContentResolver()).getContentObservers(DataManager.SMS_URI).isEmpty());
	}

	/** Sends the broadcast as the system would and returns the activity it started, if any. */
	private String screen(Intent broadcast) {
		app.sendBroadcast(broadcast);
		idle();
		return nextStartedActivity();
	}

	@Test
	public void screenEventsStartLockScreenOnlyWhileActiveIdleAndAppNotRecent() {
		String lockScreen = LockScreenActivity.class.getName();

		// While active and idle, both screen off and screen on start the lock screen.
		assertEquals(lockScreen, screen(screenOff));
		assertEquals(lockScreen, screen(screenOn));
		// With the app's own package listed as recent, screen on starts nothing, but screen off
		// still does.
		Device.setRecentApps(app.getPackageName());
		assertNull(screen(screenOn));
		assertEquals(lockScreen, screen(screenOff));

		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// An off-hook call blocks the start; the state is set back to idle so the next check tests
		// only the preference.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(screen(screenOff));
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);

		// With the lock screen deactivated, screen off starts nothing.
		AppPreferences.getInstance(app).setLockScreenActivated(false);
		assertNull(screen(screenOff));
	}

	@Test
	public void monitorPicksUpMissedCallsUnreadMessagesAndInstalledMediaApps() throws Exception {
		// The application object is the LockScreenApplication, and its DataManager holds the lists
		// checked below.
		final DataManager data = ((LockScreenApplication) app).getDataManager();
		ContentResolver resolver = app.getContentResolver();
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "5550100");
		// A missed call with NEW set to 1.
		call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		call.put(CallLog.Calls.NEW, 1);
		call.put(CallLog.Calls.DATE, System.currentTimeMillis());
		resolver.insert(CallLog.Calls.CONTENT_URI, call);
		// Polls until the list grows rather than asserting at once, so the observer's work has
		// time to run.
		Device.idleUntil(() -> data.getMissedEvents().size() == 1);
		assertEquals(EntryType.CALL, data.getMissedEvents().get(0).getType());

		ContentValues sms = new ContentValues();
		sms.put("body", "See you at six");
		sms.put("address", "5550101");
		sms.put("date", System.currentTimeMillis());
		// read 0 marks the message unread; the missed list then holds two entries, the call and
		// the message.
		sms.put("read", 0);
		resolver.insert(DataManager.SMS_URI, sms);
		Device.idleUntil(() -> data.getMissedEvents().size() == 2);

		Device.installApp("com.spotify.music", "Spotify");
		Device.installApp("com.whatsapp", "WhatsApp");
		app.sendBroadcast(packageAdded);
		// One installed app is expected in the media list and the other in the message list, so
		// each list has exactly one entry.
		Device.idleUntil(() -> data.getMessageApps().size() == 1 && data.getMediaApps().size() == 1);
		assertEquals("com.spotify.music", data.getMediaApps().get(0).getLaunchIntent().getComponent().getPackageName());
		assertEquals("com.whatsapp", data.getMessageApps().get(0).getLaunchIntent().getComponent().getPackageName());
	}

	@Test
	public void startCommandLaunchesAppForSac1000AndDropsOneWithoutSac() {
		LockScreenToolkitService service = controller.get();
		Intent launch = new Intent().putExtra("__SAC", 1000);
		// START_STICKY is returned for this intent.
		assertEquals(Service.START_STICKY, service.onStartCommand(launch, 0, 1));
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivationActivity.class.getName(), started.getComponent().getClassName());
		// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service context.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// The log is cleared so the ErrorLogger check sees only entries caused by the intent
		// without __SAC.
		ShadowLog.clear();
		service.onStartCommand(new Intent().putExtra("other", 1), 0, 2);
		idle();
		assertNull(nextStartedActivity());
		// That intent starts no activity and no service.
		assertTrue(shadowOf(app).getAllStartedServices().isEmpty());
		assertFalse(ShadowLog.getLogsForTag("ErrorLogger").isEmpty());
	}
}
