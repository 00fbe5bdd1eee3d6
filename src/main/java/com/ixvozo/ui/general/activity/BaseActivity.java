package com.ixvozo.ui.general.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;

import com.ixvozo.toolkit.service.ToolkitService;

/**
 * Base activity that binds to the toolkit service and handles the back button
 * 
 */
public abstract class BaseActivity extends FragmentActivity {
	private Button actionButton = null;
	public String[] requiredPermissions = null;
	protected ToolkitService toolkitService;
	public boolean serviceBound;
	/**
	 * This is static, so it affects every activity created after it is set.
	 */
	public static boolean useCustomTitle = false;
	private FragmentManager fragmentManager = null;
	private boolean startedFromWidget = false;
	private ServiceConnection serviceConnection = new ToolkitServiceConnection(this);

	/**
	 * Abstract method for handling an action
	 * 
	 * @param action
	 *            the action's id
	 */
	public abstract void handleAction(int action);

	/**
	 * Method to connect to the toolkit service
	 */
	public void bindToolkitService() {
		Intent i = new Intent("com.ixvozo.toolkit.TKS_ACTION");
		i.setPackage(getPackageName());
		// setPackage keeps the intent inside this app. Android 5.0 and later reject implicit
		// intents passed to bindService.
		bindService(i, serviceConnection, BIND_AUTO_CREATE);

	}

	protected void onServiceBound(ComponentName className, IBinder service) {
	}

	/**
	 * Method to disconnect from the toolkit service
	 */
	public void unbindToolkitService() {
		// serviceBound is set only by the connection callback, so this does nothing until
		// onServiceConnected has run.
		if (serviceBound) {
			unbindService(serviceConnection);
			serviceBound = false;
			toolkitService = null;
		}
	}

	/**
	 * Handles the back button for all activities. When the application is launched from the widget on a device
	 * older than Honeycomb, back button goes to the home screen
	 */
	protected void finishToHome() {
		finish();
		if (startedFromWidget) {
			// The flag is cleared so a second call does not open the home screen again.
			startedFromWidget = false;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
			}
		}
	}

	/**
	 * Returns the toolkit service
	 * 
	 * @return the toolkit service
	 */
	public ToolkitService getToolkitService() {
		return toolkitService;
	}

	/**
	 * Creates the activity. Hides the title bar unless a custom title is used
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		if (!useCustomTitle) {
			// This must run before setContentView, so subclasses call super.onCreate first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		}

		// A fresh launch has no saved state, so the flag comes from the intent extras. On a
		// recreate, only the saved state is read.
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras();
		}
		// Extract extras to determine if the application was launched from the widget
		if (savedInstanceState != null) {
			startedFromWidget = savedInstanceState.getBoolean("StartedFromWidget", false);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("StartedFromWidget", startedFromWidget);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is consumed on key up and never reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishToHome();
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	}
}
