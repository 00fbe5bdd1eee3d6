package com.ixvozo.lockscreen.ui;

import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.lockscreen.ui.widget.WidgetBindListener;
import com.ixvozo.toolkit.analytics.Analytics;

/**
 * Implements a listener that is called once binding of the selected widget is complete.
 */
class WidgetAddedListener implements WidgetBindListener {

	final SettingsActivity activity;

	WidgetAddedListener(SettingsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onWidgetBound(int widgetId) {
		// Analytics!
		Analytics.trackEvent(activity.getApplicationContext(), "settings_screen", "setting_widget_change",
				"setting_widget_added", null);

		// set the widget as added
		activity.widgetAdded = true;
		// The id is stored before buildItems, so the rebuilt list includes the remove-widget item.
		AppPreferences.getInstance(activity.getApplicationContext()).setSelectedWidgetId(widgetId);

		// rebuild the items list
		activity.buildItems();

		// The adapter shares the rebuilt items list, so this notification is enough to show the
		// new entries.
		activity.adapter.notifyDataSetChanged();
	}

}
