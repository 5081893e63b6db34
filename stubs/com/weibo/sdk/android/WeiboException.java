// Stand-in for the Weibo SDK, written for this project (not the real SDK).
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
