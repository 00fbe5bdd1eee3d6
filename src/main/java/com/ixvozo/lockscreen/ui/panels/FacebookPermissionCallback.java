/*
 * Receives the session status after a publish permission request and, if it succeeded while a like
 * is still pending, repeats that like.
 */
package com.ixvozo.lockscreen.ui.panels;

import com.facebook.Session;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionState;

/**
 * Handles new permissions response
 */
class FacebookPermissionCallback implements StatusCallback {
	final FacebookRequestCallback owner;

	FacebookPermissionCallback(FacebookRequestCallback owner) {
		this.owner = owner;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// Removed on first call so it fires only once per request.
		session.removeCallback(this);
		if (exception == null && owner.owner.pendingLikeItem != null) {
			owner.owner.likeItem(owner.owner.pendingLikeItem);
		}
	}
}
