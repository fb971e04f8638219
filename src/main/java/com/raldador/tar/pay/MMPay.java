/*
 * Implements PayInterface over the SMS purchase SDK. setActivity registers the app info and starts
 * SDK init, onInitFinish sets the init flag whatever code it gets, pay either fails at once or
 * starts an order for the fee code at the given index, and onBillingFinish reports that order's
 * result to the stored callback. Only one order is tracked at a time, because callback and
 * feeIndex are single fields that each pay overwrites.
 */
package com.raldador.tar.pay;

import android.app.Activity;

import com.raldador.tools.Debug;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

public class MMPay implements PayInterface, OnSMSPurchaseListener {

	private final static String APPID = "YOUR_APP_ID";
	private final static String APPKEY = "YOUR_APP_KEY";

	private boolean isInitSuccess = false;

	RaldaDorPayCallback callback = null;
	int feeIndex = -1;
	private Activity activity = null;

	// ==============================公共实现================================
	@Override
	public String getAbout() {
		return "公司名称：示例互动娱乐公司\n客服电话：000-00000000\n客服邮箱：support@company.example";
	}

	// ======================================================================
	@Override
	public void moreGame() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void exit() {
	}

	@Override
	public int getPayType() {
		return 0;
	}

	@Override
	public boolean hasExit() {
		return false;
	}

	@Override
	public boolean hasMoreGame() {
		return false;
	}
	
	// ======================================================================

	@Override
	public void pay(int index, RaldaDorPayCallback callback) {
		// Fails immediately when init has not finished or the index lies outside feeCodes; for
		// example, index 11 against the 11 codes fails without contacting the SDK.
		if (!isInitSuccess || index < 0 || index >= feeCodes.length) {
			// 直接回调
			Debug.logd("TAR_PAY_MM", "直接回调  index = " + index + " init Result:"
					+ isInitSuccess);
			callback.onFaild(index);
		} else {
			this.callback = callback;
			this.feeIndex = index;
			Debug.logd("TAR_PAY_MM", "调用SDK计费");
			SMSPurchase.getInstance().smsOrder(activity, feeCodes[index], this);
		}
	}

	@Override
	public void setActivity(Activity context) {
		if (context != null) {
			// Reset before re-init so that pay fails directly until onInitFinish runs again.
			isInitSuccess = false;
			SMSPurchase.getInstance().setAppInfo(APPID, APPKEY, 1);
			SMSPurchase.getInstance().smsInit(context, this);
			this.activity = context;
		}
	}

	/**
	 * Indices passed to pay map directly into this array, one code per pay id the game uses (0 to 10).
	 */
	private final static String[] feeCodes = { "YOUR_PAYCODE_01",
			"YOUR_PAYCODE_02", "YOUR_PAYCODE_03", "YOUR_PAYCODE_04",
			"YOUR_PAYCODE_05", "YOUR_PAYCODE_06", "YOUR_PAYCODE_07",
			"YOUR_PAYCODE_08", "YOUR_PAYCODE_09", "YOUR_PAYCODE_10",
			"YOUR_PAYCODE_11" };

	public void onBillingFinish(int code, HashMap map) {
		Debug.logd("TAR_PAY_MM",
				"mm pay callback :" + SMSPurchase.getReason(code));
		// Only code 1001 counts as success; every other code reports failure for the index saved
		// by pay.
		switch (code) {
		// order succeeded
		case 1001:
			callback.onSuccess(feeIndex);
			break;

		default:
			callback.onFaild(feeIndex);
			break;
		}
		callback = null;
	}

	public void onInitFinish(int code) {
		isInitSuccess = true;
		Debug.logd("MMPAY", "callbackCode:" + code);
	}

}
