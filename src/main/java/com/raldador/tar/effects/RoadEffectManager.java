package com.raldador.tar.effects;

import com.raldador.tar.components.CarInGame;
import com.raldador.tar.components.GameView3D;
import com.threed.jpct.World;

/**
 * Effects on the road around the player: sparks where the car scrapes a fence, and the skid-mark
 * switch.
 */
public class RoadEffectManager {
	private static final String TEX_CLASH_FENSE = "effect_clash_fense.png";

	private final GameView3D game;
	// sparks on the car's left and right side
	private PlaneAnimEffect sparkLeft, sparkRight;
	private CarInGame tireMarkCar = null;

	public RoadEffectManager(GameView3D game) {
		this.game = game;
	}

	/**
	 * Hangs a spark on each side of the player car and adds both to the world, hidden.
	 */
	public void prepareFenseClashEffect(CarInGame player) {
		World world = game.getWorld();
		// A repeat call takes the old pair out of the world first. Both sides are always set
		// together, so checking one is enough.
		if (sparkLeft != null) {
			world.removeObject(sparkLeft);
			world.removeObject(sparkRight);
		}
		// Placed 1.2 to either side of the car's centre, at y -0.5.
		sparkLeft = createSpark(player, -1.2f);
		sparkRight = createSpark(player, 1.2f);
		world.addObject(sparkLeft);
		world.addObject(sparkRight);
	}

	private PlaneAnimEffect createSpark(CarInGame player, float x) {
		PlaneAnimEffect spark = new PlaneAnimEffect(2.0f, 2.0f, x, -0.5f, 0.0f);
		spark.setSingleTexture(TEX_CLASH_FENSE);
		spark.setTransparencyMode(1);
		player.addChild(spark);
		return spark;
	}

	/**
	 * Per side: 1 sparks (a spark still showing is left to finish), 0 puts the spark out at once,
	 * -1 (no fence touched) lets a showing spark finish.
	 */
	public void playFenseClashEffect(CarInGame car, int left, int right) {
		playSpark(sparkLeft, left);
		playSpark(sparkRight, right);
	}

	private void playSpark(PlaneAnimEffect spark, int state) {
		// Before prepareFenseClashEffect() there is nothing to play.
		if (spark == null) {
			return;
		}
		if (state > 0) {
			// Not restarted while showing, so a fence held in contact every frame does not keep
			// resetting the spark.
			if (!spark.isPlaying()) {
				spark.startScaleAnimation(0.6f, 1.2f, 0.2f, 1, 512);
			}
		} else if (state == 0) {
			spark.stop();
		}
	}

	public void update(float dt) {
		// sparkRight is set whenever sparkLeft is.
		if (sparkLeft != null) {
			sparkLeft.update(dt);
			sparkRight.update(dt);
		}
	}

	public void startTireMark(CarInGame c) {
		tireMarkCar = c;
	}

	public void stopTireMark() {
		tireMarkCar = null;
	}

	public boolean isTireMarkRunning() {
		return tireMarkCar != null;
	}
}
