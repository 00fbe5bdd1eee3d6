package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvozo.lockscreen.R;

/**
 * Settings control with a static bottom image and a top image that spins and slides between its
 * own spot and the bottom one.
 */
public class SettingsView extends RelativeLayout {
	private ImageView bottomImage;
	private ImageView topImage;
	private ImageView selectedImage;
	private RotateAnimation rotateInAnim;
	private RotateAnimation rotateOutAnim;
	private TranslateAnimation slideInAnim;
	private TranslateAnimation slideOutAnim;
	private AnimationSet inAnimSet;
	private AnimationSet outAnimSet;
	private boolean animationsReady;

	public SettingsView(final Context context) {
		super(context);
		initViews();
	}

	public SettingsView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public SettingsView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews()
	{
		final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_settings, this);

		if (!isInEditMode()) {
			bottomImage = (ImageView)findViewById(R.id.imageViewSettingsBottom);
			topImage = (ImageView)findViewById(R.id.imageViewSettingsTop);
			selectedImage = (ImageView)findViewById(R.id.imageViewSelected);
			resetViews();
		}
	}

	private void resetViews() {
		// hide the top image and the selector
		topImage.setVisibility(View.INVISIBLE);
		selectedImage.setVisibility(View.INVISIBLE);
	}

	/**
	 * Create and configure the animation objects that will be used later by animateIn and animateOut.
	 */
	private void prepareAnimations() {

		// create the animation only once
		if (!animationsReady) {
			// Built on the first animateIn only. Window positions are read then, so the first call
			// must come after layout, and later moves of the images are not picked up.
			animationsReady = true;

			/*
			 * Calculate the deltaY for the slide-in animation
			 */
			int[] topLocation = new int[2];
			int[] bottomLocation = new int[2];
			int[] selectedLocation = new int[2];
			topImage.getLocationInWindow(topLocation);
			bottomImage.getLocationInWindow(bottomLocation);
			bottomImage.getLocationInWindow(selectedLocation);
			// Distance from the top image down to the bottom one. Slide-in starts there and ends
			// in place, and slide-out does the reverse.
			final float deltaY = bottomLocation[1] - topLocation[1];

			// buttons in slide-in animation
			slideInAnim = new TranslateAnimation(0, 0, deltaY, 0);
			slideInAnim.setDuration(500);

			// buttons out slide-out animation
			slideOutAnim = new TranslateAnimation(0, 0, 0, deltaY);
			slideOutAnim.setDuration(500);

			/*
			 * Configure the rotation animation
			 */
			// buttons in rotation animation
			rotateInAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateInAnim.setDuration(500);

			// buttons out rotation animation
			rotateOutAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			rotateOutAnim.setDuration(500);

			/*
			 * Configure the animation sets for slide in and slide out
			 */
			inAnimSet = new AnimationSet(true);
			outAnimSet = new AnimationSet(true);

			// add the two animation to each set
			inAnimSet.addAnimation(rotateInAnim);
			inAnimSet.addAnimation(slideInAnim);
			outAnimSet.addAnimation(rotateOutAnim);
			outAnimSet.addAnimation(slideOutAnim);

		}
	}

	/**
	 * Get the touched image view according to the user's finger location
	 *
	 * @param event
	 */
	public View getTouchedView(final MotionEvent event) {
		View retview = null;

		// Top is checked first, so where the images overlap the top one wins.
		if (ViewUtils.isTouchInView(event, topImage)) {
			retview = topImage;
		} else if (ViewUtils.isTouchInView(event, bottomImage)) {
			retview = bottomImage;
		}

		return retview;
	}

	/**
	 * Show the top and bottom buttons and the selector
	 */
	public void showViews() {
		topImage.setVisibility(View.VISIBLE);
		bottomImage.setVisibility(View.VISIBLE);
		selectedImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Reset the view to default state
	 */
	public void reset() {
		resetViews();
	}

	/**
	 * Animates the top button up with a spin animation
	 */
	public void animateIn() {
		prepareAnimations();
		topImage.startAnimation(inAnimSet);
	}

	/**
	 * Animates the top button down with a spin animation
	 */
	public void animateOut() {
		// Relies on animateIn having run before, since that is where outAnimSet is created.
		topImage.startAnimation(outAnimSet);
	}

	/**
	 *  Get the bottom image view. This view is static (doesn't animate)
	 *
	 * @return
	 */
	public View getImageViewSettingsBottom() {
		return bottomImage;
	}

	/**
	 * Get the top image view. This view is animated.
	 *
	 * @return
	 */
	public View getImageViewSettingsTop() {
		return topImage;
	}

	/**
	 * Places the selected image view at the position of the given view
	 *
	 * @param view view to take the position from, may be null, in which case the default settings image is used
	 */
	public void setselectedView(final View view) {
		View viewInUse = view;

		// if null then set as the default settings image view
		if (viewInUse == null) {
			viewInUse = getImageViewSettingsBottom();
		}

		// get the layout params of the given view
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)viewInUse.getLayoutParams();

		// clone the params to the selected image view
		selectedImage.setLayoutParams(params);
	}
}
