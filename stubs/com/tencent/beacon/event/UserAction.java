// Stand-in for Tencent Beacon analytics (vendor jar, not served by any registry): events go to the log, nowhere else.
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UserAction {

	private static final String TAG = "UserAction";

	private static boolean logAble = false;
	private static boolean inited = false;
	private static String appKey = "";
	private static String channelId = "";

	public static void setLogAble(boolean debug, boolean detail) {
		logAble = debug;
	}

	public static void initUserAction(Context context) {
		inited = true;
	}

	public static void setAppKey(Context context, String key) {
		appKey = key;
	}

	public static void setChannelID(String channel) {
		channelId = channel;
	}

	/** Returns false when the event can't be recorded (before initUserAction). */
	public static boolean onUserAction(String event, boolean success, long elapse, long size,
			Map<String, String> params, boolean realTime) {
		if (!inited) {
			return false;
		}
		if (logAble) {
			Log.d(TAG, event + " appKey=" + appKey + " channel=" + channelId + " " + params);
		}
		return true;
	}
}
