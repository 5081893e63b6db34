package com.pingan.paframe.util.log;

import android.util.Log;

/**
 * 框架日志，仅在DEBUG为true时输出（PAFrameConfig按字符串资源pa_af_log设置）。
 */
public class PALog {

	public static boolean DEBUG = false;

	public static void d(String tag, String msg) {
		if (DEBUG)
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, String.valueOf(msg));
	}
}
