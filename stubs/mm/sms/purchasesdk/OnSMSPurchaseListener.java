// Stand-in for the China Mobile MM SMS billing SDK's listener (the vendor jar is not served by any registry).
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener {

	void onBillingFinish(int code, HashMap map);

	void onInitFinish(int code);
}
