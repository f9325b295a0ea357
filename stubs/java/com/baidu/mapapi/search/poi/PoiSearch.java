/**
 * Stand-in for the Baidu search SDK's PoiSearch: searches the small place list pois.json (on the class
 * path next to this class, shipped from stubs/resources). A nearby search keeps the places whose name or
 * address contains the keyword and that lie within the radius of the point, nearest first, one page
 * (pageNum from 1) of pageCapacity; a detail search finds a place by uid. Results reach the listener on
 * the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Searches only the bundled place list, in process and with no network request, where the Baidu
 * PoiSearch asks Baidu's online place service. The list is read once into the static pois and
 * shared by every instance. Each search finishes before the call returns, but its result is posted
 * to the main looper, and the listener is read only when that posted task runs.
 */
public class PoiSearch {

	private static final String POI_FILE = "pois.json";
	private static final double EARTH_RADIUS_METRES = 6371000;

	private static List<PoiInfo> pois;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchNearby(PoiNearbySearchOption option) {
		final LatLng center = option.location;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo poi : pois()) {
			boolean matches = option.keyword == null || poi.name.contains(option.keyword)
					|| (poi.address != null && poi.address.contains(option.keyword));
			if (matches && distance(center, poi.location) <= option.radius) {
				found.add(poi);
			}
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(distance(center, a.location), distance(center, b.location));
			}
		});
		int from = Math.max(0, (option.pageNum - 1) * option.pageCapacity);
		int to = Math.min(found.size(), from + option.pageCapacity);
		final PoiResult result = from < to
				? new PoiResult(SearchResult.ERRORNO.NO_ERROR, new ArrayList<PoiInfo>(found.subList(from, to)))
				: new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	public void searchPoiDetail(PoiDetailSearchOption option) {
		PoiDetailResult found = new PoiDetailResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
		for (PoiInfo poi : pois()) {
			if (poi.uid.equals(option.poiUid)) {
				found = new PoiDetailResult(SearchResult.ERRORNO.NO_ERROR, poi.name, poi.address);
				break;
			}
		}
		final PoiDetailResult result = found;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
	}

	/** Results not yet delivered are dropped. */
	public void destroy() {
		listener = null;
	}

	/** Great-circle distance in metres. */
	private static double distance(LatLng a, LatLng b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
	}

	private static synchronized List<PoiInfo> pois() {
		if (pois == null) {
			InputStream in = PoiSearch.class.getResourceAsStream(POI_FILE);
			if (in == null) {
				throw new IllegalStateException(POI_FILE + " is not on the class path (stubs/resources)");
			}
			JSONArray array;
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				array = JSON.parseObject(out.toString("UTF-8")).getJSONArray("pois");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			List<PoiInfo> list = new ArrayList<PoiInfo>();
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);
				PoiInfo poi = new PoiInfo();
				poi.uid = object.getString("uid");
				poi.name = object.getString("name");
				poi.address = object.getString("address");
				poi.city = object.getString("city");
				poi.location = new LatLng(object.getDoubleValue("latitude"), object.getDoubleValue("longitude"));
				list.add(poi);
			}
			pois = list;
		}
		return pois;
	}
}
