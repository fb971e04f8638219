/*
 * Holds process-wide feature switches and logging helpers for the game. Constants such as DEBUG
 * are fixed at build time. The mutable flags get their values at runtime: init fills three of them
 * from string resources and the payment type, and ScreenManager.init sets LOW_DEVICES from the
 * screen size.
 */
package com.raldador.tools;

import android.app.Activity;
import android.util.Log;

import com.a5game.lib.A5Lib;
import com.raldador.tar.pay.RaldadorPay;

public class Debug {
	public static final boolean DEBUG = false;
	public static final boolean MI = false;
	public static final boolean CM_OFFICAL = false;
	public static final boolean TENCENT = false;
	public final static boolean FPS_SHOW = false;
	public final static boolean FREE = false;

	public static boolean LOW_DEVICES = false;

	public static boolean POP_GIFT_DELAY = true;
	public static boolean POP_ONCE_ONLY = true;
	public static boolean CT_SPECIAL = false;

	public static boolean PAY_NOTAPPEAR29 = false;

	public static void logd(String TAG, String w) {
		// With DEBUG false these Log calls are skipped, so logd and loge print nothing.
		if (DEBUG) {
			Log.d(TAG, w);
		}
	}

	public static void loge(String TAG, String w) {
		if (DEBUG) {
			Log.e(TAG, w);
		}
	}

	public static void logToServer(String w) {
		if (RaldadorPay.PAY_TYPE == 32) {
		A5Lib.A5Community.reportEmigrated(w, 0, true);
		}
	}

	private static String getString(final String name, Activity activity) {
		int idh = activity.getResources().getIdentifier(name, "string",
				activity.getPackageName());
		// getIdentifier returns 0 when no such string resource exists, and init then parses false
		// for that flag.
		if (idh <= 0) {
			return "";
		}
		return activity.getString(idh);
	}

	public static void init(Activity activity) {
		POP_GIFT_DELAY = Boolean.parseBoolean(getString("pop_gift_delay",
				activity));
		POP_ONCE_ONLY = Boolean.parseBoolean(getString("pop_once_only",
				activity));
		PAY_NOTAPPEAR29 = Boolean.parseBoolean(getString("pay_notappear29",
				activity));
		if (RaldadorPay.getInstance().getPayType() == 2) {
			CT_SPECIAL = true;
		}
		loge("DEBUG::", ""+CT_SPECIAL);
	}
}
