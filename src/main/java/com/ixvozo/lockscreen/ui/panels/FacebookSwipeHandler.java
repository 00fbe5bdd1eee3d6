/*
 * Turns swipes in the panel's middle area into clicks on the back and next buttons.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.content.Context;

import com.ixvozo.lockscreen.ui.views.gesture.GestureListenerBase;

/**
 * Handles swipes in facebook panel for navigating between feed posts
 */
class FacebookSwipeHandler extends GestureListenerBase {
	final FacebookFeedPanel owner;

	FacebookSwipeHandler(FacebookFeedPanel owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public void onSwipePrevious() {
		// performClick runs the full onClick path, so swipes get the same wrap-around, analytics
		// and hide scheduling as taps.
		owner.backButton.performClick();
	}

	@Override
	public void onSwipeNext() {
		owner.nextButton.performClick();
	}
}
