/*
 * Tests the lock screen's volume and settings controls and its help toasts through
 * LockScreenTouches, which builds the activity and sends finger events at views' screen centres.
 * The volume test holds the centre icon, moves onto an icon or the seek bar, and releases; it then
 * checks AudioManager state and the last "Analytics" log line that starts with "event volume". The
 * toast tests drive the activity through pause, stop, restart and resume, or tap the menu icon,
 * and count the toasts shown. Each test marks the demo animation as watched before showing the
 * activity.
 */
package com.ixvozo.lockscreen.ui;

import static android.media.AudioManager.RINGER_MODE_NORMAL;
import static android.media.AudioManager.RINGER_MODE_SILENT;
import static android.media.AudioManager.RINGER_MODE_VIBRATE;
import static android.media.AudioManager.STREAM_RING;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import com.ixvozo.lockscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The volume and settings controls beside the main control, and the lock screen's help toasts. */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest extends LockScreenTouches {

	@Test
	public void volumeControlTogglesRingerModesAndSetsRingVolume() {
		AudioManager audio = app.getSystemService(AudioManager.class);
		// Ring volume starts at 1, so the drag to the far end is a real change.
		audio.setStreamVolume(STREAM_RING, 1, 0);
		markDemoWatched();
		show();
		View center = view(R.id.imageViewVolumeCenter), top = view(R.id.imageViewVolumeTop), bottom = view(R.id.imageViewVolumeBottom);
		View bar = view(R.id.seekBarVerticalVolume);

		// Held with nothing changed: icons and bar show, and the close reports nothing.
		hold(center);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Releasing on the centre icon hides the icons again and logs no volume event.
		touch(ACTION_UP, center);
		assertEquals(View.INVISIBLE, top.getVisibility());
		assertTrue(analytics().isEmpty());

		// icon moved onto, ringer mode after release, change reported on close
		Object[][] toggles = { { top, RINGER_MODE_SILENT, "silent" }, { top, RINGER_MODE_NORMAL, "normal" },
				{ bottom, RINGER_MODE_VIBRATE, "vibrate" }, { bottom, RINGER_MODE_NORMAL, "normal" } };
		// Each row starts from the previous row's ringer mode: top takes normal to silent and back
		// to normal, then bottom takes normal to vibrate and back.
		for (Object[] toggle : toggles) {
			hold(center);
			touch(ACTION_MOVE, (View) toggle[0]);
			touch(ACTION_UP, (View) toggle[0]);
			// The mode name is the failure message.
			assertEquals((String) toggle[2], toggle[1], audio.getRingerMode());
			assertTrue(last(analytics()).endsWith("volume_control volume_changed " + toggle[2] + " null"));
		}

		// Dragging to the bar's far end sets the ring volume to its maximum.
		hold(center);
		int[] at = new int[2];
		bar.getLocationOnScreen(at);
		// One pixel in from the right edge keeps x inside the bar's bounds; y is the bar's
		// vertical centre.
		touch(ACTION_MOVE, at[0] + bar.getWidth() - 1, at[1] + bar.getHeight() / 2f);
		touch(ACTION_UP, at[0] + bar.getWidth() - 1, at[1] + bar.getHeight() / 2f);
		assertEquals(audio.getStreamMaxVolume(STREAM_RING), audio.getStreamVolume(STREAM_RING));
		// Setting the volume leaves the ringer mode normal.
		assertEquals(RINGER_MODE_NORMAL, audio.getRingerMode());
		assertTrue(last(analytics()).endsWith("volume_control volume_changed volume null"));
	}

	@Test
	public void releasingOverTheSettingsIconOpensSettings() {
		markDemoWatched();
		show();
		View top = view(R.id.imageViewSettingsTop);
		// Holding the bottom settings icon reveals the top one.
		hold(view(R.id.imageViewSettingsBottom));
		assertEquals(View.VISIBLE, top.getVisibility());
		touch(ACTION_MOVE, top);
		touch(ACTION_UP, top);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void helpToastShowsOnTheFirstThreeResumesNotAfterAResult() {
		markDemoWatched();
		show();
		// The first resume shows the press-and-hold hint once.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.toast_press_and_hold_main), ShadowToast.getTextOfLatestToast());

		// A resume that follows an activity result shows no hint, so the count stays at 1.
		controller.pause().stop();
		shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
		controller.restart().resume();
		assertEquals(1, ShadowToast.shownToastCount());

		// The next ordinary resumes raise the count to 2 and then 3, and a further resume leaves
		// it at 3, so the hint appears on three resumes in all.
		int[] shownAfterResume = { 2, 3, 3 };
		for (int shown : shownAfterResume) {
			controller.pause().stop().restart().resume();
			assertEquals(shown, ShadowToast.shownToastCount());
		}
	}

	@Test
	public void quickTapOnTheMenuIconShowsItsHint() {
		markDemoWatched();
		show();
		View menu = view(R.id.imageViewMenu);
		// Down and up with no idle in between stays short of the long-press delay, so the pie menu
		// stays hidden.
		touch(ACTION_DOWN, menu);
		touch(ACTION_UP, menu);
		assertEquals(View.INVISIBLE, view(R.id.pieMenuView).getVisibility());
		// The tap adds a second toast, which carries the same press-and-hold text as the resume
		// hint.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.toast_press_and_hold_main), ShadowToast.getTextOfLatestToast());
	}

	private static List<ShadowLog.LogItem> analytics() {
		// Only volume events are kept, so other analytics lines do not affect the checks.
		return ShadowLog.getLogsForTag("Analytics").stream().filter(item -> item.msg.startsWith("event volume")).toList();
	}

	private static String last(List<ShadowLog.LogItem> items) {
		// Throws if no volume event was logged.
		return items.get(items.size() - 1).msg;
	}
}
