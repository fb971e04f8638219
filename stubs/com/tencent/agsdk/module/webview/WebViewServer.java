// Stand-in for the Tencent AGSDK's web view API (SDK class missing from the tree).
package com.tencent.agsdk.module.webview;

public class WebViewServer {

	public static void openURL(String url) {
		WebViewManager.getInstance().openURL(url);
	}
}
