// Stand-in for the Baidu Duoku tournament SDK (vendor jar, not served by any registry): holds its settings and the player's score, no server.
package com.duoku.starcraft;

import android.content.Context;

import com.duoku.starcraft.callback.DKZBSSettings;

public class DKZBSPlatform {

	private static DKZBSPlatform instance = null;

	private Context context = null;
	private DKZBSSettings settings = null;
	private int score = 0;

	public static DKZBSPlatform getInstance() {
		if (instance == null) {
			instance = new DKZBSPlatform();
		}
		return instance;
	}

	public void initSDK(Context context, DKZBSSettings settings) {
		this.context = context;
		this.settings = settings;
	}

	/** The player's tournament score, as the leaderboard takes it. */
	public void uploadScore(int score) {
		this.score = score;
	}

	/** The score the leaderboard holds for the player. */
	public int getScore() {
		return score;
	}
}
