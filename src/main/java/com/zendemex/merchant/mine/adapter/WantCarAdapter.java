/*
 * Feeds a horizontal list of wanted car types. setWantCars supplies the list, and getCount reports
 * zero until one is set. getView inflates or recycles a row, loads the car's image and name, then
 * sets the row to one fifth of the usable width and the image to a fixed ratio of that width. The
 * single holder field is re-pointed at the current row's holder on each getView call.
 */
package com.zendemex.merchant.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.message.bean.WantCar;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.List;

public class WantCarAdapter extends BaseAdapter {

	// 初始化适配器数据
	public void setWantCars(List<WantCar> wantBuyCarBeans) {
		this.wantBuyCarBeans = wantBuyCarBeans;
	}

	private List<WantCar> wantBuyCarBeans;

	@Override
	public int getCount() {
		return wantBuyCarBeans != null ? wantBuyCarBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return wantBuyCarBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ViewHolder holder;
	private Context context;

	public WantCarAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Usable width is DensityUtil.getWidth less 20. For example, 1080 gives 1060, so each row
		// is 1060/5 = 212 wide and its image is 212*7/16 = 92 high after integer division.
		int width = DensityUtil.getWidth(context) - 20;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_want_car, null);
			holder = new ViewHolder();
			holder.rl_relativelayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_relativelayout);
			holder.nwiv_car = (NetWorkImageView) convertView
					.findViewById(R.id.nwiv_car);
			holder.tv_car = (TextView) convertView.findViewById(R.id.tv_car);
			// Storing the holder on the view lets a recycled convertView skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WantCar wantBuyCarBean = wantBuyCarBeans.get(position);
		// A null entry still gets its row width set below, but it keeps whatever image and text
		// the recycled row already held.
		if (wantBuyCarBean != null) {
			// 设置最小宽度图片的宽高并对ImageView高度进行重新设置!
			holder.nwiv_car.loadBitmap(wantBuyCarBean.cartTypeimage,
					R.drawable.default_empty);
			ViewGroup.LayoutParams carParams = holder.nwiv_car.getLayoutParams();
			carParams.height = (width / 5) * 7 / 16;
			holder.nwiv_car.setLayoutParams(carParams);
			holder.tv_car.setText(wantBuyCarBean.cartTypeName);
		}

		/**
		 * 设置每個item的寬度，用于横向列表
		 */
		ViewGroup.LayoutParams params = holder.rl_relativelayout.getLayoutParams();
		params.width = width / 5;
		holder.rl_relativelayout.setLayoutParams(params);

		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_relativelayout;
		NetWorkImageView nwiv_car;
		TextView tv_car;
	}

}
