package com.raldador.tar.pay;

import android.app.Activity;

import com.duoku.starcraft.DKZBSPlatform;

/**
 * The Baidu (Duoku) tournament as the screens use it. The platform brings no pages of its own
 * here (no window, promotion, leaderboard or gift), so those calls do nothing; the game's own
 * tournament screens are reached through the button, shown only when the SDK is there.
 */
public class BaiduCompetition {

	private static BaiduCompetition instance = null;

	/**
	 * Set only by the static probe below.
	 */
	static boolean hasSDK = false;

	static {
		// Probed by name like KuGou, so the game runs without the SDK jar.
		try {
			// Throwable is caught, not just ClassNotFoundException, so a class that is there but
			// fails to link also counts as no SDK.
			Class.forName("com.duoku.starcraft.DKZBSPlatform");
			hasSDK = true;
		} catch (Throwable t) {
		}
	}

	public static BaiduCompetition getInstance() {
		if (instance == null) {
			instance = new BaiduCompetition();
		}
		return instance;
	}

	/**
	 * init, setActivity and destroy have nothing to set up here.
	 */
	public void init(Activity a) {
	}

	public void setActivity(Activity a) {
	}

	public void destroy(Activity a) {
	}

	/** Whether the home menu shows the tournament button. */
	public boolean showButton() {
		return hasSDK;
	}

	/** No platform window to show: false, and the caller goes on with showDKactive. */
	public boolean showWindow(Activity a, BaiduCompetitionCallback cb) {
		return false;
	}

	public void showDKactive() {
	}

	public void showRank() {
	}

	public boolean hasBaiduGift() {
		return false;
	}

	public void setCallbackAction(Runnable r) {
	}

	public void setMenuToBaiduStart() {
	}

	/**
	 * Hands the tournament score to the platform, then the game goes on to its result dialog.
	 */
	public void upload(int score, BaiduCompetitionCallback cb) {
		if (hasSDK) {
			// The platform class is touched only when the probe found it.
			DKZBSPlatform.getInstance().uploadScore(score);
		}
		// Called with or without the SDK, so cb must not be null and the game always moves on.
		cb.closeUpload();
	}
}
