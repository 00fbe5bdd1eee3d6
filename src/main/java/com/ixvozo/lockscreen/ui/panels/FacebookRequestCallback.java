/*
 * Completes like and unlike requests. The first failure asks for publish permission and lets
 * FacebookPermissionCallback retry; a second consecutive failure gives up, and success redraws the
 * current post.
 */
package com.ixvozo.lockscreen.ui.panels;

import com.facebook.FacebookRequestError;
import com.facebook.Request.Callback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.NewPermissionsRequest;

/**
 * Handles callbacks about performed like operations
 */
class FacebookRequestCallback implements Callback {
	/**
	 * Non-null while a permission retry is outstanding; the panel shares one instance of this
	 * callback, so this state spans consecutive like attempts.
	 */
	private FacebookRequestError lastError;
	final FacebookFeedPanel owner;

	FacebookRequestCallback(FacebookFeedPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onCompleted(Response response) {
		Session session = Session.getActiveSession();
		if (response.getError() != null) {
			if (lastError == null) {
				// first failure: request publish permission, the like is retried afterwards
				lastError = response.getError();
				NewPermissionsRequest permissionsRequest = new NewPermissionsRequest(owner.activity, "publish_stream");
				session.addCallback(new FacebookPermissionCallback(this));
				session.requestNewPublishPermissions(permissionsRequest);
			} else {
				// there is some error, revert state
				lastError = null;
				owner.pendingLikeItem = null;
			}
		} else {
			owner.pendingLikeItem = null;
			lastError = null;
			owner.showCurrentItem();
		}
	}
}
