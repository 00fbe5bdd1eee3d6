// Stand-in for the maker's toolkit (com.ixvozo.toolkit): licence look-up and the running service.
package com.ixvozo.toolkit.service;

public class LicenseManager {
	/** Stands in for the licence server, which always refuses: there is no licence. */
	public static License getLicense() {
		return null;
	}

	public static ToolkitService getToolkitService() {
		return ToolkitService.running;
	}
}
