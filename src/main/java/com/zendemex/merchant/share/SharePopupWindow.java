/*
 * Shows a bottom popup over an Activity with share targets, call and cancel buttons and an
 * optional cancel-driver button, dimming the window while it is open. showPopupWindow builds the
 * view and fills a ShareAdapter from SetShareIcon, then routes a tapped position to the matching
 * Share method. Each button and share tap closes the popup through dismissPopupWindow, which
 * restores full window alpha. The context must be an Activity because it is cast to one for its
 * window. A listener set via setOnCancelTestDriverClickListener is only called from the
 * cancel-driver button.
 */
package com.zendemex.merchant.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zendemex.merchant.R;
import com.zendemex.merchant.util.CommonUtil;
import com.zendemex.merchant.util.DensityUtil;
import com.zendemex.merchant.widget.HorizontalListView;

import java.util.List;

/**
 * 
 * 描述：分享popupwindow
 */
public class SharePopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener{

	private Context context;
	private PopupWindow popupWindow;
	private ShareInfoBean shareInfoBean;
	private OnCancelTestDriverClickListener onCancelTestDriverClickListener;
	
	
	public SharePopupWindow(Context context,ShareInfoBean shareInfoBean){
		this.context = context;
		this.shareInfoBean = shareInfoBean;
	}
	
	public void showPopupWindow(boolean isShowCancel){
		
		View view = View.inflate(context, R.layout.popupwindow_share, null);
		
		popupWindow = new PopupWindow(view, DensityUtil.getWidth(context), WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.poparea_anim_style);
		// Registering this object means any dismissal, including ones that bypass
		// dismissPopupWindow, runs onDismiss and restores the alpha.
		popupWindow.setOnDismissListener(this);
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		
		//设置屏幕背景半透明
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		// Lowering the activity window's alpha to 0.5 dims the screen behind the popup;
		// dismissPopupWindow and onDismiss set it back to 1.0.
		lp.alpha = 0.5f;
		((Activity) context).getWindow().setAttributes(lp);
		((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		HorizontalListView hlv_listview = (HorizontalListView) view.findViewById(R.id.hlv_listview);
		final ShareAdapter shareAdapter = new ShareAdapter(context);
		SetShareIcon shareIcon = new SetShareIcon(context);
		List<ShareBean> shareBeans = shareIcon.getDatas();
		shareAdapter.setShareBeans(shareBeans);
		hlv_listview.setAdapter(shareAdapter);
		shareAdapter.notifyDataSetChanged();
		view.findViewById(R.id.tv_call_phone).setOnClickListener(this);
		view.findViewById(R.id.tv_cencel).setOnClickListener(this);
		// The cancel-driver button is only wired when shown, so with isShowCancel false it never
		// reaches the listener.
		if(isShowCancel){
			view.findViewById(R.id.tv_cancel_driver).setVisibility(View.VISIBLE);
			view.findViewById(R.id.tv_cancel_driver).setOnClickListener(this);
		}
		else{
			view.findViewById(R.id.tv_cancel_driver).setVisibility(View.GONE);
		}
		
		shareAdapter.setListern(new ShareAdapter.SetShareClickListern() {
			
			@Override
			public void onShareClick(int position) {
				// Dismissing first restores the window alpha before the share flow starts; each
				// case builds a fresh Share from the same context and ShareInfoBean.
				dismissPopupWindow();
				// Positions follow the order built in SetShareIcon.getDatas.
				switch (position) {
				case 0:
					Share sinaweibo_share = new Share(context,shareInfoBean);
					sinaweibo_share.shareSinaWeibo();
					break;
				case 1:
					Share qq_share = new Share(context,shareInfoBean);
					qq_share.shareQQ();
					break;
				case 2:
					Share qqzone_share = new Share(context,shareInfoBean);
					qqzone_share.shareQQZone();
					break;
				case 3:
					Share wechat_share = new Share(context,shareInfoBean);
					wechat_share.shareWechat();
					break;
				case 4:
					Share wechatmoments_share = new Share(context,shareInfoBean);
					wechatmoments_share.shareWechatMoments();
					break;
				default:
					break;
				}
			}
		});
	}
	
	public interface OnCancelTestDriverClickListener {
		public void OnCancelTestDriverClick();
	}
	
	/**销毁popwindow*/
	public void dismissPopupWindow(){
		// The guard makes repeated calls, or calls made before showPopupWindow, do nothing.
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
			//背景重置
			WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
			lp.alpha = 1.0f;
			((Activity) context).getWindow().setAttributes(lp);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_call_phone:
			String telephone = context.getResources().getString(R.string.telephone_number);
			CommonUtil.callPhone(context, telephone);
			dismissPopupWindow();
			break;
		
		case R.id.tv_cencel:
			dismissPopupWindow();
			break;
			
		case R.id.tv_cancel_driver:
			dismissPopupWindow();
			// Dismissal runs before the callback, so the listener sees the popup already closed;
			// with no listener, this button only closes the popup.
			if(onCancelTestDriverClickListener != null){
				onCancelTestDriverClickListener.OnCancelTestDriverClick();
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Covers dismissals that skip dismissPopupWindow; on that path the reset is simply
		// repeated.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = 1.0f;
		((Activity) context).getWindow().setAttributes(lp);
	}
	
	public void setOnCancelTestDriverClickListener(OnCancelTestDriverClickListener onCancelTestDriverClickListener){
		this.onCancelTestDriverClickListener = onCancelTestDriverClickListener;
	}
}
