package com.pingan.investor.common;

import android.app.Activity;

import com.pingan.common.bean.AbsUserBean;
import com.pingan.common.common.AbsUserInfoCommon;

/**
 * 用户信息本地存储, 保存在 AbsUserInfoCommon 打开的 "UserInfo" 文件中.
 * 由 AbsUserInfoCommon.getInstance 按类名加载.
 */
public class UserInfoCommon extends AbsUserInfoCommon {

	private static final String KEY_IS_LOGIN = "isLogin";
	private static final String KEY_SCORE = "userScore";
	private static final String KEY_RATE = "rate";
	private static final String KEY_WEB_LOG_ID = "webLogId";
	private static final String KEY_LOGIN_ID = "loginId";
	private static final String KEY_MOBILE = "userMobile";
	private static final String KEY_MEMBER_ID = "memberId";
	private static final String KEY_LOGIN_TYPE = "loginType";

	@Override
	public void setIsLogin(boolean b) {
		spf.edit().putBoolean(KEY_IS_LOGIN, b).commit();
	}

	@Override
	public boolean isLogined() {
		return spf.getBoolean(KEY_IS_LOGIN, false);
	}

	@Override
	public String getUserScore() {
		return spf.getString(KEY_SCORE, "");
	}

	@Override
	public void setUserScore(String score) {
		spf.edit().putString(KEY_SCORE, score).commit();
	}

	@Override
	public float getRate() {
		return spf.getFloat(KEY_RATE, 0f);
	}

	@Override
	public void setRate(float rate) {
		spf.edit().putFloat(KEY_RATE, rate).commit();
	}

	@Override
	public String getWebLogId(Activity activity) {
		return spf.getString(KEY_WEB_LOG_ID, "");
	}

	@Override
	public void setWebLogId(Activity activity, String webLogId) {
		spf.edit().putString(KEY_WEB_LOG_ID, webLogId).commit();
	}

	@Override
	public void saveUserInfo(AbsUserBean userInfo) {
		spf.edit().putString(KEY_LOGIN_ID, userInfo.getLoginId())
				.putString(KEY_MOBILE, userInfo.getUserMobile())
				.putString(KEY_MEMBER_ID, userInfo.getMemberId()).commit();
	}

	@Override
	public void clearUserInfo() {
		spf.edit().clear().commit();
	}

	/**
	 * 从不返回null: 未保存时各值为空字符串
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends AbsUserBean> T getUserInfo() {
		return (T) new AbsUserBean(spf.getString(KEY_LOGIN_ID, ""),
				spf.getString(KEY_MOBILE, ""), spf.getString(KEY_MEMBER_ID, "")) {
		};
	}

	@Override
	public void setLoginType(int type) {
		spf.edit().putInt(KEY_LOGIN_TYPE, type).commit();
	}

	@Override
	public int getLoginType() {
		return spf.getInt(KEY_LOGIN_TYPE, 0);
	}
}
