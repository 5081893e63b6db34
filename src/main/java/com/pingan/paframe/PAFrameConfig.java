/*
 * Stores the application Context and its Resources in static fields for the rest of the framework,
 * then sets debug logging from the pa_af_log string and initialises HttpHelper. config must run
 * before the other code that reads these fields; any exception during setup is logged, not thrown.
 */
package com.pingan.paframe;

import android.content.Context;
import android.content.res.Resources;

import com.pingan.paframe.util.http.HttpHelper;
import com.pingan.paframe.util.log.PALog;

public class PAFrameConfig {

	static final String TAG = "PAFrameConfig";
	
	/** 是否支持并发处理 **/
	public static boolean ENABLE_CONCURRENCY = true;

	/** 上下文域 **/
	public static Context context;

	public static Resources res;

	public static void config(Context mcontext) {
		try {
			context = mcontext;
			init();
		} catch (Exception e) {
			PALog.e(TAG, e.toString());
		}
	}

	private static void init() {
		res = context.getResources();
		PAFrameConfig config = new PAFrameConfig();
		config.initSysConfig();
	}

	private void initSysConfig() {
		PALog.d(TAG, "paframe  init start...");
		initLog();
		HttpHelper.init();
		PALog.d(TAG, "paframe  init end...");
	}
	
	private void initLog(){
		try {
			String logFlag = HttpHelper.findStringByName("pa_af_log");
			// parseBoolean gives true only for "true" in any letter case, so a null or any other
			// value turns debug logging off.
			PALog.DEBUG = Boolean.parseBoolean(logFlag);
		} catch (Exception e) {
			PALog.e(TAG, "convert the string pa_af_log to boolean exception... " + e.toString());
		}
		
	}
}
