// Stand-in for Tencent's crash reporting SDK (vendor jar, not served by any registry): keeps its settings, installs no handler, uploads nothing.
package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	private static final String TAG = "CrashReport";

	private static boolean logAble = false;
	private static String appKey = "";
	private static CrashHandleListener listener = null;
	private static CrashStrategyBean strategy = null;
	private static String tombDir = null;

	public static void setLogAble(boolean debug, boolean detail) {
		logAble = debug;
	}

	public static void setDengta_AppKey(Context context, String key) {
		appKey = key;
	}

	/** uploadListener: the upload callback; the game passes none. */
	public static void initCrashReport(Context context, CrashHandleListener l, Object uploadListener,
			boolean isUploadProcess, CrashStrategyBean s) {
		listener = l;
		strategy = s;
		if (logAble) {
			Log.d(TAG, "init appKey=" + appKey + " " + s);
		}
	}

	public static void initNativeCrashReport(Context context, String tombDirectoryPath, boolean debug) {
		tombDir = tombDirectoryPath;
	}
}
