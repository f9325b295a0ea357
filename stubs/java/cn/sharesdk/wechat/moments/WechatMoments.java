/** Stand-in for ShareSDK's WechatMoments platform class: the name under which ShareSDK.getPlatform gives the WeChat Moments platform. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
