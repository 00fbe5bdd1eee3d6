/*
 * Drives the first-launch activation screen under Robolectric against a real toolkit service.
 * setUp builds that service and tells the shadow application to answer a bind for its intent with
 * that service's binder. Each test then launches the activity and idles the main looper so the
 * queued bind callback runs before views, links or the agree button are checked. The preferences
 * singleton is cleared before and after every test, and inside the agree loop, so no cached choice
 * carries over.
 */
package com.ixvozo.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.services.LockScreenToolkitService;
import com.ixvozo.lockscreen.ui.ActivationActivity;
import com.ixvozo.lockscreen.ui.LockScreenActivity;
import com.ixvozo.lockscreen.ui.SettingsActivity;
import com.ixvozo.toolkit.license.AvgLicenseManager;
import com.ixvozo.ui.general.links.LinkProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The first launch as a new user sees it, with the toolkit service bound for real. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private LockScreenToolkitService service;

	/** AppPreferences is a process-wide singleton that caches what it read; a new user starts without it. */
	static void resetPreferences() {
		ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
	}

	/** As BIND_AUTO_CREATE does: the real service is created and its binder handed to BaseActivity's bind. */
	@Before
	public void setUp() throws Exception {
		resetPreferences();
		// setPackage makes the intent explicit, which Android requires for binding a service; the
		// action must match what the activity binds with for the registration below to apply.
		Intent bind = new Intent("com.ixvozo.toolkit.TKS_ACTION").setPackage(app.getPackageName());
		// create() runs onCreate, so the monitor is started and isReady is true before any
		// activity binds; keeping this instance lets a test check identity with assertSame.
		service = Robolectric.buildService(LockScreenToolkitService.class, bind).create().get();
		// Without this mapping the activity's bind would not receive this instance's binder, and
		// the connection callback would never hand the service over.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, LockScreenToolkitService.class), service.onBind(bind));
	}

	@After
	public void tearDown() throws Exception {
		resetPreferences();
	}

	/** Creates the launcher activity as Android does; the bind's callback is still queued. */
	private ActivationActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Only create() is run, so the bind callback stays queued until idle() is called.
		return (ActivationActivity) Robolectric.buildActivity(ActivationActivity.class, launch).create().get();
	}

	private static void idle() {
		// Runs everything posted to the main looper, including the service connection callback.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void viewsAreWiredOnceServiceIsBound() {
		ActivationActivity activity = launch();
		Button agree = activity.findViewById(R.id.buttonActivation);
		TextView terms = activity.findViewById(R.id.textViewTermsAndPrivacyHyperlink);
		// Before idling, the button has no listener and the terms text is empty, showing that
		// wiring waits for the bind.
		assertFalse(agree.hasOnClickListeners());
		assertEquals(0, terms.length());
		// Robolectric records the bind's intent with the started services: it must reach the toolkit service.
		Intent bound = shadowOf(app).getNextStartedService();
		// Resolving the recorded intent proves it names this service rather than some other
		// handler of the action.
		assertEquals(LockScreenToolkitService.class.getName(),
				app.getPackageManager().resolveService(bound, 0).serviceInfo.name);

		idle();
		assertSame(service, activity.getToolkitService());
		assertTrue(agree.hasOnClickListeners());
		assertTrue(terms.length() > 0);
	}

	@Test
	public void termsAndPrivacyLinksOpenTheirPagesInBrowser() {
		ActivationActivity activity = launch();
		idle();
		TextView terms = activity.findViewById(R.id.textViewTermsAndPrivacyHyperlink);
		assertTrue(terms.getMovementMethod() instanceof LinkMovementMethod);
		// Expects exactly two spans in text order, terms first and privacy second, matching the
		// links array below.
		URLSpan[] spans = ((Spanned) terms.getText()).getSpans(0, terms.length(), URLSpan.class);
		String[] links = { LinkProvider.getTermsLink(AvgLicenseManager.getAvgFeatures(), activity),
				LinkProvider.getPrivacyLink(activity) };
		assertEquals(links.length, spans.length);
		for (int i = 0; i < spans.length; i++) {
			// A URLSpan click starts an ACTION_VIEW intent for its URL; each click queues one
			// started activity, read back straight after.
			spans[i].onClick(terms);
			Intent browser = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(links[i], browser.getDataString());
		}
	}

	@Test
	public void agreeStoresChoiceAndOpensLockScreenThenLaterLaunchesOpenSettings() throws Exception {
		// Mode 0 is MODE_PRIVATE; this must be the same file the app's preferences use, or the
		// assertions read nothing.
		SharedPreferences prefs = app.getSharedPreferences("lockscreen_prefs", 0);
		// Runs once with the box checked and once unchecked; clearing both the file and the
		// singleton makes each pass a new user again.
		for (boolean checked : new boolean[] { true, false }) {
			prefs.edit().clear().commit();
			resetPreferences();
			ActivationActivity activity = launch();
			idle();
			// Drops the bind intent recorded at launch, so assertOpened's next started service is
			// the one the agree click starts.
			shadowOf(app).clearStartedServices();
			CheckBox enable = activity.findViewById(R.id.checkBoxEnableLockScreen);
			// Clicks only when the default state differs, so each pass ends with the wanted value
			// whatever the layout's default is.
			if (enable.isChecked() != checked) {
				enable.performClick();
			}
			long before = System.currentTimeMillis();
			activity.findViewById(R.id.buttonActivation).performClick();

			assertTrue(prefs.getBoolean("PREFS_KEY_TERMS_SERVICE_AGREED", false));
			// The default is the opposite of the expected value, so a missing key fails rather
			// than passing by chance.
			assertEquals(checked, prefs.getBoolean("PREFS_KEY_LOCK_SCREEN_ACTIVATED", !checked));
			long agreedAt = prefs.getLong("PREFS_KEY_TERMS_AGREED_TIME", 0);
			// The stored time must lie between the clock just before the click and now.
			assertTrue(agreedAt >= before && agreedAt <= System.currentTimeMillis());
			assertOpened(activity, LockScreenActivity.class);
		}

		resetPreferences();
		// The last pass stored activation as false, yet terms already agreed send a fresh launch
		// to Settings, and this is checked without idling, so the redirect must happen during
		// create.
		assertOpened(launch(), SettingsActivity.class);
	}

	/** The toolkit service is started, the next screen opened and this one finished. */
	private void assertOpened(Activity activity, Class<? extends Activity> next) {
		// Consumes the next recorded service and activity, so calls must follow the order in which
		// they were started.
		assertEquals(LockScreenToolkitService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(next.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
