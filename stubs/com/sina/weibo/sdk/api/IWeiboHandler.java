// Stand-in for the Weibo SDK, written for this project (not the real SDK).
package com.sina.weibo.sdk.api;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
