/*
 * A falling, drifting, spinning flake sprite. setParent seeds a random position, scale and speeds.
 * Each draw advances the flake by the real time since the previous draw and respawns it above the
 * top once it passes y 530 or x 900.
 */
package com.raldador.tar.xui.components;

import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.tar.service.Utils;

public class SnowFlower extends XSprite {

	// 倒下速度
	float speed_down = 0.0f;
	// x方向飞行速度
	float speed_x = 0.0f;
	// 旋转速度
	float rotate_speed = 0.0f;

	long timetamp = -1;

	public SnowFlower() {
		super("UI/xuehua.png");
	}

	private void reset() {
		timetamp = System.currentTimeMillis();
		setPos(Utils.randomInRange(-30, 800),
				-Utils.randomInRange(40, 1000));
		setScale(Utils.randomInRange(0.3f, 0.8f));
		speed_down = Utils.randomInRange(90.0f, 120.5f);
		speed_x = Utils.randomInRange(2.0f, 20.0f);
		// The rate is divided by scale, so smaller flakes spin faster: a scale of 0.5 doubles it.
		rotate_speed = Utils.randomInRange(6f * (float) Math.PI,
				12f * (float) Math.PI) * (1.0f / this.getScaleX());
	}

	private void update(float dt) {
		setPosY(getPosY() + speed_down * dt);
		setPosX(getPosX() + speed_x * dt);
		setRotation(getRotation() + rotate_speed * dt);
		if (getPosY() > 530 || getPosX() > 900) {
			reset();
		}
	}

	public void draw(Canvas c, Paint p) {
		// Converts elapsed milliseconds to seconds: 16 ms gives 0.016, which moves a flake with
		// speed 100 down 1.6 px.
		update(((float) (System.currentTimeMillis() - timetamp)) * 0.001f);
		timetamp = System.currentTimeMillis();
		super.draw(c, p);
	}

	public void setParent(XNode parent) {
		super.setParent(parent);
		reset();
	}

}
