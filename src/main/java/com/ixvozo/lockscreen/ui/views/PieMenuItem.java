/*
 * Field holder for one pie menu slice: its icons, resource ids, icon position, bounds, angles and
 * path, plus pressed, visible and selected flags.
 */
package com.ixvozo.lockscreen.ui.views;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;

class PieMenuItem {
	public Bitmap icon;
	public Bitmap selectedIcon;
	boolean pressed = false;
	boolean visible = true;
	protected boolean selected;
	public float iconLeft;
	public int id;
	public int pressedIconResId;
	public RectF bounds;
	public int iconResId;
	float startAngle;
	float sweepAngle;
	public float iconTop;
	Path path;
	
}
