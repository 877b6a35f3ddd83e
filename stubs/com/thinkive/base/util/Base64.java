// 替身：代替 thinkive 基础库的 Base64，交给 JDK 的 java.util.Base64
package com.thinkive.base.util;

public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
