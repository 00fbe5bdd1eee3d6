// Stand-in for the maker's toolkit (com.ixvozo.toolkit): a licence as the licence server gives it.
package com.ixvozo.toolkit.service;

public class License {
	public String sourceId;
}
