/*
 * Carries a loader's bitmap back through the panel's handler and passes it, with the original
 * target view and index, to setImageIfCurrent.
 */
package com.ixvozo.lockscreen.ui.panels;

import android.graphics.Bitmap;

/**
 * Updates image view in UI thread
 */
class FacebookImageUpdater implements Runnable {
	final FacebookImageLoader parent;
	final Bitmap bitmap;

	FacebookImageUpdater(FacebookImageLoader parent, Bitmap bitmap) {
		this.parent = parent;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		parent.owner.setImageIfCurrent(parent.targetView, bitmap, parent.requestIndex);
	}
}
