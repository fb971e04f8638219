/*
 * Fires scripted missiles at the car from a table of records loaded at construction and sorted by
 * RandomMissile's own ordering. Each update first runs any pending attack's countdown and then,
 * once it is over, checks only the head record to see whether the car has passed its distance. The
 * target and attack_tick fields carry one attack across frames, and the shield tutorial flag in
 * UserDataNew is read and written along the way.
 */
package com.raldador.tar.components;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.data.XDReader;
import com.raldador.tar.service.Utils;
import com.raldador.tools.Debug;

import java.util.Collections;
import java.util.LinkedList;

public class RandomMissileManager {
	LinkedList<RandomMissile> missile_list = new LinkedList<RandomMissile>();
	/**
	 * Missile currently counting down to launch; null means no attack is pending and the next
	 * record may be taken.
	 */
	RandomMissile target = null;
	/**
	 * Seconds left before the target fires; set to 2.0 when a target is chosen and only counted
	 * down while above zero.
	 */
	float attack_tick = -1;

	public RandomMissileManager(String xdname) {
		XDReader xdr = XDReader.create(xdname);
		if (xdr != null) {
			int rcount = xdr.getRecordCount();
			for (int i = 0; i < rcount; i++) {
				RandomMissile ri = new RandomMissile(xdr);
				missile_list.addLast(ri);
			}
			Collections.sort(missile_list);
		} else {
			Debug.loge("TAR_RANDOMMISSILEMANAGER", "表格" + xdname + "未找到");
		}
	}

	public void update(float dt, CarInGame car, GameView3D gv) {
		if (attack_tick > 0) {
			attack_tick -= dt;
			// On the first attack before the shield tutorial has been seen, once 1.2 s or less
			// remain, the tutorial flag is saved, the missile becomes type 4 (must hit) and the
			// game pauses.
			if (!UserDataNew.instance().beshield && attack_tick <= 1.2f) {
				UserDataNew.instance().beshield = true;
				UserDataNew.instance().saveTeachShield(true);
				target.missile_type = 4;
				gv.addShieldTeach();
				gv.pause();
			}
			
			gv.startShield(car.isShieldEnabled());

			if (attack_tick <= 0) {
				gv.stopShield();
				float missile_offset = Utils.randomInRange(-gv.roadInfo.roadHalfWidth, gv.roadInfo.roadHalfWidth);
				// 此处判断导弹是否发射
				switch (target.missile_type) {
				case 0: // nothing

					break;
				// Type 1 rerolls the offset until it is at least half a car width from the car,
				// then falls through into type 2's launch.
				case 1: // random and unhittable
					// check offset
					while ((Math.abs(missile_offset - car.offset) < car.carType.carWidth * 0.5f)) {
						missile_offset = Utils.randomInRange(-gv.roadInfo.roadHalfWidth, gv.roadInfo.roadHalfWidth);
					}
					Debug.logd("TAR_MISSILE", "必然不中的导弹发射");
					// 没有声音
				case 2: // random
					// Launched 2.0 behind the car's distance at the chosen lateral offset.
					gv.dynaObjManager.startMissile(car.distance - 2.0f, missile_offset, null);
					Debug.logd("TAR_MISSILE", "随机导弹发射");
					break;

				case 4: // must hit
					car.onAttackedByMissile();
					Debug.logd("TAR_MISSILE", "必中导弹发射");
					break;
				default:
					break;

				}
				Debug.logd("TAR_MISSILE", "导弹来袭警告");
				target = null;
			}
		}
		if (target == null && missile_list.size() > 0) {
			RandomMissile ri = missile_list.peekFirst();
			if (ri.distance < car.distance) {
				missile_list.removeFirst();
				// The record is removed even when rank is 5 or worse, so such missiles are skipped
				// for good.
				if (car.rank < 5) {
					target = ri;
					attack_tick = 2.0f;
				}
			}
		}
	}
}
