/** Stand-in for the Baidu map SDK's Marker: a point placed on a BaiduMap by addOverlay(MarkerOptions); tapping it reaches the marker click listener. */
package com.baidu.mapapi.map;

public class Marker extends Overlay {

	Marker() {
	}
}
