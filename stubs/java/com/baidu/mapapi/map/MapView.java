/**
 * Stand-in for the Baidu map SDK's MapView: a plain view (usable from layout XML) holding one BaiduMap,
 * which it shows as a scrollable list of markers on a light map-coloured ground.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class MapView extends FrameLayout {

	private BaiduMap baiduMap;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		ScrollView scrollView = new ScrollView(context);
		LinearLayout canvas = new LinearLayout(context);
		canvas.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(canvas);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		baiduMap = new BaiduMap(canvas);
	}

	public BaiduMap getMap() {
		return baiduMap;
	}

	public void onResume() {
		// Nothing to resume: the stand-in draws no tiles and follows no sensors.
	}

	public void onPause() {
		// Nothing to pause: see onResume.
	}

	public void onDestroy() {
		baiduMap.clear();
	}
}
