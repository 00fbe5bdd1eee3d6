/*
 * Abstract base for lock-screen shortcuts, holding a label, an icon drawable or bitmap, and change
 * listeners. load starts one background ShortcutLoader. The loader calls the subclass's loadIcon
 * and then postNotify, which posts a ShortcutRefresher to the given handler so listeners are
 * notified on that handler's thread.
 */
package com.ixvozo.lockscreen.data.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.ixvozo.lockscreen.data.ChangeListener;
import com.ixvozo.lockscreen.data.ChangeNotifier;

public abstract class Shortcut {
	protected String label;
	protected Drawable icon;
	protected Bitmap bitmap;
	protected ChangeNotifier listeners = new ChangeNotifier();
	/**
	 * Set by load before the loader thread starts, and never reset in this class. After the first
	 * load, later load calls neither start a thread nor notify.
	 */
	private boolean loading;
	/**
	 * Set to true by ShortcutLoader after the notify is posted; not read in this class.
	 */
	protected boolean loaded;

	public abstract Intent getIntent(Context ctx);

	protected void postNotify(Handler handler) {
		handler.post(new ShortcutRefresher(this));
	}

	/**
	 * synchronized so two concurrent calls can't both see loading as false and start two loaders.
	 */
	public synchronized void load(Handler handler, Context ctx) {
		if(!loading) {
			if(!loading && icon == null && bitmap == null) {
				loading = true;
				new Thread(new ShortcutLoader(this, ctx, handler)).start();
			}
		
			// Notifies at once when an icon is set or no bitmap exists. This includes the first
			// call, which has just started the loader with neither loaded yet.
			if(icon != null || bitmap == null) {
				listeners.notifyListeners();
			}
		}
	}

	public void addListener(ChangeListener listener) {
		listeners.addListener(listener);
	}

	public abstract boolean isValid();

	public String getLabel() {
		return label;
	}

	protected abstract void loadIcon(Context ctx);

	public void setLabel(String label) {
		this.label = label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
