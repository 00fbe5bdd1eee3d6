package com.ixvozo.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ixvozo.lockscreen.data.AppInfo;
import com.ixvozo.lockscreen.data.DataManager;
import com.ixvozo.lockscreen.data.EntryType;
import com.ixvozo.lockscreen.data.LockScreenApplication;
import com.ixvozo.lockscreen.services.LockScreenService;
import com.ixvozo.lockscreen.ui.LockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Background watching by LockScreenService (job 11): its content observers, screen receiver and
 * package receiver, driven by device data changes and system broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWatchTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication system = shadowOf(app);
	private DataManager data;
	private LockScreenService service;

	@Before
	public void setUp() {
		Device.install();
		data = ((LockScreenApplication) app).getDataManager();
		service = Robolectric.buildService(LockScreenService.class).create().get();
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Installs a package with a launcher activity; returns that activity. */
	private ComponentName install(String packageName) throws Exception {
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		return main;
	}

	private void recentTask(ComponentName component) {
		ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
		task.baseIntent = new Intent().setComponent(component);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Collections.singletonList(task));
	}

	private static List<String> packages(List<AppInfo> apps) {
		List<String> names = new ArrayList<>();
		for (AppInfo info : apps) {
			names.add(info.getLaunchIntent().getComponent().getPackageName());
		}
		return names;
	}

	private void assertLockScreenStarted() {
		Intent started = system.getNextStartedActivity();
		assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void callLogAndSmsChangesBecomeEntries() throws Exception {
		long call = MissedMessagesTest.missedCall(MissedMessagesTest.ANN);
		Device.idleUntil(() -> data.getMissedEvents().size() == 1);
		long sms = MissedMessagesTest.unreadSms(MissedMessagesTest.BOB);
		Device.idleUntil(() -> data.getMissedEvents().size() == 2);

		assertEquals(EntryType.MESSAGE, data.getMissedEvents().get(0).getType());
		assertEquals(sms, data.getMissedEvents().get(0).getEventId());
		assertEquals(EntryType.CALL, data.getMissedEvents().get(1).getType());
		assertEquals(call, data.getMissedEvents().get(1).getEventId());
	}

	@Test
	public void screenOffRefreshesRecentAppsAndStartsLockScreen() throws Exception {
		recentTask(install("com.example.maps"));
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));

		assertLockScreenStarted();
		Device.idleUntil(() -> packages(data.getRecentApps()).contains("com.example.maps"));
	}

	@Test
	public void lockScreenStaysAwayDuringCallsAndWhenAppIsRecent() throws Exception {
		TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertNull(system.getNextStartedActivity());

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		recentTask(new ComponentName(app, LockScreenActivity.class));
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertNull(system.getNextStartedActivity());

		recentTask(install("com.example.maps"));
		broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertLockScreenStarted();
	}

	@Test
	public void packageAddedReloadsMediaAndMessageApps() throws Exception {
		install("com.spotify.music");
		install("com.whatsapp");
		broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.whatsapp")));

		// The names cross twice: the media apps are posted into messageApps, which MainControlView's
		// media item reads, and the message apps into mediaApps, which its messaging item reads.
		Device.idleUntil(() -> packages(data.getMessageApps()).contains("com.spotify.music")
				&& packages(data.getMediaApps()).contains("com.whatsapp"));
		assertEquals(Collections.singletonList("com.spotify.music"), packages(data.getMessageApps()));
		assertEquals(Collections.singletonList("com.whatsapp"), packages(data.getMediaApps()));
	}
}
