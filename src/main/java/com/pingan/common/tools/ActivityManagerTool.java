package com.pingan.common.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护已打开的Activity列表
 */
public class ActivityManagerTool {

	private static ActivityManagerTool manager;
	/** 首页Activity */
	public static Class<?> indexActivity;

	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityManagerTool() {
	}

	public static synchronized ActivityManagerTool getActivityManager() {
		if (manager == null) {
			manager = new ActivityManagerTool();
		}
		return manager;
	}

	public void add(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有Activity并清空列表
	 */
	public void exit() {
		List<Activity> all = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : all) {
			activity.finish();
		}
	}
}
