/*
 * Lets the user pick a place near the position stored in shared preferences and send it back to
 * the calling screen. Each resume and each search-button tap sends a nearby POI search within 1000
 * m, and results arrive in onGetPoiResult, which draws markers and fills the list. Tapping a list
 * row returns latitude, longitude and address with RESULT_OK. Tapping a marker only starts a
 * detail search whose name and address appear in a toast.
 */
package com.zendemex.merchant.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.CommonTitleBar;

/**
 * @description 百度Map位置选择页面
 */
public class MapActivity extends BaseActivity implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener{

	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.mapView)
	private MapView mapView;
	@ViewInject(R.id.btn_search)
	private Button btn_search;
	@ViewInject(R.id.searchText)
	private EditText searchText;
	@ViewInject(R.id.tv_delete)
	private TextView tv_delete; 
	@ViewInject(R.id.xlistview)
	private ListView xlistview;
	
	/**
	 * Created before the views are injected and attached to the list on each successful search.
	 */
	private MapAdapter mapAdapter;
	private BaiduMap mBaiduMap;
	private PoiSearch poiSearch;
	
	private String address;
	/**
	 * Zero is the starting value, and the row-tap check treats a zero coordinate as no usable
	 * location.
	 */
	private double longitude = 0;
	private double latitude = 0;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_map);
	}

	@Override
	public void dealLogicBeforeInitView() {
		mapAdapter = new MapAdapter(this);
	}

	@Override
	public void initView() {
		ViewUtils.inject(this);
		titleBar.setTitle("位置信息");
		mBaiduMap = mapView.getMap();
		// poiSearch is created here and used by the lifecycle, click and overlay code, so all of
		// them rely on initView having run.
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		
		btn_search.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PoiInfo poiInfo = (PoiInfo) parent.getAdapter().getItem(position);
				if (poiInfo != null) {
					// These fields are overwritten on every tap, even when the chosen item is then
					// rejected.
					address = poiInfo.address;
					LatLng location = poiInfo.location;
					latitude = location.latitude;
					longitude = location.longitude;
					// All three must be present: for example, an item with address set but
					// latitude 0 is not returned, and the page closes without a result.
					if (!StringUtil.isNullOrEmpty(address) && latitude != 0 && longitude != 0) {
						Intent intent = new Intent();
						intent.putExtra("latitude", latitude);
						intent.putExtra("longitude", longitude);
						intent.putExtra("address", address);
						setResult(Activity.RESULT_OK,intent);
						// Goes through the inherited back handling to leave the page, carrying the
						// result set just above.
						MapActivity.super.onBackPressed();	
					} else {
						// No result is set here, so the caller gets the default canceled result.
						finish();
					}
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's resume, pause and destroy passed on to it.
		mapView.onResume();
		// Runs on every return to the foreground, so the default "大厦" search repeats each time and
		// replaces any typed search results.
		String keyword="大厦";
		LatLng latLng = new LatLng(Double.valueOf(SharedPrefHelper.getInstance().getLatitude()), Double.valueOf(SharedPrefHelper.getInstance().getLongitude()));
		// Searches around the stored coordinates, taking the first page of up to 10 results within
		// 1000 m.
		poiSearch.searchNearby(new PoiNearbySearchOption()
		.location(latLng)
		.radius(1000) // 检索半径，单位是米
		.pageCapacity(10) // 每个page条目数
		.pageNum(1) // 分页编号
		.keyword(keyword));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		poiSearch.destroy();
	}
	
	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			// The typed text is trimmed and sent as is, even when empty.
			String keyword =searchText.getText().toString().trim();
			LatLng latLng = new LatLng(Double.valueOf(SharedPrefHelper.getInstance().getLatitude()), Double.valueOf(SharedPrefHelper.getInstance().getLongitude()));
			poiSearch.searchNearby(new PoiNearbySearchOption()
			.location(latLng)
			.radius(1000) // 检索半径，单位是米
			.pageCapacity(10) // 每个page条目数
			.pageNum(1) // 分页编号
			.keyword(keyword));
			break;
		// Clearing the text does not clear the map or the list.
		case R.id.tv_delete:
			searchText.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// A null result or a not-found code shows a toast and stops; error codes other than the
		// three handled here show nothing.
		if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			showToast("未找到结果");
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			// Clearing first removes markers from the previous search so results do not pile up.
			mBaiduMap.clear();
			PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
			// Registering the overlay routes marker taps to MyPoiOverlay.onPoiClick.
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(poiResult);
			overlay.addToMap();
			overlay.zoomToSpan();
			// The list and markers come from the same result, so list rows and marker indexes line
			// up.
			mapAdapter.setPoiInfos(poiResult.getAllPoi());
			xlistview.setAdapter(mapAdapter);
			mapAdapter.notifyDataSetChanged();
		} else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市找不到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo="在";
			// Builds a message such as "在北京,上海,找到结果" from the suggested cities; a comma is left
			// after the last city.
			for(CityInfo cityInfo :poiResult.getSuggestCityList()){
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			showToast(strInfo);
		}
		
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		// Reached after a marker tap; it only shows a toast and does not change the selected
		// location.
		if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果");
		} else {
			showToast(poiDetailResult.getName() + ": "
					+ poiDetailResult.getAddress());
		}
	}
	
	@Override
	public void onGetSuggestionResult(SuggestionResult suggestionResult) {
		
	}
	
	/**
	 * Overlay whose marker taps start a detail search for the tapped POI.
	 */
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			// index is the marker's position in the result's POI list, so it picks the matching
			// PoiInfo.
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			poiSearch.searchPoiDetail((new PoiDetailSearchOption())
					.poiUid(poi.uid));
			// Returning true marks the tap as handled.
			return true;
		}
	}

}
