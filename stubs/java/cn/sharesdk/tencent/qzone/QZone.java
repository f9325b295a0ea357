/** Stand-in for ShareSDK's QZone platform class: the name under which ShareSDK.getPlatform gives the QQ Zone platform. */
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
