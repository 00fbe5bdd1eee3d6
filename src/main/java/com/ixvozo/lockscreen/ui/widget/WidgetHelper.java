/*
 * Picks a widget through the system picker and its optional configure screen, then stores the
 * chosen id in AppPreferences. pickWidget allocates an id and starts the picker with request code
 * 9. The caller must pass onActivityResult on to handleActivityResult, which runs code 9 into
 * configuration (code 5) or straight to the code 5 step, and frees the id on cancel. A single
 * AppWidgetHost and the last picked id live in static fields shared by all callers.
 */
package com.ixvozo.lockscreen.ui.widget;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

import com.ixvozo.lockscreen.data.AppPreferences;

public class WidgetHelper {
	private static AppWidgetHost widgetHost;
	private static int pickedWidgetId = -1;

	public static AppWidgetHost getWidgetHost(Context context) {
		if (widgetHost == null) {
			// Uses the application context so the static host does not hold an activity; 2048 is
			// passed as the host id.
			widgetHost = new AppWidgetHost(context.getApplicationContext(), 2048);
		}
		return widgetHost;
	}

	public static void pickWidget(Activity activity) {
		AppWidgetHost appWidgetHost = WidgetHelper.getWidgetHost(activity);
		int appWidgetId = appWidgetHost.allocateAppWidgetId();
		// Kept so that a cancel that returns no data can still free this id.
		pickedWidgetId = appWidgetId;
		Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		activity.startActivityForResult(pickIntent, 9);
	}

	private static void deleteWidget(Context context, int widgetId) {
		// An id of 0 is treated as "no widget stored", so nothing is deleted.
		if (widgetId != 0) {
			getWidgetHost(context).deleteAppWidgetId(widgetId);
		}
	}

	private static void handlePickedWidget(Intent data, Activity activity, WidgetBindListener listener) {
		int widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(activity);

		// check if widget needs to be configured
		AppWidgetProviderInfo appWidget = widgetManager.getAppWidgetInfo(widgetId);
		// A widget with a configure activity is sent there with request code 5, and its OK result
		// comes back through handleActivityResult. Otherwise the code 5 step runs at once with the
		// same data.
		if (appWidget.configure != null) {
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			intent.setComponent(appWidget.configure);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			activity.startActivityForResult(intent, 5);
		} else {
			// No need to configure - go to next step
			handleActivityResult(5, Activity.RESULT_OK, data, activity, listener);
		}
	}

	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
			WidgetBindListener listener) {
		boolean handled = true;
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 9:
				handlePickedWidget(data, activity, listener);
				break;
			case 5:
				int widgetId = data.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				// remove the currently selected widget (delete from the host)
				deleteWidget(activity, AppPreferences.getInstance(activity).getSelectedWidgetId());

				// The old id is read and deleted before the new one is stored; in the reverse
				// order the newly chosen widget would be the one deleted.
				AppPreferences.getInstance(activity).setSelectedWidgetId(widgetId);
				if (listener != null) {
					AppWidgetManager widgetManager = AppWidgetManager.getInstance(activity.getApplicationContext());
					AppWidgetProviderInfo appWidget = widgetManager.getAppWidgetInfo(widgetId);
					listener.onWidgetBound(widgetId);
				}
				break;
			default:
				// Only an OK result with another request code returns false, so the caller can
				// handle it itself; every non-OK result returns true.
				handled = false;
				break;
			}
		} else if (requestCode == 9 || requestCode == 5) {
			// With null data the id allocated by pickWidget is released.
			if (resultCode == Activity.RESULT_CANCELED) {
				int widgetId = data != null ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : pickedWidgetId;
				if (widgetId != -1) {
					getWidgetHost(activity).deleteAppWidgetId(widgetId);
				}
			}
		}
		return handled;
	}

}
