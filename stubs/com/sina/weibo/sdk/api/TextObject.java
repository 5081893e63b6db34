// Stand-in for the Weibo SDK, written for this project (not the real SDK).
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
