// Stand-in for the KuGou (Kuyou) sign-in platform: a guest sign-in that always succeeds locally, with no server.
package com.kuyou.platform.ui.api;

import android.content.Context;
import android.os.Bundle;

import com.kuyou.platform.core.api.entity.User;

public class KYPlatformForSingle {

	public static final int EVENT_LOGIN_SUCCESS = 1;

	private static OnPlatformEventListener listener = null;
	private static User user = null;

	public static void init(Context context, OnPlatformEventListener l) {
		listener = l;
	}

	public static void enterGameByGuest() {
		if (listener == null) {
			return;
		}
		user = new User("guest");
		Bundle args = new Bundle();
		args.putSerializable("extra_user", user);
		listener.onEventOccur(EVENT_LOGIN_SUCCESS, args);
	}

	public static void exit(boolean exitApp) {
		user = null;
	}
}
