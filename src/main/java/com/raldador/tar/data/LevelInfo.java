/*
 * One level's definition, read field by field from a stage or tournament record. GameConfig
 * attaches the AI and road-item profiles after loading. Constants name the map versions and race
 * modes.
 */
package com.raldador.tar.data;

import com.raldador.tar.components.RoadItemManager;
import com.raldador.tar.service.AIProfile;

import java.util.ArrayList;

public class LevelInfo {

	public static final int MAP_VERSION_ADV = 1;
	public static final int MAP_VERSION_OLD = 0;
	public static final int MAP_VERSION_ADV2 = 2;
	public static final int RACE_MODE_TIME = 0;
	public static final int RACE_MODE_COMBAT = 1;
	public static final int RACE_MODE_KNOCKOUT = 2;
	public static final int RACE_MODE_DRIFT = 3;
	public static final int RACE_MODE_DESTROY = 4;
	public static final int RACE_MODE_GOLD = 5;
	public int map_ver = MAP_VERSION_ADV2;
	public String stage_info;
	public String item_info;
	public int distance_limit;
	public int star_level_2;
	public int star_level_3;
	/**
	 * Not read from the record, so loaded levels keep 1.
	 */
	public int goldLevelIndex = 1;
	public String map_prefix;
	public int level_type;
	public int pass_condition;
	public String condition_describe;
	public int time_limit;
	public int roleID;
	/**
	 * Filled by GameConfig after loading; it stays null until then.
	 */
	public ArrayList<RoadItemManager.RoadItemProfile> roadItems;
	private AIProfile.Game gameAI;
	private AIProfile.NPC[] npcAI;
	public int map_id;
	public int level_id;

	public String bgName;
	public LevelInfo(int map_ver_, String stage_info_,String item_info_,String map_prefix_, String condition_desp,
			int pass_condition_, int time_limit_, int level_type_,
			int distance_limit_, float time_star_2, int goldLevelIndex_) {
		map_ver = map_ver_;
		map_prefix = map_prefix_;
		pass_condition = pass_condition_;
		level_type = level_type_;
		goldLevelIndex = goldLevelIndex_;
	}
	
	/**
	 * The reads must follow the record layout exactly. The reader is consumed in sequence, so a
	 * changed order misaligns every later field and the next record too.
	 */
	public LevelInfo(XDReader reader) {
		level_id =    reader.readInt();
		map_ver =    reader.readInt();
		map_id = reader.readInt();
		map_prefix = reader.readString();
		level_type = reader.readInt();
		stage_info = reader.readString();
		item_info = reader.readString();
		pass_condition = reader.readInt();
		time_limit = reader.readInt();
		distance_limit = reader.readInt();
		star_level_2 = reader.readInt();
		star_level_3 = reader.readInt();
		condition_describe = reader.readString();
		bgName = reader.readString();
		roleID =    reader.readInt();
	}
	
	public String getAimString(){
		// condition_describe is used as a format string with pass_condition as its only argument;
		// "Finish in %d s" with 60 gives "Finish in 60 s".
		return String.format(condition_describe, pass_condition);
	}
	
	public int getNPC(){
		// Needs setAIProfile to have been called first, because gameAI is null until then.
		return gameAI.npcCount;
	}

	public void setAIProfile(AIProfile.Game gameai, AIProfile.NPC[] npcs) {
		gameAI = gameai;
		npcAI = npcs;
	}

	@Override
	public String toString() {
		return "LevelInfo [map_id=" + level_id + ", map_ver="
				+ map_ver + ", map_prefix=" + map_prefix + ", level_type="
				+ level_type + ", stage_info=" + stage_info + ", item_info=" + item_info 
				+ ", pass_condition=" + pass_condition + ", time_limit="
				+ time_limit + ", distance_limit=" + distance_limit
				+ ", star_level_2=" + star_level_2 + ", star_level_3="
				+ star_level_3 + ", condition_describe=" + condition_describe
				+ ", bgName= " + bgName + "roleID= "+roleID+ "]";
	}
}
