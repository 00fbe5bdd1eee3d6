/*
 * Feature groupings; eNone appears in neither FeatureConfig category list.
 */
package com.ixvozo.ui.general;

public enum FeatureCategory {
	eProtection, ePerformance, eAntitheft, ePrivacy,eNone 
}
