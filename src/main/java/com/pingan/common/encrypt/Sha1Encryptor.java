/*
 * Non-instantiable helper that hashes a string with MDFactory's SHA1 object.
 */
package com.pingan.common.encrypt;

import com.pingan.common.tools.MDFactory;

/**
 *
 * sha1加密器
 */

public class Sha1Encryptor {
	private Sha1Encryptor(){
		
	}
	
	public static String encrypt(String pwd){
		return MDFactory.newSHA1().compute(pwd);
	}

}
