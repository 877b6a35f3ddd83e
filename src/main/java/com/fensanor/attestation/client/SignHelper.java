/*
 * Builds a parameter string from a map, encodes it, signs it and posts it to a configured merchant
 * URL. A static initializer reads merchant.xml once at class load into one shared Merchant, and
 * every signing and sending method reads its fields. sendData chains buildParam, getBase64Param,
 * sign and doSendData in that order. The string that gets signed is the same Base64 string sent as
 * param.
 */
package com.fensanor.attestation.client;

import com.thinkive.base.util.Base64;
import com.thinkive.base.util.PropHelper;
import com.thinkive.base.util.StringHelper;
import com.thinkive.base.util.net.HttpHelper;
import com.thinkive.base.util.security.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class SignHelper {

	/**
	 * File name that PropHelper.guessPropFile uses to locate the merchant settings.
	 */
	private static String MERCHANT_PROPERTIES_FILE_NAME = "merchant.xml";
	private static Merchant merchant = new Merchant();
	static {
		// Runs once when the class initializes, so later changes to merchant.xml are not picked
		// up.
		loadConfig();
	}
	
	/**
	 * 获得商户设置
	 * @return
	 */
	public static Merchant getMerchant(){
		return merchant;
	}
	
	
	/**
	 * 发起交易
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static String sendData(Map<String,String> param) throws Exception{
		String paramStr = buildParam(param);
		paramStr = getBase64Param(paramStr);
		String sign = sign(paramStr);
		return doSendData(merchant.getMerid(), paramStr, sign, merchant.getSignType(), merchant.getUrl());
	}
	
	/**
	 * 发起交易
	 * @param merid
	 * @param param
	 * @param stype
	 * @param url
	 * @return
	 */
	public static String doSendData(String merid,String param,String sign, String stype, String url){
		// An empty url sends nothing and returns null. The four fields are joined as they are,
		// without further encoding.
		if(StringHelper.isNotEmpty(url)){
			StringBuffer sb = new StringBuffer();
			sb.append("merid=").append(merid);
			sb.append("&param=").append(param);
			sb.append("&sign=").append(sign);
			sb.append("&stype=").append(stype);
			
			return HttpHelper.getURLContent(url, sb.toString(), "UTF-8");
		}
		return null;
	}
	
	/**
	 * 构造以&拼接的参数串
	 * @param param
	 * @return
	 */
	public static String buildParam(Map<String,String> param){
		if(param != null){
			StringBuffer sb = new StringBuffer();
			// Pairs follow the map's iteration order, so a HashMap gives no fixed order. Entries
			// with an empty key are skipped, and a null value is appended as "null". For example,
			// {a=1,b=2} gives "a=1&b=2".
			Iterator<Map.Entry<String,String>> it = param.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String,String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				if(StringHelper.isNotEmpty(key)){
					if(sb.length() > 0)
						sb.append("&");
					sb.append(key).append("=").append(value);
				}
			}
			return sb.toString();
		}
		return null;
	}
	
	
	/**
	 * 将原始param作URLencode后转码
	 * @param param
	 * @return
	 */
	public static String getBase64Param(String param) throws Exception{
		String temp = param;
		// URL-encoding first turns the separators into escapes, so "a=1&b=2" becomes
		// "a%3D1%26b%3D2" before it is Base64-encoded.
		temp = URLEncoder.encode(temp,"UTF-8");
		temp = Base64.encodeBytes(temp.getBytes());
		return temp;
	}
	
	
	/**
	 * 对base64Param串进行签名,返回sign值
	 * @param base64Param
	 * @return
	 * @throws Exception
	 */
	public static String sign(String base64Param) throws Exception{
		// Only "r", in any case, selects RSA. An empty, "m" or unrecognised type falls back to
		// MD5.
		String stype = merchant.getSignType();
		if(StringHelper.isEmpty(stype)) return md5Sign(base64Param);
		if("m".equalsIgnoreCase(stype)) return md5Sign(base64Param);
		if("r".equalsIgnoreCase(stype)) return RSASign(base64Param);
		return md5Sign(base64Param);
	}
	
	/**
	 * MD5签名算法
	 * 
	 * 对base64Param串进行签名,返回sign的值
	 * 算法为MD5(param.toupper()+MD5(md5key).toupper()).toupper
	 * @param param
	 * @return
	 */
	public static String md5Sign(String param){
		String key = merchant.getMd5key();
		// Returns null if either the param or the key is empty. The key's MD5 hex is uppercased
		// and appended to the uppercased param, and that whole string is hashed and uppercased
		// again.
		if(StringHelper.isNotEmpty(param)&&StringHelper.isNotEmpty(key)){
			MD5 md5 = new MD5();
			String md5key = md5.getMD5ofStr(key);
			md5key = md5key.toUpperCase();
			
			String sign = param.toUpperCase()+md5key;
			sign = md5.getMD5ofStr(sign);
			sign = sign.toUpperCase();
			return sign;
		}
		return null;
	}
	
	/**
	 * RSA签名算法
	 * 对base64Param串进行签名，返回sign的值
	 * 算法为base64encode(sign)
	 * sign签名的值为rsa(md5(param.toupper).toupper())
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public static String RSASign(String param)throws Exception{
		String crtPath = merchant.getCertPath();
		if(StringHelper.isNotEmpty(param)&&StringHelper.isNotEmpty(crtPath)){
			//读取证书文件
			URL url = SignHelper.class.getResource(crtPath);
			if(url == null) url = new File(crtPath).toURI().toURL();
			//md5运算
			MD5 md5 = new MD5();
			// The uppercased MD5 hex of the uppercased param is passed as bytes, with the
			// certificate URL, to X509CertHelper. The bytes it returns are Base64-encoded.
			String md5Param = md5.getMD5ofStr(param.toUpperCase());
			md5Param = md5Param.toUpperCase();
			//rsa运算
			byte[] bsign = X509CertHelper.encryptByPublicKey(md5Param.getBytes(), url);
			return Base64.encodeBytes(bsign);
		}
		return null;
	}
	
	private static void loadConfig() {
		File configFile = PropHelper.guessPropFile(SignHelper.class, MERCHANT_PROPERTIES_FILE_NAME);
		// A missing file leaves the Merchant created by the field initializer in place.
		if (configFile == null || !configFile.exists() || !configFile.isFile()) {
			return;
		}

		InputStream is = null;
		try {
			is = new FileInputStream(configFile);
			SAXReader reader = new SAXReader();
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = reader.read(is);
			Element rootElement = document.getRootElement();
			// The merchant is replaced before the merid check, so an empty merid leaves a blank
			// merchant and none of the other fields are read.
			merchant = new Merchant();
			
			String merid = rootElement.elementText("merid");
			if(StringHelper.isEmpty(merid)) return;
			merchant.setMerid(merid);
			
			merchant.setMername(rootElement.elementText("mername"));
			merchant.setMd5key(rootElement.elementText("md5key"));
			merchant.setCertPath(rootElement.elementText("certPath"));
			merchant.setSignType(rootElement.elementText("signType"));
			merchant.setUrl(rootElement.elementText("url"));

		} catch (Exception ex) {
			// A parse error is only printed, so the merchant may be left partly filled.
			ex.printStackTrace();
		} finally {
			// The stream is closed in finally, whether parsing succeeds or fails.
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException ioex) {
					ioex.printStackTrace();
				}
			}
		}
	}
}
