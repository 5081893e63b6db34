// Stand-in for the Weibo SDK, written for this project (not the real SDK).
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	public WeiboDialogError(String message) {
		super(message);
	}
}
