/*
 * Receives the result of the web feed query started by refreshFeeds. A failure is logged and shown
 * as the no-connection state; a success records the load time, drops posts that have neither image
 * nor text, and hands the rest to showItems.
 */
package com.ixvozo.lockscreen.ui.panels;

import com.ixvozo.graph.ResultCallback;
import com.ixvozo.graph.model.FeedPost;
import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.toolkit.logging.ErrorLogger;
import com.facebook.FacebookRequestError;

/**
 * Handles callbacks about loading feed posts list
 */
class FacebookFeedLoadCallback implements ResultCallback {
	final FacebookFeedPanel owner;

	FacebookFeedLoadCallback(FacebookFeedPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onError(FacebookRequestError error) {
		// hide loading message
		ErrorLogger.log(error.getErrorMessage());
		owner.showNoConnection();
	}

	public void onItemsLoaded(FeedPost[] posts) {
		// The load time recorded here is what isCacheUsable compares against its one-hour limit.
		AppPreferences.getInstance(owner.context).setFacebookLastWebLoadTime(System.currentTimeMillis());
		posts = owner.filterItems(posts);
		owner.showItems(posts);
	}

	@Override
	public void onResult(Object[] results) {
		onItemsLoaded((FeedPost[]) results);
	}
}
