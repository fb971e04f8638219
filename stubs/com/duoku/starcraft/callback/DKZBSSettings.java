// Stand-in for the Baidu Duoku tournament SDK's settings (vendor jar, not served by any registry).
package com.duoku.starcraft.callback;

public class DKZBSSettings {

	public final String appId;
	public final String appKey;
	public final String appSecret;
	public final int mode;

	public DKZBSSettings(String appId, String appKey, String appSecret, int mode) {
		this.appId = appId;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.mode = mode;
	}
}
