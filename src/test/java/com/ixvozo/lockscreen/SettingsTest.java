/*
 * Drives the settings activity under Robolectric, with the WidgetHost shadow answering widget id
 * calls, and reads its list back as one text row per adapter position. Each test clears the
 * preferences singleton and resets widget ids before opening the screen, so toggles and the
 * selected widget reflect only what that test does. click finds the first row whose text starts
 * with a title, performs an item click at that position and drains the main looper. Outcomes are
 * then checked against the rows, the preferences, the next started intent, toasts or
 * WidgetHost.deleted.
 */
package com.ixvozo.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.ui.LockScreenActivity;
import com.ixvozo.lockscreen.ui.SettingsActivity;
import com.ixvozo.toolkit.license.AvgLicenseManager;
import com.ixvozo.ui.general.links.LinkProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings screen: its list, rendered as the list renders it, and item clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHost.class)
public class SettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Reassigned by togglesFlipAndSurviveARestart, so later click calls act on the reopened
	 * screen.
	 */
	private SettingsActivity activity;

	@Before
	public void setUp() {
		// Nulling the static field means the next AppPreferences.getInstance call cannot hand back
		// an object filled by an earlier test.
		ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
		// Widget ids restart from 1 and the deleted list empties, so the widget tests compare ids
		// from this test only.
		WidgetHost.reset();
		// Opened after both resets so the list is built from the cleared state.
		activity = open();
	}

	private static SettingsActivity open() {
		// setup runs the lifecycle through resume; idling the main looper then runs posted work so
		// the list is filled before any test reads it.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A row as the user sees it: "# header", or the title with [x]/[ ] for a check box and (summary). */
	private static List<String> rows(SettingsActivity settings) {
		ListView list = (ListView) settings.findViewById(R.id.listViewSettings);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes the adapter inflate and bind a fresh row for each position,
			// so the text reflects the adapter's binding and not recycled or on-screen views.
			View row = list.getAdapter().getView(i, null, list);
			// A visible header must hide the body; the row becomes "# " plus the header text and
			// the body checks are skipped.
			if (row.findViewById(R.id.relativeLayoutSettingsListItemHeader).getVisibility() == View.VISIBLE) {
				assertEquals(View.GONE, row.findViewById(R.id.relativeLayoutSettingsListBody).getVisibility());
				rows.add("# " + text(row, R.id.textViewSettingsListItemHeader));
				continue;
			}
			String shown = text(row, R.id.textViewSettingsListItem);
			CheckBox box = (CheckBox) row.findViewById(R.id.checkBoxSettingsListItem);
			// The check mark is added only for visible boxes, so action rows such as "Change
			// wallpaper" show just their title.
			if (box.getVisibility() == View.VISIBLE) {
				shown += box.isChecked() ? " [x]" : " [ ]";
			}
			// A visible summary is appended in parentheses: a title T with summary S becomes "T
			// (S)".
			if (row.findViewById(R.id.textViewSettingsListItemSub).getVisibility() == View.VISIBLE) {
				shown += " (" + text(row, R.id.textViewSettingsListItemSub) + ")";
			}
			rows.add(shown);
		}
		return rows;
	}

	private void click(String title) {
		ListView list = (ListView) activity.findViewById(R.id.listViewSettings);
		List<String> rows = rows(activity);
		for (int i = 0; i < rows.size(); i++) {
			// Prefix match, so "Lock screen active" finds the row whether it ends in [x] or [ ];
			// the first match in list order wins.
			if (rows.get(i).startsWith(title)) {
				// The clicked view is a freshly rendered row, and the position is passed as both
				// position and id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The message lists every rendered row, so a failure shows what the screen offered
		// instead.
		throw new AssertionError(title + " not in " + rows);
	}

	@Test
	public void listIsBuiltFromThePreferencesUnderHeaders() {
		// Vibration is switched off before a new activity is opened; the other toggles keep their
		// fresh-preference state, expected as [x].
		AppPreferences.getInstance(app).setVibrateFeedback(false);
		// Renders a newly opened screen rather than the one from setUp, which was built before
		// vibration changed.
		assertEquals(Arrays.asList("# Settings", "Lock screen active [x]", "Change wallpaper", "Vibration feedback [ ]",
				"# Widget", "Change widget", "# Social", "Facebook (Tap to sign in)", "Social updates over Wi-Fi only [x]",
				"# About", "Terms of Use", "Privacy Policy"), rows(open()));
	}

	@Test
	public void togglesFlipAndSurviveARestart() {
		// One click on each toggle flips it from its initial checked state to unchecked.
		click("Lock screen active");
		click("Vibration feedback");
		click("Social updates over Wi-Fi only");
		List<String> off = Arrays.asList("Lock screen active [ ]", "Vibration feedback [ ]", "Social updates over Wi-Fi only [ ]");
		assertTrue(rows(activity).containsAll(off));

		// Clearing the singleton and opening a new activity makes the list read from storage
		// again, so the off states show the toggles were persisted and not only held in memory.
		ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
		activity = open();
		// The first argument prints the rows if the check fails.
		assertTrue(rows(activity).toString(), rows(activity).containsAll(off));
		// switching the lock screen back on (which also stops the data manager) shows it on
		click("Lock screen active");
		assertTrue(rows(activity).contains("Lock screen active [x]"));
	}

	@Test
	public void wallpaperOpensTheSystemChooser() {
		click("Change wallpaper");
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void changeWidgetBindsAWidgetAndRemoveWidgetClearsIt() {
		// The provider has a null configure component.
		AppWidgetProviderInfo clock = WidgetHost.install(activity, "Clock", null);
		click("Change widget");
		// pick answers the picker request that the click started and returns the id the activity
		// offered.
		int id = WidgetHost.pick(activity, clock);
		assertEquals(id, AppPreferences.getInstance(app).getSelectedWidgetId());
		// Once a widget is selected, a "Remove widget" row appears directly below "Change widget".
		assertEquals("Remove widget", rows(activity).get(rows(activity).indexOf("Change widget") + 1));

		click("Remove widget");
		// After removal the stored id is 0 and the remove row is gone.
		assertEquals(0, AppPreferences.getInstance(app).getSelectedWidgetId());
		assertFalse(rows(activity).contains("Remove widget"));
	}

	@Test
	public void aNewWidgetReleasesTheOldOneAndACancelledPickReleasesItsId() {
		AppWidgetProviderInfo clock = WidgetHost.install(activity, "Clock", null);
		click("Change widget");
		int first = WidgetHost.pick(activity, clock);
		click("Change widget");
		int second = WidgetHost.pick(activity, clock);
		click("Change widget");
		int cancelled = WidgetHost.pick(activity, null);

		// Ids come in click order: first, second, cancelled; picking second releases first, and
		// the cancelled pick releases its own id, so the list is exactly [first, cancelled] while
		// second stays selected.
		assertEquals(Arrays.asList(first, cancelled), WidgetHost.deleted);
		assertEquals(second, AppPreferences.getInstance(app).getSelectedWidgetId());
	}

	@Test
	public void facebookWithoutNetworkShowsTheNoInternetToast() {
		// From here on the shadow ConnectivityManager reports no active network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click("Facebook");
		assertEquals(app.getString(R.string.facebook_toast_error_no_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void termsAndPrivacyOpenTheirLinks() {
		click("Terms of Use");
		Intent terms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, terms.getAction());
		// The expected URI comes from the same LinkProvider calls, so the test checks which link
		// each row opens rather than the link's value.
		assertEquals(Uri.parse(LinkProvider.getTermsLink(AvgLicenseManager.getAvgFeatures(), app)), terms.getData());
		click("Privacy Policy");
		assertEquals(Uri.parse(LinkProvider.getPrivacyLink(app)), shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void launchButtonOpensTheLockScreenAndFinishesSettings() {
		// The launch button sits outside the list, so it is clicked directly and not through
		// click.
		activity.findViewById(R.id.buttonLaunchLock).performClick();
		assertEquals(LockScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
