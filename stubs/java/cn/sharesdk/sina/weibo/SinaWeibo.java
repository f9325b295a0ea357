/** Stand-in for ShareSDK's SinaWeibo platform class: the name under which ShareSDK.getPlatform gives the Sina Weibo platform. */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
