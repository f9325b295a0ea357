/*
 * Binds hot goods to list rows and keeps a ViewHolder in each row's tag, so recycled rows skip the
 * view lookups. setHotGoodesInfos only replaces the list, and the list redraws only after the
 * caller calls notifyDataSetChanged. getItem is bounds-checked to allow for the header offset,
 * while getView indexes the list directly.
 */
package com.zendemex.merchant.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.mall.bean.HotGoodesInfo;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 热卖商品：图片、名称、内容和所需积分
 */
public class HotGoodesAdapter extends BaseAdapter {

	private Context context;
	private List<HotGoodesInfo> hotGoodesInfos;

	public HotGoodesAdapter(Context context) {
		this.context = context;
	}

	public void setHotGoodesInfos(List<HotGoodesInfo> hotGoodesInfos) {
		// Replaces the reference without notifying observers.
		this.hotGoodesInfos = hotGoodesInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return hotGoodesInfos != null ? hotGoodesInfos.size() : 0;
	}

	/**
	 * The list has two header rows above the goods, and the click handler asks for position - 2
	 * and checks for null, so a position outside the goods gives null.
	 */
	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= getCount()) {
			return null;
		}
		return hotGoodesInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and their holder is stored in the tag. A recycled row reuses its
		// tag, e.g. the row that scrolled off for item 0 is rebound to item 8.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_hot_goodes, null);
			holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HotGoodesInfo hotGoodesInfo = hotGoodesInfos.get(position);
		// A null entry skips binding, so the row keeps whatever a recycled view last showed.
		if (hotGoodesInfo != null) {
			holder.nwiv_image.loadBitmap(hotGoodesInfo.image, R.color.mm_888888);
			holder.tv_name.setText(hotGoodesInfo.name);
			holder.tv_content.setText(hotGoodesInfo.content);
			// integral is a String, so setText shows it as text.
			holder.tv_score.setText(hotGoodesInfo.integral);
		}
		return convertView;
	}

	/**
	 * Caches the four child views of one row.
	 */
	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView tv_name;
		TextView tv_content;
		TextView tv_score;
	}
}
