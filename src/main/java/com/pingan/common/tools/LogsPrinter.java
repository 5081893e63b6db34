/*
 * Writes Android log messages only while AbsInitApplication.isDebug is true, and checks that flag
 * on every call. Callers either pass a tag or get a default one. The default tag is worked out
 * once, when the class loads, from the last segment of the application's package name. Info goes
 * to Log.i, while errors and map dumps go to Log.e.
 */
package com.pingan.common.tools;

import android.util.Log;

import java.util.Map;
import java.util.Set;

/**
 * 日志类
 * @ClassName: LogsPrinter
 */
public final class LogsPrinter {
    /**
     * 默认TAG
     */
    private static String DEBUG_TAG = "common-----";

    static {
        // The static block runs once, on first use of the class. If AbsInitApplication.instance is
        // still null at that moment, the fallback tag is kept for the rest of the process.
        if (null != AbsInitApplication.instance) {
            try {
                DEBUG_TAG = AbsInitApplication.instance.getApplicationInfo().packageName;
                if (DEBUG_TAG.contains(".")) {
                    // Keeps only the text after the last dot, so "com.example.demo" becomes
                    // "demo".
                    DEBUG_TAG = DEBUG_TAG.substring(DEBUG_TAG.lastIndexOf(".") + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private LogsPrinter() {
    }

    /**
     * 打印指定tag的log信息
     * @param strTag
     * @param strValue
     */
    public static void debugInfo(String strTag, String strValue) {
        if (AbsInitApplication.isDebug) {
            Log.i(strTag, strValue);
        }
    }

    /**
     * 打印默认tag的log信息
     * @param strInfo debug信息
     */
    public static void debugInfo(String strInfo) {
        if (AbsInitApplication.isDebug) {
            Log.i(DEBUG_TAG, strInfo);
        }
    }
    /**
     * 打印error信息
     * @param strInfo 错误信息
     * @param e 错误信息的具体描述
     */
    public static void debugError(String strInfo,Throwable e) {
        if (AbsInitApplication.isDebug) {
            Log.e(DEBUG_TAG, strInfo,e);
        }
    }
    /**
     * 打印error信息
     * @param strInfo 错误信息
     */
    public static void debugError(String strInfo) {
        if (AbsInitApplication.isDebug) {
            Log.e(DEBUG_TAG, strInfo);
        }
    }

    /**
     * 打印错误信息 给定 strTag
     * @param strTag
     * @param strInfo
     */
	public static void debugError(String strTag, String strInfo) {
		if (AbsInitApplication.isDebug) {
			Log.e(strTag, strInfo);
		}
	}
    /**
     * 打印map集合数据
     * @param strTag
     *            日志Tag
     * @param map
     *            数据集合
     */
    public static void logMap(String strTag, Map<String, Object> map) {

        if (AbsInitApplication.isDebug) {
            StringBuilder sb = new StringBuilder();
            if (map != null && map.size() != 0) {
                Set<Map.Entry<String, Object>> set = map.entrySet();
                for (Map.Entry<String, Object> entry : set) {
                    // Each entry is written as key:value followed by " - ", in the map's iteration
                    // order. For example, a=1 and b=2 give "a:1 - b:2 - ". A null or empty map
                    // logs an empty string.
                    sb.append(entry.getKey() + ":" + entry.getValue() + " - ");
                }
            }
            // The map dump is logged at error level under the caller's tag, not the default one.
            Log.e(strTag, sb.toString());
        }
    }

}
