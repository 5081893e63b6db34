package com.pingan.common.bean;

/**
 * 用户信息基类
 */
public abstract class AbsUserBean {

	protected String loginId;
	protected String userMobile;
	protected String memberId;

	public AbsUserBean(String loginId, String userMobile, String memberId) {
		this.loginId = loginId;
		this.userMobile = userMobile;
		this.memberId = memberId;
	}

	public String getLoginId() {
		return loginId;
	}

	public String getUserMobile() {
		return userMobile;
	}

	public String getMemberId() {
		return memberId;
	}
}
