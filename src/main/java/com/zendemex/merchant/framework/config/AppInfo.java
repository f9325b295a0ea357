/*
 * Plain holder for app and device identity, server address and API login fields, all public and
 * mutable with no checks; toString joins all thirteen fields into one line, quoting every value
 * except appVersionCode.
 */
package com.zendemex.merchant.framework.config;

public class AppInfo {
	public String appKey;
	public String imei;
	public String imsi;
	public String os;
	public String osVersion;
	public int appVersionCode;
	public String sourceId;
	public String serverAddress;
	public String crc;
	public String ver;
	public String uid;
	public String api_user;
	public String api_pwd;
	@Override
	public String toString() {
		return "AppInfo{appKey='" + appKey + "', imei='" + imei + "', imsi='"
				+ imsi + "', os='" + os + "', osVersion='" + osVersion
				+ "', appVersionCode=" + appVersionCode + ", sourceId='"
				+ sourceId + "', serverAddress='" + serverAddress + "', crc='"
				+ crc + "', ver='" + ver + "', uid='" + uid + "', api_user='"
				+ api_user + "', api_pwd='" + api_pwd + "'}";
	}


}
