/*
 * Draws one marker for each POI of a PoiResult and maps marker clicks back to that POI's index.
 * setData must come before addToMap or zoomToSpan, because both read poiResult. The markers list
 * is filled in getAllPoi() order, so a marker's list index equals its POI index, and subclasses
 * receive that index in onPoiClick. Nothing in this class registers it as the map's click
 * listener.
 */
package com.zendemex.merchant.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上标出检索到的POI，点击标记时回调 onPoiClick(该POI在 getAllPoi() 中的序号)
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

	private BaiduMap baiduMap;
	private PoiResult poiResult;
	/** 标记，与 getAllPoi() 同序 */
	private List<Overlay> markers = new ArrayList<Overlay>();

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	/**
	 * 每个POI加一个标记
	 */
	public void addToMap() {
		// Only this list is reset, so markers from an earlier call no longer match any index and
		// clicks on them return false.
		markers.clear();
		for (PoiInfo poiInfo : poiResult.getAllPoi()) {
			markers.add(baiduMap.addOverlay(new MarkerOptions().position(poiInfo.location)));
		}
	}

	/**
	 * 缩放地图，使所有POI都在视野内
	 */
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (PoiInfo poiInfo : poiResult.getAllPoi()) {
			builder.include(poiInfo.location);
		}
		// The bounds enclose every POI location, e.g. three POIs spread over a city give one box
		// around all three.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// indexOf compares with equals, so the clicked Marker must match an object that addOverlay
		// returned.
		int index = markers.indexOf(marker);
		// A marker this overlay did not add is left to others.
		if (index < 0) {
			return false;
		}
		return onPoiClick(index);
	}

	/**
	 * 点击第index个POI的标记，子类重写；返回true表示已处理
	 */
	public boolean onPoiClick(int index) {
		// By default nothing is handled, and false is returned.
		return false;
	}
}
