package com.raldador.tar.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.raldador.tar.data.UserDataNew;

/**
 * The billing facade the screens call: it forwards to the channel's PayInterface (MMPay here) and
 * holds the coin-pack tables.
 */
public class RaldadorPay {

	/** Build channel: 16 changes two pack prices (BuyCoinsLayer), 32 reports to the A5 community. */
	public static int PAY_TYPE = 0;

	/** Gold per coin pack (realMoneyId); the shop lists packs 0..4. */
	public static int[] coinsNums = { 20000, 60000, 120000, 220000, 500000, 800000 };
	/** Price in yuan per pack. */
	public static int[] rmbNums = { 2, 4, 6, 10, 20, 30 };
	/** First-purchase bonus percent per pay id (index 0 unused). */
	public static int[] gold_addition = { 0, 0, 0, 20, 50, 100 };

	/** Pay id of the VIP purchase. */
	private static final int PAY_VIP = 9;

	/** Installed apps that cheat in or crack games: their presence stops the game. */
	private static final String[] CRACK_APPS = { "com.cih.game_cih", "cn.mc.sq",
			"org.sbtools.gamehack", "cn.maocai.gamekiller", "com.huluxia.gametools",
			"com.dimonvideo.luckypatcher", "com.chelpus.lackypatch" };

	private static RaldadorPay instance = null;

	/**
	 * Every call of this facade is forwarded to this one channel object.
	 */
	private PayInterface pay = new MMPay();
	private Context context = null;

	public static RaldadorPay getInstance() {
		// Created on first use; later calls return the same object.
		if (instance == null) {
			instance = new RaldadorPay();
		}
		return instance;
	}

	public void setActivity(Activity activity) {
		// The application context is kept, not the activity. setActivity must run before
		// checkCrackApp, which reads it.
		context = activity.getApplicationContext();
		pay.setActivity(activity);
	}

	/**
	 * Returns the name of an installed cheat or crack app, or null when there is none.
	 */
	public String checkCrackApp() {
		// context is null until setActivity has run.
		PackageManager pm = context.getPackageManager();
		for (String name : CRACK_APPS) {
			try {
				// Throws NameNotFoundException for an app that is not installed, so the loop goes
				// on; the first installed one in array order is reported.
				ApplicationInfo info = pm.getApplicationInfo(name, 0);
				// The label the user sees, not the package name.
				return String.valueOf(pm.getApplicationLabel(info));
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return null;
	}

	/** MM billing has no sound switch of its own: the game starts with music on. */
	public boolean isMusicEnable() {
		return true;
	}

	/** The 1-yuan item gift (pay id 10) belongs to the MM channel. */
	public boolean has1PercentGift() {
		// True only for pay type 0.
		return pay.getPayType() == 0;
	}

	/** MM billing has no sharing. */
	public void share(int type, String text, String image) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onPause() {
		pay.onPause();
	}

	public void onResume() {
		pay.onResume();
	}

	public boolean hasExit() {
		return pay.hasExit();
	}

	public void exit() {
		pay.exit();
	}

	/**
	 * A paid VIP order (pay id 9) makes the player a VIP before the screens hear of the purchase.
	 */
	public void pay(int index, final RaldaDorPayCallback callback) {
		// The channel's result is wrapped so VIP status is set before the caller's callback runs.
		pay.pay(index, new RaldaDorPayCallback() {
			public void onSuccess(int paid) {
				// Set before callback.onSuccess, so screens reacting to it already read the VIP
				// level.
				if (paid == PAY_VIP) {
					UserDataNew.instance().setVipLevel(1);
				}
				callback.onSuccess(paid);
			}

			public void onFaild(int failed) {
				// Failures pass through unchanged.
				callback.onFaild(failed);
			}
		});
	}

	public String getAbout() {
		return pay.getAbout();
	}

	public int getPayType() {
		return pay.getPayType();
	}

	public boolean hasMoreGame() {
		return pay.hasMoreGame();
	}

	public void moreGame() {
		pay.moreGame();
	}
}
