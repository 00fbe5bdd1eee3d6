package com.ixvozo.lockscreen.ui;

import android.view.View;

/**
 * Implement click listener for the activation screen agreement button
 */
class ActivationClickListener implements View.OnClickListener {

	/**
	 * Same-package access lets onClick call the protected onAgreeClicked directly.
	 */
	final ActivationActivity activity;

	ActivationClickListener(ActivationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// pass the click
		activity.onAgreeClicked();
	}
}
