/*
 * Each frame lowers the AI car's base top speed below the player's speed by 0.007 times the
 * squared distance gap, but never below the controller's min speed.
 */
package com.raldador.tar.ai;

import android.util.Log;

import com.raldador.tar.components.CarInGame;

public class AIOperateSlowDown extends AIOperateBase {

	
	
	@Override
	public void enable() {
		super.enable();
		Log.d("TAR_AI", "SlowDown Unit enabled");
	}

	@Override
	public boolean update(float delta_time) {
		if (enabled) {
			CarInGame player = parent.player;
			CarInGame p = parent.parent;
			float speed = parent.parent.baseMaxSpeed;
			float distance_gap = player.distance - p.distance;
			// For example, a gap of 10 gives the player's speed minus 0.7.
			float spd = (float) (player.speed - 0.007 * Math.abs((player.distance - p.distance) * distance_gap));
			p.baseMaxSpeed = Math.max(((AIControlSpeed)parent).min_speed, spd);
		}
		return false;
	}

}
