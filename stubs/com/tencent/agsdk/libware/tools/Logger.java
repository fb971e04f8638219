// Stand-in for the Tencent AGSDK's logger (SDK class missing from the tree): logs through android.util.Log.
package com.tencent.agsdk.libware.tools;

import android.util.Log;

public class Logger {

	private static final String TAG = "AGSDK";

	// Debug lines are written only when the config's localLog is "1" or "true".
	private static boolean debugOn = false;

	public static void init(String localLog) {
		debugOn = "1".equals(localLog) || "true".equalsIgnoreCase(localLog);
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (debugOn) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
