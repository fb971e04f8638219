/*
 * Handles platform events: event 1 (login success) sends an enter-game-success broadcast through
 * the stored Context, event 2 only reads the error message, and any other event is ignored.
 */
package com.raldador.tar.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kuyou.platform.core.api.entity.User;
import com.kuyou.platform.ui.api.OnPlatformEventListener;

public class KuGouEventListener implements OnPlatformEventListener {

	private Context mContext;

	/**
	 * The context must be non-null before event 1 arrives, since the broadcast goes through it.
	 */
	public KuGouEventListener(Context context) {
		this.mContext = context;
	}

	@Override
	public void onEventOccur(int event, Bundle args) {
		switch (event) { 
		
		// login succeeded
		case 1: {
			User user = (User) args.getSerializable("extra_user");
			mContext.sendBroadcast(new Intent("com.kuyou.platform.single.demo.ACTION_ENTER_GAME_SUCCESS"));
			break;
		}
		
		// login failed
		case 2: {
			String errorMsg = args.getString("extra_error_message");
			break;
		}
		
		default: {
			break;
		}
		
		}
	}

}
