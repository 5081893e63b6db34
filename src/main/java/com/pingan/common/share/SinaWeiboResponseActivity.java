/*
 * Shows the result of a Weibo share request. The intent that starts or reaches this activity is
 * handed to the shared weiboAPI, which calls back onResponse. onResponse shows a toast for the
 * outcome and closes the activity.
 */
package com.pingan.common.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pingan.common.tools.LogsPrinter;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboHandler;

public class SinaWeiboResponseActivity extends Activity implements IWeiboHandler.Response {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = new View(this);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(lp);
		v.setBackgroundColor(Color.WHITE);
		setContentView(v);
		// weiboAPI is assigned only by SinaWeiboShare.regTOWeibo, so that must have run before
		// this activity starts.
		SinaWeiboShare.weiboAPI.responseListener(getIntent(), this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so that getIntent on the next line returns the new intent, not the
		// one that created the activity.
		setIntent(intent);
		SinaWeiboShare.weiboAPI.responseListener(getIntent(), this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		LogsPrinter.debugInfo("VC", "baseResponse.errMsg = " + baseResp.errMsg);
		String msg = null;
		// 0: success, 1: cancelled, 2: failed
		switch (baseResp.errCode) {
		case 0:
			msg = "分享成功！";
			break;
		case 1:
			msg = "用户取消分享！";
			break;
		case 2:
			msg = baseResp.errMsg + ":分享失败！";
			break;
		}
		// An errCode other than 0, 1 or 2 leaves msg null, so no toast is shown, but the activity
		// still finishes below.
		if (msg != null) {
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
		finish();
	}
	

}
