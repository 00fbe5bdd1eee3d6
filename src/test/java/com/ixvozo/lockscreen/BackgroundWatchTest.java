/*
 * Runs background watching as the app does: the toolkit service is created, the lock screen is set
 * up, and each other service the lock screen started is then created by hand, just as Android
 * would create a service that is not yet running. A missed call from a contact must then show up
 * exactly once, both in the data manager and in the lock screen's count. A screen-off broadcast
 * must fill the recent apps from the activity manager. Once activation is turned off, a later
 * screen-off must start no activity.
 */
package com.ixvozo.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.data.DataManager;
import com.ixvozo.lockscreen.data.LockScreenApplication;
import com.ixvozo.lockscreen.services.LockScreenToolkitService;
import com.ixvozo.lockscreen.ui.LockScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Background watching as the app runs it: the activation screen has started the toolkit
 * service, the lock screen starts its service, and Android creates only a service not yet running.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWatchTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final Intent screenOff = new Intent(Intent.ACTION_SCREEN_OFF);

	@Before
	public void setUp() {
		ActivationTest.resetPreferences();
		// Providers must be registered before any service starts querying the call log or
		// contacts.
		Device.install();
	}

	@After
	public void tearDown() {
		ActivationTest.resetPreferences();
	}

	/** Lets late fetch threads post what they found. */
	private static void settle() throws Exception {
		// Conditions are met as soon as the first result arrives; the extra wait lets any
		// duplicate result from a slower thread arrive before the counts are checked.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eventsAreHandledOnceAndScreenOffFollowsLockScreenActive() throws Exception {
		DataManager data = ((LockScreenApplication) app).getDataManager();
		Robolectric.buildService(LockScreenToolkitService.class).create();
		LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
		for (Intent started : shadowOf(app).getAllStartedServices()) {
			String name = app.getPackageManager().resolveService(started, 0).serviceInfo.name;
			// The toolkit service was already built above, so building it again would add a second
			// instance.
			if (!name.equals(LockScreenToolkitService.class.getName())) {
				Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
			}
		}
		// Exactly one screen-off receiver must be registered; a second one would make each
		// broadcast be handled twice.
		assertEquals(1, shadowOf(app).getReceiversForIntent(screenOff).size());

		MissedMessagesTest.insert(ContactsContract.Contacts.CONTENT_URI, "display_name", "Ann", "number", MissedMessagesTest.ANN);
		MissedMessagesTest.missedCall(MissedMessagesTest.ANN);
		Device.idleUntil(() -> data.getMissedEvents().size() == 1);
		settle();
		// Still one after settling, so the call was not recorded a second time.
		assertEquals(1, data.getMissedEvents().size());
		assertEquals("(1)", ((TextView) lock.findViewById(R.id.textViewMissedMessageCount)).getText().toString());

		ComponentName maps = Device.installApp("com.example.maps", "Maps");
		// The recent task must exist before the broadcast, since the screen-off triggers the read.
		Device.setRecentApps("com.example.maps");
		app.sendBroadcast(screenOff);
		Device.idleUntil(() -> !data.getRecentApps().isEmpty());
		settle();
		assertEquals(1, data.getRecentApps().size());
		assertEquals(maps, data.getRecentApps().get(0).getLaunchIntent().getComponent());

		// Cleared so that a null result below means this broadcast started nothing, not that an
		// earlier activity was already consumed.
		shadowOf(app).clearNextStartedActivities();
		AppPreferences.getInstance(app).setLockScreenActivated(false);
		app.sendBroadcast(screenOff);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
