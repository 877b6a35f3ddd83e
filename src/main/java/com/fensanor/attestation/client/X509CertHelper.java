/*
 * Encrypts bytes with RSA and PKCS#1 v1.5 padding under the public key of an X.509 certificate,
 * which is read again from its URL on each call.
 */
package com.fensanor.attestation.client;

import java.io.InputStream;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

public class X509CertHelper {

	/**
	 * 用X.509证书文件中的公钥加密数据
	 */
	public static byte[] encryptByPublicKey(byte[] data, URL certUrl) throws Exception {
		Certificate cert;
		try (InputStream is = certUrl.openStream()) {
			cert = CertificateFactory.getInstance("X.509").generateCertificate(is);
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
		// Input longer than the key length minus 11 bytes (245 bytes for a 2048-bit key) makes
		// doFinal throw.
		return cipher.doFinal(data);
	}
}
