/*
 * Tests that RaldadorPay.pay sends each SMSPurchase answer to the matching callback method, and
 * that checkCrackApp finds a listed package once it is installed. Before each test, a fresh
 * Robolectric activity is bound to the shared RaldadorPay singleton. The callback stores the index
 * it was given in paid or failed. After each test, tearDown sets SMSPurchase back to an unpaid
 * answer, so a paid answer never carries into the next test.
 */
package com.raldador.tar.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mm.sms.purchasesdk.SMSPurchase;

@RunWith(RobolectricTestRunner.class)
public class RaldadorPayTest {

	/**
	 * -1 means that callback never fired, because every index passed to pay here is positive.
	 */
	private int paid = -1;
	private int failed = -1;

	private final RaldaDorPayCallback callback = new RaldaDorPayCallback() {
		@Override
		public void onSuccess(int index) {
			paid = index;
		}

		@Override
		public void onFaild(int index) {
			failed = index;
		}
	};

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		RaldadorPay.getInstance().setActivity(activity);
	}

	@After
	public void tearDown() {
		SMSPurchase.answerPaid(false);
	}

	@Test
	public void unpaidAnswerReachesOnFaild() {
		RaldadorPay.getInstance().pay(1, callback);
		assertEquals(1, failed);
		assertEquals(-1, paid);
	}

	@Test
	public void paidAnswerReachesOnSuccess() {
		SMSPurchase.answerPaid(true);
		RaldadorPay.getInstance().pay(3, callback);
		assertEquals(3, paid);
		assertEquals(-1, failed);
	}

	@Test
	public void indexBeyondFeeCodesFailsAtOnce() {
		SMSPurchase.answerPaid(true);
		// Index 11 is expected to fail even though SMSPurchase would answer paid.
		RaldadorPay.getInstance().pay(11, callback);
		assertEquals(11, failed);
		assertEquals(-1, paid);
	}

	@Test
	public void installedCrackAppIsFound() {
		// The check must give null before the install, so a non-null result afterwards comes only
		// from the added package.
		assertNull(RaldadorPay.getInstance().checkCrackApp());
		PackageInfo info = new PackageInfo();
		info.packageName = "cn.maocai.gamekiller";
		shadowOf(activity.getPackageManager()).installPackage(info);
		assertNotNull(RaldadorPay.getInstance().checkCrackApp());
	}
}
