// Stand-in for the Weibo SDK, written for this project (not the real SDK).
package com.weibo.sdk.android;

/** Keeps the app key, redirect URL and scope used for sign-in. */
public class Weibo {
	private static Weibo instance;
	public String appKey;
	public String redirectUrl;
	public String scope;

	public static Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		instance.scope = scope;
		return instance;
	}
}
