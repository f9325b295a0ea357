/*
 * Receives JPush broadcasts and branches on the intent action. For a delivered notification,
 * sendBroadcast turns the attached JSON into an in-app broadcast and sets flags in
 * SharedPrefHelper, so open screens can react to it. For an opened notification, the same JSON
 * picks a screen to start, or the login screen opens when no user is logged in. Both paths read
 * the "opt" field as an integer and switch on it, and codes with no case do nothing. The other
 * actions are only logged.
 */
package com.zendemex.merchant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.zendemex.merchant.application.SoftApplication;
import com.zendemex.merchant.framework.spfs.SharedPrefHelper;
import com.zendemex.merchant.grabsingle.activity.GrabSingleActivity;
import com.zendemex.merchant.login.activity.LoginActivity;
import com.zendemex.merchant.quotation.activity.QuotationActivity;
import com.zendemex.merchant.sale.activity.ConfirmSaleCarActivity;
import com.zendemex.merchant.sale.activity.SaleCarSuccessActivity;
import com.zendemex.merchant.testdriver.activity.EvaluationActivity;
import com.zendemex.merchant.testdriver.activity.SendCarActivity;
import com.zendemex.merchant.testdriver.activity.UserCancelActivity;
import com.zendemex.merchant.util.StringUtil;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the two notification branches check this for null before using it.
		Bundle bundle = intent.getExtras();

		// Putting the constant first means a null action reaches the final else branch instead of
		// throwing.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.e("JPush", "接收到推送下来的通知");
			if (bundle != null) {
				// The JSON extra attached to the notification is passed on unparsed, and
				// sendBroadcast returns early if parsing it gives null.
				String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
				sendBroadcast(context, extras);
			}
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
			if (bundle != null) {

				// When the user is logged out, only the login screen opens and the notification's
				// payload is not kept for later.
				if (!SoftApplication.softApplication.isLogin()) {

					Intent intent1 = new Intent(context, LoginActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 要启动一个新的activity的话，必须设置这个...
					context.startActivity(intent1);

				} else {
					// Applies the same null and empty-opt checks as sendBroadcast before
					// switching.
					JSONObject object = JSONObject.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					if(object == null) return;
					String opt = object.getString("opt");
					if(StringUtil.isNullOrEmpty(opt)) return;
					// A non-numeric opt such as "abc" makes Integer.valueOf throw. A number with
					// no case, such as 403, starts nothing here, even though sendBroadcast handles
					// 403.
					switch(Integer.valueOf(opt)){
					case 101:
						//接收订单
						@SuppressWarnings("unused")
						String soon_cardriveId_101 = object.getString("cardriveId");
						// Codes 101 and 103 both open the grab screen and differ only in the
						// skip_flag value. The cardriveId they read is never passed on.
						Intent iu = new Intent(context, GrabSingleActivity.class);
						iu.putExtra("skip_flag", "skip_flag_no");
						iu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 要启动一个新的activity的话，必须设置这个...
						context.startActivity(iu);
						break;
					case 103:
						//您的订单被其它商户接收
						@SuppressWarnings("unused")
						String soon_cardriveId_103 = object.getString("cardriveId");
						Intent in3 = new Intent(context, GrabSingleActivity.class);
						in3.putExtra("skip_flag", "skip_flag_yes");
						in3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 要启动一个新的activity的话，必须设置这个...
						context.startActivity(in3);
						break;
					case 106:
						//交车
						String soon_cardriveId_106 = object.getString("cardriveId");
						// Codes 106, 109 and 111 each pass cardriveId as a String under the key
						// "temp", each to a different screen.
						Intent in4 = new Intent(context, SendCarActivity.class);
						in4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 要启动一个新的activity的话，必须设置这个...
						Bundle sendCarBundle = new Bundle();
						sendCarBundle.putSerializable("temp", soon_cardriveId_106);
						in4.putExtras(sendCarBundle);
						context.startActivity(in4);
						break;
						
					case 109:
						//取消订单
						String soon_cardriveId_109 = object.getString("cardriveId");
						Intent in5 = new Intent(context, UserCancelActivity.class);
						in5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 要启动一个新的activity的话，必须设置这个...
						Bundle userCancelBundle = new Bundle();
						userCancelBundle.putSerializable("temp", soon_cardriveId_109);
						in5.putExtras(userCancelBundle);
						context.startActivity(in5);
						break;
					case 111:
						//评价
						String soon_cardriveId_111 = object.getString("cardriveId");
						Intent in6 = new Intent(context, EvaluationActivity.class);
						in6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 要启动一个新的activity的话，必须设置这个...
						Bundle evaluationBundle = new Bundle();
						evaluationBundle.putSerializable("temp", soon_cardriveId_111);
						in6.putExtras(evaluationBundle);
						context.startActivity(in6);
						break;
					case 301:
						//车辆求购
						@SuppressWarnings("unused")
						String soon_carpriceId_301 = object.getString("carpriceId");
						// Passes only the "jpush_flag" marker, because the carpriceId read above
						// is not forwarded.
						Intent in7 = new Intent(context, QuotationActivity.class);
						in7.putExtra("skip_flag", "jpush_flag");
						in7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 要启动一个新的activity的话，必须设置这个...
						context.startActivity(in7);
						break;
						
					case 502:
						//接收卖车订单
						String soon_carspecialorderId_502 = object.getString("carspecialorderId");
						// Codes 502 and 504 both forward the id under the key "carspecialorderId".
						Intent toConfirmSaleActivity = new Intent(context, ConfirmSaleCarActivity.class);
						toConfirmSaleActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 要启动一个新的activity的话，必须设置这个...
						Bundle confirmSaleCarBundle = new Bundle();
						confirmSaleCarBundle.putSerializable("carspecialorderId", soon_carspecialorderId_502);
						toConfirmSaleActivity.putExtras(confirmSaleCarBundle);
						context.startActivity(toConfirmSaleActivity);
						break;
					case 504:
						// 卖车接单成功
						String carspecialorderId504 = object.getString("carspecialorderId");
						Intent toSaleSuccessIntent = new Intent(context, SaleCarSuccessActivity.class);
						toSaleSuccessIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 要启动一个新的activity的话，必须设置这个...
						Bundle saleCarSuccessBundle = new Bundle();
						saleCarSuccessBundle.putSerializable("carspecialorderId", carspecialorderId504);
						toSaleSuccessIntent.putExtras(saleCarSuccessBundle);
						context.startActivity(toSaleSuccessIntent);
						break;
					}
				}
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Treated as disconnected when the extra is missing.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			// Any other action, including a null one, is only logged.
			Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
	//根据推送内容发送广播给对应的界面
	public void sendBroadcast(Context context,String s){
		// Maps an opt code to an in-app broadcast and a stored flag. For example, opt "106" sends
		// action "TestDriver" with states 106 and then calls setSJHJNo(true). A null parse result
		// or an empty opt returns without doing anything.
		JSONObject jObject = JSONObject.parseObject(s);
		if(jObject == null) return;
		String opt = jObject.getString("opt");
		if(StringUtil.isNullOrEmpty(opt)) return;
		// A non-numeric opt throws here, and codes with no case send nothing.
		switch(Integer.valueOf(opt)){
		case 101:
			//接收抢单
			@SuppressWarnings("unused")
			String cardriveId_101 = jObject.getString("cardriveId");
			// The action literal must stay equal to Constants.GrabSingleActivity for listeners
			// that register with that constant.
			Intent intent = new Intent("GrabSingleActivity");
			intent.putExtra("states", 101);
			context.sendBroadcast(intent);
			// The flag is written after the broadcast is sent.
			SharedPrefHelper.getInstance().setXYDDNo(true);
			break;
		case 103:
			//您的订单被其它商户接收
			@SuppressWarnings("unused")
			String cardriveId_103 = jObject.getString("cardriveId");
			Intent intent1 = new Intent("GrabSingleActivity");
			intent1.putExtra("states", 103);
			context.sendBroadcast(intent1);
			
			// Code 103 sets two flags, whereas 101 sets only one.
			SharedPrefHelper.getInstance().setXYDDYes(true);
			SharedPrefHelper.getInstance().setSJHJNo(true);
			break;
		case 106:
			//交车
			@SuppressWarnings("unused")
			String cardriveId_106 = jObject.getString("cardriveId");
			// Codes 106, 109 and 111 share the "TestDriver" action, and listeners tell them apart
			// by "states". Code 106 calls setSJHJNo, while 109 and 111 call setSJHJYes.
			Intent intent2 = new Intent("TestDriver");
			intent2.putExtra("states", 106);
			context.sendBroadcast(intent2);
			
			SharedPrefHelper.getInstance().setSJHJNo(true);
			break;
		case 109:
			//取消订单
			@SuppressWarnings("unused")
			String cardriveId_109 = jObject.getString("cardriveId");
			Intent intent3 = new Intent("TestDriver");
			intent3.putExtra("states", 109);
			context.sendBroadcast(intent3);
			
			SharedPrefHelper.getInstance().setSJHJYes(true);
			break;
		case 111:
			String cardriveId_111 = jObject.getString("cardriveId");
			Intent intent4 = new Intent("TestDriver");
			intent4.putExtra("states", 111);
			// This is the only TestDriver broadcast that carries the cardriveId, under "temp".
			intent4.putExtra("temp", cardriveId_111);
			context.sendBroadcast(intent4);
			
			SharedPrefHelper.getInstance().setSJHJYes(true);
			break;
		case 301:
			//车辆求购
			@SuppressWarnings("unused")
			String carpriceId_301 = jObject.getString("carpriceId");
			// This broadcast carries no extras, so a listener cannot read the code or the id from
			// it.
			Intent intent5 = new Intent("QuotationActivity");
			context.sendBroadcast(intent5);
			
			SharedPrefHelper.getInstance().setBJHJ(true);
			break;
		case 403: // 入驻申请审核结果通知
			// The state is forwarded as read, without a check, and this case sets no stored flag.
			String state = jObject.getString("state");
			System.out.println("审核结果");
			Intent intent6 = new Intent(Constants.SHOP_AUTH);
			intent6.putExtra("state", state);
			context.sendBroadcast(intent6); 
			break;
		case 502: // 接收卖车订单
			@SuppressWarnings("unused")
			String carspecialorderId502 = jObject.getString("carspecialorderId");
			// Codes 502 and 504 share the "SaleCar" action and both call setSaleCar(true), so the
			// flag alone does not show which one arrived.
			Intent intent7 = new Intent("SaleCar");
			intent7.putExtra("states", 502);
			context.sendBroadcast(intent7);
			SharedPrefHelper.getInstance().setSaleCar(true);
			break;
		case 504: // 卖车接单成功
			String carspecialorderId504 = jObject.getString("carspecialorderId");
			Intent intent8 = new Intent("SaleCar");
			intent8.putExtra("states", 504);
			// Only code 504 passes the order id in the broadcast, under the key
			// "carspecialorderId".
			intent8.putExtra("carspecialorderId", carspecialorderId504);
			context.sendBroadcast(intent8);
			SharedPrefHelper.getInstance().setSaleCar(true);
			break;
		}
	}
}
