/*
 * Places gold pickups along a looping road, shows them through a pool of reusable 3D objects and
 * turns hits into score. populateGoldOnRoad must run before any update: it loads the shared group
 * templates once, expands a per-map table into goldsInfo sorted for scanning, and fills the pool
 * with 80 hidden objects. Each frame update calls prepareForShow, which recycles gold behind the
 * car and moves entries from goldsInfo into goldsShow while they fall inside a window ahead of the
 * car, wrapping at the lap end. It then pulls nearby gold toward the car while the magnet or gas
 * is active. checkGoldAndPick collects hit gold and hands back the score gathered since its last
 * call.
 */
package com.raldador.tar.components;

import android.util.Log;
import android.util.SparseArray;

import com.raldador.tar.data.MarkPoint;
import com.raldador.tar.data.XDReader;
import com.raldador.tar.service.SoundManager;
import com.raldador.tar.service.Utils;
import com.raldador.tools.Debug;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.util.ArrayList;
import java.util.Collections;

import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

public class RoadGoldManager {

	/**
	 * One gold pickup. Type indexes the K arrays, so only 0 to 2 are valid and reset takes every
	 * per-type value from those arrays.
	 */
	public static class RoadItemGold {
		// properties inherit to this object
		private static final float KItemGoldLength = 1.0f; // y axis
		private static final float KItemGoldWidth = 6.0f; // x axis
		private static final float[] KItemGoldScale = { 1.0f, 1.0f, 2.5f };
		// items on the road might float a little bit
		private static final float[] KItemGoldYUp = { 0.0f, -0.0f, -0.75f };
		private static final int[] KItemGoldScore_GOLDMODE = { 100, 1000, 10000 };
		private static final int[] KItemGoldScore_QUESTMODE = { 1, 10, 15 };
		private static final float[] KItemGoldHitDistance = { 2.0f, 2.0f, 2.5f };

		private RoadGoldManager manager;
		// properties of the object
		private Object3D model;
		private float dist;
		private float offset;
		private float scale;
		private float width, length; // assume rectangle
		private float yUp;
		private float score;
		private float hitDistance;

		private boolean isAttractedByMagnet = false;
		/**
		 * While magnetized, each update moves the model this fraction of the remaining way to the
		 * car, growing by 0.1 per frame and capped: 0.4, 0.5, 0.6, 0.6 and so on.
		 */
		private final float lerpInit = 0.4f, lerpMax = 0.6f, lerpInterval = 0.1f;
		private float lerp = lerpInit;
		private SimpleVector start_pos = null;
		private SimpleVector speed_vector = SimpleVector.create();
		private float past_time = 0;
		private float total_time = 0;

		/**
		 * Each pickup owns a copy of the shared template model, so pooled objects can be moved
		 * independently.
		 */
		private RoadItemGold(RoadGoldManager manager, Object3D modelRef, float distance, float offset, int type, int modeType) {
			this.manager = manager;
			model = new Object3D(modelRef);
			reset(distance, offset, type, modeType);
		}

		/**
		 * Example for type 2: scale 2.5, width 15, length 2.5, yUp -0.75, score 15, hit distance
		 * 2.5. The magnet state is cleared, so a pooled object starts fresh.
		 */
		private void reset(float distance, float offset, int type, int modeType) {
			this.dist = distance;
			this.offset = offset;
			this.yUp = KItemGoldYUp[type];
			this.scale = KItemGoldScale[type];
			this.width = KItemGoldWidth * scale;
			this.length = KItemGoldLength * scale;
			this.score = KItemGoldScore_QUESTMODE[type];
			this.hitDistance = KItemGoldHitDistance[type];
			this.isAttractedByMagnet = false;
			this.lerp = lerpInit;
		}

		/**
		 * Clears earlier transforms so reuse from the pool does not accumulate, turns the model to
		 * the road heading plus a quarter turn, and sets it at the sideways offset from the road
		 * point for dist. It is lifted by yUp and positioned through the shared sv vector.
		 */
		private void place() {

			RoadInfo info = manager.game.getRoadInfo();
			float roadSideY = info.getForward(this.dist);
			WayPoint rWpt = info.getLastWayPoint(this.dist);

			model.clearTranslation();
			model.clearRotation();
			model.setScale(scale);
			model.rotateY(-rWpt.angleH + 1.5707964f);
			sv.set(rWpt.posAside(roadSideY, this.offset));
			sv.y += this.yUp;
			model.translate(sv);
		}

		/**
		 * Plain 3D distance between the two transformed centres, inclusive of hitDistance.
		 */
		public boolean isHit(Object3D car) {
			SimpleVector ct_pos = model.getTransformedCenter();
			SimpleVector car_pos = car.getTransformedCenter();
			return ct_pos.distance(car_pos) <= hitDistance;
		}

		SimpleVector sv = new SimpleVector();

		/**
		 * Only magnetized gold moves. Its height is pinned to 0.75 above the car centre, and the
		 * translation is rebuilt from the interpolated point each frame while the rotation set by
		 * place is kept.
		 */
		public void update(float deltaTime, CarInGame car) {
			if (this.isAttractedByMagnet) {
				lerp += lerpInterval;
				lerp = Math.min(lerp, lerpMax);
				SimpleVector res_pos = Utils.lerp(model.getTransformedCenter(), car.getTransformedCenter(), lerp);
				res_pos.y = car.getTransformedCenter().y + 0.75f;
				model.clearTranslation();
				model.setScale(scale);
				model.translate(res_pos);
			}
		}
	}

	/**
	 * Template groups keyed by group id, each a list of positions relative to the group origin.
	 * The field is static, so it is loaded once and shared by every manager.
	 */
	private static SparseArray<ArrayList<MarkPoint>> goldGroup = null;
	private ArrayList<MarkPoint> goldsInfo;
	private ArrayList<RoadItemGold> goldsPool;
	private ArrayList<RoadItemGold> goldsShow;
	private Object3D goldModelObj = null;
	/**
	 * Index of the next goldsInfo entry to show; -1 means the list is exhausted and no wrap is
	 * pending.
	 */
	private int goldsInfoIndex;
	private float roadFullDistance;
	private GameView3D game;
	private float showDist = 200f;
	private float disappearDist = 30f;
	/**
	 * Number of full passes through goldsInfo, compared with the car's round to decide when to
	 * restart at the lap start.
	 */
	private float showCount = 0;
	// current score
	private int score = 0;
	private float magnetDist = 20f;

	public RoadGoldManager(GameView3D game) {
		this.game = game;
		roadFullDistance = game.getRoadInfo().fullDistance;

		goldsPool = new ArrayList<RoadItemGold>();
		goldsShow = new ArrayList<RoadItemGold>();
		goldsInfo = new ArrayList<MarkPoint>();
		prepareGoldModel();

	}

	private void prepareGoldModel() {
		TextureManager texManager = TextureManager.getInstance();

		if (!texManager.containsTexture("road_item_tex.jpg")) {
			texManager.addTexture("road_item_tex.jpg", new Texture(Utils.rawIS("road_item_tex.jpg")));
		}

		Object3D[] models = Loader.loadOBJ(Utils.rawIS("road_item_gold.obj"), null, 1.0f);
		for (Object3D model : models) {
			if (!model.getName().toLowerCase().startsWith("road_item_gold")) {
				continue;
			}
			model.setTexture("road_item_tex.jpg");
			model.compile();
			model.strip();
			model.build();

			goldModelObj = model;

			break;
		}
	}

	// return the score gained
	public int checkGoldAndPick(Object3D car) {
		// pickOneGold removes the entry from goldsShow, so the index and size step back to avoid
		// skipping the next element.
		int size = goldsShow.size();
		for (int i = 0; i < size; i++) {
			RoadItemGold gold = goldsShow.get(i);
			if (gold.isHit(car)) {
				pickOneGold(gold);
				i--;
				size--;
			}
		}
		// return all score together
		int res_score = this.score;
		this.score = 0;
		return res_score;
	}

	/**
	 * Shifts each template point by the given distance and offset. An unknown group gives an empty
	 * list, and goldGroup must already be loaded by populateGoldOnRoad.
	 */
	public ArrayList<MarkPoint> getGroup(int group_id, float distance, float offset) {

		ArrayList<MarkPoint> rawlist = goldGroup.get(group_id);
		ArrayList<MarkPoint> res = new ArrayList<MarkPoint>();
		if (rawlist != null) {
			for (MarkPoint rawpos : rawlist) {
				float raw_dist = rawpos.distance;
				float raw_offset = rawpos.offset;
				res.add(new MarkPoint(raw_dist + distance, raw_offset + offset, rawpos.id));
			}
		}
		return res;
	}

	long last_play_time = 0;

	public void pickOneGold(RoadItemGold gold) {
		putIntoPool(gold);
		score += gold.score;
		// The sound plays at most once per 100 ms even when several coins are picked together.
		if (System.currentTimeMillis() - last_play_time > 100) {
			SoundManager.instance().playSound("game_item_gold");
			last_play_time = System.currentTimeMillis();
		}
	}

	public void populateGoldOnRoad(int mapId) {

		goldsInfo.clear();
		goldsInfoIndex = 0;

		if (goldGroup == null) {

			goldGroup = new SparseArray<ArrayList<MarkPoint>>();
			XDReader goldg_reader = XDReader.create("data/gold_group_data.xd");
			if (goldg_reader != null) {
				int rcount = goldg_reader.getRecordCount();
				for (int i = 0; i < rcount; i++) {
					int group_id = goldg_reader.readInt();
					int gold_id = goldg_reader.readInt();
					float distance = goldg_reader.readFloat();
					float offset = goldg_reader.readFloat();
					ArrayList<MarkPoint> cur_group = goldGroup.get(group_id);
					if (cur_group == null) {
						cur_group = new ArrayList<MarkPoint>();
						goldGroup.put(group_id, cur_group);
					}
					cur_group.add(new MarkPoint(distance, offset, gold_id));
				}
				goldg_reader.close();
			}
		}

		// Each map record places one template group at a road distance and offset.
		XDReader xdr = XDReader.create("data/map_" + mapId + "_gold_data.xd");
		if (xdr != null) {

			int rcount = xdr.getRecordCount();
			for (int i = 0; i < rcount; i++) {
				// first column is not used
				xdr.readInt();
				int group_id = xdr.readInt();
				float distance = xdr.readFloat();
				float offset = xdr.readFloat();

				goldsInfo.addAll(getGroup(group_id, distance, offset));
			}

			// prepareForShow stops at the first entry beyond its window, so this order has to be
			// ascending by distance.
			Collections.sort(goldsInfo);

		}
		Log.d("TAR_GOLD", goldsInfo.toString());

		// Every call adds 80 more hidden objects to the world and the pool.
		for (int i = 0; i < 80; i++) {
			RoadItemGold gold = new RoadItemGold(this, goldModelObj, 0, 0, 0, game.getGameMode());
			game.getWorld().addObject(gold.model);
			putIntoPool(gold);
		}
	}

	public void prepareForShow(CarInGame cur_car) {
		// The show window runs showDist (200) ahead of the car's absolute distance.
		float windBegin = cur_car.distanceAbs, windEnd = windBegin + showDist;

		// recycle used gold
		for (int i = 0, size = goldsShow.size(); i < size; i++) {
			RoadItemGold gold = goldsShow.get(i);
			// With no wrap, gold more than disappearDist (30) behind the car is recycled;
			// magnetized gold counts as picked rather than lost.
			if (windEnd <= roadFullDistance) {
				if (gold.dist < cur_car.distanceAbs - disappearDist) {
					if (gold.isAttractedByMagnet) {
						pickOneGold(gold);
					} else {
						putIntoPool(gold);
					}
					i--;
					size--;
				}
			} else {
				// When the window crosses the lap end, gold near the lap start lies inside the
				// wrapped window and is kept. Example: lap 1000, car at 900, window end 1100: gold
				// at 50 stays, gold at 500 is recycled.
				if (gold.dist < cur_car.distanceAbs - disappearDist && gold.dist > windEnd - roadFullDistance) {
					if (gold.isAttractedByMagnet) {
						pickOneGold(gold);
					} else {
						putIntoPool(gold);
					}
					i--;
					size--;
				}
			}
		}

		if (windEnd > roadFullDistance) {

			// Only once goldsInfo has been shown through for this round does the scan restart from
			// index 0 with the window end in lap terms, e.g. 1100 becomes 100.
			if (showCount - cur_car.round == 1) {
				if (goldsInfoIndex < 0) {
					goldsInfoIndex = 0;
				}
				windEnd = windEnd - roadFullDistance;
			}

		}

		if (goldsInfoIndex >= 0 && goldsInfo.size() > 0) {
			MarkPoint markpos = goldsInfo.get(goldsInfoIndex);
			while (markpos.distance <= windEnd) {
				// With the pool empty, showing stops for this frame and resumes from the same
				// index next frame.
				if (goldsPool.isEmpty()) {
					Debug.logd("TAR_GOLD", "金币缓冲池不够用，创建新的金币，会导致卡顿");
					return;
				}
				RoadItemGold gold = goldsPool.get(0);
				goldsPool.remove(gold);
				gold.reset(markpos.distance, markpos.offset, markpos.id, this.game.getGameMode());
				gold.model.setVisibility(true);
				goldsShow.add(gold);
				gold.place();
				goldsInfoIndex++;
				// At the end of the list, a window past the lap end restarts from 0 with its end
				// wrapped. Otherwise the index is parked at -1 until the wrap branch above
				// restores it.
				if (goldsInfoIndex >= goldsInfo.size()) {
					showCount++;

					if (windEnd > roadFullDistance) {
						goldsInfoIndex = 0;
						windEnd -= roadFullDistance;
					} else {
						goldsInfoIndex = -1;
						return;
					}

				}
				markpos = goldsInfo.get(goldsInfoIndex);

			}

		}
	}

	// make invisible, collect
	public void putIntoPool(RoadItemGold gold) {
		gold.model.setVisibility(false);
		goldsPool.add(gold);
		goldsShow.remove(gold);
	}

	public void reset() {
		showCount = 0;
		goldsInfoIndex = 0;
		score = 0;

		// Walks backward because putIntoPool removes each entry from goldsShow.
		for (int i = goldsShow.size() - 1; i >= 0; i--) {
			RoadItemGold gold = goldsShow.get(i);
			putIntoPool(gold);
		}
	}

	public void update(float dt, CarInGame car) {
		prepareForShow(car);
		int size = goldsShow.size();

		if (car.isGasReleasing() || car.isMagnetEnabled()) {

			for (int i = 0; i < size; i++) {

				RoadItemGold gold = goldsShow.get(i);
				gold.update(dt, car);

				if (!gold.isAttractedByMagnet) {
					float gold_dist = gold.dist;
					// Takes the smallest of three distances so gold just across the lap boundary
					// counts as near. Example: lap 1000, car 995, gold 5: the second term gives
					// 10, within magnetDist 20.
					float mindist = Math.min(Math.abs(car.distanceAbs - gold_dist), Math.abs(car.distanceAbs - gold_dist - roadFullDistance));
					mindist = Math.min(mindist, Math.abs(car.distanceAbs - gold_dist + roadFullDistance));
					if (mindist <= magnetDist) {
						gold.isAttractedByMagnet = true;
					}
				}
			}
		} else
			for (int i = 0; i < size; i++) {

				RoadItemGold gold = goldsShow.get(i);
				gold.update(dt, car);

			}

	}

}
