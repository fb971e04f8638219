/*
 * On enable, sets the AI car's base top speed to the controller's normal speed; update changes
 * nothing.
 */
package com.raldador.tar.ai;

import android.util.Log;

public class AIOperateNormal extends AIOperateBase {

	@Override
	public void enable() {
		super.enable();
		parent.parent.baseMaxSpeed = ((AIControlSpeed)parent).normal_speed;
		Log.d("TAR_AI", "Normal Unit enabled");
	}

	@Override
	public boolean update(float delta_time) {
		return true;
	}

}
