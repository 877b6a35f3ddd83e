// 替身：代替 thinkive 基础库的 HttpHelper，交给 JDK 的 HttpURLConnection
package com.thinkive.base.util.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

	/**
	 * 以POST提交表单数据，返回应答内容；请求失败返回null
	 */
	public static String getURLContent(String url, String data, String charset) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(data.getBytes(charset));
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), charset);
			}
		} catch (IOException e) {
			return null;
		}
	}
}
