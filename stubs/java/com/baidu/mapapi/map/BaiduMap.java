/**
 * Stand-in for the Baidu map SDK's BaiduMap: the map drawn by a MapView. The stand-in draws no tiles:
 * it lists its markers as rows (tapping a row taps the marker) under a line giving the area shown.
 */
package com.baidu.mapapi.map;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLngBounds;

import java.util.Locale;

public class BaiduMap {

	public interface OnMarkerClickListener {
		/** True when the click was handled. */
		boolean onMarkerClick(Marker marker);
	}

	private final LinearLayout canvas;
	private final TextView areaView;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap(LinearLayout canvas) {
		this.canvas = canvas;
		areaView = new TextView(canvas.getContext());
		areaView.setTextColor(Color.DKGRAY);
		canvas.addView(areaView);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/** Removes every marker and the area line. */
	public void clear() {
		canvas.removeAllViews();
		areaView.setText("");
		canvas.addView(areaView);
	}

	/** Puts a marker at the options' position and returns it (a Marker). */
	public Overlay addOverlay(MarkerOptions options) {
		final Marker marker = new Marker();
		TextView row = new TextView(canvas.getContext());
		int padding = (int) (8 * canvas.getResources().getDisplayMetrics().density);
		row.setPadding(padding, padding, padding, padding);
		row.setTextColor(Color.rgb(0xC6, 0x28, 0x28));
		row.setText(String.format(Locale.US, "● %d  %.6f, %.6f", canvas.getChildCount(),
				options.position.latitude, options.position.longitude));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMarkerClickListener != null) {
					onMarkerClickListener.onMarkerClick(marker);
				}
			}
		});
		canvas.addView(row);
		return marker;
	}

	/** Shows the update's area (written out, as the stand-in zooms no tiles). */
	public void setMapStatus(MapStatusUpdate update) {
		LatLngBounds bounds = update.bounds;
		areaView.setText(String.format(Locale.US, "%.6f, %.6f – %.6f, %.6f", bounds.southwest.latitude,
				bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude));
	}
}
