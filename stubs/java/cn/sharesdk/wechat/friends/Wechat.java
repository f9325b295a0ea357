/** Stand-in for ShareSDK's Wechat platform class: the name under which ShareSDK.getPlatform gives the WeChat (friends) platform. */
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
