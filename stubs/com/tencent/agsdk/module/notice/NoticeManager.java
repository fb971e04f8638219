// Stand-in for the Tencent AGSDK's notice module (SDK class missing from the tree): fetches the notices from the config's server into the cache.
package com.tencent.agsdk.module.notice;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.framework.consts.eScreenDir;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.module.notice.request.NoticeParams;
import com.tencent.agsdk.module.notice.request.NoticeRequest;
import com.tencent.agsdk.module.notice.request.NoticeResponse;
import com.tencent.agsdk.module.notice.request.NoticeResponseHandler;

public class NoticeManager {

	private static final String PREFS = "agsdk_notice";

	public static int sNoticeVersion = 1;
	public static eScreenDir sScreenDir = eScreenDir.SENSOR;
	public static int sScreenDpi = 0;

	private static volatile NoticeManager instance = null;

	private Activity mActivity = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private boolean mPaused = false;
	private boolean mFetched = false;

	public static NoticeManager getInstance() {
		if (instance == null) {
			synchronized (NoticeManager.class) {
				if (instance == null) {
					instance = new NoticeManager();
				}
			}
		}
		return instance;
	}

	/** Takes the screen facts of the activity; the first call also fetches the notices. */
	public void init(Activity activity) {
		mActivity = activity;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		mWidth = dm.widthPixels;
		mHeight = dm.heightPixels;
		sScreenDpi = dm.densityDpi;
		sScreenDir = eScreenDir.getEnum(activity.getResources().getConfiguration());
		if (!mFetched) {
			mFetched = true;
			requestNotice();
		}
	}

	/** While the game is in the background, NoticeTask fetches nothing. */
	public void onPause() {
		mPaused = true;
	}

	public void onResume() {
		mPaused = false;
	}

	public boolean isPaused() {
		return mPaused;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/** Seconds of the last successful fetch for this app and user, "0" before any. */
	public String getLastGetNoticeTime(String appId, String openId) {
		return mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
				.getString("lastTime_" + appId + "_" + openId, "0");
	}

	private void setLastGetNoticeTime(String appId, String openId, String seconds) {
		mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("lastTime_" + appId + "_" + openId, seconds).commit();
	}

	/** Asks the server for the notices; the reply saves them into the cache (NoticeResponse). */
	public void requestNotice() {
		final NoticeParams params = new NoticeParams();
		NoticeRequest request = new NoticeRequest(params, new NoticeResponseHandler() {
			@Override
			public void onResponse(NoticeResponse response) {
				Logger.d("notice response: " + response);
				if (response.ret == 0) {
					setLastGetNoticeTime(params.mAppId, params.mOpenId,
							String.valueOf(System.currentTimeMillis() / 1000));
				}
			}
		});
		MSDKSystem.getInstance().getHttpRequestManager().postRequest(request);
	}
}
