// Stand-in for the maker's toolkit (com.ixvozo.toolkit): an id for this installation.
package com.ixvozo.toolkit.uid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UidProvider {
	private final SharedPreferences prefs;

	public UidProvider(Context context) {
		prefs = context.getSharedPreferences("toolkit_uid", Context.MODE_PRIVATE);
	}

	/** A random id made on first use and kept in the preferences. */
	public String getUid() {
		String uid = prefs.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			prefs.edit().putString("uid", uid).commit();
		}
		return uid;
	}
}
