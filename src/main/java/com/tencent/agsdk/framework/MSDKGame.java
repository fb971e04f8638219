/*
 * Loads the game's app id, app key and channel id once, in the constructor, and hands them out
 * through getters. The id and key come from config values. The channel id is resolved by a
 * fallback chain: first a value stored in the APK file, then the CHANNEL key of channel.ini, then
 * DEFAULT_CHANNEL.
 */
package com.tencent.agsdk.framework;

import android.app.Activity;

import com.tencent.agsdk.framework.config.ConfigManager;
import com.tencent.agsdk.libware.tools.ApkExternalInfoTool;
import com.tencent.agsdk.libware.tools.CommonUtil;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.libware.tools.T;

import java.io.File;
import java.io.IOException;

public class MSDKGame {
	private String mAppId = "";
	private String mAppKey = "";
	private String mChannelId = ""; 
	private boolean isInit = false;
	public static final String DEFAULT_CHANNEL = "00000000";
 
	public MSDKGame (Activity mActivity) {
		//init from assert
		String tempAppid = ConfigManager.readValueByKey(mActivity, "APP_ID");
		String tempAppkey = ConfigManager.readValueByKey(mActivity, "APP_KEY");
		// The id and key are kept only as a pair: if either is empty, both stay as empty strings.
		if (T.ckIsEmpty(tempAppid) || T.ckIsEmpty(tempAppkey)) {
			Logger.e("appid or appkey may be null");
		}else {
			mAppId = tempAppid;
			mAppKey = tempAppkey;
		}

		mChannelId = initChannelID(mActivity);
		isInit = true;
	}
	
	/**
	 * init ChannelID 
	 * @param mActivity
	 * @return
	 */
	private String initChannelID(Activity mActivity) {
		String ret = "";
		String apkSelfFilePath = mActivity.getPackageCodePath();
		try {
			// An unreadable APK file counts the same as an empty value, and the lookup moves on to
			// channel.ini.
			String comment = ApkExternalInfoTool.readChannelId(new File(apkSelfFilePath));
			Logger.d("Comment: " + comment);
			ret = comment;
			if (!CommonUtil.ckIsEmpty(ret)) {
				return ret;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.e("Read apk file for channelId Error");
		}

		String channelFileString = "channel.ini";
		ret = ConfigManager.readValueByKey(mActivity, channelFileString, "CHANNEL");
		if (T.ckIsEmpty(ret)) {
			Logger.e("channel in assert is null");
			ret = DEFAULT_CHANNEL;
		}
		return ret;
	}
	
	public String getAppId() {
		if (!isInit) {
			Logger.e("Game havan't init");
		}
		return mAppId;
	}
	
	public String getAppKey() {
		if (!isInit) {
			Logger.e("Game havan't init");
		}
		return mAppKey;
	}
	
	public String getChannelId() {
		if (!isInit) {
			Logger.e("Game havan't init");
		}
		return mChannelId;
	}
}
