/** Stand-in for the Baidu search SDK's PoiResult: one page of places found, or RESULT_NOT_FOUND with no list. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> allPoi;

	PoiResult(ERRORNO error, List<PoiInfo> allPoi) {
		this.error = error;
		this.allPoi = allPoi;
	}

	/** The places of this page; null when none was found. */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	/** Always empty: the stand-in searches one list and suggests no other city. */
	public List<CityInfo> getSuggestCityList() {
		return new ArrayList<CityInfo>();
	}
}
