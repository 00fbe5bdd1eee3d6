/*
 * Draws a finger bitmap centred on the last point passed to setPosition while the pointer is
 * shown. Call show() before setPosition, because positions sent while hidden are dropped without a
 * redraw. hide() stops drawing at the next redraw but keeps the last point.
 */
package com.ixvozo.lockscreen.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.ixvozo.lockscreen.R;

/**
 * The pointer view that shows where the touch on the screen.
 */
public class PointerView extends View {

  /**
   * -1 in pointerX means no point has been stored yet, and onDraw skips drawing until setPosition
   * stores one while visible.
   */
  private int pointerX = -1;
  private int pointerY = -1;
  private Bitmap fingerBitmap;
  private boolean visible;
  int[] screenlocation = null;

  //////////////////////////////////////////////////////////////////////////////
  public PointerView(final Context context) {
    super(context);

    loadBitmap();
  }

  //////////////////////////////////////////////////////////////////////////////
  public PointerView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    loadBitmap();
  }

  //////////////////////////////////////////////////////////////////////////////
  public PointerView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    loadBitmap();
  }

  //////////////////////////////////////////////////////////////////////////////
  private void loadBitmap() {
    fingerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.finger_location);
  }

  //////////////////////////////////////////////////////////////////////////////
  public void hide() {
    visible = false;
    invalidate();
  }

  //////////////////////////////////////////////////////////////////////////////
  public void setPosition(final int x, final int y) {
    if (visible) {
      pointerX = x;
      pointerY = y;
    }
    else {
      return;
    }

    // Reached only when the point was stored, so updates sent while hidden cause no redraw.
    invalidate(); // onDraw will be triggered
  }

  //////////////////////////////////////////////////////////////////////////////
  public void show() {
    // Does not invalidate: the previous point, if any, reappears only at the next redraw, such as
    // the one the next setPosition triggers.
    visible = true;
  }

  //////////////////////////////////////////////////////////////////////////////
  @Override
  protected void onDraw(final Canvas canvas) {
    super.onDraw(canvas);

    // initialize the location of the view only once
    if (screenlocation == null) {
      screenlocation = new int[2];
      getLocationInWindow(screenlocation);
    }

    if (visible && pointerX != -1) {
      // Offsets by half the bitmap size so the stored point is the bitmap's centre; a 40x40 bitmap
      // at (100, 200) is drawn from (80, 180).
      canvas.drawBitmap(fingerBitmap, pointerX - (fingerBitmap.getWidth() / 2),
                        pointerY - (fingerBitmap.getHeight() / 2), null);
    }
  }
}
