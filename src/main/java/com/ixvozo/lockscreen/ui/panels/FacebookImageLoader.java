/*
 * Fetches one image on a background thread: the file cache is tried first, then the URL is
 * downloaded and decoded, and a successful download is written back to the cache. The result,
 * possibly null, goes to FacebookImageUpdater through the panel's handler.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Async loads image for feed in background thread, calls back to set image if current item was not changed
 */
class FacebookImageLoader implements Runnable {
	final FacebookFeedPanel owner;
	final ImageView targetView;
	final String url;
	/**
	 * The selectedIndex at request time, compared in setImageIfCurrent.
	 */
	final int requestIndex;

	FacebookImageLoader(FacebookFeedPanel owner, String url, ImageView targetView, int requestIndex) {
		this.owner = owner;
		this.url = url;
		this.targetView = targetView;
		this.requestIndex = requestIndex;
	}

	@Override
	public void run() {
		Bitmap imageBitmap = owner.loadCachedBitmap(url);

		if (imageBitmap == null) {

			try {
				URL imageUrl = new URL(url);
				try (InputStream in = imageUrl.openConnection().getInputStream()) {
					imageBitmap = BitmapFactory.decodeStream(in);
				}
				if (imageBitmap != null) {
					owner.saveBitmapToCache(url, imageBitmap);
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
		}

		// Nothing is posted once the activity is finishing; download errors just leave the bitmap
		// null.
		if (owner.activity != null && !owner.activity.isFinishing()) {
			owner.handler.post(new FacebookImageUpdater(this, imageBitmap));
		}
	}
}
