/*
 * Reads a speed-controlling AI record that carries an extra track location and integer, sorts such
 * records by location, and on each frame resets the speeds and picks an operation by how far the
 * player trails. The parent's drift state and the player's distance are read fresh on every
 * update.
 */
package com.raldador.tar.data;

import com.raldador.tar.ai.AIControlSpeed;
import com.raldador.tar.components.CarInGame;

public class DestroyModeData extends AIControlSpeed implements
		Comparable<DestroyModeData> {

	public float location = 0;
	public int not_used = -1;

	/**
	 * The superclass reads its part of the record first, so these two reads must stay in this
	 * order to match the record layout.
	 */
	public DestroyModeData(XDReader reader) {
		super(reader);

		location = reader.readFloat();
		not_used = reader.readInt();
	}
	
	@Override
	public int compareTo(DestroyModeData o) {
		// Sorts in descending order of location: with this at 10 and o at 20 it returns 1, so the
		// farther record comes first.
		return o.location == location ? 0 : o.location > location ? 1 : -1;
	}

	@Override
	public void update(float d, CarInGame car) {
		player = car;

		// Speeds are rebuilt from the base values on every frame, so the drift fix is added once
		// and never piles up over frames.
		if (parent.m_current_drift != null) {
			max_speed = max_speed_base + drift_zone_speed_fix;
			min_speed = min_speed_base + drift_zone_speed_fix;
			normal_speed = normal_speed_base + drift_zone_speed_fix;
		} else {
			max_speed = max_speed_base;
			min_speed = min_speed_base;
			normal_speed = normal_speed_base;
		}

		// the player lagging far behind selects the alternative operation
		int key = 32;
		// Example: parent at 200 and player at 140 gives 140 < 150, so key 16 is used.
		if (player.distance < parent.distance - 50)
			key = 16;
		operate = getOperate(key);

		// getOperate may return null for a key, and then nothing runs this frame.
		if (operate != null)
			operate.update(d);
	}
}
