// Stand-in for the China Unicom SMS billing SDK (vendor jar, not served by any registry): init only, no purchases.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils {

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int fee, String msg);
	}

	private static Utils instance = null;

	private Context context = null;
	private UnipayPayResultListener listener = null;

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
		this.context = context;
		this.listener = listener;
	}
}
