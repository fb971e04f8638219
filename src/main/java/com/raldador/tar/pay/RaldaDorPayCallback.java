package com.raldador.tar.pay;

/**
 * The result of RaldadorPay.pay for the index that was paid for.
 */
public interface RaldaDorPayCallback {

	/**
	 * index is the pay id passed to pay, e.g. 9 for the VIP.
	 */
	void onSuccess(int index);

	void onFaild(int index);
}
