/** Stand-in for the Baidu map SDK's Overlay: something placed on a BaiduMap (here only Marker). */
package com.baidu.mapapi.map;

public class Overlay {

	Overlay() {
	}
}
