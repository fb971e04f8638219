// Stand-in for the Tencent AGSDK's web view module (SDK class missing from the tree): opens a page full screen over the current activity.
package com.tencent.agsdk.module.webview;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.libware.tools.T;

public class WebViewManager {

	private static volatile WebViewManager instance = null;

	private Activity mActivity = null;

	public static WebViewManager getInstance() {
		if (instance == null) {
			synchronized (WebViewManager.class) {
				if (instance == null) {
					instance = new WebViewManager();
				}
			}
		}
		return instance;
	}

	public void init(Activity activity) {
		mActivity = activity;
	}

	public void openURL(final String url) {
		final Activity activity = mActivity;
		if (activity == null || T.ckIsEmpty(url)) {
			Logger.w("openURL: no activity or no url");
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WebView web = new WebView(activity);
				web.setWebViewClient(new WebViewClient());
				web.loadUrl(url);
				Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
				dialog.setContentView(web);
				dialog.show();
			}
		});
	}
}
