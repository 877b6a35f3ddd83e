/*
 * Checks SignHelper against a local Gateway that is started once before all tests. It covers the
 * merchant.xml settings, parameter joining and encoding, MD5 signing, and full sends under both
 * sign types. All tests use the same object from getMerchant(), so the @After reset of signType to
 * "m" stops a test that switches to "r" from affecting the tests after it.
 */
package com.fensanor.attestation.client;

import static org.junit.Assert.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import gateway.Gateway;

public class SignHelperTest {

	/**
	 * The expected reply to transaction() holds the gateway's flag, the merid, and param decoded
	 * back to plain text, without the empty-key entry.
	 */
	private static final String REPLY = "verified=true\nmerid=M0001\nparam=amount=100&order=订单A1";

	@BeforeClass
	public static void startGateway() throws Exception {
		Gateway.start();
	}

	@After
	public void resetSignType() {
		SignHelper.getMerchant().setSignType("m");
	}

	private static Map<String,String> transaction() {
		Map<String,String> param = new LinkedHashMap<>();
		param.put("amount", "100");
		param.put("order", "订单A1");
		// buildsAndEncodesParam expects buildParam to drop this empty-key entry.
		param.put("", "ignored");
		return param;
	}

	@Test
	public void loadsMerchantXml() {
		Merchant merchant = SignHelper.getMerchant();
		assertEquals("M0001", merchant.getMerid());
		assertEquals("m", merchant.getSignType());
		assertEquals("http://localhost:18080/", merchant.getUrl());
	}

	@Test
	public void buildsAndEncodesParam() throws Exception {
		String joined = SignHelper.buildParam(transaction());
		assertEquals("amount=100&order=订单A1", joined);
		assertNull(SignHelper.buildParam(null));
		String base64 = SignHelper.getBase64Param(joined);
		// Decoding the Base64 and then URL-decoding the result as UTF-8 must give back the joined
		// text.
		assertEquals(joined, URLDecoder.decode(new String(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8));
	}

	@Test
	public void signsByMd5() throws Exception {
		String sign = "A457F922B156D1DA90B59C23701AA9DA";
		assertEquals(sign, SignHelper.md5Sign("YW1vdW50PTEwMA=="));
		assertEquals(sign, SignHelper.sign("YW1vdW50PTEwMA=="));
		// An empty input must give null, not a digest.
		assertNull(SignHelper.md5Sign(""));
	}

	@Test
	public void sendsRsaSignedTransaction() throws Exception {
		SignHelper.getMerchant().setSignType("r");
		assertEquals(REPLY, SignHelper.sendData(transaction()));
		SignHelper.getMerchant().setCertPath("src/main/resources/gateway.cer");
		assertEquals(REPLY, SignHelper.sendData(transaction()));
	}

	@Test
	public void sendsMd5SignedTransaction() throws Exception {
		assertEquals(REPLY, SignHelper.sendData(transaction()));
		// A send whose last argument is empty is expected to give null.
		assertNull(SignHelper.doSendData("M0001", "p", "s", "m", ""));
	}
}
