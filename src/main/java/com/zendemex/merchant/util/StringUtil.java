/*
 * Null-or-empty checks for strings (blank counts as empty) and for lists.
 */
package com.zendemex.merchant.util;

import java.util.List;

/**
 * 字符串工具类
 */
public class StringUtil {

	/** null 或只有空白 */
	public static boolean isNullOrEmpty(String str) {
		// Trimming makes "   " count as empty, the same as null or "".
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNullOrEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isNotNull(String str) {
		return !isNullOrEmpty(str);
	}
}
