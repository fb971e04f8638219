// Stand-in for the Tencent AGSDK's network-type helper (SDK class missing from the tree): asks the device's ConnectivityManager.
package com.tencent.agsdk.libware.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class APNUtil {

	public static final byte APN_TYPE_NONE = 0;
	public static final byte APN_TYPE_WIFI = 1;
	public static final byte APN_TYPE_MOBILE = 2;
	public static final byte APN_TYPE_OTHER = 3;

	public static byte getApnType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return APN_TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return APN_TYPE_WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return APN_TYPE_MOBILE;
		}
		return APN_TYPE_OTHER;
	}
}
