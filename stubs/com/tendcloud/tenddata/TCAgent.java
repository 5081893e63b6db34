// Stand-in for the TalkingData analytics SDK, written for this project (not the real SDK).
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/** Writes every analytics call to the log (tag "TCAgent") with its page or event id. */
public class TCAgent {
	private static final String TAG = "TCAgent";

	/**
	 * These methods only log, unlike TalkingData's SDK, which reports the calls to its service.
	 */
	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void setReportUncaughtExceptions(boolean report) {
		Log.i(TAG, "setReportUncaughtExceptions " + report);
	}

	public static void onPageStart(Context context, String pageId) {
		Log.i(TAG, "onPageStart " + pageId);
	}

	public static void onPageEnd(Context context, String pageId) {
		Log.i(TAG, "onPageEnd " + pageId);
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
	}
}
