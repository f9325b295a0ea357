/** Stand-in for ShareSDK's ShareSDK: the entry point that hands out a Platform per social network name. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
		// The stand-in needs no app key or platform list: Platform.share goes through Android's own share sheet.
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}
}
