/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex.
 */
package com.zendemex.merchant.util;

import java.security.MessageDigest;

/**
 * 加密工具类
 */
public class CrcUtil {

	/** 字符串的 MD5，32 位小写十六进制 */
	public static String MD5(String str) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff makes each byte unsigned before formatting, so the byte -1 becomes
			// "ff", not a negative number.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
