/*
 * List adapter for grab-single records, each row showing the customer and trip, a countdown ring
 * and a grab button. The caller supplies the list with setGrabSingleListBeans and the reference
 * time with setCurrentTime, then refreshes the list itself; rows are recycled through a ViewHolder
 * kept in the view's tag. Taps on the grab button, start icon and avatar all go to one
 * OnImageClickListener, tagged GRAB_SINGLE, ADDRESS or PERSONAL. The ring shows
 * DateUtil.countSeconds between currentTime and createTime, and a result of zero disables the grab
 * button and shows the tip.
 */
package com.zendemex.merchant.grabsingle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.grabsingle.bean.GrabSingleListBean;
import com.zendemex.merchant.util.DateUtil;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.RoundProgressBar;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.Date;
import java.util.List;

public class GrabSingleNoAdapter extends BaseAdapter{
	
	private List<GrabSingleListBean> grabSingleListBeans;
	private Context context;
	/**
	 * Passed as whichClick to tell which view in a row was tapped.
	 */
	public static final String ADDRESS  = "address";
	public static final String GRAB_SINGLE = "qiangdan";
	public static final String PERSONAL = "personal";
	public GrabSingleNoAdapter(Context context) {
		this.context = context;
	}
	/**
	 * getView hands this unchanged to DateUtil.countSeconds for every row, so rows drawn before
	 * setCurrentTime get null.
	 */
	private Date currentTime;
	
	public void setCurrentTime(Date currentTime) {
		this.currentTime = currentTime;
	}
	
	private OnImageClickListener listener;
	public OnImageClickListener getListener() {
		return listener;
	}

	public void setListener(OnImageClickListener listener) {
		this.listener = listener;
	}

	//更新数据
	public void setGrabSingleListBeans(List<GrabSingleListBean> grabSingleListBeans) {
		// Keeps the given list reference and does not call notifyDataSetChanged; the caller must.
		this.grabSingleListBeans = grabSingleListBeans;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows appear before the first setGrabSingleListBeans.
		return grabSingleListBeans == null ? 0 : grabSingleListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return grabSingleListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not follow a record when the list changes.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A recycled view already carries its ViewHolder in the tag; only a fresh inflate builds
		// one and sets it.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_grab_single_no, null);
			holder = new ViewHolder();
			
			holder.nwiv_image = (NetWorkImageView) convertView.findViewById(R.id.nwiv_image);
			holder.tv_car_name = (TextView) convertView.findViewById(R.id.tv_car_name);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.iv_driver_type = (ImageView) convertView.findViewById(R.id.iv_driver_type);
			holder.iv_sx = (ImageView) convertView.findViewById(R.id.iv_sx);
			holder.iv_jz = (ImageView) convertView.findViewById(R.id.iv_jz);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			holder.iv_imageview_start = (ImageView) convertView.findViewById(R.id.iv_imageview_start);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
			holder.tv_grab_single = (TextView) convertView.findViewById(R.id.tv_grab_single);
			holder.ll_girl = (LinearLayout) convertView.findViewById(R.id.ll_girl);
			holder.tv_girlname = (TextView) convertView.findViewById(R.id.tv_girlname);
			holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
			holder.roundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (grabSingleListBeans != null) {
			//最大值设置为1800
			holder.roundProgressBar.setMax(1800);
			final GrabSingleListBean bean = grabSingleListBeans.get(position);
			//设置头像
			holder.nwiv_image.loadBitmap(bean.photo, R.drawable.default_header_icon);
			//设置用户名
			holder.tv_user_name.setText(bean.name);
			//车型
			holder.tv_car_name.setText(bean.cartTypeName);
			//驾照认证情况
			if ("1".equals(bean.driveValidate)) {
				holder.iv_jz.setVisibility(View.VISIBLE);
			}else {
				holder.iv_jz.setVisibility(View.GONE);
			}
			//随行认证情况
			if ("1".equals(bean.moveValidate)) {
				holder.iv_sx.setVisibility(View.VISIBLE);
			}else {
				holder.iv_sx.setVisibility(View.GONE);
			}
			//男女情况
			if ("0".equals(bean.sex)) {
				holder.iv_sex.setImageResource(R.drawable.male);
			}else if ("1".equals(bean.sex)) {
				holder.iv_sex.setImageResource(R.drawable.female);
			}
			
			//开始时间
			holder.tv_time.setText(bean.driveTime);
			//开始地址
			holder.tv_start.setText(bean.address);
			//行车长度
			holder.tv_length.setText(bean.length + "km");
			
			// Listeners are set again on every bind because recycled views keep the previous row's
			// listeners; each one captures this row's final bean and position.
			holder.tv_grab_single.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored while no listener is set.
					if (listener != null) {
						listener.onImageClickListener(bean, position,GRAB_SINGLE);
					}
				}
			});
			holder.iv_imageview_start.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageClickListener(bean, position,ADDRESS);
					}
				}
			});
			holder.nwiv_image.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onImageClickListener(bean, position,PERSONAL);
					}
				}
			});
			
			// setOnClickListener above makes the button clickable again, so setClickable(false)
			// must come after it. A result of 0 gives a gray, unclickable button and a visible
			// tip; any other value gives a black rounded, clickable button and hides the tip.
			int int_time = DateUtil.countSeconds(currentTime, bean.createTime);
			holder.roundProgressBar.setProgress(int_time);
			if(int_time == 0){
				holder.tv_grab_single.setBackgroundResource(R.drawable.btn_gray_shape);
				holder.tv_grab_single.setClickable(false);
				holder.tv_tip.setVisibility(View.VISIBLE);
			}else{
				holder.tv_grab_single.setBackgroundResource(R.drawable.round_corner_black);
				holder.tv_grab_single.setClickable(true);
				holder.tv_tip.setVisibility(View.GONE);
			}
			// The companion row shows, with girlname, only when drivegirlId is non-empty; both
			// branches set visibility so a recycled row never keeps another record's state.
			if(StringUtil.isNullOrEmpty(bean.drivegirlId)){
				holder.ll_girl.setVisibility(View.GONE);
			}else{
				holder.ll_girl.setVisibility(View.VISIBLE);
				holder.tv_girlname.setText(bean.girlname);
			}
			//自动档和手动档
			if (bean.AT_MT.equals("0")) {
				holder.iv_driver_type.setImageResource(R.drawable.zd_icon);
			}else if (bean.AT_MT.equals("1")) {
				holder.iv_driver_type.setImageResource(R.drawable.sd_icon);
			}
			
		}
		return convertView;
	}
	
	/**
	 * Holds a row's child views so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder{
		NetWorkImageView nwiv_image;
		TextView tv_user_name;
		TextView tv_car_name;
		ImageView iv_jz;
		ImageView iv_sx;
		ImageView iv_sex;
		TextView tv_time;
		ImageView iv_imageview_start;
		TextView tv_start;
		TextView tv_length;
		TextView tv_grab_single;
		LinearLayout ll_girl;
		ImageView iv_driver_type;
		TextView tv_girlname;
		RoundProgressBar roundProgressBar;
		TextView tv_tip;
	}
	
	/**
	 * whichClick is one of ADDRESS, GRAB_SINGLE or PERSONAL.
	 */
	public interface OnImageClickListener{
		/**
		 * bean and position belong to the tapped row; whichClick is one of the three tag
		 * constants.
		 */
		void onImageClickListener(GrabSingleListBean bean,int position,String whichClick);
	}

}
