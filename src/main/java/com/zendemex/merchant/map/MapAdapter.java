/*
 * Lists POI search results from the Baidu map SDK as name and address rows, reusing recycled rows
 * through a ViewHolder. setPoiInfos only swaps the list, so the caller must notify the adapter to
 * redraw.
 */
package com.zendemex.merchant.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.zendemex.merchant.R;

import java.util.List;

/**
 * 周边检索结果列表：名称和地址
 */
public class MapAdapter extends BaseAdapter {

	private Context context;
	private List<PoiInfo> poiInfos;

	public MapAdapter(Context context) {
		this.context = context;
	}

	public void setPoiInfos(List<PoiInfo> poiInfos) {
		this.poiInfos = poiInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return poiInfos != null ? poiInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no null or range guard.
		return poiInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows reuse the holder in the tag and skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_map, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PoiInfo poiInfo = poiInfos.get(position);
		// A null entry leaves the row as it was.
		if (poiInfo != null) {
			holder.tv_name.setText(poiInfo.name);
			holder.tv_address.setText(poiInfo.address);
		}
		return convertView;
	}

	/**
	 * Caches the row's two text views.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_address;
	}
}
