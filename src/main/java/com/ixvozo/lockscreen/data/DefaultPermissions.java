package com.ixvozo.lockscreen.data;

import java.util.ArrayList;

final class DefaultPermissions extends ArrayList<String> {
	 DefaultPermissions() {
		super();
		add("read_stream");
		add("friends_photos");
		add("email");
	}
}
