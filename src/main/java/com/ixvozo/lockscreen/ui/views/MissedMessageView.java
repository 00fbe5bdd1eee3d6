/*
 * Shows one missed call or text message: its place in the list, its time, the name, the
 * description, a contact photo and a type icon, plus a bottom bar of call, message, delete and
 * next buttons. bindMessage fills every field for one entry, and showBottomBar and hideBottomBar
 * toggle the bar with open and close animations. Clicks on the index label and the four buttons
 * all go to the single listener passed to setOnClickListener, which tells them apart by the view
 * it receives.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvozo.lockscreen.R;
import com.ixvozo.lockscreen.data.EntryType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MissedMessageView extends RelativeLayout implements View.OnClickListener {

	private ViewGroup bottomBar;
	private TextView indexText, dateText, nameText, descriptionText, countText;
	private ImageButton callButton, messageButton, deleteButton, nextButton;
	private ImageView typeIcon;
	/**
	 * Set only through setOnClickListener, and null until then.
	 */
	private OnClickListener clickListener;
	private View activationView;
	private Animation showAnimation;
	private Animation hideAnimation;
	private SimpleDateFormat shortDateFormat, longDateFormat;
	private CircleItemView circleItemView;

	public MissedMessageView(Context context) {
		super(context);

		initViews();
	}

	private void initViews() {

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_missed_messages, this);

		bottomBar = (ViewGroup) findViewById(R.id.LayoutMissedBottomBar);
		activationView = findViewById(R.id.layoutMissedMessageActivation);

		// load animations
		showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.popup_item_open);
		hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.popup_item_close);

		typeIcon = (ImageView) findViewById(R.id.imageViewMissedMessageTypeIcon);
		callButton = (ImageButton) findViewById(R.id.imageButtonMissedMessageCall);
		messageButton = (ImageButton) findViewById(R.id.imageButtonMissedMessageMessage);
		deleteButton = (ImageButton) findViewById(R.id.imageButtonMissedMessageDelete);
		nextButton = (ImageButton) findViewById(R.id.imageButtonMissedMessageNext);
		indexText = (TextView) findViewById(R.id.textViewMissedMessageIndex);
		dateText = (TextView) findViewById(R.id.textViewMissedMessageDate);
		nameText = (TextView) findViewById(R.id.textViewMissedMessageName);
		descriptionText = (TextView) findViewById(R.id.textViewMissedMessageDescription);
		countText = (TextView) findViewById(R.id.textViewMissedMessageCount);
		circleItemView = (CircleItemView) findViewById(R.id.circleItemViewMissedMessage);

		// assign click listeners
		indexText.setOnClickListener(this);
		callButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		// Twelve-hour time with AM/PM; the long form adds the abbreviated weekday. Both use the
		// default locale.
		shortDateFormat = new SimpleDateFormat("hh:mm a");
		longDateFormat = new SimpleDateFormat("E hh:mm a");
	}
	
	public void showBottomBar() {
		bottomBar.setVisibility(VISIBLE);
		bottomBar.startAnimation(showAnimation);
	}

	/**
	 * index is zero-based. Index 0 of total 3 shows "1/3", because index+1 is added as ints before
	 * the string is joined. A null name or description becomes empty and is hidden, but date gets
	 * no such substitute.
	 */
	public void bindMessage(
			String name, String description, Bitmap photo, Date date, EntryType type, int index, int total, int count, boolean isDialable) {
		// set values
		indexText.setText(index+1 + "/" + total);

		// Today's entries get the short format.
		Calendar calendar = Calendar.getInstance();
		// Both day of year and year must match. A date on this same day last year fails the year
		// check and gets the long format.
		int today = calendar.get(Calendar.DAY_OF_YEAR);
		int year = calendar.get(Calendar.YEAR);
		calendar.setTime(date);
		if (calendar.get(Calendar.DAY_OF_YEAR) == today && calendar.get(Calendar.YEAR) == year){
			dateText.setText(shortDateFormat.format(date));
		}else{
			dateText.setText(longDateFormat.format(date));		
		}
		
		if (name == null){
			name = "";
		}
		if (description == null){
			description = "";
		}
		nameText.setText(name);
		descriptionText.setText(description);
		// Empty text is set to GONE, so the row collapses and takes no space.
		nameText.setVisibility(name.equals("")? GONE:VISIBLE);
		descriptionText.setVisibility(description.equals("")? GONE:VISIBLE);
		
		
		// Only calls show the count label; every other type gets the text-message icon.
		if (type == EntryType.CALL){
			countText.setVisibility(VISIBLE);
			typeIcon.setImageResource(R.drawable.popup_missed_call_icon);
		}else{
			countText.setVisibility(GONE);		
			typeIcon.setImageResource(R.drawable.popup_missed_txt_msg_icon);
		}
		
		// The call and message buttons are enabled or disabled together, depending on isDialable.
		if (isDialable){
			callButton.setEnabled(true);
			messageButton.setEnabled(true);				
		}else{
			callButton.setEnabled(false);			
			messageButton.setEnabled(false);		
		}
		
		// The count is written even when its label is hidden; a count of 3 shows "(3)".
		countText.setText("(" + count + ")");
		
		circleItemView.setContactImage(photo, type);
	}
	
	public void hideBottomBar() {
		// INVISIBLE keeps the bar's space in the layout, unlike GONE.
		bottomBar.setVisibility(INVISIBLE);
		bottomBar.startAnimation(hideAnimation);
	}

	public View getActivationView() {
		return activationView;
	}

	/**
	 * Forwards clicks from the child views; with no listener set they are dropped.
	 */
	public void onClick(View v) {
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	/**
	 * Overrides View's setter without calling super, so the listener hears only the five child
	 * views wired in initViews, not clicks on this layout itself.
	 */
	public void setOnClickListener(OnClickListener l) {
		clickListener = l;
	}
}
