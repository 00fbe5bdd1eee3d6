/*
 * Keeps a TimeDateAlarmView current. A broadcast receiver updates the time on each time tick and
 * the date on each date change, and the next alarm text is read from system settings on resume.
 * The receiver is registered in onResume and unregistered in onPause, so those calls must come in
 * that order.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;

import com.ixvozo.lockscreen.ui.views.TimeDateAlarmView;

import java.util.Calendar;

/**
 * A clock panel
 */
public class ClockPanel extends Panel {

    private TimeDateAlarmView alarmView;
    private Calendar calendar;

    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                updateTime();
            } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                updateDate();
            }
        }
    };

    public ClockPanel(Activity activity, TimeDateAlarmView view) {
        super(activity);

        this.alarmView = view;
        alarmView.setDafaultDateFormat(context);
        calendar = Calendar.getInstance();
        // Drawing once here fills the view before the first resume registers the receiver.
        updateTime();
        updateDate();
    }

    @SuppressWarnings("deprecation")
    private void updateNextAlarm() {
        String text = Settings.System.getString(context.getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED);
        alarmView.setAlarmText(text);
    }

    /**
     * Each update takes a fresh Calendar, so the view shows the moment of the call rather than the
     * moment of the last tick.
     */
    final void updateTime() {
        calendar = Calendar.getInstance();
        alarmView.updateTime(calendar);
    }

    final void updateDate() {
        calendar = Calendar.getInstance();
        alarmView.updateDate(calendar);
    }

    @Override
    public View getPanelView() {
        return alarmView;
    }

    @Override
    public void onPause() {
        super.onPause();
        context.unregisterReceiver(timeTickReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        context.registerReceiver(timeTickReceiver, filter);
        // Refreshing alarm, time and date on resume covers ticks and date changes missed while the
        // receiver was unregistered.
        updateNextAlarm();
        updateTime();
        updateDate();
    }
}
