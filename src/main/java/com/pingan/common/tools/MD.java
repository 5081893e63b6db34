package com.pingan.common.tools;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 消息摘要, 由 {@link MDFactory} 创建
 */
public class MD {

	private final MessageDigest md;

	public MD(MessageDigest md) {
		this.md = md;
	}

	/**
	 * 计算UTF-8字节的摘要, 返回小写十六进制字符串
	 */
	public String compute(String src) {
		byte[] digest = md.digest(src.getBytes(Charset.forName("UTF-8")));
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}

	public String computeBySHA1(String src) {
		return compute(src);
	}
}
