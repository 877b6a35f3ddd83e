/*
 * Holds a merchant's settings as mutable fields with accessors, filled from merchant.xml per the
 * class comment. The test and the example read merid, signType and url, and change signType and
 * certPath at run time on the instance that SignHelper.getMerchant() returns.
 */
package com.fensanor.attestation.client;

/**
 * 商户设置，取自merchant.xml
 */
public class Merchant {

	private String merid;
	private String mername;
	private String md5key;
	private String certPath;
	/**
	 * The test gateway treats "r", in any case, as RSA and every other value as MD5.
	 */
	private String signType;
	private String url;

	public String getMerid() {
		return merid;
	}

	public void setMerid(String merid) {
		this.merid = merid;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public String getMd5key() {
		return md5key;
	}

	public void setMd5key(String md5key) {
		this.md5key = md5key;
	}

	public String getCertPath() {
		return certPath;
	}

	public void setCertPath(String certPath) {
		this.certPath = certPath;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
