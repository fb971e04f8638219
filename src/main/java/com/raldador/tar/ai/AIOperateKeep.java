/*
 * Holds the AI car at the player's base top speed, clamped between the controller's min and max
 * speed. It first nudges that value after a random 0.9 to 3.9 time units.
 */
package com.raldador.tar.ai;

import android.util.Log;

import com.raldador.tar.components.CarInGame;

public class AIOperateKeep extends AIOperateBase {
	float changeTime = 0;
	float baseSpeed = 0;

	@Override
	public void enable() {
		super.enable();
		AIControlSpeed sc = (AIControlSpeed)parent;
		CarInGame p = parent.player;
		baseSpeed = parent.parent.baseMaxSpeed = Math.max(Math.min(p.baseMaxSpeed, sc.max_speed), sc.min_speed);
		changeTime = (float) (Math.random() * 3 + 0.9f);
		Log.d("TAR_AI", "Keep Unit enabled");
	}

	@Override
	public boolean update(float delta_time) {
		if (enabled) {
			if (changeTime > 0) {
				changeTime -= delta_time;
				if (changeTime <= 0) {
					// The new value lies within 15/3600 above or below baseSpeed, and the next
					// nudge comes 0.9 to 2.9 later.
					parent.parent.baseMaxSpeed = baseSpeed + (float)(Math.random() * 30 - 15) / 3600.0f;
					changeTime = (float)(Math.random() * 2 + 0.9f);
				}
			}
			
		}
		return true;
	}

}
