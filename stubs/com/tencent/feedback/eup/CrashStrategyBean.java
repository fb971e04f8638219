// Stand-in for Tencent's crash reporting SDK strategy settings (vendor jar, not served by any registry).
package com.tencent.feedback.eup;

public class CrashStrategyBean {

	private boolean merged = false;
	private int maxStoredNum = 0;
	private int maxUploadNumGprs = 0;
	private int maxUploadNumWifi = 0;
	private int maxLogRow = 0;

	public void setMerged(boolean merged) {
		this.merged = merged;
	}

	public void setMaxStoredNum(int num) {
		maxStoredNum = num;
	}

	public void setMaxUploadNum_GPRS(int num) {
		maxUploadNumGprs = num;
	}

	public void setMaxUploadNum_Wifi(int num) {
		maxUploadNumWifi = num;
	}

	public void setMaxLogRow(int rows) {
		maxLogRow = rows;
	}

	@Override
	public String toString() {
		return "merged=" + merged + " stored=" + maxStoredNum + " gprs=" + maxUploadNumGprs
				+ " wifi=" + maxUploadNumWifi + " rows=" + maxLogRow;
	}
}
