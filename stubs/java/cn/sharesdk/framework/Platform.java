/**
 * Stand-in for ShareSDK's Platform: one social network. share() hands the title, text and link on to
 * Android's ACTION_SEND (a chooser, started as a new task) and reports ACTION_SHARE to the listener;
 * authorize() signs in and reports ACTION_AUTHORIZING. A share that cannot start reports onError.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	private final Context context;
	private final String name;
	private boolean ssoDisabled;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** true: sign in through a web page instead of the network's own app (the stand-in signs in either way). */
	public void SSOSetting(boolean disable) {
		ssoDisabled = disable;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		StringBuilder text = new StringBuilder();
		if (params.text != null) {
			text.append(params.text);
		}
		String link = params.url != null ? params.url : params.titleUrl != null ? params.titleUrl : params.siteUrl;
		if (link != null) {
			text.append(text.length() > 0 ? " " : "").append(link);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, params.title);
		send.putExtra(Intent.EXTRA_TEXT, text.toString());
		Intent chooser = Intent.createChooser(send, name);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(chooser);
		} catch (RuntimeException e) {
			if (listener != null) {
				listener.onError(this, ACTION_SHARE, e);
			}
			return;
		}
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public void authorize() {
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("sso", !ssoDisabled);
			listener.onComplete(this, ACTION_AUTHORIZING, res);
		}
	}

	/** What to share. */
	public static class ShareParams {
		String text;
		String imagePath;
		String title;
		String titleUrl;
		String site;
		String siteUrl;
		String url;
		int shareType;

		public void setText(String text) {
			this.text = text;
		}

		/** Kept but not sent: the stand-in shares text and link only. */
		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
