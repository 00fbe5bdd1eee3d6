/*
 * Caches the app's settings in a single shared instance backed by the private "lockscreen_prefs"
 * SharedPreferences file. Most getters read their key once into a nullable boxed field and return
 * that field afterwards. Most setters skip the write when the cached value already matches, and
 * otherwise update the field and commit synchronously. The successive-fails count is never cached
 * and is read and written straight through, and setTermsAgreedTime always writes. is24HourFormat
 * follows the system clock setting through DateFormat, not the value stored by set24HourFormat.
 */
package com.ixvozo.lockscreen.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import java.util.List;

public class AppPreferences {
	/**
	 * Why is this class implemented as a Singleton? This class will manage a caching mechanism.
	 */

	private static AppPreferences instance;
	/**
	 * Opened from the context passed to the first getInstance call.
	 */
	private SharedPreferences prefs;
	/**
	 * Kept for is24HourFormat, which needs a context to query the system clock setting.
	 */
	private Context context;
	/**
	 * Stays null until loadHelpIndicationCount or saveHelpIndicationCount runs, so it must not be
	 * unboxed before one of them.
	 */
	private Integer helpIndicationCount;

	/**
	 * In each of these boxed fields, null means the key has not been read or written through this
	 * instance yet.
	 */
	private Integer widgetId;
	private Boolean termsAgreed;
	private Long termsAgreedTime;
	private Boolean lockScreenActivated;
	private Boolean vibrateFeedback;
	private Boolean use24HourFormat;
	private Boolean facebookUpdateOnlyOnWifi;
	private Long facebookLastWebLoadTime;
	private Boolean animationWatched;

	/**
	 * Keeps the application context rather than the caller's context, so the singleton holds no
	 * activity.
	 */
	private AppPreferences(Context context) {
		prefs = context.getSharedPreferences("lockscreen_prefs", Context.MODE_PRIVATE);
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first call builds the instance. Later calls return it and ignore the context they
	 * pass.
	 */
	public static AppPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}

	/**
	 * Writes only when the cache is empty or holds a different count, so saving the same count
	 * again costs no disk commit.
	 */
	private void saveHelpIndicationCount(int counter) {
		if (helpIndicationCount == null
				|| helpIndicationCount.intValue() != counter) {
			helpIndicationCount = counter;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(
					"PREFS_KEY_HELP_INDICATION_MAX_SHOW_TIMES",
					counter);
			editor.commit();
		}
	}

	/**
	 * Returns 0 when the key was never stored.
	 */
	private Integer loadHelpIndicationCount() {
		if (helpIndicationCount == null) {
			helpIndicationCount = prefs.getInt(
					"PREFS_KEY_HELP_INDICATION_MAX_SHOW_TIMES", 0);
		}
		return helpIndicationCount;
	}

	/**
	 * Returns 0 when no widget was ever stored, which is also the value that resets the
	 * configuration.
	 */
	public int getSelectedWidgetId() {
		if (this.widgetId == null) {
			this.widgetId = prefs.getInt(
					"PREFS_KEY_SELECTED_WIDGET_ID", 0);
		}
		return this.widgetId;
	}

	/**
	 * Overrides the selected widget.
	 * 
	 * @param widgetId
	 *            The widget id to set, 0 to reset the configuration.
	 */
	public void setSelectedWidgetId(int widgetId) {
		if (this.widgetId == null || this.widgetId.intValue() != widgetId) {
			this.widgetId = widgetId;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("PREFS_KEY_SELECTED_WIDGET_ID", widgetId);
			editor.commit();
		}
	}

	public void setFacebookLastWebLoadTime(long time) {
		if (facebookLastWebLoadTime == null
				|| facebookLastWebLoadTime.longValue() != time) {
			this.facebookLastWebLoadTime = time;

			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(
					"PREFS_KEY_FACEBOOK_LAST_WEB_LOAD_TIME", time);
			editor.commit();
		}

	}

	public void setTermsAgreed(boolean value) {
		if (termsAgreed == null || termsAgreed.booleanValue() != value) {
			termsAgreed = value;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("PREFS_KEY_TERMS_SERVICE_AGREED", value);
			editor.commit();
		}
	}
	
	/**
	 * No cache here: every call commits, and getMainControlSuccessiveFails reads the stored value
	 * back directly.
	 */
	public void setMainControlSuccessiveFails(int fails) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("PREFS_KEY_MAIN_CONTROL_SUCCESSIVE_FAILS", fails);
		editor.commit();
	}
	
	/**
	 * Unlike the other setters, this one always commits, even when the time is unchanged.
	 */
	public void setTermsAgreedTime(long value) {
		termsAgreedTime = value;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("PREFS_KEY_TERMS_AGREED_TIME", value);
		editor.commit();
	}

	public void setLockScreenActivated(boolean value) {
		if (lockScreenActivated == null || lockScreenActivated.booleanValue() != value) {
			lockScreenActivated = value;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("PREFS_KEY_LOCK_SCREEN_ACTIVATED", value);
			editor.commit();
		}
	}

	public boolean isTermsAgreed() {
		if (termsAgreed == null) {
			termsAgreed = prefs.getBoolean("PREFS_KEY_TERMS_SERVICE_AGREED", false);
		}
		return termsAgreed;
	}

	public void set24HourFormat(boolean value) {
		if (use24HourFormat == null || use24HourFormat.booleanValue() != value) {
			use24HourFormat = value;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("PREFS_KEY_DATE_FORMAT_24_HOURS", value);
			editor.commit();
		}
	}

	public boolean isLockScreenActivated() {
		if (lockScreenActivated == null) {
			// Defaults to true, so the lock screen counts as active until it is turned off.
			lockScreenActivated = prefs.getBoolean("PREFS_KEY_LOCK_SCREEN_ACTIVATED", true);
		}
		return lockScreenActivated;
	}

	public void setVibrateFeedback(boolean value) {
		if (vibrateFeedback == null || vibrateFeedback.booleanValue() != value) {
			this.vibrateFeedback = value;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("PREFS_KEY_VIBRATE_FEEDBACK", value);
			editor.commit();
		}
	}

	public boolean is24HourFormat() {
		return DateFormat.is24HourFormat(context);
	}

	public void setFacebookUpdateOnlyOnWifi(boolean value) {
		if (facebookUpdateOnlyOnWifi == null || facebookUpdateOnlyOnWifi.booleanValue() != value) {
			facebookUpdateOnlyOnWifi = value;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("PREFS_KEY_FACEBOOK_UPDATE_ONLY_ON_WIFI", value);
			editor.commit();
		}
	}

	public boolean isVibrateFeedback() {
		if (vibrateFeedback == null) {
			vibrateFeedback = prefs.getBoolean("PREFS_KEY_VIBRATE_FEEDBACK", true);
		}
		return vibrateFeedback;
	}

	/**
	 * Returns true and stores count + 1 while the count is below 3. Starting from 0, the first
	 * three calls store 1, 2 and 3, and every call after that returns false without writing.
	 */
	public boolean tryIncrementHelpIndication() {
		boolean success = false;
		// Loading first guarantees the field is non-null before it is unboxed in the comparison
		// below.
		loadHelpIndicationCount();
		if (helpIndicationCount < 3) {
			saveHelpIndicationCount(helpIndicationCount + 1);
			success = true;
		}
		return success;
	}

	public boolean isFacebookUpdateOnlyOnWifi() {
		if (facebookUpdateOnlyOnWifi == null) {
			// Defaults to true when nothing was stored.
			facebookUpdateOnlyOnWifi = prefs.getBoolean("PREFS_KEY_FACEBOOK_UPDATE_ONLY_ON_WIFI", true);
		}
		return facebookUpdateOnlyOnWifi;
	}

	public long getFacebookLastWebLoadTime() {
		if (facebookLastWebLoadTime == null) {
			facebookLastWebLoadTime = prefs.getLong("PREFS_KEY_FACEBOOK_LAST_WEB_LOAD_TIME", 0);
		}
		return facebookLastWebLoadTime;
	}

	public long getTermsAgreedTime() {
		if (termsAgreedTime == null) {
			termsAgreedTime = prefs.getLong("PREFS_KEY_TERMS_AGREED_TIME", 0);
			// A stored 0 means no time was ever recorded. The first read therefore stamps the
			// current time and persists it, and later reads return that same time.
			if (termsAgreedTime == 0) {
				setTermsAgreedTime(System.currentTimeMillis());
			}
		}
		return termsAgreedTime;
	}

	public void markAnimationWatched() {
		// Writes only on the first mark. There is no method here that clears the flag again.
		if (animationWatched == null || animationWatched == false) {
			animationWatched = true;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("PREFS_KEY_ANIMATION_WATCHED", true);
			editor.commit();
		}
	}

	public boolean isAnimationWatched() {
		if (animationWatched == null) {
			animationWatched = prefs.getBoolean("PREFS_KEY_ANIMATION_WATCHED", false);
		}
		return animationWatched;
	}
	
	public int getMainControlSuccessiveFails() {
		return prefs.getInt("PREFS_KEY_MAIN_CONTROL_SUCCESSIVE_FAILS", 0);
	}
	
	public static final List FACEBOOK_READ_PERMISSIONS = new DefaultPermissions();

}
