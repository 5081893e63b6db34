// Stand-in for the Weibo SDK, written for this project (not the real SDK).
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;

/** Gives an IWeiboAPI that checks the Weibo app on this device and exchanges Intents with it. */
public class WeiboSDK {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	/** Action of the Intent that carries a share request to the Weibo app. */
	public static final String ACTION_SHARE = "com.sina.weibo.stub.action.SHARE";

	public static IWeiboAPI createWeiboAPI(final Context context, final String appKey, boolean isDebug) {
		return new IWeiboAPI() {
			private boolean registered;

			public boolean registerApp() {
				registered = true;
				return true;
			}

			public boolean isWeiboAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				Intent intent = new Intent(ACTION_SHARE).setPackage(WEIBO_PACKAGE);
				intent.putExtra("appKey", registered ? appKey : null);
				intent.putExtra("transaction", request.transaction);
				if (request.multiMessage.textObject != null) {
					intent.putExtra("text", request.multiMessage.textObject.text);
				}
				if (request.multiMessage.imageObject != null) {
					intent.putExtra("imageData", request.multiMessage.imageObject.imageData);
				}
				activity.startActivity(intent);
				return true;
			}

			public boolean responseListener(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra("errCode", 0);
				resp.errMsg = intent.getStringExtra("errMsg");
				resp.transaction = intent.getStringExtra("transaction");
				handler.onResponse(resp);
				return true;
			}
		};
	}
}
