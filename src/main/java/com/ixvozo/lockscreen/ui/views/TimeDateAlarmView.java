/*
 * Fills the clock text views: the time, the AM/PM marker, the date and an optional alarm line.
 * setDafaultDateFormat must run before updateTime or updateDate, because it creates the three
 * formatters they use. updateTime reads the 24-hour preference on every call, so a changed setting
 * takes effect at the next call without rebuilding the view.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.AppPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeDateAlarmView extends RelativeLayout {

	private TextView timeView;
	private TextView dateView;
	private TextView amPmView;
	private TextView alarmView;
	private SimpleDateFormat timeFormat;
	private DateFormat dateFormat;
	private SimpleDateFormat time24Format;

	//////////////////////////////////////////////////////////////////////////////
	public TimeDateAlarmView(final Context context) {
		super(context);
		initViews();
	}

	//////////////////////////////////////////////////////////////////////////////
	public TimeDateAlarmView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	//////////////////////////////////////////////////////////////////////////////
	public TimeDateAlarmView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	//////////////////////////////////////////////////////////////////////////////
	private void initViews()
	{
		final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_time_date_alarm, this);

		if (!isInEditMode()) {
			timeView = (TextView)findViewById(R.id.textViewTime);
			amPmView = (TextView)findViewById(R.id.textViewTimeFormat);
			dateView = (TextView)findViewById(R.id.textViewDate);
			alarmView = (TextView)findViewById(R.id.textViewAlarm);
		}
	}

	public void setAlarmText(final String text) {
		alarmView.setText(text);
		// Empty text, or none when no alarm is set, removes the view from layout.
		if (TextUtils.isEmpty(text)) {
			alarmView.setVisibility(View.GONE);
		}
		else {
			alarmView.setVisibility(View.VISIBLE);
		}
	}

	public void updateTime(final Calendar c) {
		// In 24-hour mode the AM/PM view is GONE, so it takes no layout space.
		if (AppPreferences.getInstance(getContext()).is24HourFormat()) {
			amPmView.setVisibility(View.GONE);
			timeView.setText(time24Format.format(c.getTime()));
		}
		else {
			// update the AM/PM view
			String amPm;
			// The marker comes from the calendar's AM_PM field as the fixed strings AM or PM,
			// independent of locale.
			if (c.get(Calendar.AM_PM) == Calendar.AM) {
				amPm = "AM";
			}
			else {
				amPm = "PM";
			}
			amPmView.setText(amPm);
			amPmView.setVisibility(View.VISIBLE);
			timeView.setText(timeFormat.format(c.getTime()));

		}
	}

	public void updateDate(final Calendar c) {
		// Pattern E MMM d gives an abbreviated weekday, an abbreviated month and an unpadded day
		// of month.
		dateView.setText(dateFormat.format(c.getTime()));
	}

	public void setDafaultDateFormat(final Context context) {
		// Recreated on each call and built with the default locale, so calling again picks up the
		// device's current default locale.
		dateFormat = new SimpleDateFormat("E MMM d");
		// hh is a 12-hour clock with a leading zero, so 13:05 shows as 01:05 with PM in amPmView;
		// HH below shows 13:05.
		timeFormat = new SimpleDateFormat("hh:mm");
		time24Format = new SimpleDateFormat("HH:mm");
	}


}
