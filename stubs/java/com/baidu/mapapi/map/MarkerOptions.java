/** Stand-in for the Baidu map SDK's MarkerOptions: where BaiduMap.addOverlay puts a marker. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {

	LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}
}
