/*
 * Binds a list of GrabSingleListBean records into ListView rows, reusing inflated rows through a
 * ViewHolder kept in each row's tag. setGrabSingleListBeans supplies the list that getCount,
 * getItem and getView read, so it has to be set before the list view first asks for a count. Each
 * row turns the bean's string flags into visibility, icons and a status label. Taps on the
 * location icon or the avatar go to the registered OnImageClickListener with the tag ADDRESS or
 * PERSONAL.
 */
package com.zendemex.merchant.grabsingle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendemex.merchant.R;
import com.zendemex.merchant.grabsingle.bean.GrabSingleListBean;
import com.zendemex.merchant.util.StringUtil;
import com.zendemex.merchant.widget.networkimageview.NetWorkImageView;

import java.util.List;

/**
 * 已抢单
 */
public class GrabSingleYesAdapter extends BaseAdapter {
	/**
	 * Used only to inflate the row layout.
	 */
	private Context context;

	/**
	 * The caller's list is kept by reference, not copied, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	private List<GrabSingleListBean> grabSingleListBeans;

	/**
	 * Tags passed to onImageClickListener: ADDRESS for the location icon, PERSONAL for the avatar.
	 */
	public static final String ADDRESS = "address";
	public static final String PERSONAL = "personal";

	public GrabSingleYesAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据
	 * @param grabSingleListBeans
	 */
	public void setGrabSingleListBeans(List<GrabSingleListBean> grabSingleListBeans) {
		this.grabSingleListBeans = grabSingleListBeans;
	}

	@Override
	public int getCount() {
		return grabSingleListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return grabSingleListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids move whenever rows are removed or inserted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflation and the child-view lookups run only for a new row; a recycled row gets its
		// holder back from the tag set below.
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_grab_single_yes, null);
			holder = new ViewHolder();

			holder.nwiv_image              = (NetWorkImageView)convertView.findViewById(R.id.nwiv_image);
			holder.tv_car_name             = (TextView)convertView.findViewById(R.id.tv_car_name);
			holder.tv_user_name            = (TextView)convertView.findViewById(R.id.tv_user_name);
			holder.iv_driver_type          = (ImageView)convertView.findViewById(R.id.iv_driver_type);
			holder.iv_sx                   = (ImageView)convertView.findViewById(R.id.iv_sx);
			holder.iv_jz                   = (ImageView)convertView.findViewById(R.id.iv_jz);
			holder.iv_sex                  = (ImageView)convertView.findViewById(R.id.iv_sex);
			holder.iv_imageview_start      = (ImageView)convertView.findViewById(R.id.iv_imageview_start);
			holder.tv_time                 = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_start                = (TextView)convertView.findViewById(R.id.tv_start);
			holder.tv_length               = (TextView)convertView.findViewById(R.id.tv_length);
			holder.tv_status               = (TextView)convertView.findViewById(R.id.tv_status);
			holder.ll_girl                 = (LinearLayout)convertView.findViewById(R.id.ll_girl);
			holder.tv_girlname             = (TextView)convertView.findViewById(R.id.tv_girlname);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(grabSingleListBeans != null) {
			final GrabSingleListBean bean = grabSingleListBeans.get(position);

			// 头像
			holder.nwiv_image.loadBitmap(bean.photo, R.drawable.default_header_icon);
			// 姓名
			holder.tv_user_name.setText(bean.name);
			// 车型
			holder.tv_car_name.setText(bean.cartTypeName);

			// 是否有驾照认证
			if(bean.driveValidate.equals("1")) {
				// Both branches set visibility because a recycled row keeps whatever the previous
				// bean left; only "1" shows iv_jz.
				holder.iv_jz.setVisibility(View.VISIBLE);
			} else {
				holder.iv_jz.setVisibility(View.GONE);
			}

			// 是否有搬运认证
			if(bean.moveValidate.equals("1")) {
				holder.iv_sx.setVisibility(View.VISIBLE);
			} else {
				holder.iv_sx.setVisibility(View.GONE);
			}

			//性别
			if(bean.sex.equals("0")) {
				// "0" selects the male icon and "1" the female icon.
				holder.iv_sex.setImageResource(R.drawable.male);

			}else if(bean.sex.equals("1")) {
				holder.iv_sex.setImageResource(R.drawable.female);
			}

			// 时间
			holder.tv_time.setText(bean.driveTime);
			// 起始位置
			holder.tv_start.setText(bean.address);
			// 路程
			holder.tv_length.setText(bean.length + "km");

			// 状态
			if(bean.ustate.equals("-2")) {
				// ustate "-2" wins first, then "0"; any other ustate falls through to isSelect.
				// For example, ustate "1" with isSelect "1" shows "请提供试驾" on dxz, while isSelect
				// "0" shows "已选其它商家" on qxxz.
				holder.tv_status.setText("用户取消试驾");
				holder.tv_status.setBackgroundResource(R.drawable.qxxz);
			} else {
				if(bean.ustate.equals("0")) {
					holder.tv_status.setText("等待用户选择");
					holder.tv_status.setBackgroundResource(R.drawable.dxz);
				} else {
					if(bean.isSelect.equals("0")) {
						holder.tv_status.setText("已选其它商家");
						holder.tv_status.setBackgroundResource(R.drawable.qxxz);
					} else if(bean.isSelect.equals("1")) {
						holder.tv_status.setText("请提供试驾");
						holder.tv_status.setBackgroundResource(R.drawable.dxz);
					}
				}
			}

			// 查看地址
			holder.iv_imageview_start.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The listener is read when the tap happens, so one set after binding still
					// gets taps; while it is null, taps do nothing.
					if(listener != null) {
						// bean and position are captured from this binding pass, so they match the
						// row as it was last bound.
						listener.onImageClickListener(bean, position, ADDRESS);
					}
				}
			});

			holder.nwiv_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onImageClickListener(bean, position, PERSONAL);
					}
				}
			});

			// 陪驾女的名字
			if(StringUtil.isNullOrEmpty(bean.drivegirlId)) {
				// The companion row is hidden when drivegirlId is null or empty; girlname is only
				// written when it is shown.
				holder.ll_girl.setVisibility(View.GONE);
			} else {
				holder.ll_girl.setVisibility(View.VISIBLE);
				holder.tv_girlname.setText(bean.girlname);
			}

			// 手自动
			if(bean.AT_MT.equals("0")) {
				// "0" selects zd_icon and "1" selects sd_icon.
				holder.iv_driver_type.setImageResource(R.drawable.zd_icon);
			} else if(bean.AT_MT.equals("1")) {
				holder.iv_driver_type.setImageResource(R.drawable.sd_icon);
			}
		}

		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter.
	 */
	private static class ViewHolder{
		NetWorkImageView nwiv_image;
		TextView tv_car_name;
		TextView tv_user_name;
		ImageView iv_driver_type;
		ImageView iv_sx;
		ImageView iv_jz;
		ImageView iv_sex;
		ImageView iv_imageview_start;
		TextView tv_time;
		TextView tv_start;
		TextView tv_length;
		TextView tv_status;
		LinearLayout ll_girl;
		TextView tv_girlname;
	}

	/**
	 * Reassigned on every getView call, so it only ever refers to the holder of the row being
	 * bound.
	 */
	private ViewHolder holder;

	private OnImageClickListener listener;

	public OnImageClickListener getListener() {
		return listener;
	}

	/**
	 * Replaces any earlier listener; null turns the image taps off.
	 */
	public void setListener(OnImageClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Implemented by the screen that owns the list to act on image taps.
	 */
	public interface OnImageClickListener{
		/**
		 * 点击监听
		 * @param grabSingleListBean
		 * @param position 当前点击item
		 * @param tag 点击类型
				 * 地址：查看地址
				 * 个人：查看个人信息
		 */
		public void onImageClickListener(GrabSingleListBean grabSingleListBean, int position, String tag);
	}
}
