package com.ixvozo.lockscreen.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.services.LockScreenToolkitService;
import com.ixvozo.toolkit.EventReporter;
import com.ixvozo.toolkit.analytics.Analytics;
import com.ixvozo.toolkit.license.AvgLicenseManager;
import com.ixvozo.ui.general.links.LinkProvider;

/**
 * Represents the activation activity and user's consent screen implementation
 */
public class ActivationActivity extends BaseScreenActivity {

	private ImageView activationIcon;
	private Button activateButton;
	private CheckBox enableCheckBox;

	/**
	 * This runs only from onServiceBound, so these fields stay null until the service binds. That
	 * is why updateIconVisibility checks for null.
	 */
	private void initViews() {
		activationIcon = (ImageView) findViewById(R.id.imageViewActivationIcon);
		activateButton = (Button) findViewById(R.id.buttonActivation);
		enableCheckBox = (CheckBox) findViewById(R.id.checkBoxEnableLockScreen);

		// Set proper visibility for the background top image, should not be shown in landscape.
		updateIconVisibility();

		// set click listener for activation button
		activateButton.setOnClickListener(new ActivationClickListener(this));
		setupTermsLinks();
	}

	/**
	 * Setup terms and policy links
	 */
	private void setupTermsLinks() {

		// get text labels for terms & policy hyper link
		String terms = getString(R.string.activation_terms);
		String policy = getString(R.string.activation_policy);

		TextView textViewTermsAndPrivacyHyperlink = (TextView) findViewById(R.id.textViewTermsAndPrivacyHyperlink);
		// Without the movement method, the anchors below would render as text but could not be
		// tapped.
		textViewTermsAndPrivacyHyperlink.setMovementMethod(LinkMovementMethod.getInstance());
		textViewTermsAndPrivacyHyperlink
				.setText(Html.fromHtml("<a href='"
						+ LinkProvider.getTermsLink(AvgLicenseManager.getAvgFeatures(), this) + "'>" + terms
						+ "</a> " + getString(R.string.activation_and) + " <a href='"
						+ LinkProvider.getPrivacyLink(this) + "'>" + policy + "</a> "));
	}

	private void updateIconVisibility() {
		// onConfigurationChanged can call this before the service binds, while the icon is still
		// null.
		if (activationIcon != null) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				activationIcon.setVisibility(View.VISIBLE);
			} else {
				activationIcon.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onServiceBound(ComponentName className, IBinder service) {
		super.onServiceBound(className, service);

		// once bound to the service - init views
		initViews();
	}

	/**
	 * Launches proper activity in actual use, either lock-screen, or app settings screen
	 * 
	 * @param lockActivated
	 *            true if lock-screen should be launched, false otherwise
	 */
	protected void launchNextScreen(boolean lockActivated) {
		// start service
		Intent toolkitService = new Intent(this, LockScreenToolkitService.class);
		// The toolkit service is started in both branches, so it keeps running after this activity
		// unbinds and finishes.
		startService(toolkitService);

		if (lockActivated) {
			// launch the lock screen activity
			Intent lockScreenIntent = new Intent(this, LockScreenActivity.class);
			startActivity(lockScreenIntent);
		} else {
			// launch the settings activity
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			startActivity(settingsIntent);
		}

		// Finishing takes the activation screen off the back stack, so Back from the next screen
		// does not return here.
		finish();
	}

	/**
	 * Callback method invoked when user agreed to terms. Stores the agreement and launches the lock screen
	 */
	protected void onAgreeClicked() {

		// The label records the checkbox state at the moment of agreeing.
		Analytics.trackEvent(getApplicationContext(), "activation_screen", "agree_to_terms",
				enableCheckBox.isChecked() ? "activation_active" : "activation_not_active", null);

		// update preferences to store the user's agreement and the chosen activation state
		AppPreferences.getInstance(this).setTermsAgreedTime(System.currentTimeMillis());
		// Once this is stored, onCreate skips this screen on every later launch and goes straight
		// to settings.
		AppPreferences.getInstance(this).setTermsAgreed(true);
		AppPreferences.getInstance(this).setLockScreenActivated(enableCheckBox.isChecked());

		// Send report for analytics!
		EventReporter.report(this, 1000, 1002, null);

		// The lock screen opens whether or not the checkbox was ticked. The choice itself is only
		// stored above.
		launchNextScreen(true);
	}

	@Override
	protected String getScreenName() {
		return "Activation";
	}

	/**
	 * Handle configuration changes, specifically orientation change, to hide/show the activation icon.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateIconVisibility();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Check if we need to activate user & lock screen activity
		if (!AppPreferences.getInstance(this).isTermsAgreed()) {
			// If not agreed, create the layout and bind the service
			setContentView(R.layout.activity_activation);
			// The layout exists from here on, but views are looked up and wired only after the
			// service binds.
			bindToolkitService();
		} else {
			// If already agreed, launch the settings screen immediately
			launchNextScreen(false);
		}

	}

	@Override
	protected void onDestroy() {
		unbindToolkitService();
		super.onDestroy();
	}
}
