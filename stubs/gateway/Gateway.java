// 替身：代替支付网关，在本机 merchant.xml 中 url 的端口上接收交易并验签
package gateway;

import com.fensanor.attestation.client.SignHelper;
import com.sun.net.httpserver.HttpServer;
import com.thinkive.base.util.security.MD5;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.security.Key;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Gateway {

	public static void main(String[] args) throws Exception {
		start();
	}

	public static HttpServer start() throws Exception {
		char[] password = "changeit".toCharArray();
		Key key = java.security.KeyStore.getInstance(new File("stubs/gateway.p12"), password).getKey("gateway", password);
		int port = new URL(SignHelper.getMerchant().getUrl()).getPort();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			Map<String,String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					form.put(pair.substring(0, i), pair.substring(i + 1));
			}
			String param = form.get("param");
			String reply;
			try {
				String sign = form.get("sign");
				String expected;
				if ("r".equalsIgnoreCase(form.get("stype"))) {
					Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
					cipher.init(Cipher.DECRYPT_MODE, key);
					sign = new String(cipher.doFinal(Base64.getDecoder().decode(sign)), UTF_8);
					expected = new MD5().getMD5ofStr(param.toUpperCase()).toUpperCase();
				} else {
					expected = SignHelper.md5Sign(param);
				}
				reply = "verified=" + expected.equals(sign) + "\nmerid=" + form.get("merid")
						+ "\nparam=" + URLDecoder.decode(new String(Base64.getDecoder().decode(param), UTF_8), UTF_8);
			} catch (Exception e) {
				reply = "verified=false";
			}
			byte[] body = reply.getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
