/*
 * Builds web search URLs and wraps them in ACTION_VIEW intents. The static createSearchIntent does
 * this for any query, and getIntent does it for the shortcut's own label. The user id and app
 * version are cached in static fields on first use and shared by every instance. Language,
 * terms-agreed time and license source id are read again on each call. isValid always returns
 * false, and loadIcon leaves icon and bitmap unset.
 */
package com.ixvozo.lockscreen.data.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ixvozo.lockscreen.data.AppPreferences;
import com.ixvozo.toolkit.service.LicenseManager;
import com.ixvozo.toolkit.logging.ErrorLogger;
import com.ixvozo.toolkit.uid.UidProvider;

import java.net.URLEncoder;
import java.util.Locale;

public class SearchShortcut extends Shortcut {
	/**
	 * Filled once from UidProvider and never refreshed during the process.
	 */
	private static String userId;
	private static String appVersion;

	public static Intent createSearchIntent(String query, Context context) {
		String term = buildSearchUrl(context, query);

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(term));
		return i;
	}

	private static String buildSearchUrl(Context context, String query) {
		if(userId == null) {
			userId = new UidProvider(context).getUid();
		}

		if(appVersion == null) {
			// Set to empty before the lookup, so a NameNotFoundException leaves an empty version
			// that is not looked up again.
			appVersion = "";
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				appVersion = pi.versionName;
			} catch(PackageManager.NameNotFoundException e) {
				ErrorLogger.log(e);
			}
		}

		String lang = Locale.getDefault().getLanguage();
		// The terms-agreed time is converted from milliseconds to whole seconds, e.g.
		// 1500000000123 becomes "1500000000".
		String date = Long.toString(AppPreferences.getInstance(context).getTermsAgreedTime() / 1000L);
		// ds is "acme" alone, or "acme_" followed by the license's sourceId when a license is
		// present.
		String ds = "acme";
		if(LicenseManager.getLicense() != null) {
			ds += "_" + LicenseManager.getLicense().sourceId;
		}

		// Every parameter goes through the one-argument URLEncoder.encode, which uses the platform
		// default charset.
		String term = String.format("http://mysearch.acme.example/search?q=%s&pid=mobile&mid=%s&ds=%s&v=%s&lang=%s&d=%s&sap=mob", URLEncoder.encode(query), URLEncoder.encode(userId), URLEncoder.encode(ds), URLEncoder.encode(appVersion), URLEncoder.encode(lang), URLEncoder.encode(date));

		return term;
	}

	@Override
	public Intent getIntent(Context ctx) {
		String term = buildSearchUrl(ctx, label);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(term));
		return intent;
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	protected void loadIcon(Context ctx) {
		
	}
}
