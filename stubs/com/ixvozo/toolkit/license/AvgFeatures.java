// Stand-in for the maker's toolkit (com.ixvozo.toolkit): the features of an edition.
package com.ixvozo.toolkit.license;

public class AvgFeatures {
	public final boolean licensed;

	public AvgFeatures(boolean licensed) {
		this.licensed = licensed;
	}
}
