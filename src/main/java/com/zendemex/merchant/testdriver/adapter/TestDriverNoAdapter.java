/*
 * Binds a list of TestDriverInfo records to rows of the item_testdriver_no layout, one row per
 * record. The caller supplies the list through setDriverInfos and a reference time through
 * setCurrentTime before the adapter is drawn, and getView reads both on every bind. Each bind
 * fills the text fields, groups rows under a typeTime header, maps the sstate code to a status
 * label, and derives a countdown bar and timer text from driveTime against the shared currentTime.
 * A tap on a row's iv_start image passes that row's record to an optional OnPositionClickListener.
 */
package com.zendemex.merchant.testdriver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.testdriver.bean.TestDriverInfo;
import com.zendemex.merchant.util.DateUtil;
import com.zendemex.merchant.util.StringUtil;

import java.util.Date;
import java.util.List;

public class TestDriverNoAdapter extends BaseAdapter {

	private Context context;
	private List<TestDriverInfo> driverInfos;
	
	/**
	 * One reference instant for every row's countdown; a row shows a new value only once it is
	 * bound again.
	 */
	private Date currentTime;
	
	/**
	 * Scratch slot that each getView call overwrites, so it is valid only within that call.
	 */
	private ViewHolder holder;
	
	public TestDriverNoAdapter(Context context){
		this.context = context;
	}
	
	public void setCurrentTime(Date date){
		this.currentTime = date;
	}
	
	public void setDriverInfos(List<TestDriverInfo> driverInfos){
		this.driverInfos = driverInfos;
	}
	
	@Override
	public int getCount() {
		// setDriverInfos must have been called with a non-null list before this runs.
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
		// Only a freshly inflated row looks up its child views; a recycled row gets the same
		// holder back from the tag set below.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.item_testdriver_no, null);
			holder = new ViewHolder();
			holder.tv_timeType = (TextView) convertView.findViewById(R.id.tv_timeType);
			holder.seekbar_timer = (ProgressBar) convertView.findViewById(R.id.seekbar_timer);
			holder.tv_progresss = (TextView) convertView.findViewById(R.id.tv_progresss);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tv_createtime = (TextView) convertView.findViewById(R.id.tv_createtime);
			holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			holder.iv_driver_type = (ImageView) convertView.findViewById(R.id.iv_driver_type);
			holder.iv_start = (ImageView) convertView.findViewById(R.id.iv_start);
			
			holder.ll_girl = (LinearLayout) convertView.findViewById(R.id.ll_girl);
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
			// The header appears only when typeTime differs from the previous record, so A, A, B
			// shows A on row 0, hides it on row 1 and shows B on row 2; typeTime must be non-null.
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
			// sstate must be non-null; only codes 1 to 6, 8 and 9 set a label, and any other code
			// leaves the text the view already held.
			holder.tv_status.setText("请按时送车");
		}else if(info.sstate.equals("2")){
			holder.tv_status.setText("送车中");
		}else if(info.sstate.equals("3")){
			holder.tv_status.setText("用户未确认");
		}else if(info.sstate.equals("4")){
			holder.tv_status.setText("待评价");
		}else if(info.sstate.equals("5")){
			holder.tv_status.setText("待到店");
		}else if(info.sstate.equals("6")){
			holder.tv_status.setText("完成 ");
		}else if(info.sstate.equals("8")){
			holder.tv_status.setText("用户已取消");
		}else if(info.sstate.equals("9")){
			holder.tv_status.setText("自己已取消");
		}
		//设置女孩
		if(StringUtil.isNullOrEmpty(info.drivegirlId)){//没有
			// Hidden explicitly because a recycled row may still show the previous record's
			// section.
			holder.ll_girl.setVisibility(View.GONE);
		}else{//有
			holder.tv_girlname.setText(info.girlname);
			holder.ll_girl.setVisibility(View.VISIBLE);
		}
		
		
		//进度计算
		long seconds = DateUtil.countSecondsToDrive(info.driveTime, currentTime);
		// Values above one hour are capped at 3600, so 5400 seconds shows as 3600 while 1200 shows
		// as 1200.
		if(seconds>60*60){//强行取1小时
			holder.seekbar_timer.setVisibility(View.VISIBLE);
			holder.seekbar_timer.setProgress(3600);
		}else if(seconds>=0&&seconds<=60*60){
			holder.seekbar_timer.setVisibility(View.VISIBLE);
			holder.seekbar_timer.setProgress((int)seconds);
		}else{
			// A negative count hides the bar and resets it, so a recycled row carries over no old
			// progress.
			holder.seekbar_timer.setVisibility(View.GONE);
			holder.seekbar_timer.setProgress(0);
		}
		
		//计算时分秒
		String ss = DateUtil.countDateString(info.driveTime, currentTime);
		if(!StringUtil.isNullOrEmpty(ss)){
			holder.tv_progresss.setText(ss);
		}else{
			// Used when DateUtil returns null or empty text.
			holder.tv_progresss.setText("00:00:00");
		}
		
		//0=自动;1=手动
		if(info.AT_MT.equals("0"))
			holder.iv_driver_type.setImageResource(R.drawable.zd_icon);
		else if(info.AT_MT.equals("1"))
			holder.iv_driver_type.setImageResource(R.drawable.sd_icon);
		
		// A new listener on each bind captures this position's info, so a recycled view reports
		// the record it now shows; listener is read at click time, so it may be set after binding.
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
	 * Holds the row's child views so findViewById runs once per inflated row.
	 */
	private static class ViewHolder{
		TextView tv_timeType;
		TextView tv_order;
		TextView tv_status;
		ProgressBar seekbar_timer;
		TextView tv_progresss;
		TextView tv_car_name;
		TextView tv_time;
		TextView tv_start;
		TextView tv_createtime;
		ImageView iv_driver_type;
		ImageView iv_start;
		
		LinearLayout ll_girl;
		TextView tv_girlname;
	}
	
	public interface OnPositionClickListener{
		void onPositionClick(TestDriverInfo d);
	}
	/**
	 * Optional; while null, taps on iv_start do nothing.
	 */
	private OnPositionClickListener listener;
	
	public void setOnPositionClickListener(OnPositionClickListener listener){
		this.listener = listener;
	}
	
}
