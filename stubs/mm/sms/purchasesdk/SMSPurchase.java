// Stand-in for the China Mobile MM SMS billing SDK: sends no SMS and answers every order unpaid unless a test sets it paid.
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {

	/** The order was charged; the game's MMPay takes this code as paid. */
	public static final int CODE_PAID = 1001;
	/** The order was not charged. */
	public static final int CODE_UNPAID = 1002;
	/** Init finished. */
	public static final int CODE_INIT_DONE = 100;

	private static SMSPurchase instance = null;

	// Only a test sets this, through answerPaid; the game never does.
	private static boolean paid = false;

	private String appId = null;
	private String appKey = null;

	public static SMSPurchase getInstance() {
		if (instance == null) {
			instance = new SMSPurchase();
		}
		return instance;
	}

	/** For tests only: makes the following orders answer paid (true) or unpaid (false). */
	public static void answerPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void setAppInfo(String appId, String appKey, int mode) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(CODE_INIT_DONE);
	}

	public void smsOrder(Context context, String payCode, OnSMSPurchaseListener listener) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PAYCODE", payCode);
		listener.onBillingFinish(paid ? CODE_PAID : CODE_UNPAID, map);
	}

	public static String getReason(int code) {
		switch (code) {
		case CODE_PAID:
			return "paid";
		case CODE_UNPAID:
			return "not paid";
		case CODE_INIT_DONE:
			return "init done";
		default:
			return "code " + code;
		}
	}
}
