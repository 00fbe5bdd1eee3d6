/*
 * Feature kinds whose index is the previous constant's index plus one, so indexes run 0 to 5 in
 * declaration order.
 */
package com.ixvozo.ui.general;

public enum FeatureType {
	APP_LOCKER(0), BACKUP_APPS(FeatureType.APP_LOCKER.index + 1),CALL_MESSAGE_FILTER(FeatureType.BACKUP_APPS.index + 1),PRIVACY_WIPE_DEVICE(
			FeatureType.CALL_MESSAGE_FILTER.index + 1),PRIVACY_WIPE_DATA(FeatureType.PRIVACY_WIPE_DEVICE.index + 1),PRIVACY_WIPE_SD(FeatureType.PRIVACY_WIPE_DATA.index + 1);

	private final int index;

	private FeatureType(int index) {
		this.index = index;
	}
}
