// Stand-in for Baidu Frontia's application init (vendor jar, not served by any registry): it only keeps the context.
package com.baidu.frontia;

import android.content.Context;

public class FrontiaApplication {

	private static Context appContext = null;

	public static void initFrontiaApplication(Context context) {
		appContext = context.getApplicationContext();
	}
}
