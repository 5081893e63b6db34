/*
 * Builds MD wrappers around a java.security.MessageDigest, and only for the MD5 or SHA-1 names.
 * Both public factories go through newInstance, which checks the name against ENC_MD5 and
 * ENC_SHA_1 before asking the platform for the digest.
 */
package com.pingan.common.tools;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 消息摘要工场
 * @ClassName: MDFactory
 */
public class MDFactory {

	private MDFactory(){
		
	}
	/** 签名方式：MD5 */
	public static String ENC_MD5 = "MD5";
	/** 签名方式：SHA_1 */
	public static String ENC_SHA_1 = "SHA-1";
	

	private static MD newInstance(String encName) {

		MessageDigest md = null;

		// Any other name, and a platform that lacks the algorithm, both fall through to the
		// IllegalArgumentException below.
		if(ENC_MD5.equals(encName) || ENC_SHA_1.equals(encName)){
			try {
				md = MessageDigest.getInstance(encName);
				return new MD(md);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		
		throw new IllegalArgumentException("不支持的签名方式");
	}
	/**
	 * 返回一个MD5的 {@link MD}对象
	 * @return MD
	 */
	public static MD newMD5() {
		return newInstance(ENC_MD5);
	}
	/**
	 * 返回一个SHA-1的 {@link MD}对象
	 * @return MD
	 */
	public static MD newSHA1() {
		return newInstance(ENC_SHA_1);
	}
	

	
	
}
