/*
 * Shows one of three alternative bars: call details, an icon with a label, or text only. Every
 * setter first calls hideBars and then makes its own bar visible, so at most one bar shows at a
 * time. The call bar fills a caller icon, name and phone, and formats the call date as time only
 * when it falls on today's calendar day; otherwise it adds the weekday.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvozo.lockscreen.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainControlDescriptionBarView extends RelativeLayout {

	private CircleItemView itemIcon, callerIcon;
	private TextView textDescription, itemDescription, callerNameView, callerPhoneView, callDateView;

	private RelativeLayout callBar, itemBar, textBar;

	private SimpleDateFormat timeFormat, dateTimeFormat;

	public MainControlDescriptionBarView(Context context) {
		super(context);
		initViews();
	}

	public MainControlDescriptionBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public MainControlDescriptionBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_main_control_description_bar, this);
		if (!isInEditMode()) {
			callBar = (RelativeLayout) findViewById(R.id.relativeLayoutBarTypeCall);
			itemBar = (RelativeLayout) findViewById(R.id.relativeLayoutBarTypeItem);
			textBar = (RelativeLayout) findViewById(R.id.relativeLayoutBarTypeText);
			textDescription = (TextView) findViewById(R.id.textViewTypeTextDescription);
			itemDescription = (TextView) findViewById(R.id.textViewTypeItemDescription);
			itemIcon = (CircleItemView) findViewById(R.id.circleItemView);
			callDateView = (TextView) findViewById(R.id.textViewCallDate);
			callerNameView = (TextView) findViewById(R.id.textViewCallerName);
			callerPhoneView = (TextView) findViewById(R.id.textViewCallerPhone);
			callerIcon = (CircleItemView) findViewById(R.id.circleCallerItemView);

			// "hh" is the 12-hour clock and "a" the AM/PM marker, in the default locale. For
			// example, 15:05 today shows as "03:05 PM" and on another day as "Tue 03:05 PM".
			timeFormat = new SimpleDateFormat("hh:mm a");
			dateTimeFormat = new SimpleDateFormat("E hh:mm a");

		}

	}

	public void hideBars() {
		callBar.setVisibility(View.GONE);
		itemBar.setVisibility(View.GONE);
		textBar.setVisibility(View.GONE);
	}

	/**
	 * The label is set and the item bar shown first; CircleItemView.setImageResource then shows
	 * the image in a circle of its current size.
	 */
	public void setItemIconResource(String label, int iconResId) {
		setItemIconAndText(label);
		itemIcon.setImageResource(iconResId);

	}

	public void setItemIconDrawable(String label, Drawable icon) {
		setItemIconAndText(label);
		itemIcon.setImageDrawable(icon);
	}

	public void setItemIconAndText(String label) {
		hideBars();

		itemDescription.setText(label);

		itemBar.setVisibility(View.VISIBLE);
	}

	public void setItemTextOnly(String label) {
		hideBars();
		textDescription.setText(label);
		textBar.setVisibility(View.VISIBLE);
	}

	public void setCallInfo(String callerName, Bitmap contactImage, Date date, int callType, String callerPhone) {
		hideBars();
		// Passing -1 matches no call type, so the caller icon is the generic known or unknown one
		// depending on whether contactImage is null.
		callerIcon.setCallImage(contactImage, -1);
		callerNameView.setText(callerName);
		callerPhoneView.setText(callerPhone);

		// One Calendar is reused: today's day of year and year are read before it is moved to the
		// call date. Both fields must match, so the same day of year in an earlier year still gets
		// the weekday format.
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.DAY_OF_YEAR);
		int year = now.get(Calendar.YEAR);

		now.setTime(date);
		if (now.get(Calendar.DAY_OF_YEAR) == today && now.get(Calendar.YEAR) == year) {
			callDateView.setText(timeFormat.format(date));
		} else {
			callDateView.setText(dateTimeFormat.format(date));
		}

		callBar.setVisibility(View.VISIBLE);
	}
}
