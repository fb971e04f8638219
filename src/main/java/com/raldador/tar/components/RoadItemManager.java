/*
 * Places spinning powerup cubes on the road from profiles and reports which one the car touches.
 * setPowerupItemProfiles turns each profile into an object positioned from the road waypoints and
 * added to the world. update spins every powerup, and checkPickPowerupItem tests them in list
 * order against the car's position. The template model is loaded in the constructor before any
 * profiles arrive.
 */
package com.raldador.tar.components;

import com.raldador.tar.service.Utils;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.util.ArrayList;

import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

public class RoadItemManager {

	/**
	 * Base of powerup type codes; checkPickPowerupItem subtracts it to give the caller the
	 * powerup's index.
	 */
	public static final int ROAD_ITEM_POWERUP = 0x1000;

	public static class RoadItemProfile {
		public int type;
		public float distance, offset;

		public RoadItemProfile(int type, float distance, float offset) {
			this.type = type;
			this.distance = distance;
			this.offset = offset;
		}
	}

	public static class RoadItemPowerup {
		private Object3D model;
		private SimpleVector oriPos = new SimpleVector();
		private int type;
		private float distance;
		private float offset;
		private float radius;

		private RoadItemManager manager;

		public RoadItemPowerup(RoadItemManager manager, Object3D modelRef, int type, float distance, float offset, float radius) {
			this.manager = manager;
			model = new Object3D(modelRef);
			this.type = type;
			this.distance = distance;
			this.offset = offset;
			this.radius = radius;
		}

		/**
		 * Positions the model at the road point for its distance, shifted sideways by offset, with
		 * rotation cleared and no height change.
		 */
		public void addToWorld(World world) {
			RoadInfo info = manager.roadInfo;
			float roadSideY = info.getForward(this.distance);
			WayPoint rWpt = info.getLastWayPoint(this.distance);

			oriPos.set(rWpt.posAside(roadSideY, this.offset));

			model.clearTranslation();
			model.clearRotation();
			model.translate(oriPos);

			manager.world.addObject(model);
		}

		/**
		 * Ignores height and compares the horizontal distance with the summed radii, e.g. 1.0 +
		 * 1.4 = 2.4 with the values used here.
		 */
		public boolean isHit(SimpleVector car_pos, float car_radius) {
			SimpleVector obj_pos = model.getTransformedCenter();
			if ((new SimpleVector(obj_pos.x, 0, obj_pos.z)).distance(new SimpleVector(car_pos.x, 0, car_pos.z)) < radius + car_radius) {
				return true;
			}
			return false;
		}

		public void update(float dt) {
			// 4.1887903 rad/s is one full turn every 1.5 seconds.
			model.rotateY(4.1887903f * dt);
		}
	}

	private Object3D powerupItemModel = null;

	private RoadInfo roadInfo;
	private ArrayList<RoadItemPowerup> powerups;
	private World world;

	public RoadItemManager(RoadInfo roadInfo, World world) {
		this.roadInfo = roadInfo;
		this.world = world;
		powerups = new ArrayList<RoadItemPowerup>();

		prepareModels();
	}

	private void prepareModels() {
		TextureManager texManager = TextureManager.getInstance();

		if (!texManager.containsTexture("road_item_tex.jpg")) {
			texManager.addTexture("road_item_tex.jpg", new Texture(Utils.rawIS("road_item_tex.jpg")));
		}

		Object3D[] models = Loader.loadOBJ(Utils.rawIS("road_item_cube.obj"), null, 1.0f);
		for (Object3D model : models) {
			if (!model.getName().toLowerCase().startsWith("road_item_cube")) {
				continue;
			}
			model.setTexture("road_item_tex.jpg");
			model.compile();
			model.strip();
			model.build();

			powerupItemModel = model;

			break;
		}
	}

	// returns the type of the first hit powerup relative to
	// ROAD_ITEM_POWERUP, or 0 if none is hit
	public int checkPickPowerupItem(Object3D t_car) {
		// A powerup whose type equals ROAD_ITEM_POWERUP also yields 0, indistinguishable from no
		// hit. Example: type 0x1002 gives 2.
		SimpleVector car_pos = t_car.getTransformedCenter();
		int res = 0;
		for (int i = 0; i < powerups.size(); i++) {
			RoadItemPowerup powerup = powerups.get(i);
			if (powerup.isHit(car_pos, 1.4f)) {
				res = powerup.type - ROAD_ITEM_POWERUP;
				break;
			}
		}

		return res;
	}

	public void reset() {
	}

	// when a game starts, pass the road item profiles, we create those items in
	// the world
	public void setPowerupItemProfiles(ArrayList<RoadItemProfile> items) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				RoadItemProfile ii = items.get(i);
				// Profile offsets are fractions of the road width, e.g. 0.25 on a 12-wide road
				// puts the item 3 units aside.
				float offset = ii.offset * roadInfo.roadWidth;
				RoadItemPowerup powerup = new RoadItemPowerup(this, powerupItemModel, ii.type, ii.distance, offset, 1.0f);
				powerups.add(powerup);
				powerup.addToWorld(world);
			}
		}
	}

	public void update(float dt) {
		for (int i = 0; i < powerups.size(); i++) {
			RoadItemPowerup powerup = powerups.get(i);
			powerup.update(dt);
		}
	}
}
