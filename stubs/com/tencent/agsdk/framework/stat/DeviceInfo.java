// Stand-in for the Tencent AGSDK's device facts (SDK class missing from the tree): each value is read from the device.
package com.tencent.agsdk.framework.stat;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.agsdk.libware.tools.APNUtil;

public class DeviceInfo {

	private final Context mContext;

	public DeviceInfo(Context context) {
		mContext = context.getApplicationContext();
	}

	/** The device's Android id. */
	public String getMid() {
		String id = Settings.Secure.getString(mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** Without the analytics SDK's own device id, the Android id stands for it. */
	public String getQImei() {
		return getMid();
	}

	public String getOs() {
		return "android";
	}

	public String getAPPVersion() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public String getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	private PackageInfo getPackageInfo() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getBrand() {
		return Build.BRAND;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/** Needs READ_PHONE_STATE, which the game doesn't ask for: "" without it. */
	public String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** Free and total internal storage, in MB: "free/total". */
	public String getROMInfo() {
		StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
		long mb = 1024L * 1024L;
		return fs.getAvailableBytes() / mb + "/" + fs.getTotalBytes() / mb;
	}

	/** Free and total memory, in MB: "free/total". */
	public String getRAMInfo() {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		long mb = 1024L * 1024L;
		return mi.availMem / mb + "/" + mi.totalMem / mb;
	}

	/** The main ABI and the number of cores, e.g. "arm64-v8a*8". */
	public String getCpuInfo() {
		String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
		return abi + "*" + Runtime.getRuntime().availableProcessors();
	}

	public String getApn() {
		return String.valueOf(APNUtil.getApnType(mContext));
	}
}
