/** Stand-in for the Baidu search SDK's PoiDetailSearchOption: which place (by uid) to look up. */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {

	String poiUid;

	public PoiDetailSearchOption poiUid(String poiUid) {
		this.poiUid = poiUid;
		return this;
	}
}
