/*
 * Signs payment order text with RSA over SHA-1 using a Base64 PKCS#8 private key and returns the
 * signature as single-line Base64.
 */
package com.norlemex.ly.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import android.util.Base64;

/**
 * 支付订单签名（RSA）
 */
public class SignUtils {

	/** 用 PKCS8 Base64 私钥对 content 做 SHA1withRSA 签名，返回 Base64；私钥不对时返回 "" */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
