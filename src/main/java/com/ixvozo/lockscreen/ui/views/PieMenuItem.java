package com.ixvozo.lockscreen.ui.views;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Mutable per-slice state read and written directly by the pie menu. The selection runnable flips
 * visible and selected.
 */
class PieMenuItem {
	public Bitmap icon;
	public Bitmap selectedIcon;
	boolean pressed = false;
	boolean visible = true;
	protected boolean selected;
	public float scale;
	public int color;
	public int count;
	public RectF bounds;
	public int index;
	float originX;
	float originY;
	public float alpha;
	Path path;
	
}
