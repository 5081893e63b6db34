/*
 * Keeps one process-wide request-header map that every request shares. getHeaders builds it lazily
 * on its first call from device info, a screen-size preference and reflected constants. On every
 * call it then refreshes the mobile number, login id and member id from the current user info.
 * setHeaders replaces the whole map with a copy, after which those three keys are refreshed only
 * if the supplied map contains them.
 */
package com.pingan.common.nethelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pingan.common.common.AbsUserInfoCommon;
import com.pingan.common.tools.ReflectionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求头部参数获取类
 * 
 */
public final class NetHeaders {

	/**
	 * Null until the first getHeaders or setHeaders call; it is returned directly, so callers
	 * share the instance and any change they make to it.
	 */
	private static HashMap<String, String> headers;
	
	private NetHeaders(){}
	
	public static void setHeaders(Map<String, String> requestHeaders){
		headers = new HashMap<String, String>(requestHeaders);
	}

	public static HashMap<String, String> getHeaders(Context context) {
		if (headers == null) {
			headers = new HashMap<String, String>();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// screenSize falls back to 480x800 when the "screen" preferences have no entry.
			SharedPreferences share = context.getSharedPreferences("screen",
					Context.MODE_PRIVATE);
			// Empty placeholders make the containsKey checks below succeed, so the user fields are
			// filled in on every call.
			headers.put("moblieNo", "");
			headers.put("loginId", "");
			headers.put("memberId", "");
			headers.put("screenSize", share.getString("screenSize", "480x800"));
			headers.put("platform", "android");
			headers.put("udid", tm.getDeviceId());
			headers.put("clientVer", ReflectionUtils.getConstantsValueFromName(context.getPackageName(), "common.Constants.VERSION"));
			headers.put("protocolVer", ReflectionUtils.getConstantsValueFromName(context.getPackageName(), "common.Constants.PROTOCOlVER"));
			headers.put("sourceId", ReflectionUtils.getConstantsValueFromName(context.getPackageName(), "common.Constants.SOURCEID"));
			headers.put("subSourceId", ReflectionUtils.getConstantsValueFromName(context.getPackageName(), "common.Constants.SUBSOURCEID"));
			headers.put("model", Build.MODEL);
			headers.put("carrier", "");
			// Added only if a cookie was captured before the map was first built; cookies stored
			// later never reach an existing map.
			String Set_Cookie = ReflectionUtils.getConstantsValueFromName(
					context.getPackageName(), "common.Constants.Set_Cookie");
			if(!TextUtils.isEmpty(Set_Cookie)){
				headers.put("Set-Cookie", Set_Cookie);				
			}
		}
		// Re-read from AbsUserInfoCommon on every call so that the headers follow login changes.
		if (headers.containsKey("moblieNo")) {
			headers.put("moblieNo", AbsUserInfoCommon.getInstance(context).getUserInfo().getUserMobile());
		}
		if (headers.containsKey("loginId")) {
			headers.put("loginId", AbsUserInfoCommon.getInstance(context).getUserInfo().getLoginId());
		}
		if (headers.containsKey("memberId")) {
			headers.put("memberId", AbsUserInfoCommon.getInstance(context).getUserInfo().getMemberId());
		}
		
		return headers;
	}
	
}
