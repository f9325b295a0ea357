/*
 * Binds redeemed coupons to list rows and reuses recycled rows through a ViewHolder kept in each
 * view's tag. Each row shows the image, name and points, the validity dates formatted by
 * DateUtil.getTimeFormat, and a status text derived from state. Setting a new list does not notify
 * the view, so the caller triggers the refresh.
 */
package com.zendemex.merchant.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.mall.bean.MyCouponsInfo;
import com.zendemex.merchant.util.DateUtil;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 我的兑换：图片、名称、积分、有效期和使用状态
 */
public class MyMallAdapter extends BaseAdapter {

	private Context context;
	private List<MyCouponsInfo> myCouponsInfos;

	public MyMallAdapter(Context context) {
		this.context = context;
	}

	public void setMyCouponsInfos(List<MyCouponsInfo> myCouponsInfos) {
		this.myCouponsInfos = myCouponsInfos;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return myCouponsInfos != null ? myCouponsInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list or an out-of-range position.
		return myCouponsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up once per new row; recycled rows take the holder from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_mymall, null);
			holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_fromTime = (TextView) convertView.findViewById(R.id.tv_fromTime);
			holder.tv_toTime = (TextView) convertView.findViewById(R.id.tv_toTime);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MyCouponsInfo myCouponsInfo = myCouponsInfos.get(position);
		// A null entry skips binding, so the row keeps what a recycled view last showed.
		if (myCouponsInfo != null) {
			holder.nwiv_image.loadBitmap(myCouponsInfo.image, R.color.mm_888888);
			holder.tv_name.setText(myCouponsInfo.name);
			holder.tv_score.setText(myCouponsInfo.integral);
			// 有效期
			holder.tv_fromTime.setText(DateUtil.getTimeFormat(myCouponsInfo.fromTime));
			holder.tv_toTime.setText(DateUtil.getTimeFormat(myCouponsInfo.toTime));
			// 兑换券状态，0已使用，1未使用
			if ("0".equals(myCouponsInfo.state)) {
				holder.tv_status.setText("已使用");
			} else if ("1".equals(myCouponsInfo.state)) {
				holder.tv_status.setText("未使用");
			} else {
				// Any other state, including null, clears the text so that a recycled row does not
				// keep the previous status.
				holder.tv_status.setText("");
			}
		}
		return convertView;
	}

	/**
	 * Caches the six child views of one row.
	 */
	class ViewHolder {
		NetWorkImageView nwiv_image;
		TextView tv_name;
		TextView tv_score;
		TextView tv_fromTime;
		TextView tv_toTime;
		TextView tv_status;
	}
}
