/*
 * Shares text and/or an image to Weibo through one lazily created instance. regTOWeibo sets the
 * static weiboAPI, and initWeibo stores the activity and builds the SsoHandler; both must run
 * before share. share stores the content in fields, then authorize reads the saved token and
 * checks the network, the installed app and the token's validity. A valid token posts
 * SHARE_AUTH_SUCCESS at once; otherwise SSO runs, and listener.onComplete saves the new token and
 * posts it. The handler then calls shareWithRes, which sends the stored content. SSO results
 * return through onSsoResult, and failures are reported to the optional WeiboShareListener.
 */
package com.pingan.common.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pingan.common.tools.CommonHelper;
import com.pingan.common.tools.LogsPrinter;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

public class SinaWeiboShare {
	
	/**
	 * Message code that starts the actual send once a valid token is available, whether it was
	 * read from storage or just obtained by SSO.
	 */
	private static final int SHARE_AUTH_SUCCESS = 10001;
	/**
	 * Set only by regTOWeibo; SinaWeiboResponseActivity also reads it to dispatch share results.
	 */
	public static IWeiboAPI weiboAPI;
	private static SinaWeiboShare instance;
	private Weibo weibo;
	private Activity activity;
	private SsoHandler ssoHandler;
	private WeiboShareListener weiboShareListener;
	private TextObject shareText;
	private ImageObject shareBmp;
	private String transaction = null;
	/**
	 * Overwritten with the stored token on each authorize call and with the new token on each SSO
	 * completion.
	 */
	public static Oauth2AccessToken accessToken;

	private SinaWeiboShare(){}
	
	/**
	 * Both token paths post SHARE_AUTH_SUCCESS here instead of calling shareWithRes directly, so
	 * the send runs on the looper of the thread that built the instance.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE_AUTH_SUCCESS:
				shareWithRes();
				break;
			}
			return false;
		}
	});
	
	/**
	 * Receives SSO authorization results. Each failure kind maps to its own WeiboShareListener
	 * method, and every report is skipped when no listener is set.
	 */
	private WeiboAuthListener listener = new WeiboAuthListener() {
		
		@Override
		public void onWeiboException(WeiboException e) {
			String error = e.getMessage();
			LogsPrinter.debugInfo("VC", "onWeiboException:" + error);
			if (weiboShareListener != null) {
				weiboShareListener.onWeiboAuthException(error);
			}
		}
		
		@Override
		public void onError(WeiboDialogError e) {
			String error = e.getMessage();
			LogsPrinter.debugInfo("VC", "onError:" + error);
			if (weiboShareListener != null) {
				weiboShareListener.onWeiboAuthError(error);
			}
		}
		
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			accessToken = new Oauth2AccessToken(token, expires_in);
			LogsPrinter.debugInfo("VC", "expire time = " + accessToken.getExpiresTime() + "; token = " + accessToken.getToken());
			// A token that fails the validity check is neither saved nor used; it is reported
			// through onNetWarningInfo, the same callback as a missing network.
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(activity, accessToken);
				handler.sendEmptyMessage(SHARE_AUTH_SUCCESS);
			}else {
				if (weiboShareListener != null) {
					weiboShareListener.onNetWarningInfo();
				}
			}
		}
		
		@Override
		public void onCancel() {
			LogsPrinter.debugInfo("VC", "onCancel");
			if (weiboShareListener != null) {
				weiboShareListener.onWeiboAuthCancel();
			}
		}
	};
	
	
	
	
	/**
	 * Does nothing until initWeibo has created the SsoHandler.
	 */
	public void onSsoResult(int requestCode, int resultCode, Intent data) {
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * 单例模式
	 * @return
	 */
	public static SinaWeiboShare getInstance() {
		// Created on the first call; later calls return the same object, so the activity, listener
		// and pending content carry over between shares.
		if (instance == null) {
			instance = new SinaWeiboShare();
		}
		return instance;
	}
	
	public static void regTOWeibo(Context context,String weiboAppKey){
		// Must run before share and before SinaWeiboResponseActivity handles a result, since both
		// use weiboAPI.
		weiboAPI = WeiboSDK.createWeiboAPI(context, weiboAppKey, false);
		weiboAPI.registerApp();
	}

	/**
	 * sina认证
	 * @param activity 当前的Activity
	 * @param appKey 申请的应用AppKey
	 * @param redirectUrl 授权URL
	 * @param scope 授权权限范围
	 */
	public void initWeibo(Activity activity,String appKey,String redirectUrl,String scope){
		// Calling this again replaces the activity used for token storage, the checks and sending,
		// and rebuilds the SsoHandler for it.
		this.activity = activity;
		weibo = Weibo.getInstance(appKey, redirectUrl, scope);
		ssoHandler = new SsoHandler(this.activity, weibo);
	}
	
	/**
	 * 分享事件Listener
	 * @param listener
	 */
	public void setWeiboShareListener(WeiboShareListener listener){
		this.weiboShareListener = listener;
	}
	
	public void share(String text) {
		share(text, null);
	}
	
	public void share(Bitmap bmp) {
		share(null, bmp);
	}
	
	public void share(String text, Bitmap bmp) {
		share(text, bmp, null);
	}
	
	public void share(String text, Bitmap bmp, String transaction) {
		// Content is kept in fields because the send may happen later, after SSO completes; a
		// second share before then overwrites it. A null text or bitmap becomes a null object and
		// is left out of the message.
		this.shareText = getTextObj(text);
		this.shareBmp = getImageObj(bmp);
		this.transaction = transaction;
		authorize();
	}
	
	
	private void authorize() {
		LogsPrinter.debugInfo("VC", "authorize times");
		// Read before the checks, so the static token reflects storage even when the share stops
		// early.
		accessToken = AccessTokenKeeper.readAccessToken(activity);
		// Checks run in order: network, installed app, then token. The first failure reports to
		// the listener and ends the share with no request sent.
		if (!CommonHelper.isNetworkAvailable(activity)) {
			if (weiboShareListener != null) {
				weiboShareListener.onNetWarningInfo();
			}
			return;
		}
		if (!weiboAPI.isWeiboAppInstalled()) {
			if (weiboShareListener != null) {
				weiboShareListener.onWeiboUninstalled();
			}
			return;
		}
		// With an invalid token the send waits for listener.onComplete; cancel or error ends the
		// share.
		if (!accessToken.isSessionValid()) {
			LogsPrinter.debugInfo("VC", "accessToken is not validate: expires_in = " + accessToken);
			ssoHandler.authorize(listener);
		}else {
			LogsPrinter.debugInfo("VC", "accessToken is still validate: expires_in = " + accessToken.getExpiresTime());
			handler.sendEmptyMessage(SHARE_AUTH_SUCCESS);
		}
	}

	private void shareWithRes() {
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// With no transaction given, the current time in milliseconds is used; for example,
		// 1234567 ms gives "1234567".
		request.transaction = buildTransaction(transaction);
		WeiboMultiMessage msg = new WeiboMultiMessage();
		// Either part may be absent; when both are null, the request carries an empty
		// WeiboMultiMessage.
		if (shareBmp != null) {
			msg.imageObject = shareBmp;
		}
		if (shareText != null) {
			msg.textObject = shareText;
		}
		request.multiMessage = msg;
		weiboAPI.sendRequest(activity, request);
	}
	
	
	//---------------- utility method ----------------------
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type;
	}
	
	private ImageObject getImageObj(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		ImageObject imageObj = new ImageObject();
		imageObj.setImageObject(bmp);
		return imageObj;
	}
	
	private TextObject getTextObj(String text) {
		if (text == null) {
			return null;
		}
		TextObject txtObj = new TextObject();
		txtObj.text = text;
		return txtObj;
	}
	
	
	
	public static interface WeiboShareListener{
		/**
		 * 无网络状态提示内容的回调
		 */
		void onNetWarningInfo();
		/**
		 * 未安装微博App的回调
		 */
		void onWeiboUninstalled();
		/**
		 * 授权取消的回调
		 */
		void onWeiboAuthCancel();
		/**
		 * 
		 * 授权异常提示信息的回调
		 */
		void onWeiboAuthException(String error);
		/**
		 * 
		 * 授权出错提示信息的回调
		 */
		void onWeiboAuthError(String error);
	}
	
}
