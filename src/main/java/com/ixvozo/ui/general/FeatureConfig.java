/*
 * Holds process-wide static settings: the current device type, from which isLargeScreen is
 * derived, a category list with a limited variant, and basic, extended and limited arrays of
 * feature types.
 */
package com.ixvozo.ui.general;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeatureConfig {
	/**
	 * Shared by every caller and writable; it defaults to eHandheld, so isLargeScreen() returns
	 * false until it is set to eTablet or eNook.
	 */
	public static DeviceType deviceType = DeviceType.eHandheld;

	public static boolean isLargeScreen() {
		return deviceType == DeviceType.eTablet || deviceType == DeviceType.eNook;
	}

	// Feature Categories
	private static List categories = new ArrayList(Arrays.asList(FeatureCategory.eProtection,
			FeatureCategory.ePerformance, FeatureCategory.eAntitheft, FeatureCategory.ePrivacy));

	private static FeatureType[] basicFeatures = new FeatureType[] { FeatureType.APP_LOCKER, 
		FeatureType.BACKUP_APPS, FeatureType.PRIVACY_WIPE_DEVICE, FeatureType.PRIVACY_WIPE_DATA, FeatureType.PRIVACY_WIPE_SD };

	/**
	 * Same as basicFeatures plus CALL_MESSAGE_FILTER, giving all six FeatureType values in
	 * declaration order.
	 */
	private static FeatureType[] extendedFeatures = new FeatureType[] {  FeatureType.APP_LOCKER,
		FeatureType.BACKUP_APPS , FeatureType.CALL_MESSAGE_FILTER, FeatureType.PRIVACY_WIPE_DEVICE, FeatureType.PRIVACY_WIPE_DATA, FeatureType.PRIVACY_WIPE_SD};

	// Limited Feature Set
	private static List limitedCategories = new ArrayList(Arrays.asList(FeatureCategory.eProtection,
			FeatureCategory.ePerformance, FeatureCategory.ePrivacy));

	/**
	 * The limited set drops BACKUP_APPS and CALL_MESSAGE_FILTER, just as limitedCategories drops
	 * eAntitheft.
	 */
	private static FeatureType[] limitedFeatures = new FeatureType[] { FeatureType.APP_LOCKER, 
		FeatureType.PRIVACY_WIPE_DEVICE, FeatureType.PRIVACY_WIPE_DATA, FeatureType.PRIVACY_WIPE_SD };
}
