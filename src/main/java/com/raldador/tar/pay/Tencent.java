/*
 * Lazily created singleton wrapping AGSDKApi. The constructor checks by reflection whether that
 * class exists, and every method returns at once when it does not. init stores the activity and
 * registers a listener. The lifecycle methods pass the SDK the activity stored last by init or
 * setActivity, so init must run before them.
 */
package com.raldador.tar.pay;

import android.app.Activity;
import android.content.Intent;

import com.tencent.agsdk.api.AGSDKApi;
import com.tencent.agsdk.api.AGSDKListener;
import com.tencent.agsdk.module.notice.eMSG_NOTICETYPE;

public class Tencent {

	private static Tencent instance = null;

	private static Activity currentActivity = null;

	private static boolean has_sdk = false;

	public static Tencent getInstance() {
		if (instance == null) {
			instance = new Tencent();
		}
		return instance;
	}

	private Tencent() {
		try {
			// A missing class raises ClassNotFoundException, which this catch covers, leaving
			// has_sdk false.
			Class.forName("com.tencent.agsdk.api.AGSDKApi");
			has_sdk = true;
		} catch (Exception e) {
			has_sdk = false;
		}

	}

	public void getNoticeData() {
		if (!has_sdk) {
			return;
		}
		// 请求1号公告类型数据
		AGSDKApi.showNotice(eMSG_NOTICETYPE.ALERT, "1");
		// 请求2号公告类型数据
		AGSDKApi.showNotice(eMSG_NOTICETYPE.ALERT, "2");
	}

	public void init(Activity activity) {
		if (!has_sdk) {
			return;
		}
		currentActivity = activity;
		AGSDKApi.onCreate(currentActivity);
		AGSDKApi.setListener(new AGSDKListener() {
			@Override
			public String OnCrashExtMessageNotify() {
				// Supplies a fixed string whenever the SDK asks for an extra crash message.
				return "finished";
			}
		});
	}

	public void onDestroy() {
		if (!has_sdk) {
			return;
		}
		AGSDKApi.onDestroy(currentActivity);
	}

	public void onNewIntent(Intent intent) {
		if (!has_sdk) {
			return;
		}
		AGSDKApi.onNewIntent(intent);
	}

	public void onPause() {
		if (!has_sdk) {
			return;
		}
		AGSDKApi.onPause(currentActivity);
	}

	public void onRestart() {
		if (!has_sdk) {
			return;
		}
		AGSDKApi.onRestart(currentActivity);
	}

	public void onResume() {
		if (!has_sdk) {
			return;
		}
		AGSDKApi.onResume(currentActivity);
	}

	public void onStop() {
		if (!has_sdk) {
			return;
		}
		AGSDKApi.onStop(currentActivity);
	}

	public void setActivity(Activity activity) {
		if (!has_sdk) {
			return;
		}
		currentActivity = activity;
	}

	public void showScrollNotice() {
		if (!has_sdk) {
			return;
		}
		// 显示滚屏公告
		AGSDKApi.showNotice(eMSG_NOTICETYPE.SCROLL, "2");
	}
}
