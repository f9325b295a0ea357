/*
 * Renders points-mall goods as rows with an image, name, description, points cost and an exchange
 * button, and forwards button taps to an OnExChangeClickListener. The list must be set through
 * setPointsMallListInfos before the adapter is attached, because getCount reads it directly. The
 * owner swaps in new lists and then calls notifyDataSetChanged.
 */
package com.zendemex.merchant.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.mall.bean.PointsMallListInfo;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class PointsMallListAdapter extends BaseAdapter {

	private Context context;

	private List<PointsMallListInfo> pointsMallListInfos;

	private OnExChangeClickListener listener;

	public void setPointsMallListInfos(List<PointsMallListInfo> pointsMallListInfos) {
		this.pointsMallListInfos = pointsMallListInfos;
	}

	public PointsMallListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return pointsMallListInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return pointsMallListInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_points_mall_list, null);

			holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_exchange = (TextView) convertView.findViewById(R.id.tv_exchange);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PointsMallListInfo pointsMallListInfo = pointsMallListInfos.get(position);
		if (pointsMallListInfo != null) {
			// 设置图片显示的比例 width：height = 16:9
			holder.nwiv_image.loadBitmap(pointsMallListInfo.image, R.color.mm_888888);
			android.view.ViewGroup.LayoutParams params = holder.nwiv_image.getLayoutParams();
			// The image is a third of the screen width with a 16:9 height. With integer math on a
			// 1080-pixel width, it is 1080/12*4 = 360 wide and 360*9/16 = 202 high.
			params.width = DensityUtil.getWidth(context) / 12 * 4;
			params.height = params.width * 9 / 16;

			holder.tv_name.setText(pointsMallListInfo.name);
			holder.tv_content.setText(pointsMallListInfo.content);
			holder.tv_score.setText(pointsMallListInfo.integral);

			holder.tv_exchange.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps made before a listener is set are ignored.
					if (listener != null) {
						listener.onExChangeClick(pointsMallListInfo);
					}
				}
			});
		}

		return convertView;
	}

	public OnExChangeClickListener getListener() {
		return listener;
	}

	public void setListener(OnExChangeClickListener listener) {
		this.listener = listener;
	}

	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView tv_name;
		TextView tv_content;
		TextView tv_score;
		TextView tv_exchange;
	}

	/**
	 * 兑换
	 */
	public interface OnExChangeClickListener {
		public void onExChangeClick(PointsMallListInfo pointsMallListInfo);
	}
}
