package com.raldador.tar.pay;

/**
 * upload always ends in closeUpload, with or without the SDK.
 */
public interface BaiduCompetitionCallback {

	/** The score upload is over. */
	void closeUpload();

	/** The player chose to enter the tournament from its window. */
	void showWindowSuccess();
}
