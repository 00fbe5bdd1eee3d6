/*
 * Shows ringer-mode and volume controls: top, center and bottom images, a highlight image, a
 * vertical seek bar and a percentage label, all inflated from a layout into this view. After
 * construction only the center image is left visible among these. showAllViews reveals the others,
 * animateIn slides the top and bottom images out from the center's position, and animateOut slides
 * them back. The owner feeds in touch events, asks which image is under the finger, moves the
 * highlight with setselectedView and pushes state through setVolumeIcons and setVolume.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixvozo.lockscreen.R;

public class VolumeView extends RelativeLayout {

	private ImageView topImage, bottomImage, centerImage, selectedImage;
	private TextView percentageText;
	private SeekBar volumeSeekBar;
	private TranslateAnimation topInAnimation, topOutAnimation, bottomInAnimation, bottomOutAnimation;
	/**
	 * Set on the first createAnimations call, so the offsets are measured once, from the window
	 * positions at that moment.
	 */
	private boolean animationsCreated;
	
	public VolumeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initViews();
	}

	public VolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}

	public VolumeView(Context context) {
		super(context);

		initViews();
	}

	private void initViews() {

		// parse layout
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_volume, this);

		// make sure not in edit mode from GUI designer
		if (!isInEditMode()) {
			percentageText = (TextView) findViewById(R.id.textViewPercentage);
			centerImage = (ImageView) findViewById(R.id.imageViewVolumeCenter);
			topImage = (ImageView) findViewById(R.id.imageViewVolumeTop);
			bottomImage = (ImageView) findViewById(R.id.imageViewVolumeBottom);
			selectedImage = (ImageView) findViewById(R.id.imageViewSelected);
			volumeSeekBar = (SeekBar) findViewById(R.id.seekBarVerticalVolume);
			
			hideAllViews();
		}
	}

	/**
	 * centerImage is left as it is, so the current mode stays visible while the other controls are
	 * hidden.
	 */
	private void hideAllViews() {
		// hide all views
		percentageText.setVisibility(INVISIBLE);
		topImage.setVisibility(INVISIBLE);
		bottomImage.setVisibility(INVISIBLE);
		selectedImage.setVisibility(INVISIBLE);
		volumeSeekBar.setVisibility(INVISIBLE);		
	}
	
	/**
	 * The views must already be laid out, because the offsets come from their window positions.
	 * yDelta is the center's y minus the top's y. With the top at 100 and the center at 250 it is
	 * 150, so topIn starts 150 px lower, over the center, and ends in place. The bottom animations
	 * reuse the same distance with the sign flipped.
	 */
	private void createAnimations() {
		if (!animationsCreated) {
			animationsCreated = true;
			
			int[] topLoctaion = new int[2];
			int[] centerLoaction = new int[2];
			int[] bottomLocation = new int[2];

			topImage.getLocationInWindow(topLoctaion);
			centerImage.getLocationInWindow(centerLoaction);
			centerImage.getLocationInWindow(bottomLocation);

			float yDelta = centerLoaction[1] - topLoctaion[1];

			topInAnimation = new TranslateAnimation(0, 0, yDelta, 0);
			topInAnimation.setDuration(500);
			bottomInAnimation = new TranslateAnimation(0, 0, -yDelta, 0);
			bottomInAnimation.setDuration(500);

			topOutAnimation = new TranslateAnimation(0, 0, 0, yDelta);
			topOutAnimation.setDuration(500);

			bottomOutAnimation = new TranslateAnimation(0, 0, 0, -yDelta);
			bottomOutAnimation.setDuration(500);
		}
	}

	
	/**
	 * Tests bottom, then top, then center, so the first match wins where bounds overlap. Returns
	 * null when the touch hits none of them.
	 */
	public View getTouchedImage(MotionEvent ev) {
		View imageTouched = null;
	
		if (ViewUtils.isTouchInView(ev, bottomImage)) {
			imageTouched = bottomImage;
		} else
			if (ViewUtils.isTouchInView(ev, topImage)) {
			imageTouched = topImage;
		} else
			if (ViewUtils.isTouchInView(ev, centerImage)) {
			imageTouched = centerImage;
		} 

		return imageTouched;
	}

	/**
	 * percentageText is not made visible here.
	 */
	public void showAllViews() {
		topImage.setVisibility(VISIBLE);
		bottomImage.setVisibility(VISIBLE);
		selectedImage.setVisibility(VISIBLE);
		volumeSeekBar.setVisibility(VISIBLE);
	}
	
	/**
	 * The center image shows the given mode and the top and bottom images show the other two; any
	 * other value leaves the icons unchanged.
	 */
	public void setVolumeIcons(int ringerMode) {
		// update the sound icons
				if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
					bottomImage.setImageResource(R.drawable.volume_vibrate);
					topImage.setImageResource(R.drawable.volume_sound_off);
					centerImage.setImageResource(R.drawable.volume_sound_on);
				} else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
					bottomImage.setImageResource(R.drawable.volume_vibrate);
					topImage.setImageResource(R.drawable.volume_sound_on);
					centerImage.setImageResource(R.drawable.volume_sound_off);
				} else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
					bottomImage.setImageResource(R.drawable.volume_sound_on);
					topImage.setImageResource(R.drawable.volume_sound_off);
					centerImage.setImageResource(R.drawable.volume_vibrate);
				}
	}
	
	/**
	 * A progress of -1 keeps the seek bar where it is. Any other value goes to setProgress
	 * unchanged.
	 */
	public void setVolume(int volumePrecent, int progress) {
		// update the volume numbers
		percentageText.setText(volumePrecent + "%");

		// update the position of the slide bar
		if (progress != -1){
			volumeSeekBar.setProgress(progress);
		}
	}
	
	public void resetViews() {
		hideAllViews();
	}
	
	/**
	 * Passes the event on only when it falls inside the seek bar's on-screen bounds, so the caller
	 * can drive the bar with touches it receives itself.
	 */
	public void onSeekBarTouch(MotionEvent ev) {
		if (ViewUtils.isTouchInView(ev, volumeSeekBar)){
			volumeSeekBar.onTouchEvent(ev);
		}
	}
	
	public void animateIn() {
		createAnimations();
		topImage.startAnimation(topInAnimation);
		bottomImage.startAnimation(bottomInAnimation);	
	}
	
	/**
	 * Relies on the animations built by animateIn, so animateIn must have run at least once first.
	 */
	public void animateOut() {
		topImage.startAnimation(topOutAnimation);
		bottomImage.startAnimation(bottomOutAnimation);	
	}
	
	/**
	 * @return the imageViewSelected
	 */
	public ImageView getImageViewSelected() {
		return selectedImage;
	}

	/**
	 * @return the imageViewVolumeBottom
	 */
	public ImageView getImageViewVolumeBottom() {
		return bottomImage;
	}

	/**
	 * @return the imageViewVolumeCenter
	 */
	public ImageView getImageViewVolumeCenter() {
		return centerImage;
	}

	/**
	 * @return the imageViewVolumeTop
	 */
	public ImageView getImageViewVolumeTop() {
		return topImage;
	}

	/**
	 * @return the seekBarVerticalVolume
	 */
	public SeekBar getSeekBarVerticalVolume() {
		return volumeSeekBar;
	}

	/**
	 * @return the textViewPercentage
	 */
	public TextView getTextViewPercentage() {
		return percentageText;
	}

	/**
	 * A null view moves the highlight back to the center image. Otherwise the highlight takes the
	 * given view's layout params, which must be RelativeLayout.LayoutParams.
	 */
	public void setselectedView(View currentView) {
		if (currentView == null){
			currentView = centerImage;
		}
		
		LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentView.getLayoutParams();
		selectedImage.setLayoutParams(layoutParams);
	}

}
