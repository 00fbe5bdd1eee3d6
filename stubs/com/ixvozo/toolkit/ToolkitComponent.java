// Stand-in for the maker's toolkit (com.ixvozo.toolkit): a part that the toolkit service runs.
package com.ixvozo.toolkit;

import android.os.Bundle;

import com.ixvozo.toolkit.service.ToolkitService;

import java.util.List;

public interface ToolkitComponent {
	int getId();

	void handleMessage(Bundle bundle);

	void onServiceReady(ToolkitService service);

	void onAppsListChanged(List toolKitAppsList);

	void onStart(boolean isPui);

	void handleRequest(Bundle bundle);

	void onServiceChanged(ToolkitService service);

	void onDestroy();
}
