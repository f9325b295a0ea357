/*
 * Runs the merchant points screen. On start it loads the points balance and today's sign-in state,
 * and it lets the user sign in. It also opens a web page about earning points and shares an
 * install page to five social platforms through ShareSDK. Each share click first stores a
 * sharetype code in type and then starts the platform share. ShareSDK listener callbacks are
 * re-posted through UIHandler to handleMessage, where a completed share action calls
 * addShareAfterScore(type). All three server calls send the shop ID as uId with user type 1. A
 * successful reply rewrites the balance text and greys the matching button.
 */
package com.zendemex.merchant.task.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendemex.merchant.CommonWebviewActivity;
import com.zendemex.merchant.Constants;
import com.zendemex.merchant.R;
import com.zendemex.merchant.framework.activity.BaseActivity;
import com.zendemex.merchant.framework.network.HttpRequestAsyncTask;
import com.zendemex.merchant.framework.network.Request;
import com.zendemex.merchant.framework.network.RequestMaker;
import com.zendemex.merchant.framework.network.ServerInterfaceDefinition;
import com.zendemex.merchant.share.ShareInfoBean;
import com.zendemex.merchant.task.parser.ShareParser;
import com.zendemex.merchant.task.parser.SignParser;
import com.zendemex.merchant.task.parser.TaskRewardParser;
import com.zendemex.merchant.task.response.ShareResponse;
import com.zendemex.merchant.task.response.SignResponse;
import com.zendemex.merchant.task.response.TaskRewardResponse;
import com.zendemex.merchant.util.ActivitySkipUtil;
import com.zendemex.merchant.util.NetUtil;
import com.zendemex.merchant.widget.CommonTitleBar;
import com.mob.tools.utils.UIHandler;

import java.util.HashMap;

/**
 * @Description:任务奖励
 */
public class TaskRewardActivity extends BaseActivity implements PlatformActionListener,Handler.Callback{
	@ViewInject(R.id.titleBar)
	private CommonTitleBar titleBar;
	@ViewInject(R.id.scrollview)
	private ScrollView scrollview;
	@ViewInject(R.id.tv_my_integral)
	private TextView tv_my_integral;//我的积分
	@ViewInject(R.id.tv_sign)
	private TextView tv_sign;//签到
	@ViewInject(R.id.tv_mmsj_get_points)
	private TextView tv_mmsj_get_points;//如何获取积分
	@ViewInject(R.id.tv_wechat)
	private TextView tv_wechat;//分享微信
	@ViewInject(R.id.tv_qqzone)
	private TextView tv_qqzone;//分享QQ空间
	@ViewInject(R.id.tv_sinaweibo)
	private TextView tv_sinaweibo;//分享新浪微博
	@ViewInject(R.id.tv_wechatmoments)
	private TextView tv_wechatmoments;//分享微信朋友圈
	@ViewInject(R.id.tv_qq)
	private TextView tv_qq;//分享QQ
	
	/**
	 * Share content read by every share method. It is null until dealLogicBeforeInitView creates
	 * it, and onClickEvent rewrites all its fields with the same fixed values on each click.
	 */
	private ShareInfoBean shareInfoBean;
	/**
	 * The what value of every message built in the ShareSDK callbacks. In those messages arg1
	 * means 1 for complete, 2 for error and 3 for cancel.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	/**
	 * Sharetype code of the share button pressed last, from 0 to 4 as listed in
	 * addShareAfterScore. It is read only when a completion message reaches handleMessage, so the
	 * report carries whatever code the field holds at that moment.
	 */
	private String type;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_task_reward);
	}

	@Override
	public void dealLogicBeforeInitView() {
		shareInfoBean = new ShareInfoBean();
	}

	@Override
	public void initView() {
		// Injection has to come before the listener calls below, because the @ViewInject fields
		// stay null until it runs.
		ViewUtils.inject(this);
		
		titleBar.setTitle("我的积分");
		
		// Passing this compiles only because BaseActivity is a View.OnClickListener; the clicks on
		// these seven views are handled in onClickEvent below.
		tv_sign.setOnClickListener(this);
		tv_mmsj_get_points.setOnClickListener(this);
		tv_wechat.setOnClickListener(this);
		tv_qqzone.setOnClickListener(this);
		tv_sinaweibo.setOnClickListener(this);
		tv_wechatmoments.setOnClickListener(this);
		tv_qq.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		// Runs after the views are bound, because the reply writes into tv_my_integral and
		// tv_sign.
		getTaskReward();
	}
	
	
	@Override
	public void onClickEvent(View v) {
		// The share fields are filled before the switch, so they are set whichever share method
		// runs. Clicks that do not share set them as well.
		shareInfoBean.setTitle("美美买车-空中4S店");
		shareInfoBean.setTitleUrl("http://carapp.example/share/install.html"); 
		shareInfoBean.setText("快来美美买车，各种奖品等你来拿！");
		shareInfoBean.setSite("美美买车-空中4S店");
		shareInfoBean.setSiteUrl("http://carapp.example/share/install.html"); 
		shareInfoBean.setShareType("SHARE_WEBPAGE");
		switch (v.getId()) {
		// Hands the title and Constants.URL_INTEGRAL to CommonWebviewActivity in a Bundle under
		// the keys "title" and "url".
		case R.id.tv_mmsj_get_points:
			Bundle bundle = new Bundle();
			bundle.putString("title", "如何获取积分");
			bundle.putString("url", Constants.URL_INTEGRAL);
			ActivitySkipUtil.skip(this, CommonWebviewActivity.class, bundle);
			
			break;
			
		case R.id.tv_sign:
			// The sign-in state comes from the button text. Once getTaskReward or getSign has set
			// the claimed label, a tap only shows a toast and makes no server call.
			if("已领取".equals(tv_sign.getText().toString().trim())){
				showToast("已签到，请明天再来！");
			}else{
				getSign();
			}
			break;
			
		case R.id.tv_wechat:
			// Each code set here matches the sharetype list in addShareAfterScore, for example 3
			// for a WeChat friend. It is stored before the share starts so the later completion
			// can report it.
			type = "3";
			shareWechat();
			break;
			
		case R.id.tv_qqzone:
			type = "1";
			shareQQZone();
			break;
			
		case R.id.tv_sinaweibo:
			type = "2";
			shareSinaWeibo();
			break;
			
		case R.id.tv_wechatmoments:
			type = "0";
			shareWechatMoments();
			break;
			
		case R.id.tv_qq:
			type = "4";
			shareQQ();
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * 获取任务奖励详情
	 */
	private void getTaskReward() {
		// With no network it shows only a toast, with no progress dialog, and the balance and sign
		// button keep their layout defaults.
		if(!NetUtil.isNetDeviceAvailable(this)){
			showToast(R.string.network_is_not_available);
			return;
		}
		String shopId = softApplication.getShopInfo().shopId;
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("uId", shopId);//用户ID（4S商家ID）
		requestParams.put("type", "1");//用户类型：1商家
		Request request = RequestMaker.getInstance().getRequest(requestParams,new TaskRewardParser(), ServerInterfaceDefinition.OPT_GET_TASK_REWARD_LIST);
		// The dialog is dismissed as the first step of the callback, before the null check, so it
		// also closes when no result arrives.
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<TaskRewardResponse>() {
			@Override
			public void onComplete(TaskRewardResponse result) {
				dismissProgressDialog();
				// A null result leaves the screen unchanged and shows no message. A non-OK code
				// shows the server's msg instead.
				if (result != null) {
					if (result.code == Constants.ERROR_CODE_OK) {
						tv_my_integral.setText(result.integral);
						
						// Only the value "1" switches the button to the grey claimed look. Any
						// other value keeps the default button, so a tap still calls getSign.
						if(result.isSign.equals("1")){//1：已签到
							tv_sign.setBackgroundResource(R.drawable.round_corner_gray);
							tv_sign.setText("已领取");
							tv_sign.setTextColor(getResources().getColor(R.color.white));
						}
						
					} else {
						showToast(result.msg);
					}
				}
			}
		});
	}
	
	/**
	 * 签到
	 */
	private void getSign() {
		// Uses the same network guard and parameters as getTaskReward but calls the sign-in
		// interface. Its success reply carries the updated balance.
		if(!NetUtil.isNetDeviceAvailable(this)){
			showToast(R.string.network_is_not_available);
			return;
		}
		String shopId = softApplication.getShopInfo().shopId;
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("uId", shopId);//用户ID（4S商家ID）
		requestParams.put("type", "1");//用户类型：1商家
		Request request = RequestMaker.getInstance().getRequest(requestParams,new SignParser(), ServerInterfaceDefinition.OPT_GET_TAST_SIGN);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SignResponse>() {
			@Override
			public void onComplete(SignResponse result) {
				dismissProgressDialog();
				if (result != null) {
					if (result.code == Constants.ERROR_CODE_OK) {
						tv_my_integral.setText(result.integral);
						//签完到更改背景及字样无灰色并已领取
						tv_sign.setBackgroundResource(R.drawable.round_corner_gray);
						tv_sign.setText("已领取");
						tv_sign.setTextColor(getResources().getColor(R.color.white));
					} else {
						showToast(result.msg);
					}
				}
			}
		});
	}
	
	/**
	 * Reports a finished share so the server can add points. It sends no progress dialog because
	 * it runs right after the success toast. sharetype is final because the callback reads it to
	 * choose which button to grey.
	 */
	private void addShareAfterScore(final String sharetype){
		if(!NetUtil.isNetDeviceAvailable(this)){
			showToast(R.string.network_is_not_available);
			return;
		}
		String shopId = softApplication.getShopInfo().shopId;
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("uId", shopId);//用户ID（4S商家ID）
		requestParams.put("type", "1");//用户类型：1商家
		// The code comes from type, set in onClickEvent; for example, a QQ Zone share sends "1".
		requestParams.put("sharetype", sharetype);//分享类型：0朋友圈；1QQ空间；2新浪微博；3微信好友；4QQ
		Request request = RequestMaker.getInstance().getRequest(requestParams,new ShareParser(), ServerInterfaceDefinition.OPT_ADD_SHARE_SCORE);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ShareResponse>() {
			@Override
			public void onComplete(ShareResponse result) {
				if (result != null) {
					if (result.code == Constants.ERROR_CODE_OK) {
						tv_my_integral.setText(result.integral);
						
						// A String switch; a code outside 0 to 4 only updates the balance and
						// greys no button.
						switch (sharetype) {
						case "0":
							tv_wechatmoments.setBackgroundResource(R.drawable.round_corner_gray);
							tv_wechatmoments.setTextColor(getResources().getColor(R.color.white));
							break;

						case "1":
							tv_qqzone.setBackgroundResource(R.drawable.round_corner_gray);
							tv_qqzone.setTextColor(getResources().getColor(R.color.white));
							break;
							
						case "2":
							tv_sinaweibo.setBackgroundResource(R.drawable.round_corner_gray);
							tv_sinaweibo.setTextColor(getResources().getColor(R.color.white));
							break;
							
						case "3":
							tv_wechat.setBackgroundResource(R.drawable.round_corner_gray);
							tv_wechat.setTextColor(getResources().getColor(R.color.white));
							break;
							
						case "4":
							tv_qq.setBackgroundResource(R.drawable.round_corner_gray);
							tv_qq.setTextColor(getResources().getColor(R.color.white));
							break;
						}
						
					} else {
						showToast(result.msg);
					}
				}
			}
		});
	}
	
	public void shareSinaWeibo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(shareInfoBean.getText());
		// Every share method attaches the same image path under Constants.FILE_PATH_SHARE.
		sp.setImagePath(Constants.FILE_PATH_SHARE + "/ic_launcher.png");
		Platform platform = ShareSDK.getPlatform(TaskRewardActivity.this, SinaWeibo.NAME);
		platform.SSOSetting(false);
		platform.setPlatformActionListener(this); 
		// 执行图文分享
		platform.share(sp);
		// The authorization reports through the same listener with an action other than
		// ACTION_SHARE, so handleMessage gives it no toast and no points.
		platform.authorize();
	}
	
	public void shareQQ() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareInfoBean.getTitle());
		// QQ and QQ Zone carry the link as the title URL, while the WeChat methods set it with
		// setUrl.
		sp.setTitleUrl(shareInfoBean.getTitleUrl()); 
		sp.setText(shareInfoBean.getText());
		sp.setImagePath(Constants.FILE_PATH_SHARE + "/ic_launcher.png");
		Platform platform = ShareSDK.getPlatform(TaskRewardActivity.this, QQ.NAME);
		platform.setPlatformActionListener(this); 
		// 执行图文分享
		platform.share(sp);
	}
	
	public void shareQQZone() {
		 Platform.ShareParams sp = new Platform.ShareParams();
		 sp.setTitle(shareInfoBean.getTitle());
		 sp.setTitleUrl(shareInfoBean.getTitleUrl());
		 sp.setText(shareInfoBean.getText());
		 sp.setImagePath(Constants.FILE_PATH_SHARE + "/ic_launcher.png"); 
		 sp.setSite(shareInfoBean.getSite());
		 sp.setSiteUrl(shareInfoBean.getSiteUrl()); 
		Platform platform = ShareSDK.getPlatform(TaskRewardActivity.this, QZone.NAME);
		platform.setPlatformActionListener(this); 
		// 执行图文分享
		platform.share(sp);
	}
	public void shareWechat() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareInfoBean.getTitle());
		sp.setText(shareInfoBean.getText());
		sp.setImagePath(Constants.FILE_PATH_SHARE + "/ic_launcher.png"); 
		// After onClickEvent the share type is always SHARE_WEBPAGE, so this chain picks
		// Platform.SHARE_WEBPAGE with the URL below. If no string matches, no share type is set.
		if ("SHARE_TEXT".equals(shareInfoBean.getShareType())) {
			sp.setShareType(Platform.SHARE_TEXT);
		} else if ("SHARE_IMAGE".equals(shareInfoBean.getShareType())) {
			sp.setShareType(Platform.SHARE_IMAGE);
		} else if ("SHARE_WEBPAGE".equals(shareInfoBean.getShareType())) {
			sp.setShareType(Platform.SHARE_WEBPAGE);
		} 
		sp.setUrl("http://carapp.example/share/install.html");
		Platform platform = ShareSDK.getPlatform(TaskRewardActivity.this, Wechat.NAME);
		platform.setPlatformActionListener(this); 
		// 执行图文分享
		platform.share(sp);
	}
	public void shareWechatMoments() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareInfoBean.getTitle());
		sp.setText(shareInfoBean.getText());
		sp.setImagePath(Constants.FILE_PATH_SHARE + "/ic_launcher.png");
		// The same selection as in shareWechat; only the platform name used below differs.
		if ("SHARE_TEXT".equals(shareInfoBean.getShareType())) {
			sp.setShareType(Platform.SHARE_TEXT);
		} else if ("SHARE_IMAGE".equals(shareInfoBean.getShareType())) {
			sp.setShareType(Platform.SHARE_IMAGE);
		} else if ("SHARE_WEBPAGE".equals(shareInfoBean.getShareType())) {
			sp.setShareType(Platform.SHARE_WEBPAGE);
		} 
		sp.setUrl("http://carapp.example/share/install.html");
		Platform platform = ShareSDK.getPlatform(TaskRewardActivity.this, WechatMoments.NAME);
		platform.setPlatformActionListener(this); 
		// 执行图文分享
		platform.share(sp);
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		// Each listener callback packs its outcome code into arg1 and the ShareSDK action into
		// arg2. UIHandler then delivers the message to handleMessage on this activity, where the
		// toasts and the score request run.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		// On error obj carries the Throwable rather than the platform. handleMessage reads only
		// what, arg1 and arg2, so obj is never used there.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// For example, a finished WeChat friend share gives what 2, arg1 1 and arg2 ACTION_SHARE.
		// That shows the success toast and calls addShareAfterScore("3").
		switch(msg.what) {
		case MSG_ACTION_CCALLBACK: {
			switch(msg.arg1) {
			case 1: {
				// 成功
				if (msg.arg2 != Platform.ACTION_SHARE) break; // 新浪微博分享后还会授权，授权完成不算分享
				showToast("分享成功");
				addShareAfterScore(type);
			} break;
			case 2: {
				// 失败
				showToast("分享失败");
			} break;
			case 3: {
				// 取消
				showToast("取消分享");
			} break;
			}
		} break;
		}
		// Returns false for every message, including ones it does not recognize.
		return false;
	}
	
}
