package com.raldador.tar.pay;

import android.app.Application;

import com.kuyou.platform.ui.api.KYPlatformForSingle;

public class KuGouApplication {

	/**
	 * Starts the KuGou platform with the game's event listener; without the SDK it does nothing.
	 */
	public static void onCreate(Application app) {
		if (KuGou.hasSDK) {
			// The hasSDK guard keeps KYPlatformForSingle from being loaded without the SDK.
			KYPlatformForSingle.init(app, new KuGouEventListener(app));
		}
	}
}
