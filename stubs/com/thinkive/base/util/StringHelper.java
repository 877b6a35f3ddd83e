// 替身：代替 thinkive 基础库的 StringHelper
package com.thinkive.base.util;

public class StringHelper {

	public static boolean isEmpty(String str) {
		return str == null || str.isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
