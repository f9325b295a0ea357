/*
 * Shares a ShareInfoBean's text, a fixed launcher image and, per platform, a title, links or a
 * share type to five platforms through ShareSDK. Each public method builds ShareParams from the
 * bean and sends them through share(), which registers this object as the listener. The SDK result
 * callbacks are turned into a Message and handled in handleMessage, which shows a toast for
 * success, failure or cancel. The context passed to the constructor is used both to look up
 * platforms and to show the toasts.
 */
package com.zendemex.merchant.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.zendemex.merchant.Constants;

import java.util.HashMap;

/**
 * 分享到新浪微博、QQ、QQ空间、微信、微信朋友圈
 */
public class Share implements PlatformActionListener, Handler.Callback {

	/**
	 * The only message code this object sends itself, checked again in handleMessage.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;

	private Context context;
	private ShareInfoBean shareInfoBean;

	public Share(Context context, ShareInfoBean shareInfoBean) {
		this.context = context;
		this.shareInfoBean = shareInfoBean;
	}

	public void shareSinaWeibo() {
		// Shares with the base text and image only, then calls authorize on the same platform
		// object.
		Platform platform = share(SinaWeibo.NAME, params());
		platform.authorize();
	}

	public void shareQQ() {
		// QQ adds a title and the title link on top of the base parameters.
		Platform.ShareParams sp = params();
		sp.setTitle(shareInfoBean.getTitle());
		sp.setTitleUrl(shareInfoBean.getTitleUrl());
		share(QQ.NAME, sp);
	}

	public void shareQQZone() {
		// QZone also needs the site name and site link, which only this platform sets.
		Platform.ShareParams sp = params();
		sp.setTitle(shareInfoBean.getTitle());
		sp.setTitleUrl(shareInfoBean.getTitleUrl());
		sp.setSite(shareInfoBean.getSite());
		sp.setSiteUrl(shareInfoBean.getSiteUrl());
		share(QZone.NAME, sp);
	}

	public void shareWechat() {
		share(Wechat.NAME, wechatParams());
	}

	public void shareWechatMoments() {
		share(WechatMoments.NAME, wechatParams());
	}

	/** The text and the image every platform shares; the image file lies under the share directory. */
	private Platform.ShareParams params() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(shareInfoBean.getText());
		// The image is always the launcher icon under the share directory, whatever the bean
		// holds.
		sp.setImagePath(Constants.FILE_PATH_SHARE + "/ic_launcher.png");
		return sp;
	}

	/** WeChat and its moments: the title, the share type and the link the screen gave as titleUrl. */
	private Platform.ShareParams wechatParams() {
		Platform.ShareParams sp = params();
		sp.setTitle(shareInfoBean.getTitle());
		setShareType(sp);
		// WeChat takes its link through setUrl, and it is filled from the bean's titleUrl.
		sp.setUrl(shareInfoBean.getTitleUrl());
		return sp;
	}

	/** 执行图文分享 on the named platform, reporting back to this object (Weibo without single sign-on). */
	private Platform share(String name, Platform.ShareParams sp) {
		Platform platform = ShareSDK.getPlatform(context, name);
		if (SinaWeibo.NAME.equals(name)) {
			platform.SSOSetting(false);
		}
		// Registering this object routes onComplete, onError and onCancel back here.
		platform.setPlatformActionListener(this);
		platform.share(sp);
		return platform;
	}

	/**
	 * 微信分享类型
	 */
	private void setShareType(Platform.ShareParams sp) {
		// Only the exact strings "SHARE_TEXT", "SHARE_IMAGE" and "SHARE_WEBPAGE" set a type; any
		// other value, null included, leaves the type unset.
		if ("SHARE_TEXT".equals(shareInfoBean.getShareType())) {
			sp.setShareType(Platform.SHARE_TEXT);
		} else if ("SHARE_IMAGE".equals(shareInfoBean.getShareType())) {
			sp.setShareType(Platform.SHARE_IMAGE);
		} else if ("SHARE_WEBPAGE".equals(shareInfoBean.getShareType())) {
			sp.setShareType(Platform.SHARE_WEBPAGE);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Result codes: 1 success, 2 error, 3 cancel. handleMessage maps each code to a toast.
		callback(1, action, platform);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		// On error the message carries the Throwable instead of the platform, but handleMessage
		// reads only arg1.
		callback(2, action, t);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		callback(3, action, platform);
	}

	/** The callbacks may not arrive on the UI thread, so the toast is shown from handleMessage. */
	private void callback(int result, int action, Object obj) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = result;
		msg.arg2 = action;
		msg.obj = obj;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ACTION_CCALLBACK:
			// arg1 holds the result code set in callback, and arg2 (the action) is not used.
			switch (msg.arg1) {
			case 1:
				// 成功
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// 失败
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// 取消
				Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		}
		// Returning false tells the handler that the message was not fully consumed here.
		return false;
	}
}
