// Stands in for the a5game community library (not available); it only logs the report.
package com.a5game.lib;

import android.util.Log;

public class A5Lib {
	public static class A5Community {
		public static void reportEmigrated(String msg, int type, boolean flag) {
			Log.i("A5Community", "reportEmigrated " + type + " " + flag + ": " + msg);
		}
	}
}
