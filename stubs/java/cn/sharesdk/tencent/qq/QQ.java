/** Stand-in for ShareSDK's QQ platform class: the name under which ShareSDK.getPlatform gives the QQ platform. */
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
