package com.ixvozo.ui.general.links;

import android.content.Context;

import com.ixvozo.toolkit.license.AvgFeatures;

/**
 * Addresses of the terms of use and privacy pages.
 */
public class LinkProvider {
	/**
	 * One terms page serves every edition.
	 */
	public static String getTermsLink(AvgFeatures features, Context context) {
		return "https://www.example.com/terms";
	}

	public static String getPrivacyLink(Context context) {
		return "https://www.example.com/privacy";
	}
}
