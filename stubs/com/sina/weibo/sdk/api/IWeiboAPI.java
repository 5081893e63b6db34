// Stand-in for the Weibo SDK, written for this project (not the real SDK).
package com.sina.weibo.sdk.api;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboAPI {
	boolean registerApp();

	boolean isWeiboAppInstalled();

	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);

	/** Reads the share result from the Intent the Weibo app returned and passes it to handler. */
	boolean responseListener(Intent intent, IWeiboHandler.Response handler);
}
