/*
 * Each frame sets the AI car's base top speed to the player's base top speed plus a gap-dependent
 * bonus, capped at the controller's max speed.
 */
package com.raldador.tar.ai;

import android.util.Log;

import com.raldador.tar.components.CarInGame;

public class AIOperateSpeedUp extends AIOperateBase {
	
	@Override
	public void enable() {
		super.enable();
		Log.d("TAR_AI", "SpeedUp Unit enabled");
	}
	
	@Override
	public boolean update(float delta_time) {
		if (enabled) {
			CarInGame player = parent.player;
			CarInGame p = parent.parent;
			AIControlSpeed csp = (AIControlSpeed) parent;
			float speed = parent.parent.baseMaxSpeed;
			float distance_gap = player.distance - p.distance;
			float fix = 0.03f;
			
			// Past distance 200 with the player over 30 ahead, fix becomes 0.5 and speed is
			// snapped. A gap of 40 then adds 40*0.5+30*0.5=35 before the cap, against 2.1 with fix
			// 0.03.
			if (distance_gap > 30) {
				if (p.distance > 200.0f) {
					fix = 0.5f;
					p.speed = p.baseMaxSpeed;
				}
			}
			p.baseMaxSpeed = Math.min(csp.max_speed, player.baseMaxSpeed + Math.abs(distance_gap) * fix + 30 * fix);
			
			if (distance_gap > 5) {
				if (p.distance > 200.0f) {
					p.speed = p.baseMaxSpeed;
				}
			}
		}
		return true;
	}

}
