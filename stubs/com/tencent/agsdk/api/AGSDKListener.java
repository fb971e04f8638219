// Stand-in for the Tencent AGSDK's game listener (SDK class missing from the tree).
package com.tencent.agsdk.api;

public interface AGSDKListener {

	/** Extra text attached to a crash report. */
	String OnCrashExtMessageNotify();
}
