// Stand-in for the Weibo SDK, written for this project (not the real SDK).
package com.sina.weibo.sdk.api;

public class BaseResponse {
	public int errCode;
	public String errMsg;
	public String transaction;
}
