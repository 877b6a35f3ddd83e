// 替身：代替 thinkive 基础库的 PropHelper
package com.thinkive.base.util;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class PropHelper {

	/**
	 * 在类路径根下找配置文件，找不到返回null
	 */
	public static File guessPropFile(Class<?> clazz, String name) {
		URL url = clazz.getResource("/" + name);
		return url == null ? null : new File(URLDecoder.decode(url.getFile(), StandardCharsets.UTF_8));
	}
}
