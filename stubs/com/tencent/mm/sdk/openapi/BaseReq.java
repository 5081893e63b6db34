// Stand-in for the WeChat SDK, written for this project (not the real SDK).
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
