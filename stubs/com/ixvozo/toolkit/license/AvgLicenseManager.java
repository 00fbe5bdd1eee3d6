// Stand-in for the maker's toolkit (com.ixvozo.toolkit): the features the licence allows.
package com.ixvozo.toolkit.license;

public class AvgLicenseManager {
	private static final AvgFeatures UNLICENSED = new AvgFeatures(false);

	/** There is no licence, so these are always the features of the unlicensed edition. */
	public static AvgFeatures getAvgFeatures() {
		return UNLICENSED;
	}
}
