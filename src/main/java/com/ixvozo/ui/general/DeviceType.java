/*
 * Device kinds; FeatureConfig.isLargeScreen treats eTablet and eNook as large.
 */
package com.ixvozo.ui.general;

public enum DeviceType {
	eTablet, eHandheld, eNook
}
