/*
 * Builds and drives the settings list: buildItems fills the items list with header rows and
 * SettingsItem rows kept in fields, and onItemClick finds the tapped row by comparing references
 * against those fields, acts on it, writes the matching AppPreferences value and refreshes the
 * adapter. Facebook login goes through the LoginButton, whose user-info callback updates the
 * facebook row summary. Widget selection goes through WidgetHelper, and its results come back
 * through onActivityResult to widgetBindListener, which stores the widget id and rebuilds the
 * list. onCreate must create items before buildItems runs, because buildItems clears and refills
 * that list in place.
 */
package com.ixvozo.lockscreen.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.data.LockScreenApplication;
import com.ixvozo.lockscreen.ui.list.SettingsAdapter;
import com.ixvozo.lockscreen.ui.list.SettingsItem;
import com.ixvozo.lockscreen.ui.widget.WidgetBindListener;
import com.ixvozo.lockscreen.ui.widget.WidgetHelper;
import com.ixvozo.toolkit.analytics.Analytics;
import com.ixvozo.toolkit.license.AvgLicenseManager;
import com.ixvozo.toolkit.logging.ErrorLogger;
import com.ixvozo.toolkit.network.NetworkUtils;
import com.ixvozo.ui.general.links.LinkProvider;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import java.util.ArrayList;

/**
 * Represents the "configurable" settings available to the end user.
 * 
 */
public class SettingsActivity extends BaseScreenActivity implements AdapterView.OnItemClickListener,
		Session.StatusCallback, LoginButton.UserInfoChangedCallback {

	/**
	 * Package-private so WidgetAddedListener can call notifyDataSetChanged after it rebuilds the
	 * list.
	 */
	SettingsAdapter adapter;
	private ListView listView;
	/**
	 * Holds the rows in display order, including header rows that carry only a subtitle;
	 * onItemClick positions index into this list.
	 */
	private ArrayList items;

	/**
	 * Each row field is replaced on every buildItems call and is used only as a reference to
	 * compare against in onItemClick.
	 */
	private SettingsItem activeItem;
	private SettingsItem clock24Item;
	private SettingsItem vibrationItem;
	private SettingsItem wallpaperItem;
	private SettingsItem widgetChangeItem;
	private SettingsItem facebookItem;
	private SettingsItem socialWifiItem;
	/**
	 * Assigned only when a nonzero widget id is stored at build time.
	 */
	private SettingsItem widgetRemoveItem;

	private LoginButton loginButton;

	/**
	 * The last user passed to onUserInfoFetched, or null when not logged in; it decides the
	 * facebook row summary and the analytics label on login clicks.
	 */
	private GraphUser facebookUser;

	private LockScreenApplication app;

	private Toast toast;

	private SettingsItem privacyItem;

	private SettingsItem termsItem;

	/**
	 * Starts as whether a nonzero widget id was stored at creation, and WidgetAddedListener sets
	 * it to true once a widget is bound.
	 */
	protected boolean widgetAdded;

	private void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	/**
	 * Swaps the header home button background for the logo and hides the header's action button
	 * container.
	 */
	private void hideActionBarButtons() {
		View header = findViewById(R.id.header);

		Button home = (Button) header.findViewById(R.id.home);
		home.setBackgroundResource(R.drawable.action_bar_logo);

		LinearLayout actionButtons = (LinearLayout) header.findViewById(R.id.buttons);

		actionButtons.setVisibility(View.GONE);
	}

	/**
	 * Create strings for the settings list
	 */
	final void buildItems() {

		// Clear items
		items.clear();

		// Every checkbox row reads its initial state from this instance, so a rebuilt list
		// reflects preferences written by earlier clicks.
		AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());

		// SETTINGS
		SettingsItem item = new SettingsItem();
		item.setSubtitle(getString(R.string.settings_item_header_settings));
		items.add(item);

		// lock screen active status
		activeItem = new SettingsItem();
		activeItem.setTitle(getString(R.string.settings_item_is_active));
		activeItem.setChecked(prefs.isLockScreenActivated());
		items.add(activeItem);

		// wallpaper
		wallpaperItem = new SettingsItem();
		wallpaperItem.setTitle(getString(R.string.settings_item_wallpaper));
		items.add(wallpaperItem);

		// vibration ON/OFF
		vibrationItem = new SettingsItem();
		vibrationItem.setTitle(getString(R.string.settings_item_vibration));
		vibrationItem.setChecked(prefs.isVibrateFeedback());
		items.add(vibrationItem);

		// WIDGET
		item = new SettingsItem();
		item.setSubtitle(getString(R.string.settings_item_header_widget));
		items.add(item);

		// change widget
		widgetChangeItem = new SettingsItem();
		widgetChangeItem.setTitle(getString(R.string.settings_item_widget_change));
		items.add(widgetChangeItem);

		// remove widget, only when one is selected
		if (prefs.getSelectedWidgetId() != 0) {
			// Zero means no widget is selected, so this row is added only for a nonzero id, for
			// example after WidgetAddedListener stores id 5.
			widgetRemoveItem = new SettingsItem();
			widgetRemoveItem.setTitle(getString(R.string.settings_item_widget_remove));
			items.add(widgetRemoveItem);
		}

		// SOCIAL
		item = new SettingsItem();
		item.setSubtitle(getString(R.string.settings_item_header_social));
		items.add(item);

		// facebook login
		facebookItem = new SettingsItem();
		facebookItem.setTitle(getString(R.string.settings_item_facebook_details));
		// Without a fetched user the row shows the prompt text; otherwise it shows the user's
		// name.
		if (facebookUser == null) {
			facebookItem.setSummary(getString(R.string.settings_item_facebook_details_sub));
		} else {
			facebookItem.setSummary(facebookUser.getName());
		}
		items.add(facebookItem);

		// social updates over wifi only
		socialWifiItem = new SettingsItem();
		socialWifiItem.setTitle(getString(R.string.settings_item_social_over_wifi));
		socialWifiItem.setChecked(prefs.isFacebookUpdateOnlyOnWifi());
		items.add(socialWifiItem);

		// APP INFO
		item = new SettingsItem();
		item.setSubtitle(getString(R.string.settings_item_header_app_info));
		items.add(item);

		// terms of service
		termsItem = new SettingsItem();
		termsItem.setTitle(getString(R.string.activation_terms));
		items.add(termsItem);

		// privacy policy
		privacyItem = new SettingsItem();
		privacyItem.setTitle(getString(R.string.activation_policy));
		items.add(privacyItem);

	}

	/**
	 * Show toast about no network
	 */
	private void showNoInternetToast() {
		// Cancelling the previous toast keeps repeated taps while offline from stacking messages.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(getApplicationContext(), R.string.facebook_toast_error_no_internet, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Open widget bind activity
	 */
	private void openWidgetPicker() {
		WidgetHelper.pickWidget(this);
	}

	/**
	 * Change wallpaper
	 */
	private void openWallpaperPicker() {
		Intent intent = new Intent();
		// Sent as an implicit action so any installed wallpaper chooser can handle it.
		intent.setAction("android.intent.action.SET_WALLPAPER");
		startActivity(intent);
	}

	/**
	 * Session state changes are not acted on here; user changes arrive through onUserInfoFetched
	 * instead.
	 */
	@Override
	public void call(Session session, SessionState state, Exception exception) {
	}

	@Override
	protected String getScreenName() {
		return "Settings";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The active Facebook session must see every result so the login started by the
		// LoginButton can finish.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
		// try to handle as an activity result for bind-widget picking
		WidgetHelper.handleActivityResult(requestCode, resultCode, data, this, widgetBindListener);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);

		listView = (ListView) findViewById(R.id.listViewSettings);

		loginButton = (LoginButton) findViewById(R.id.loginButtonFacebook);

		// Permissions and callbacks are set before any click can trigger performClick on this
		// button.
		loginButton.setReadPermissions(AppPreferences.FACEBOOK_READ_PERMISSIONS);
		loginButton.setUserInfoChangedCallback(this);
		loginButton.setSessionStatusCallback(this);

		// Must exist before buildItems, which starts with items.clear().
		items = new ArrayList();

		buildItems();

		// Created only after buildItems, so the first display already contains every row.
		adapter = new SettingsAdapter(getApplicationContext(), items);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);

		app = (LockScreenApplication) getApplication();

		findViewById(R.id.buttonLaunchLock).setOnClickListener(new LockScreenLaunchListener(this));

		hideActionBarButtons();

		// Mirrors the same zero-means-none rule that buildItems uses for the remove row.
		widgetAdded = AppPreferences.getInstance(getApplicationContext()).getSelectedWidgetId() != 0;

	}

	/*
	 * Handles clicks on the settings items
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// Rows are matched by reference, so a header row matches no field and a click on it only
		// refreshes the adapter. The analytics label records the state before the flip: a checked
		// row reports "on" and then becomes unchecked.
		if (items.get(position) == activeItem) {
			Analytics.trackEvent(
					getApplicationContext(),
					"settings_screen",
					"setting_active",
					((SettingsItem) items.get(position)).getChecked() ? "on" : "off",
					null);
			// Each toggle row follows the same steps: read, invert, then store the new value in
			// preferences.
			boolean checked = ((SettingsItem) items.get(position)).getChecked();
			((SettingsItem) items.get(position)).setChecked(!checked);
			AppPreferences.getInstance(getApplicationContext()).setLockScreenActivated(
					((SettingsItem) items.get(position)).getChecked());

			// When the lock screen is switched on, the data manager is stopped.
			if (((SettingsItem) items.get(position)).getChecked()) {
				app.getDataManager().stop();
			}

		} else if (items.get(position) == clock24Item) {
			Analytics.trackEvent(
					getApplicationContext(),
					"settings_screen",
					"setting_24clock",
					((SettingsItem) items.get(position)).getChecked() ? "on" : "off",
					null);

			boolean checked = ((SettingsItem) items.get(position)).getChecked();
			((SettingsItem) items.get(position)).setChecked(!checked);

			AppPreferences.getInstance(getApplicationContext()).set24HourFormat(
					((SettingsItem) items.get(position)).getChecked());
		} else if (items.get(position) == vibrationItem) {
			Analytics.trackEvent(
					getApplicationContext(),
					"settings_screen",
					"setting_vibration",
					((SettingsItem) items.get(position)).getChecked() ? "on" : "off",
					null);
			boolean checked = ((SettingsItem) items.get(position)).getChecked();
			((SettingsItem) items.get(position)).setChecked(!checked);
			AppPreferences.getInstance(getApplicationContext()).setVibrateFeedback(
					((SettingsItem) items.get(position)).getChecked());
		} else if (items.get(position) == wallpaperItem) {
			Analytics.trackEvent(getApplicationContext(), "settings_screen", "setting_change_wallpaper", null, null);

			openWallpaperPicker();
		}

		else if (items.get(position) == widgetChangeItem) {
			openWidgetPicker();
		}

		else if (items.get(position) == facebookItem) {
			// Login is attempted only when online; otherwise only the no-network toast is shown.
			if (NetworkUtils.isOnline(getApplicationContext())) {
				Analytics.trackEvent(getApplicationContext(), "settings_screen", "setting_facebook_login",
						facebookUser != null ? "facebook_logged" : "facebook_not_logged", null);
				try {
					// Clicking the hidden LoginButton hands login or logout to it; any exception
					// is logged and not passed on.
					loginButton.performClick();
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			} else {
				// no internet connection on click, so do nothing, just show the toast
				showNoInternetToast();
			}

		} else if (items.get(position) == socialWifiItem) {
			Analytics.trackEvent(
					getApplicationContext(),
					"settings_screen",
					"setting_social_only_wifi",
					((SettingsItem) items.get(position)).getChecked() ? "on" : "off",
					null);
			boolean checked = ((SettingsItem) items.get(position)).getChecked();
			((SettingsItem) items.get(position)).setChecked(!checked);
			AppPreferences.getInstance(getApplicationContext()).setFacebookUpdateOnlyOnWifi(
					((SettingsItem) items.get(position)).getChecked());
		} else if (items.get(position) == widgetRemoveItem) {
			Analytics.trackEvent(getApplicationContext(), "settings_screen", "setting_widget_remove", null, null);

			// clear the widget ID upon item click
			AppPreferences.getInstance(getApplicationContext()).setSelectedWidgetId(0);

			// With the id now zero, the rebuilt list has no remove row.
			buildItems();
		} else if (items.get(position) == privacyItem) {

			Analytics.trackEvent(getApplicationContext(), "settings_screen", "setting_privacy", null, null);
			openUrl(LinkProvider.getPrivacyLink(this));

		} else if (items.get(position) == termsItem) {

			Analytics.trackEvent(getApplicationContext(), "settings_screen", "setting_terms_of_servcive", null, null);

			// The terms link needs the license features; when they are null, only an error is
			// logged and no page opens.
			if (AvgLicenseManager.getAvgFeatures() != null) {
				openUrl(LinkProvider.getTermsLink(AvgLicenseManager.getAvgFeatures(), this));
			} else {
				ErrorLogger.log("AvgLicenseManager.getAvgFeatures() is null!!! unable to get the tos link");
			}

		}
		// Runs after every click so flipped checkboxes, changed summaries or a rebuilt list are
		// shown.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onUserInfoFetched(GraphUser user) {
		// report a logout when a previously fetched user is gone
		if (facebookUser != null && user == null) {
			// A logout is counted only when a user was known before and the new user is null.
			Analytics.trackEvent(getApplicationContext(), "settings_screen", "setting_facebook_logged_out", null, null);
		}
		facebookUser = user;
		// Same summary rule as in buildItems, applied to the current facebook row.
		if (user != null) {
			facebookItem.setSummary(user.getName());
		} else {
			facebookItem.setSummary(getString(R.string.settings_item_facebook_details_sub));
		}

		adapter.notifyDataSetChanged();
	}

	/**
	 * Created along with the activity and handed to WidgetHelper on each activity result.
	 */
	WidgetBindListener widgetBindListener = new WidgetAddedListener(this);
}
