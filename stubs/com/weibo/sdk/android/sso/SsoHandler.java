// Stand-in for the Weibo SDK, written for this project (not the real SDK).
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.WeiboSDK;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

/** Asks the Weibo app to sign in and hands its answer to the listener. */
public class SsoHandler {
	public static final String ACTION_SSO = "com.sina.weibo.stub.action.SSO";
	public static final int REQUEST_CODE_SSO = 32973;
	private final Activity activity;
	private final Weibo weibo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		try {
			activity.getPackageManager().getPackageInfo(WeiboSDK.WEIBO_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing Weibo app is reported through onWeiboException and sign-in stops here in
			// this stub, while the Weibo SDK's SsoHandler falls back to its web sign-in dialog.
			listener.onWeiboException(new WeiboException("Weibo app not installed"));
			return;
		}
		Intent intent = new Intent(ACTION_SSO).setPackage(WeiboSDK.WEIBO_PACKAGE);
		intent.putExtra("appKey", weibo.appKey);
		intent.putExtra("redirectUrl", weibo.redirectUrl);
		intent.putExtra("scope", weibo.scope);
		activity.startActivityForResult(intent, REQUEST_CODE_SSO);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onCancel();
		} else if (resultCode == Activity.RESULT_OK && data != null) {
			if (data.hasExtra("access_token")) {
				listener.onComplete(data.getExtras());
			} else if (data.hasExtra("error")) {
				listener.onError(new WeiboDialogError(data.getStringExtra("error")));
			}
		}
	}
}
