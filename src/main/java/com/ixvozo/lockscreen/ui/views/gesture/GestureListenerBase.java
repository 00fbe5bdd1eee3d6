package com.ixvozo.lockscreen.ui.views.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a horizontal fling into onSwipeNext (right to left) or onSwipePrevious (left to right).
 */
public abstract class GestureListenerBase extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private final GestureDetector detector;

    public GestureListenerBase(Context context) {
        detector = new GestureDetector(context, this);
    }

    public abstract void onSwipePrevious();

    public abstract void onSwipeNext();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling counts as horizontal when it is faster sideways than up or down.
        if (Math.abs(velocityX) <= Math.abs(velocityY)) {
            return false;
        }
        if (velocityX < 0) {
            onSwipeNext();
        } else {
            onSwipePrevious();
        }
        return true;
    }
}
