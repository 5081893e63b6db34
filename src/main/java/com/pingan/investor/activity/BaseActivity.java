/*
 * Base for the app's activities: it gives empty network-warning and dialog hooks and a helper that
 * starts an activity by its class. It seals page-view setup and onCreate as final, so subclasses
 * cannot override them.
 */
package com.pingan.investor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pingan.common.base.AbsBaseActivity;

/**
 * 所有Activtiy的基类，可以在此类中添加各个界面的公共基础方法 此类不提供initPageView与initPageViewListener方法
 * 
 */
public abstract class BaseActivity extends AbsBaseActivity {
	/**
	 * 界面网络链接错误提示（一般出现在界面初始数据获取出错 而中断时提示用户） 子类不需要重写此方法
	 */
	@Override
	public void showNetWarningInfo() {
	}

	/**
	 * 显示控件 子类不需要重写此方法
	 */
	@Override
	public void showDialog() {
	}

	protected void startActivity(Class<?> activity) {
		startActivity(new Intent(this, activity));
	}

	@Override
	protected final void initPageView() {

	}

	@Override
	protected final void initPageViewListener() {

	}

	/**
	 * Adds nothing to the parent's onCreate; it is final so no subclass can hook creation here.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
