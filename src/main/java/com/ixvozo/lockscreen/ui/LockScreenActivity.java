package com.ixvozo.lockscreen.ui;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.data.LockScreenApplication;
import com.ixvozo.lockscreen.services.LockScreenToolkitService;
import com.ixvozo.lockscreen.ui.panels.ClockPanel;
import com.ixvozo.lockscreen.ui.panels.FacebookFeedPanel;
import com.ixvozo.lockscreen.ui.panels.MainControlPanel;
import com.ixvozo.lockscreen.ui.panels.MainPagerPanel;
import com.ixvozo.lockscreen.ui.panels.MissedMessagePanel;
import com.ixvozo.lockscreen.ui.panels.Panel;
import com.ixvozo.lockscreen.ui.panels.PagerIndicatorPanel;
import com.ixvozo.lockscreen.ui.panels.PanelCallback;
import com.ixvozo.lockscreen.ui.panels.PanelListener;
import com.ixvozo.lockscreen.ui.panels.SearchPanel;
import com.ixvozo.lockscreen.ui.panels.SettingsPanel;
import com.ixvozo.lockscreen.ui.panels.VolumePanel;
import com.ixvozo.lockscreen.ui.panels.WidgetPanel;
import com.ixvozo.lockscreen.ui.views.ControlCloseListener;
import com.ixvozo.lockscreen.ui.views.MainControlView;
import com.ixvozo.lockscreen.ui.views.MissedMessageView;
import com.ixvozo.lockscreen.ui.views.PagerIndicatorView;
import com.ixvozo.lockscreen.ui.views.SearchView;
import com.ixvozo.lockscreen.ui.views.SettingsView;
import com.ixvozo.lockscreen.ui.views.TimeDateAlarmView;
import com.ixvozo.lockscreen.ui.views.VolumeView;
import com.ixvozo.toolkit.logging.ErrorLogger;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Main lock screen activity of the application.
 * 
 * @see ActivationActivity
 */
public class LockScreenActivity extends BaseScreenActivity implements PanelListener, PanelCallback, ControlCloseListener {

	private LockScreenApplication app;

	private MainControlPanel mainController;
	private VolumePanel volumeController;
	private SettingsPanel settingsController;
	private ClockPanel timeDateController;
	private PagerIndicatorPanel pagerController;
	private SearchPanel searchController;
	private MainControlView mainControlView;
	private Panel currentPanel;
	private ArrayList panels = new ArrayList();
	private Vibrator vibrator;
	private MissedMessagePanel missedMessageController;
	private WidgetPanel widgetController;
	private FacebookFeedPanel feedController;
	private MainPagerPanel pageController;
	private Toast toast;
	private boolean resultReceived;

	/**
	 * Applies user wallpaper as background of the lock screen
	 */
	private void applyWallpaperBackground() {
		// set as window background
		WallpaperManager mWallManager = WallpaperManager.getInstance(this);

		// If no wallpaper drawable is available, clear() resets to the system default and the peek
		// is retried. An IOException is logged and leaves the window background as it was.
		Drawable wallpaperDrawable = mWallManager.peekFastDrawable();
		if (wallpaperDrawable == null) {
			try {
				mWallManager.clear();
				wallpaperDrawable = mWallManager.peekFastDrawable();
			} catch (IOException e) {
				ErrorLogger.log(e);
			}
		}

		// Still null means the theme's window background is kept.
		if (wallpaperDrawable != null) {
			getWindow().setBackgroundDrawable(wallpaperDrawable);
		}
	}

	/**
	 * Cancels the toast, if one is shown
	 */
	private void cancelToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * Invoked when a panel requests to process an intent
	 * 
	 * @param intent
	 *            intent to be processed
	 * @param closeWindow
	 *            true if lock screen should be closed after handling the intent
	 * @param force
	 *            true if the window should be closed even when launching the intent failed
	 * @return false if launching the intent failed, true otherwise
	 */
	@Override
	public boolean onIntentRequested(Intent intent, boolean closeWindow, boolean force) {
		// A null intent launches nothing, closes nothing and still returns true.
		boolean success = true;
		if (intent != null) {
			// Add two explicit flags to the intent and launch it
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// With CLEAR_TOP, a target already running in a task is brought forward and the
			// activities above it are removed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// Both failures are reported through the return value and never thrown to the panel.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				success = false;
			} catch (SecurityException e) {
				success = false;
			}

			// Based on success/failure and close request - close the window
			if (closeWindow && (success || force)) {
				onOpenRequested();
			}
		}

		return success;
	}

	/**
	 * One panel owns the screen at a time. The others stay hidden and pager swipes stay disabled
	 * until onPanelHidden.
	 */
	@Override
	public void onPanelShown(Panel panel) {
		// On desired panel shown.

		// Cancel any queued toast messages
		cancelToast();

		// Update the current panel parameter
		currentPanel = panel;

		// Hide all other panels
		for (Object current : panels) {
			Panel cur = (Panel) current;
			if (cur != panel)
				cur.setVisible(false);
		}

		// disable middle pager touch
		pageController.setTouchEnabled(false);
	}

	@Override
	public void onPanelHidden(Panel panel) {
		// Hidden, Restore all panels to visible. except for the one that is currently held
		currentPanel = null;
		// Find current controller that is held right now and set it as the current panel
		for (Object current : panels) {
			Panel cur = (Panel) current;
			// A held panel other than the one being hidden becomes current. If several are held,
			// the last one in list order wins.
			if (cur.isHeld() && cur != panel) {
				currentPanel = cur;
				cur.setVisible(true);
			}
		}
		// If no current panel, set them all as visible
		if (currentPanel == null) {
			for (Object current : panels) {
				Panel cur = (Panel) current;
				cur.setVisible(true);
			}
		}
		// enable middle pager touch
		pageController.setTouchEnabled(true);
	}

	@Override
	public void onSearchSelected() {
		// the search item was chosen - open the search panel
		searchController.open();
	}

	@Override
	protected String getScreenName() {
		return "LockScreen";
	}

	/**
	 * Closing the lock screen should generate a vibration if so configured.
	 */
	@Override
	public void onCloseRequested() {
		if (AppPreferences.getInstance(getApplicationContext()).isVibrateFeedback()) {
			// A 50 ms pulse.
			vibrator.vibrate(50);
		}
	}

	/**
	 * Unlocking the lock screen
	 */
	@Override
	public void onOpenRequested() {
		// This stops the data manager that onResume starts. The isFinishing check keeps repeated
		// unlock requests from finishing twice.
		app.getDataManager().stop();
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Marks that the next onResume comes from returning with a result, so the help toast is
		// skipped then.
		resultReceived = true;

		// dispatch result as needed
		for (Object current : panels) {
			Panel cur = (Panel) current;
			cur.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Run the service
		Intent lockScreenService = new Intent(this, LockScreenToolkitService.class);
		startService(lockScreenService);

		// This dismisses a non-secure keyguard so this activity is shown in its place.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		setContentView(R.layout.activity_lock_screen);

		applyWallpaperBackground();

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		app = (LockScreenApplication) getApplication();

		// Retrieve the main control view
		mainControlView = (MainControlView) findViewById(R.id.mainControlView);

		// Create the controllers of the panels
		mainController = new MainControlPanel(this, mainControlView);
		volumeController = new VolumePanel(this, (VolumeView) findViewById(R.id.volumeView));
		settingsController = new SettingsPanel(this, (SettingsView) findViewById(R.id.settingsView));
		timeDateController = new ClockPanel(this, (TimeDateAlarmView) findViewById(R.id.timeDateAlarmView));
		PagerIndicatorView pagerIndicator = (PagerIndicatorView) findViewById(R.id.pagerIndicatorView);
		pagerController = new PagerIndicatorPanel(this, pagerIndicator);
		searchController = new SearchPanel(this, (SearchView) findViewById(R.id.searchView));
		MissedMessageView missedMessageView = new MissedMessageView(this);
		missedMessageController = new MissedMessagePanel(this, missedMessageView);
		widgetController = new WidgetPanel(this);
		feedController = new FacebookFeedPanel(this);

		// The missed-message, widget and feed panels are given only to the pager and never added
		// to panels. They get pause, resume, touch and activity results only through it, if at
		// all.
		pageController = new MainPagerPanel(this, (ViewPager) findViewById(R.id.middleViewPager), missedMessageController,
				missedMessageView, widgetController, feedController, pagerIndicator);

		mainController.setListener(this);
		volumeController.setListener(this);
		searchController.setListener(this);
		settingsController.setListener(this);

		// List order sets the order of touch dispatch and of the held-panel search in
		// onPanelHidden.
		panels.add(mainController);
		panels.add(volumeController);
		panels.add(settingsController);
		panels.add(timeDateController);
		panels.add(pagerController);
		panels.add(pageController);
		panels.add(searchController);

		volumeController.setCallback(this);
		settingsController.setCallback(this);
		mainController.setCallback(this);
		missedMessageController.setCallback(this);
		widgetController.setCallback(this);
		feedController.setCallback(this);
		searchController.setCallback(this);

		mainControlView.setOnSearchListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Let any child do the back check
		if (keyCode == KeyEvent.KEYCODE_BACK && currentPanel != null) {
			// Back first lets the current panel stop itself, and is then consumed below.
			currentPanel.onStop();
		}

		// Volume keys return false, so default handling still applies. The bar is refreshed to
		// show the new level.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			volumeController.refreshVolumeBar();
		} else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
			// Back and Search are always consumed, so default handling never leaves the lock
			// screen through them.
			handled = true;
		}

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		cancelToast();
		for (Object current : panels) {
			Panel cur = (Panel) current;
			cur.onPause();
		}
	}

	@Override
	public void onPressAndHold(Panel panel, int pressMinDistance, String message) {
		toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Start data manager
		app.getDataManager().start();

		for (Object current : panels) {
			Panel cur = (Panel) current;
			// Every panel is shown again on resume, undoing any hiding done by onPanelShown.
			cur.setVisible(true);
			cur.onResume();
		}

		// increment help status if needed and get and show the next help indication if possible
		if (!resultReceived) {
			Context context = getApplicationContext();

			if (AppPreferences.getInstance(context).tryIncrementHelpIndication()) {
				onPressAndHold(mainController, 80, getString(R.string.toast_press_and_hold_main));
			}
		}
		// Cleared on every resume, so only the one resume after a result is skipped.
		resultReceived = false;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		// use the current panel - or delegate to all panels as needed
		if (currentPanel == null) {
			for (Object current : panels) {
				Panel cur = (Panel) current;
				if (cur.isVisible()) {
					handled |= cur.onTouch(event);
				}
			}
		} else {
			// The current panel's return value is ignored, so the flag stays false. On ACTION_DOWN
			// this also resets the main control view.
			currentPanel.onTouch(event);
		}

		// if nothing handled the touch event - reset the pointer
		if (!handled && event.getAction() == MotionEvent.ACTION_DOWN) {
			mainControlView.reset();
		}

		return super.onTouchEvent(event);
	}
}
