package com.ixvozo.lockscreen.ui;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvozo.lockscreen.data.AppPreferences;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The lock screen as a user meets it: started as the system starts it and touched with a finger. */
abstract class LockScreenTouches {

	final Context app = RuntimeEnvironment.getApplication();
	ActivityController<LockScreenActivity> controller;
	LockScreenActivity activity;
	private long downTime;

	/** AppPreferences is a process-wide singleton; each test starts a new process with empty storage. */
	@Before
	public void freshPreferences() {
		ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
	}

	void show() {
		controller = Robolectric.buildActivity(LockScreenActivity.class).setup();
		activity = controller.get();
		idle(0);
	}

	void markDemoWatched() {
		AppPreferences.getInstance(app).markAnimationWatched();
	}

	static void idle(long ms) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	<T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** A finger event at screen coordinates, given to the activity as the window would. */
	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		idle(0);
	}

	/** A finger event at the middle of the view as it stands on screen. */
	void touch(int action, View target) {
		int[] at = new int[2];
		target.getLocationOnScreen(at);
		touch(action, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f);
	}

	/** Presses the view and keeps the finger down past the long-press delay. */
	void hold(View target) {
		touch(MotionEvent.ACTION_DOWN, target);
		idle(100);
	}
}
