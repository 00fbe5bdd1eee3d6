package com.ixvozo.lockscreen.intent;

import android.content.Intent;
import android.net.Uri;

public class IntentFactory {
	public static Intent createCallIntent(String number) {

		String phone = "tel:" + number;

		Intent callIntent = new Intent("android.intent.action.CALL");
		callIntent.setData(Uri.parse(phone));
		return callIntent;
	}

	public static Intent createSmsIntent(String number) {

		Intent smsIntent = new Intent("android.intent.action.VIEW");

		String uri = "sms:" + number;

		smsIntent.setData(Uri.parse(uri));
		return smsIntent;
	}

}
