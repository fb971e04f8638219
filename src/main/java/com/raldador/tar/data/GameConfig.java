/*
 * A singleton whose constructor loads the stage, tournament, car and upgrade tables from XD data
 * files, then attaches AI and road-item profiles to the levels. The load order matters: cars must
 * be read before upgrade info, because each upgrade record is attached to carTypes by index. Index
 * lookups read the tournament list when the user's last played level is 1000 or more, and the
 * stage list otherwise.
 */
package com.raldador.tar.data;

import android.util.Log;

import com.raldador.tar.components.RoadItemManager;
import com.raldador.tar.service.AIProfile;
import com.raldador.tools.Debug;

import java.util.ArrayList;

public class GameConfig {

	public static final float SPEEDING_MODE_COUNTDOWN = 10.0f;
	public static final float SURVIVAL_MODE_COUNTDOWN = 20.0f;

	private static GameConfig instance = null;

	public ArrayList<LevelInfo> maps = new ArrayList<LevelInfo>();
	public ArrayList<LevelInfo> vsmaps;
	public ArrayList<CarInfo> carTypes;

	/**
	 * Lazy and unsynchronized; the first call does all the file loading.
	 */
	public static GameConfig instance() {

		if (instance == null) {
			instance = new GameConfig();
		}

		return instance;
	}

	public GameConfig() {

		// If the file cannot be opened, maps stays empty and the loops below do nothing for it.
		XDReader reader = XDReader.create("data/stageList_data.xd");
		if (reader != null) {
			for (int i = 0; i < reader.getRecordCount(); i++) {
				LevelInfo level = new LevelInfo(reader);
				Debug.logd("LevelInfo", level.toString());
				maps.add(level);
			}
			reader.close();
		}

		vsmaps = new ArrayList<LevelInfo>();
		reader = XDReader.create("data/tournament_data.xd");
		if(reader != null){
			for (int i = 0; i < reader.getRecordCount(); i++) {
				LevelInfo level = new LevelInfo(reader);
				vsmaps.add(level);
				// Road items are set up right after the add, so index i is already valid in
				// vsmaps; tournament levels get no AI profile here.
				setupLevelRoadItemProfile(0, i, vsmaps);
			}
			reader.close();
		}
	
		// AI profiles are set only for the stage list, always with type 0.
		for (int i = 0; i < maps.size(); i++) {
			setupLevelAIProfile(0, i);
		}
		for (int i = 0; i < maps.size(); i++) {
			setupLevelRoadItemProfile(0, i, maps);
		}

		reader = XDReader.create("data/cars_data.xd");
		if (reader != null) {
			// If the cars file is missing, carTypes is left null.
			carTypes = new ArrayList<CarInfo>(reader.getRecordCount());
			for (int i = 0; i < reader.getRecordCount(); i++) {
				CarInfo car = new CarInfo(reader);
				Log.e("TAR", car.toString());
				carTypes.add(car);
			}
			reader.close();
		} else {
			Log.e("TAR", "xd car info read faild");
		}
		//读取车辆升级信息
		reader = XDReader.create("data/upgrade_info_data.xd");
		if (reader != null) {
			for (int i = 0; i < reader.getRecordCount(); i++) {
				// Each upgrade record holds a car index, then four comma-separated strings with
				// one entry per upgrade level.
				int carIndex = reader.readInt();
				ArrayList<AttributeExt> infos = new ArrayList<AttributeExt>();
				String [] maxSpeeds = reader.readString().split(",");
				String [] accelerates = reader.readString().split(",");
				String [] curveSpeeds = reader.readString().split(",");
				String [] needPoints = reader.readString().split(",");
				// Entry 0 is an empty default, so a list index equals the upgrade level;
				// getCarMaxLevel subtracts 1 for this entry.
				infos.add(new AttributeExt()); //0级默认无属性
				// Stops at the shortest of the four lists: lengths 5, 5, 4 and 5 give four levels.
				for(int j = 0; j < maxSpeeds.length && j < accelerates.length && j < curveSpeeds.length && j < needPoints.length; ++j){
					AttributeExt att_info = new AttributeExt();
					try {
						// Speeds are divided by 3600 and acceleration by 100; for example "180"
						// becomes 0.05.
						att_info.max_speed = Float.parseFloat(maxSpeeds[j]) / 3600.0f;
						att_info.accelerate = Float.parseFloat(accelerates[j]) / 100.0f;
						att_info.curve_speed = Float.parseFloat(curveSpeeds[j]) / 3600.0f;
						att_info.attrib_cost = Integer.parseInt(needPoints[j]);
						infos.add(att_info);
					} catch (Exception e) {
						// An entry that fails to parse is skipped, so the entries after it each
						// move down one level.
						continue;
					}
				}
				carTypes.get(carIndex).setUpgradeInfo(infos);
			}
			reader.close();
		}
	}

	public void createLevelScript(int level) {
	}

	public LevelInfo getByName(String mapPrefix) {
		return null;
	}

	/**
	 * Returns null for an index outside the chosen list. For example, a lastPlayedLevel of 1003
	 * makes the lookup read vsmaps.
	 */
	public LevelInfo getLevelInfo(int mapIndex) {
		
		// The bounds check uses the size of whichever list is being read.
		if (mapIndex >= 0 && mapIndex < (UserDataNew.instance().lastPlayedLevel >= 1000 ? vsmaps : maps).size()) {
			// levels from 1000 on belong to the versus mode
			if(UserDataNew.instance().lastPlayedLevel >= 1000){
				return vsmaps.get(mapIndex);
			}
			return maps.get(mapIndex);
		}

		return null;
	}

	/**
	 * Picks the list the same way as getLevelInfo and appends "_scene.comp" to the level's map
	 * prefix.
	 */
	public String getMapFile(int mapIndex) {

		if (mapIndex >= 0 && mapIndex < (UserDataNew.instance().lastPlayedLevel >= 1000 ? vsmaps : maps).size()) {
			if(UserDataNew.instance().lastPlayedLevel >= 1000){
				return vsmaps.get(mapIndex).map_prefix + "_scene.comp";
			}
			return maps.get(mapIndex).map_prefix + "_scene.comp";
		}

		return null;
	}

	public String getMapName(int mapIndex) {
		return "";
	}

	public String getMapPreview(int mapIndex) {
		return "";
	}

	private void setupLevelAIProfile(int type, int mapIndex) {
		LevelInfo level = maps.get(mapIndex);
		// When no profile is found, it logs the 1-based level number and falls back to GAME_NORMAL
		// with a single NPC_C.
		AIProfile ai_profile = AIProfile.loadFromProfile(type, mapIndex);
		if (ai_profile != null) {
			level.setAIProfile(ai_profile.getGameAI(), ai_profile.getNPCAIs());
		} else {
			Log.e("AI", "Level AI profile missing: " + (mapIndex + 1));
			level.setAIProfile(AIProfile.GAME_NORMAL, new AIProfile.NPC[] { AIProfile.NPC_C });
		}
	}

	private void setupLevelRoadItemProfile(int type, int mapIndex, ArrayList<LevelInfo> level_infos) {
		LevelInfo level = level_infos.get(mapIndex);
		// The list is replaced on each call, so it exists, though it may stay empty, even when an
		// early return below adds nothing.
		level.roadItems = new ArrayList<RoadItemManager.RoadItemProfile>();

		int item_type = 4100;
		float[] begin_pos = null;
		// map_id chooses two positions; an id outside 0 to 7 leaves begin_pos null unless
		// level_type is 5.
		switch (level.map_id) {
		case 0:
			begin_pos = new float[] { 490, 1580 };
			break;
		case 1:
			begin_pos = new float[] { 700, 2170 };
			break;
		case 2:
			begin_pos = new float[] { 700, 2380 };
			break;
		case 3:
			begin_pos = new float[] { 490, 2380 };
			break;
		case 4:
			begin_pos = new float[] { 910, 1960 };
			break;
		case 5:
			begin_pos = new float[] { 700, 2380 };
			break;
		case 6:
			begin_pos = new float[] { 910, 1960 };
			break;
		case 7:
			begin_pos = new float[] { 700, 2380 };
			break;
		}

		// Level type 5 overrides the positions and uses 4100; every other type uses 5095, and
		// level_id 0 forces 4100 again below.
		if(level.level_type == 5){
			begin_pos = new float[] { 570, 2170 };
			item_type = 4100;
		}else{
			item_type = 5095;
		}
		
		if (level.level_id == 0) {
			item_type = 4100;
		}
		
		// Type 3 levels keep an empty list.
		if (level.level_type == 3)
			return;

		if (begin_pos == null)
			return;

		// Each position gets three items at offsets -0.3, 0 and 0.3, so two positions give six
		// items.
		for (float pos : begin_pos) {
			level.roadItems.add(new RoadItemManager.RoadItemProfile(item_type, pos, 0 - 0.3f));
			level.roadItems.add(new RoadItemManager.RoadItemProfile(item_type, pos, 0));
			level.roadItems.add(new RoadItemManager.RoadItemProfile(item_type, pos, 0 + 0.3f));
		}
	}

	public int getCarMaxLevel(int index) {
		// Example: four parsed levels make a list of size 5, so the result is 4; a bad index gives
		// -1.
		return (index >= 0 && index < carTypes.size()) ? carTypes.get(index).upgrade.size() - 1 : -1;
	}

}
