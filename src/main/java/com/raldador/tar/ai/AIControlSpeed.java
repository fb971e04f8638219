/*
 * Distance-driven speed controller for an AI car. The constructor reads a fixed field sequence
 * from an XDReader. Each update compares the AI car's distance with the player's to choose one
 * state bit, and the matching operate from getOperate then adjusts the car's baseMaxSpeed. While
 * the car has a current drift, speeds are shifted by drift_zone_speed_fix, and the previous state
 * is reused when no rule decides.
 */
package com.raldador.tar.ai;

import com.raldador.tar.components.CarInGame;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.XDReader;

public class AIControlSpeed extends AIControlBase {
	protected int other_flag = 0;
	protected int id = -1;
	
	protected float start_distance;
	protected float end_distance;
	protected float max_speed;
	protected float min_speed;
	protected float normal_speed;
	protected float speed_keep_time;
	protected float drift_zone_speed_fix;
	
	protected float max_speed_base;
	protected float min_speed_base;
	protected float normal_speed_base;
	
	protected float max_length = 100.0f;
	
	private int last_state = AI_STATE_NEED_NORMAL;
	
	private float keep_time = -1.0f;
	
	private float acc = 0.01f;

	public float getAcc() {
		return acc;
	}

	public void setAcc(float acc) {
		this.acc = acc;
	}

	public AIControlSpeed() {
	}
	
	/**
	 * The field order must match the data. A leading int is skipped, the speeds and the drift fix
	 * are divided by 3600, and acc is divided by 100, so a stored max speed of 180 becomes 0.05.
	 */
	public AIControlSpeed(XDReader dr) {
		dr.readInt();
		id = dr.readInt();
		start_distance = dr.readFloat();
		end_distance = dr.readFloat();
		max_speed_base = max_speed = dr.readFloat() / 3600.0f;
		min_speed_base = min_speed = dr.readFloat() / 3600.0f;
		normal_speed_base = normal_speed = dr.readFloat() / 3600.0f;
		speed_keep_time = dr.readFloat();
		drift_zone_speed_fix = dr.readFloat() / 3600.0f;
		other_flag = dr.readInt();
		max_length = dr.readFloat();
		acc = dr.readFloat() / 100.0f;
		keep_time = speed_keep_time;
	}
	
	@Override
	public void update(float delta_time, CarInGame p) {
		super.update(delta_time, p);
		int state = AI_STATE_NEED_ACC;
		// The working speeds are rebuilt from the _base values every frame, so the drift fix never
		// accumulates.
		if (parent.m_current_drift != null) {
			max_speed = max_speed_base + drift_zone_speed_fix;
			min_speed = min_speed_base + drift_zone_speed_fix;
			normal_speed = normal_speed_base + drift_zone_speed_fix;
		} else {
			max_speed = max_speed_base;
			min_speed = min_speed_base;
			normal_speed = normal_speed_base;
		}
		if (parent.distance < start_distance) {
			// too far ahead of the player before the AI zone: hold the speed
			if (!(parent.distance < p.distance + max_length)) {
				state = AI_STATE_NEED_KEEP;
			}
		} else if (parent.distance > end_distance) {
			state = AI_STATE_NEED_NORMAL;
		} else {
			// Inside the zone, a player 20 or more ahead resets the keep timer. A player more than
			// 10 behind runs the timer down, giving KEEP until it expires and then SLOW.
			// Afterwards, and whenever the gap is between these bounds, the last state repeats.
			if (p.distance >= parent.distance + 20.0f) {
				keep_time = speed_keep_time;
			} else {
				if (p.distance < parent.distance - 10.0f) {
					if (keep_time > 0.0f) {
						keep_time -= delta_time;
						if (keep_time <= 0.0f) {
							state = AI_STATE_NEED_SLOW;
						} else {
							state = AI_STATE_NEED_KEEP;
						}						
					} else {
						state = last_state;
					}
				} else if (p.distance < parent.distance - 20.0f) {
					state = AI_STATE_NEED_SLOW;
				} else {
					state = last_state;
				}
			}
		}
		
		operate = getOperate(state);
		if (operate != null) {
			operate.update(delta_time);
		}
		// Remembered so frames where no rule applies repeat the previous choice.
		last_state = state;
	}

	@Override
	public int getFlag() {
		return other_flag;
	}
	
	@Override
	public float getSpeedFixed() {
		return drift_zone_speed_fix;
	}
	
	public int getCarType() {
		return id;
	}
	
	@Override
	public void setParent(CarInGame p) {
		super.setParent(p);
		// Assigning the clone back means later reads of p.carType see this controller's acc.
		CarInfo t_clone = p.carType.clone();
		t_clone.accSpeed = acc;
		p.carType = t_clone;
	}

	@Override
	public void upAI(float delta_time) {
		super.upAI(delta_time);
		// Both the working and base speeds grow by delta_time/3600; for example, delta_time 36
		// adds 0.01 to each.
		max_speed_base = max_speed += delta_time / 3600.0f;
		min_speed_base = min_speed += delta_time / 3600.0f;
		normal_speed_base = normal_speed += delta_time / 3600.0f;
	}
}
