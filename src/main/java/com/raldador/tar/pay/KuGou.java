/*
 * Checks once, when the class loads, whether the KYPlatformForSingle class is present, and
 * forwards exit and guest-entry calls only when it is.
 */
package com.raldador.tar.pay;

import android.app.Activity;

import com.kuyou.platform.ui.api.KYPlatformForSingle;

public class KuGou {

	static boolean hasSDK = false;

	static {
		try {
			Class.forName("com.kuyou.platform.ui.api.KYPlatformForSingle");
			hasSDK = true;
		} catch (Throwable t) {
		}
	}

	public static void onExitGame() {
		if (hasSDK) {
			KYPlatformForSingle.exit(true);
		}
	}

	public static void onGameEnter(Activity act) {
		if (hasSDK) {
			KYPlatformForSingle.enterGameByGuest();
		}
	}
}
