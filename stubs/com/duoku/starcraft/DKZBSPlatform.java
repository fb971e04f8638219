// Stand-in for the Baidu Duoku tournament SDK (vendor jar, not served by any registry): holds its settings, no server.
package com.duoku.starcraft;

import android.content.Context;

import com.duoku.starcraft.callback.DKZBSSettings;

public class DKZBSPlatform {

	private static DKZBSPlatform instance = null;

	private Context context = null;
	private DKZBSSettings settings = null;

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
}
