package com.pingan.common.tools;

import android.os.Environment;
import android.os.StatFs;

/**
 * SD卡工具类
 */
public final class SDCardHelper {

	private SDCardHelper() {
	}

	public static boolean sdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡可用空间(字节)
	 */
	public static long getAvailableSdCardSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes();
	}
}
