package com.pingan.common.tools;

import android.app.Application;

import com.pingan.paframe.PAFrameConfig;

import java.io.File;

/**
 * 应用基类: 初始化公共库用到的全局配置
 */
public class AbsInitApplication extends Application {

	public static AbsInitApplication instance;
	/** 是否为debug模式, 取自应用的 common.Constants.isDebug */
	public static boolean isDebug = false;
	/** 图片内存缓存的容量 */
	public static int taskCount = 30;
	/** 是否把图片缓存到磁盘 */
	public static boolean CACHE_SUPPORT_DISK = true;
	/** 图片磁盘缓存目录(以分隔符结尾) */
	public static String CACHE_PATH;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		isDebug = Boolean.parseBoolean(ReflectionUtils.getConstantsValueFromName(getPackageName(), "common.Constants.isDebug"));
		// HttpHelper / HttpConnector 需要的 context 与 resources
		PAFrameConfig.config(this);
		File dir = null;
		if (SDCardHelper.sdCardMounted()) {
			dir = getExternalCacheDir();
		}
		if (dir == null) {
			dir = getCacheDir();
		}
		CACHE_PATH = new File(dir, "images").getAbsolutePath() + File.separator;
	}
}
