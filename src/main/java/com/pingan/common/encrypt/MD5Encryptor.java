/*
 * Static helpers that hash a string by passing it to digest objects obtained from MDFactory; the
 * private constructor blocks instantiation.
 */
package com.pingan.common.encrypt;

import com.pingan.common.tools.MDFactory;

/**
 * MD5 encryption encryptor
 */

public class MD5Encryptor {
	
	private MD5Encryptor(){
		
	}
	
	public static String encrypt(String pwd){
		return MDFactory.newMD5().compute(pwd);
	}
	
	public static String encryptBySHA1(String pwd){
		return MDFactory.newSHA1().computeBySHA1(pwd);
	}
}
