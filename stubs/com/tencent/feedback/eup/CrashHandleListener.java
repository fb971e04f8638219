// Stand-in for Tencent's crash reporting SDK listener (vendor jar, not served by any registry).
package com.tencent.feedback.eup;

public interface CrashHandleListener {

	void onNativeCrash(int signo, int code, String fault);

	void onCrashHappen(Thread t, Throwable e);

	boolean onCrashFinished(Thread t, Throwable e);

	String getCrashExtraMessage();

	byte[] getCrashExtraData();
}
