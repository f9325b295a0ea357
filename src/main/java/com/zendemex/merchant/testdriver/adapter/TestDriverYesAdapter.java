/*
 * Binds TestDriverInfo records to rows of the item_testdriver_yes layout through the BaseAdapter
 * contract. setDriverInfos must supply a non-null list before the adapter is drawn, and getView
 * reads it on every bind. Rows use the same typeTime grouping, girl section and transmission icon
 * logic as TestDriverNoAdapter, but show no countdown. Instead, the sstate code picks a main label
 * and, for codes 4 and 6, a coloured secondary label. Taps on iv_start pass the row's record to an
 * optional OnPositionClickListener.
 */
package com.zendemex.merchant.testdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.testdriver.bean.TestDriverInfo;
import com.zendemex.merchant.util.StringUtil;

import java.util.List;

public class TestDriverYesAdapter extends BaseAdapter {

	private Context context;
	private List<TestDriverInfo> driverInfos;
	
	/**
	 * Overwritten by each getView call; it holds the current row's views only during that call.
	 */
	private ViewHolder holder;
	
	public TestDriverYesAdapter(Context context){
		this.context = context;
	}
	
	public void setDriverInfos(List<TestDriverInfo> driverInfos){
		this.driverInfos = driverInfos;
	}
	
	@Override
	public int getCount() {
		// Throws if setDriverInfos has not supplied a list yet.
		return driverInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return driverInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up once per inflated row; a recycled row recovers them from the
		// tag.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.item_testdriver_yes, null);
			holder = new ViewHolder();
			holder.tv_timeType = (TextView) convertView.findViewById(R.id.tv_timeType);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_statuss = (TextView) convertView.findViewById(R.id.tv_statuss);
			holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
			holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			holder.iv_driver_type = (ImageView) convertView.findViewById(R.id.iv_driver_type);
			holder.ll_girl = (LinearLayout) convertView.findViewById(R.id.ll_girl);
			holder.iv_start = (ImageView) convertView.findViewById(R.id.iv_start);
			holder.tv_girlname = (TextView) convertView.findViewById(R.id.tv_girlname);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final TestDriverInfo info = driverInfos.get(position);
		//设置时间类型
		if(position==0){
			holder.tv_timeType.setText(info.typeTime);
			holder.tv_timeType.setVisibility(View.VISIBLE);
		}else if(position>0){
			// Compares against the previous record so the typeTime header appears once per run of
			// equal values, while position 0 always shows it; typeTime must be non-null.
			TestDriverInfo temp = driverInfos.get(position-1);
			if(info.typeTime.equals(temp.typeTime)){
				holder.tv_timeType.setVisibility(View.GONE);
			}else{
				holder.tv_timeType.setText(info.typeTime);
				holder.tv_timeType.setVisibility(View.VISIBLE);
			}
		}
		
		holder.tv_car_name.setText(info.cartTypeName);
		holder.tv_createtime.setText(info.createTime);
		holder.tv_order.setText(info.orderNum);
		holder.tv_time.setText(info.driveTime);
		holder.tv_start.setText(info.address);
		
		//设置状态
		if(info.sstate.equals("1")){
			// sstate must be non-null; only codes 1 to 6, 8 and 9 change the labels, and any other
			// code leaves both as the recycled view had them.
			holder.tv_status.setText("待发车");
			// The secondary label is hidden for every handled code except 4 and 6, since a
			// recycled row may still be showing it.
			holder.tv_statuss.setVisibility(View.GONE);
		}else if(info.sstate.equals("2")){
			holder.tv_status.setText("待上车");
			holder.tv_statuss.setVisibility(View.GONE);
		}else if(info.sstate.equals("3")){
			holder.tv_status.setText("等待用户确认试驾完成");
			holder.tv_statuss.setVisibility(View.GONE);
		}else if(info.sstate.equals("4")){
			holder.tv_status.setText("试驾结束");
			holder.tv_statuss.setText("待评价");
			holder.tv_statuss.setVisibility(View.VISIBLE);
			// Codes 4 and 6 share the main label and differ only in the secondary text and its
			// colour, which is read from resources through the context.
			holder.tv_statuss.setTextColor(context.getResources().getColor(R.color.mm_orange));
		}else if(info.sstate.equals("5")){
			holder.tv_status.setText("待到店");
			holder.tv_statuss.setVisibility(View.GONE);
		}else if(info.sstate.equals("6")){
			holder.tv_status.setText("试驾结束");
			holder.tv_statuss.setText("已评价");
			holder.tv_statuss.setVisibility(View.VISIBLE);
			holder.tv_statuss.setTextColor(context.getResources().getColor(R.color.mm_888888));
		}else if(info.sstate.equals("8")){
			holder.tv_status.setText("用户已取消");
			holder.tv_statuss.setVisibility(View.GONE);
		}else if(info.sstate.equals("9")){
			holder.tv_statuss.setVisibility(View.GONE);
			holder.tv_status.setText("商户已取消");
		}
		//设置女孩
		if(StringUtil.isNullOrEmpty(info.drivegirlId)){//没有
			holder.ll_girl.setVisibility(View.GONE);
		}else{//有
			holder.tv_girlname.setText(info.girlname);
			holder.ll_girl.setVisibility(View.VISIBLE);
		}
		//0=自动;1=手动
		if(info.AT_MT.equals("0"))
			holder.iv_driver_type.setImageResource(R.drawable.zd_icon);
		else if(info.AT_MT.equals("1"))
			holder.iv_driver_type.setImageResource(R.drawable.sd_icon);
		
		// A fresh listener per bind captures this row's info, so a recycled view reports the
		// record it currently shows; listener is read at click time.
		holder.iv_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null)
					listener.onPositionClick(info);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so lookups are skipped when a row is reused.
	 */
	private static class ViewHolder{
		TextView tv_timeType;
		TextView tv_order;
		TextView tv_status;
		TextView tv_statuss;
		TextView tv_car_name;
		TextView tv_time;
		TextView tv_start;
		TextView tv_createtime;
		ImageView iv_driver_type;
		LinearLayout ll_girl;
		ImageView iv_start;
		
		TextView tv_girlname;
	}
	
	public interface OnPositionClickListener{
		void onPositionClick(TestDriverInfo d);
	}
	
	/**
	 * Optional; while null, taps on iv_start are ignored.
	 */
	private OnPositionClickListener listener;
	
	public void setOnPositionClickListener(OnPositionClickListener listener){
		this.listener = listener;
	}

}
