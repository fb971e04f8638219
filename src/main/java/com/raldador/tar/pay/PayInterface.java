package com.raldador.tar.pay;

import android.app.Activity;

/**
 * One channel's billing SDK, as RaldadorPay drives it.
 */
public interface PayInterface {

	String getAbout();

	void moreGame();

	void onPause();

	void onResume();

	void exit();

	/**
	 * 0 stands for the MM channel; RaldadorPay.has1PercentGift compares against it.
	 */
	int getPayType();

	boolean hasExit();

	boolean hasMoreGame();

	void pay(int index, RaldaDorPayCallback callback);

	void setActivity(Activity context);
}
