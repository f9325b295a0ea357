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

	private static final int MSG_ACTION_CCALLBACK = 2;

	private Context context;
	private ShareInfoBean shareInfoBean;

	public Share(Context context, ShareInfoBean shareInfoBean) {
		this.context = context;
		this.shareInfoBean = shareInfoBean;
	}

	public void shareSinaWeibo() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(shareInfoBean.getText());
		// Every platform shares the same image file under the share directory.
		sp.setImagePath(Constants.FILE_PATH_SHARE + "/ic_launcher.png");
		Platform platform = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		platform.SSOSetting(false);
		platform.setPlatformActionListener(this);
		// 执行图文分享
		platform.share(sp);
		platform.authorize();
	}

	public void shareQQ() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareInfoBean.getTitle());
		sp.setTitleUrl(shareInfoBean.getTitleUrl());
		sp.setText(shareInfoBean.getText());
		sp.setImagePath(Constants.FILE_PATH_SHARE + "/ic_launcher.png");
		Platform platform = ShareSDK.getPlatform(context, QQ.NAME);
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
		Platform platform = ShareSDK.getPlatform(context, QZone.NAME);
		platform.setPlatformActionListener(this);
		// 执行图文分享
		platform.share(sp);
	}

	public void shareWechat() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareInfoBean.getTitle());
		sp.setText(shareInfoBean.getText());
		sp.setImagePath(Constants.FILE_PATH_SHARE + "/ic_launcher.png");
		setShareType(sp);
		// The link shared is the one the screen gave as titleUrl.
		sp.setUrl(shareInfoBean.getTitleUrl());
		Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
		platform.setPlatformActionListener(this);
		// 执行图文分享
		platform.share(sp);
	}

	public void shareWechatMoments() {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(shareInfoBean.getTitle());
		sp.setText(shareInfoBean.getText());
		sp.setImagePath(Constants.FILE_PATH_SHARE + "/ic_launcher.png");
		setShareType(sp);
		sp.setUrl(shareInfoBean.getTitleUrl());
		Platform platform = ShareSDK.getPlatform(context, WechatMoments.NAME);
		platform.setPlatformActionListener(this);
		// 执行图文分享
		platform.share(sp);
	}

	/**
	 * 微信分享类型
	 */
	private void setShareType(Platform.ShareParams sp) {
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
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		// The callbacks may not arrive on the UI thread, so the toast is shown from handleMessage.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ACTION_CCALLBACK:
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
		return false;
	}
}
