package com.ixvozo.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetHost;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's widget service for tests: an AppWidgetHost shadow that allocates ids from 1 up and
 * records released ids, and the system widget picker binding a provider to the offered id.
 */
@Implements(AppWidgetHost.class)
public class WidgetHost extends ShadowAppWidgetHost {

	static int lastId;
	public static final List<Integer> deleted = new ArrayList<>();

	public static void reset() {
		lastId = 0;
		deleted.clear();
	}

	@Implementation
	protected int allocateAppWidgetId() {
		return ++lastId;
	}

	@Implementation
	protected void deleteAppWidgetId(int appWidgetId) {
		deleted.add(appWidgetId);
	}

	/** Installs a widget provider; configure names its configure activity, or is null. */
	public static AppWidgetProviderInfo install(Context context, String name, ComponentName configure) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName("com.example.widgets", name);
		info.configure = configure;
		info.minWidth = 200;
		info.minHeight = 100;
		shadowOf(AppWidgetManager.getInstance(context)).addInstalledProvider(info);
		return info;
	}

	/** Answers the widget picker the activity opened: binds the offered id to the provider, or cancels. */
	public static int pick(Activity activity, AppWidgetProviderInfo info) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, request.intent.getAction());
		int id = request.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		Intent result = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		if (info != null) {
			shadowOf(AppWidgetManager.getInstance(activity)).bindAppWidgetId(id, info.provider);
		}
		shadowOf(activity).receiveResult(request.intent, info != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
		return id;
	}
}
