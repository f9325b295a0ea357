/** Stand-in for the Baidu search SDK's PoiDetailResult: the details of one place, looked up by uid. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	private final String name;
	private final String address;

	PoiDetailResult(ERRORNO error, String name, String address) {
		this.error = error;
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
