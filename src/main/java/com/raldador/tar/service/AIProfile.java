/*
 * Holds the race AI settings for one level: one Game record of race-wide values and an array of
 * NPC records, one per opponent slot. loadFromProfile picks the line list for a level, either from
 * a text file in the directory Utils.getSpeed5AGDir returns or from the built-in LevelAIProfile
 * table, and passes each key=value line to parseAIProfileLine. That method fills the Game and NPC
 * objects in the order the lines appear. An NPC line either names a grade letter, which copies the
 * values of one of the NPC_S/A/B/C templates, or gives explicit numbers, and it may append
 * '#'-separated behaviour components. At run time an NPC adds gas in update and reports through
 * its AIEventCallback when the gas reaches 100.
 */
package com.raldador.tar.service;

import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Within this class, instances are built only in loadFromProfile, which fills gameAI and npcAIs;
 * the two getters at the end read them back.
 */
public class AIProfile {

	/**
	 * Values for Game.npcAIMapping; a gameAI_npcAIMapping line stores its first number here, so
	 * '1,5' selects KNPCAIMappingTypeSpecific.
	 */
	public static final int KNPCAIMappingTypeRandom = 0;
	public static final int KNPCAIMappingTypeSpecific = 1;

	/**
	 * Values for Game.startPosType; no line key sets startPosType, so a loaded Game keeps the
	 * random value from its no-argument constructor.
	 */
	public static final int KAIStartPosTypeRandom = 0;
	public static final int KAIStartPosTypeStrongFirst = 1;

	public static final float KNPCGasSpeedFactor = (float) 0.7;
	public static final float KNPCGasReleaseFactor = (float) 0.7;

	/**
	 * Grade templates chosen by the letter in a two-field npcAI line such as '2,B'. The arguments
	 * are carType, speedFactor, gasRefillOnBehind, gasRefillOnAdvance and enableCollision;
	 * gasFactorNPC, gasReleaseNPC and stiff keep their declared defaults of 1.2, 3 and 1.0.
	 */
	public static final AIProfile.NPC NPC_C = new AIProfile.NPC(0, 0.9f, 15, 0, true);
	public static final AIProfile.NPC NPC_B = new AIProfile.NPC(0, 1, 10, 2, true);
	public static final AIProfile.NPC NPC_A = new AIProfile.NPC(0, 1.1f, 15, 6.7f, true);

	public static final AIProfile.NPC NPC_S = new AIProfile.NPC(0, 1.2f, 20, 10, true);

	/**
	 * Preset race-wide values: random start position, 2 for playerAttackedByNPC, road items at 0.5
	 * with type shares 0.5/0.3/0.2 summing to 1, and npcCount -1, the same value the no-argument
	 * Game constructor uses.
	 */
	public static final AIProfile.Game GAME_NORMAL = new AIProfile.Game(KAIStartPosTypeRandom, 2, 0.5f, new float[]{0.5f, 0.3f, 0.2f}, -1, KNPCAIMappingTypeRandom);

	/**
	 * Ids in the first field of each '#'-separated component of an npcAI line; parseAIProfileLine
	 * maps each id to the matching setComponent method and ignores any other id.
	 */
	public static final int KAIComponent_AutoCloseToSpeedItem = 1;
	public static final int KAIComponent_SpeedByDistance = 2;
	public static final int KAIComponent_Intercept = 3;
	public static final int KAIComponent_Follow = 4;
	public static final int KAIComponent_LastSprint = 5;
	public static final int KAIComponent_MaxSpeedRandom = 6;
	public static final int KAIComponent_MissileWhenBehind = 7;

	/**
	 * Built-in line lists for levels 0 to 19, indexed by the level argument of loadFromProfile, in
	 * the same key=value syntax as a profile file. The mapping line must come before the npcAI
	 * lines because it creates the array they write into. Example:
	 * '2,0.9,15.0,0.0,true,1.3,3.0,0.0#4,-50,0.9,-100,1.3#5,2500,1.1,2300,0.9' gives carType 2,
	 * speedFactor 0.9, refill 15 behind and 0 ahead, collision on, gasFactorNPC 1.3, gasReleaseNPC
	 * 3.0, stiff 0.0, plus Follow(-50, 0.9, -100, 1.3) and LastSprint(2500, 1.1, 2300, 0.9).
	 */
	private static final String[][] LevelAIProfile = {
			// level 1
			{
					"gameAI_playerAttackedByNPC=0",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.4,0.4,0.2",
					"gameAI_npcCount=5",
					"gameAI_npcAIMapping=1,5",
					"npcAI_1=2,0.9,15.0,0.0,true,1.3,3.0,0.0#4,-50,0.9,-100,1.3#5,2500,1.1,2300,0.9",
					"npcAI_2=3,0.8,15.0,10.0,true,1.2,2.0,0.0#4,100,0.8,-100,1.2#6,5,0.9,1.1",
					"npcAI_3=4,0.7,15.0,5.0,true,1.1,1.0,0.0#4,100,0.7,-100,1.2#5,3000,0.9,2000,0.8",
					"npcAI_4=5,0.7,15.0,5.0,true,1.1,2.0,0.0#4,200,0.7,-100,1.2#5,3000,1.0,2800,0.75",
					"npcAI_5=6,0.7,15.0,5.0,true,1.1,2.0,0.0#4,200,0.7,0,1.2#5,3000,0.8,2500,0.7",
			},
			// level 2
			{
					"gameAI_playerAttackedByNPC=0",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.3,0.3,0.4",
					"gameAI_npcCount=5",
					"gameAI_npcAIMapping=1,5",
					"npcAI_1=2,0.875,15.0,5.0,true,1.3,3.0,0.0#4,-50,0.9,-100,1.3#5,3000,1.2,1300,1.1",
					"npcAI_2=2,B#4,100,0.8,-100,1.2#6,5,0.9,1.2",
					"npcAI_3=3,0.9,15.0,3.0,true,1.1,1.0,0.0#4,100,0.75,-100,1.2",
					"npcAI_4=4,0.95,20.0,0.0,true,1.1,2.0,0.0#4,150,0.75,-100,1.2#5,2000,1.05,1000,0.9",
					"npcAI_5=3,0.9,20.0,0.0,true,1.2,2.0,0.0#4,150,0.8,-100,1.2#5,2000,1.1,1500,1.0",
			},
			// level 3
			{
					"gameAI_playerAttackedByNPC=0",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=1.0,0.0,0.0",
					"gameAI_npcCount=1",
					"gameAI_npcAIMapping=1,1",
					"npcAI_1=3,1.0,0,0,false#1,1",
			},
			// level 4
			{
					"gameAI_playerAttackedByNPC=1",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.3,0.3,0.4",
					"gameAI_npcCount=4",
					"gameAI_npcAIMapping=1,4",
					"npcAI_1=1,B#4,-50,0.9,-100,1.3#5,3000,1.2,1500,0.9",
					"npcAI_2=2,B#4,100,0.8,-100,1.2#6,5,0.9,1.1",
					"npcAI_3=3,0.88,15.0,5.0,true,1.1,1.0,0.0#4,100,0.7,-100,1.2",
					"npcAI_4=4,0.95,20.0,0.0,true,1.1,2.0,0.0#4,200,0.7,-100,1.2#5,2000,1.0,1500,0.75",
			},
			// level 5
			{
					"gameAI_playerAttackedByNPC=2",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.3,0.3,0.4",
					"gameAI_npcCount=5",
					"gameAI_npcAIMapping=1,5",
					"npcAI_1=1,0.88,15.0,5.0,true,1.3,3.0,0.0#4,-50,0.9,-100,1.3#5,3000,1.2,1500,0.9",
					"npcAI_2=2,0.83,20.0,0.0,true,1.2,2.0,0.0#4,100,0.8,-100,1.2#6,5,0.9,1.1",
					"npcAI_3=3,B#4,100,0.7,-100,1.2",
					"npcAI_4=4,0.88,15.0,5.0,true,1.1,2.0,0.0#4,200,0.7,-100,1.2#5,2000,1.0,1500,0.75",
					"npcAI_5=5,0.95,20.0,0.0,true,1.1,2.0,0.0#4,200,0.7,0,1.2#5,3000,1.1,1200,0.7",
			},
			// level 6
			{
					"gameAI_playerAttackedByNPC=2",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.2,0.4,0.4",
					"gameAI_npcCount=6",
					"gameAI_npcAIMapping=1,6",
					"npcAI_1=1,A",
					"npcAI_2=2,C",
					"npcAI_3=2,B",
					"npcAI_4=2,1.02,10.0,2.0,true",
					"npcAI_5=3,0.92,15.0,5.0,true",
					"npcAI_6=3,0.97,20.0,0.0,true"
			},
			// level 7
			{
					"gameAI_playerAttackedByNPC=0",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=1.0,0.0,0.0",
					"gameAI_npcCount=1",
					"gameAI_npcAIMapping=1,1",
					"npcAI_1=3,1.0,0,0,false#1,1",
			},
			// level 8
			{
					"gameAI_playerAttackedByNPC=3",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.3,0.3,0.4",
					"gameAI_npcCount=5",
					"gameAI_npcAIMapping=1,5",
					"npcAI_1=2,1.06,15.0,5.0,true",
					"npcAI_2=2,A",
					"npcAI_3=3,B",
					"npcAI_4=3,B",
					"npcAI_5=3,A",
			},
			// level 9
			{
					"gameAI_playerAttackedByNPC=4",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.3,0.3,0.4",
					"gameAI_npcCount=6",
					"gameAI_npcAIMapping=1,6",
					"npcAI_1=2,A",
					"npcAI_2=2,1.15,20.0,5.0,true",
					"npcAI_3=2,1.06,15.0,6.7,true",
					"npcAI_4=3,C",
					"npcAI_5=3,1.02,15.0,4.0,true",
					"npcAI_6=4,1.03,20.0,0.0,true",
			},
			// level 10
			{
					"gameAI_playerAttackedByNPC=4",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.3,0.3,0.4",
					"gameAI_npcCount=5",
					"gameAI_npcAIMapping=1,5",
					"npcAI_1=2,B",
					"npcAI_2=3,B",
					"npcAI_3=3,B",
					"npcAI_4=4,1.08,5.0,0.0,true",
					"npcAI_5=4,1.06,20.0,0.0,true"
			},
			// level 11
			{
					"gameAI_playerAttackedByNPC=0",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=1.0,0.0,0.0",
					"gameAI_npcCount=1",
					"gameAI_npcAIMapping=1,1",
					"npcAI_1=4,1.0,0,0,false#1,1",
			},
			// level 12
			{
					"gameAI_playerAttackedByNPC=3",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.2,0.4,0.4",
					"gameAI_npcCount=5",
					"gameAI_npcAIMapping=1,5",
					"npcAI_1=2,C",
					"npcAI_2=3,B",
					"npcAI_3=3,A",
					"npcAI_4=4,A",
					"npcAI_5=4,1.05,20.0,0.0,true"
			},
			// level 13
			{
					"gameAI_playerAttackedByNPC=4",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.0,0.5,0.5",
					"gameAI_npcCount=7",
					"gameAI_npcAIMapping=1,7",
					"npcAI_1=2,C",
					"npcAI_2=3,B",
					"npcAI_3=3,B",
					"npcAI_4=3,A",
					"npcAI_5=4,B",
					"npcAI_6=4,1.05,15.0,4.0,true",
					"npcAI_7=5,0.97,20.0,0.0,true"
			},
			// level 14
			{
					"gameAI_playerAttackedByNPC=3",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.2,0.4,0.4",
					"gameAI_npcCount=6",
					"gameAI_npcAIMapping=1,6",
					"npcAI_1=3,C",
					"npcAI_2=3,B",
					"npcAI_3=4,B",
					"npcAI_4=4,1.03,15.0,5.0,true",
					"npcAI_5=5,B",
					"npcAI_6=5,1.02,20.0,0.0,true"
			},
			// level 15
			{
					"gameAI_playerAttackedByNPC=4",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.2,0.4,0.4",
					"gameAI_npcCount=5",
					"gameAI_npcAIMapping=1,5",
					"npcAI_1=3,C",
					"npcAI_2=4,B",
					"npcAI_3=4,B",
					"npcAI_4=5,B",
					"npcAI_5=6,0.87,15.0,0.0,true"
			},
			// level 16
			{
					"gameAI_playerAttackedByNPC=3",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.2,0.4,0.4",
					"gameAI_npcCount=5",
					"gameAI_npcAIMapping=1,5",
					"npcAI_1=4,B",
					"npcAI_2=4,1.05,15.0,2.0,true",
					"npcAI_3=5,1.0,15.0,2.0,true",
					"npcAI_4=5,0.98,20.0,0.0,true",
					"npcAI_5=6,0.88,18.0,0.0,true"
			},
			// level 17
			{
					"gameAI_playerAttackedByNPC=4",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.2,0.4,0.4",
					"gameAI_npcCount=5",
					"gameAI_npcAIMapping=1,5",
					"npcAI_1=4,B",
					"npcAI_2=5,B",
					"npcAI_3=6,1.05,5.0,0.0,true",
					"npcAI_4=5,B",
					"npcAI_5=6,1.02,20.0,0.0,true"
			},
			// level 18
			{
					"gameAI_playerAttackedByNPC=0",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.0,0.0,0.0",
					"gameAI_npcCount=1",
					"gameAI_npcAIMapping=1,1",
					"npcAI_1=6,1.0,0,0,false#1,1",
			},
			// level 19
			{
					"gameAI_playerAttackedByNPC=4",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.0,0.0,0.0",
					"gameAI_npcCount=6",
					"gameAI_npcAIMapping=1,6",
					"npcAI_1=5,B",
					"npcAI_2=5,B",
					"npcAI_3=5,A",
					"npcAI_4=6,B",
					"npcAI_5=6,1.15,10.0,0.0,true",
					"npcAI_6=6,1.12,20.0,0.0,true"
			},
			// level 20
			{
					"gameAI_playerAttackedByNPC=3",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.0,0.0,0.0",
					"gameAI_npcCount=5",
					"gameAI_npcAIMapping=1,5",
					"npcAI_1=4,1.34,20.0,5.0,true",
					"npcAI_2=5,1.27,17.0,3.0,true",
					"npcAI_3=6,1.10,18.0,0.0,true",
					"npcAI_4=6,1.12,25.0,10.0,true",
					"npcAI_5=6,1.14,30.0,15.0,true"
			}
	};

	/**
	 * Line lists in the same format; the single entry sets playerGasDurationOnPick to 1.0 and has
	 * no NPCs, and its mapping '0,0' yields a zero-length npcAIs array.
	 */
	private static final String[][] GoldLevelAIProfile = {
			// gold level 1
			{
					"gameAI_playerAttackedByNPC=0",
					"gameAI_playerGasDurationOnPick=1.0",
					"gameAI_roadItemPercentage=0.0",
					"gameAI_roadItemTypePercentage=0.4,0.4,0.2",
					"gameAI_npcCount=0",
					"gameAI_npcAIMapping=0,0",
			},
	};

	/**
	 * Race-wide settings. The parser writes into a Game made by the no-argument constructor, so
	 * any key absent from the lines keeps that constructor's default.
	 */
	public static class Game {
		public int startPosType; // 起跑位置
		public int playerAttackedByNPC; // NPC最多产生多少个追击主角的追逐者
		/**
		 * Stays -1 unless a gameAI_playerGasDurationOnPick line sets it; both non-copy
		 * constructors start it at -1.
		 */
		public float playerGasDurationOnPick;

		public float roadItemPercentage;        //路面道具出现概率
		public float[] roadItemTypePercentage;        //路面道具出现比率数组 - 加速道具、修复道具、氮气道具

		public int npcCount;        //NPC数量
		public int npcAIMapping;      //NPC-AI对应类型 - 随机、制定

		/**
		 * One float[3] per ';'-separated entry of a gameAI_roadCurveProfile line, holding
		 * distance, scale and index in that order. No constructor assigns it, so it stays null
		 * when no such line is read.
		 */
		public ArrayList<float[]> roadCurveProfile;

		/**
		 * npcCount and playerGasDurationOnPick start at -1 and roadItemTypePercentage at null
		 * until matching lines overwrite them.
		 */
		private Game() {
			startPosType = KAIStartPosTypeRandom;

			playerAttackedByNPC = 0;
			playerGasDurationOnPick = -1;

			roadItemPercentage = 0.0f;
			roadItemTypePercentage = null;

			npcCount = -1;
			npcAIMapping = KNPCAIMappingTypeRandom;
		}

		/**
		 * Private, so within this class it serves presets such as GAME_NORMAL; it keeps the given
		 * array reference and leaves playerGasDurationOnPick at -1.
		 */
		private Game(int startPosType, int playerAttackedByNPC, float roadItemPercentage, float[] roadItemTypePercentage, int npcCount, int npcAIMapping) {
			this.startPosType = startPosType;
			this.playerAttackedByNPC = playerAttackedByNPC;
			playerGasDurationOnPick = -1;

			this.roadItemPercentage = roadItemPercentage;
			this.roadItemTypePercentage = roadItemTypePercentage;

			this.npcCount = npcCount;
			this.npcAIMapping = npcAIMapping;
		}

		/**
		 * Field-by-field copy. roadItemTypePercentage is the same array object as in the source,
		 * so writing an element through either Game changes both, and roadCurveProfile is left
		 * null in the copy.
		 */
		public Game(Game profile) {
			startPosType = profile.startPosType;
			playerAttackedByNPC = profile.playerAttackedByNPC;
			playerGasDurationOnPick = profile.playerGasDurationOnPick;

			this.roadItemPercentage = profile.roadItemPercentage;
			this.roadItemTypePercentage = profile.roadItemTypePercentage;

			this.npcCount = profile.npcCount;
			this.npcAIMapping = profile.npcAIMapping;
		}
	}

	/**
	 * Per-opponent settings plus a little run-time gas state. Parsed records come from the grade
	 * templates or the 5-, 8- or 9-field line formats; the public copy constructor takes such a
	 * record, attaches an AIEventCallback and resets the gas.
	 */
	public static class NPC {
		public boolean isBoss = false;
		public int carType = 0;        //假如carType <= 0, 则使用相同车型，否则使用carType车型
		public float speedFactor = 1;
		public float gasRefillOnBehind = 0;
		public float gasRefillOnAdvance = 0;
		public boolean enableCollision = true;
		/**
		 * The 5-field format leaves these three values at their defaults; the 8- and 9-field
		 * formats, the grade path and the copy constructor overwrite them.
		 */
		public float gasFactorNPC = 1.2f;
		public float gasReleaseNPC = 3f;
		public float stiff = 1.0f;

		/**
		 * Each component has a boolean flag and its parameters. Only the matching setComponent
		 * method sets the flag, so a flag left false means its parameters were never written and
		 * keep these defaults.
		 */
		public boolean aiComponentAutoCloseToSpeedItem = false;
		public boolean aiComponentSpeedByDistance = false;
		public float aiComponentSpeedByDistance_DeceDistance = 0;
		public float aiComponentSpeedByDistance_DeceFactor = 0;
		public float aiComponentSpeedByDistance_AcceDistance = 0;
		public float aiComponentSpeedByDistance_AcceFactor = 0;

		public boolean aiComponentIntercept = false;
		public float aiComponentIntercept_Distance = 0;
		public int aiComponentIntercept_Count = 0;
		public float aiComponentIntercept_Interval = 0;

		public boolean aiComponentFollow = false;
		public float aiComponentFollow_DeceDistance = 0;
		public float aiComponentFollow_DeceFactor = 0;
		public float aiComponentFollow_AcceDistance = 0;
		public float aiComponentFollow_AcceFactor = 0;

		public boolean aiComponentLastSprint = false;
		public float aiComponentLastSprint_AcceDistance = 0;
		public float aiComponentLastSprint_AcceFactor = 0;
		public float aiComponentLastSprint_DeceDistance = 0;
		public float aiComponentLastSprint_DeceFactor = 0;

		public boolean aiComponentMaxSpeedRandom = false;
		public float aiComponentMaxSpeedRandom_interval = 0;
		public float aiComponentMaxSpeedRandom_minFactor = 0;
		public float aiComponentMaxSpeedRandom_maxFactor = 1;

		public boolean aiComponentMissileWhenBehind = false;
		public float aiComponentMissileWhenBehind_intervel = 0;
		public float aiComponentMissileWhenBehind_distance = 0;
		public int aiComponentMissileWhenBehind_count = 0;

		/**
		 * Gas level that update adds to until it reaches 100. gasRefillEnable defaults to false,
		 * so an NPC from the public no-argument constructor or Boss() gains no gas until reset
		 * runs, through resetGasRefill or the copy constructor.
		 */
		private float gas;
		private boolean gasRefillEnable;

		/**
		 * Receives event 100 when the gas fills; the parser never sets it, only the copy
		 * constructor does.
		 */
		private AIEventCallback receiver;

		/**
		 * Leaves every field at its declared default and does not call reset; the parser fills the
		 * public fields directly after this.
		 */
		public NPC() {
		}

		/**
		 * Builds the grade templates; fields not passed keep their declared defaults, and reset
		 * turns gas refill on.
		 */
		private NPC(int carType, float speedFactor, float gasRefillOnBehind, float gasRefillOnAdvance, boolean enableCollision) {
			this.carType = carType;
			this.speedFactor = speedFactor;
			this.gasRefillOnBehind = gasRefillOnBehind;
			this.gasRefillOnAdvance = gasRefillOnAdvance;
			this.enableCollision = enableCollision;

			reset();
		}

		/**
		 * Used for two-field npcAI lines: carType comes from the line and the other seven values
		 * from the chosen template, so the new NPC does not share fields with the template.
		 */
		private NPC(int carType, float speedFactor, float gasRefillOnBehind, float gasRefillOnAdvance, boolean enableCollision, float gasFactorNPC, float gasReleaseNPC, float stiff) {
			this.carType = carType;
			this.speedFactor = speedFactor;
			this.gasRefillOnBehind = gasRefillOnBehind;
			this.gasRefillOnAdvance = gasRefillOnAdvance;
			this.enableCollision = enableCollision;
			this.gasFactorNPC = gasFactorNPC;
			this.gasReleaseNPC = gasReleaseNPC;
			this.stiff = stiff;

			reset();
		}

		/**
		 * Makes a run-time NPC from a parsed record. It copies the eight base values, zeroes gas
		 * with refill enabled, then replays each enabled component through its setter so flags and
		 * parameters match the source. Parameters of disabled components are not copied and keep
		 * their defaults.
		 */
		public NPC(AIEventCallback callback, NPC npc) {
			this.receiver = callback;

			carType = npc.carType;
			speedFactor = npc.speedFactor;
			gasRefillOnBehind = npc.gasRefillOnBehind;
			gasRefillOnAdvance = npc.gasRefillOnAdvance;
			enableCollision = npc.enableCollision;
			gasFactorNPC = npc.gasFactorNPC;
			gasReleaseNPC = npc.gasReleaseNPC;
			stiff = npc.stiff;

			reset();

			if (npc.aiComponentAutoCloseToSpeedItem) {
				setComponentAutoCloseToSpeedItem();
			}

			if (npc.aiComponentSpeedByDistance) {
				setComponentSpeedByDistance(npc.aiComponentSpeedByDistance_DeceDistance, npc.aiComponentSpeedByDistance_DeceFactor, npc.aiComponentSpeedByDistance_AcceDistance, npc.aiComponentSpeedByDistance_AcceFactor);
			}

			if (npc.aiComponentIntercept) {
				setComponentIntercept(npc.aiComponentIntercept_Distance, npc.aiComponentIntercept_Count, npc.aiComponentIntercept_Interval);
			}

			if (npc.aiComponentFollow) {
				setComponentFollow(npc.aiComponentFollow_DeceDistance, npc.aiComponentFollow_DeceFactor, npc.aiComponentFollow_AcceDistance, npc.aiComponentFollow_AcceFactor);
			}

			if (npc.aiComponentLastSprint) {
				setComponentLastSprint(npc.aiComponentLastSprint_AcceDistance, npc.aiComponentLastSprint_AcceFactor, npc.aiComponentLastSprint_DeceDistance, npc.aiComponentLastSprint_DeceFactor);
			}

			if (npc.aiComponentMaxSpeedRandom) {
				setComponentMaxSpeedRandom(npc.aiComponentMaxSpeedRandom_interval, npc.aiComponentMaxSpeedRandom_minFactor, npc.aiComponentMaxSpeedRandom_maxFactor);
			}

			if (npc.aiComponentMissileWhenBehind) {
				setComponentMissileWhenBehind(npc.aiComponentMissileWhenBehind_intervel, npc.aiComponentMissileWhenBehind_distance, npc.aiComponentMissileWhenBehind_count);
			}
		}

		/**
		 * Called by the three non-public NPC constructors and the copy constructor, but not by the
		 * public no-argument one or Boss().
		 */
		private void reset() {
			gas = 0.0f;
			gasRefillEnable = true;
		}

		private void setComponentAutoCloseToSpeedItem() {
			this.aiComponentAutoCloseToSpeedItem = true;
		}

		/**
		 * Like the other setComponent methods, this sets the flag and stores the arguments in
		 * order; calling it again overwrites the earlier values, so a component id repeated in one
		 * line keeps its last entry.
		 */
		private void setComponentFollow(float aiComponentFollow_DeceDistance, float aiComponentFollow_DeceFactor, float aiComponentFollow_AcceDistance, float aiComponentFollow_AcceFactor) {
			this.aiComponentFollow = true;
			this.aiComponentFollow_DeceDistance = aiComponentFollow_DeceDistance;
			this.aiComponentFollow_DeceFactor = aiComponentFollow_DeceFactor;
			this.aiComponentFollow_AcceDistance = aiComponentFollow_AcceDistance;
			this.aiComponentFollow_AcceFactor = aiComponentFollow_AcceFactor;
		}

		private void setComponentIntercept(float aiComponentIntercept_Distance, int aiComponentIntercept_Count, float aiComponentIntercept_Interval) {
			this.aiComponentIntercept = true;
			this.aiComponentIntercept_Distance = aiComponentIntercept_Distance;
			this.aiComponentIntercept_Count = aiComponentIntercept_Count;
			this.aiComponentIntercept_Interval = aiComponentIntercept_Interval;
		}

		private void setComponentLastSprint(float aiComponentLastSprint_AcceDistance, float aiComponentLastSprint_AcceFactor, float aiComponentLastSprint_DeceDistance, float aiComponentLastSprint_DeceFactor) {
			this.aiComponentLastSprint = true;
			this.aiComponentLastSprint_AcceDistance = aiComponentLastSprint_AcceDistance;
			this.aiComponentLastSprint_AcceFactor = aiComponentLastSprint_AcceFactor;
			this.aiComponentLastSprint_DeceDistance = aiComponentLastSprint_DeceDistance;
			this.aiComponentLastSprint_DeceFactor = aiComponentLastSprint_DeceFactor;
		}

		private void setComponentMaxSpeedRandom(float aiComponentMaxSpeedRandom_interval, float aiComponentMaxSpeedRandom_minFactor, float aiComponentMaxSpeedRandom_maxFactor) {
			this.aiComponentMaxSpeedRandom = true;
			this.aiComponentMaxSpeedRandom_interval = aiComponentMaxSpeedRandom_interval;
			this.aiComponentMaxSpeedRandom_minFactor = aiComponentMaxSpeedRandom_minFactor;
			this.aiComponentMaxSpeedRandom_maxFactor = aiComponentMaxSpeedRandom_maxFactor;
		}

		private void setComponentMissileWhenBehind(float aiComponentMissileWhenBehind_intervel, float aiComponentMissileWhenBehind_distance, int aiComponentMissileWhenBehind_count) {
			this.aiComponentMissileWhenBehind = true;
			this.aiComponentMissileWhenBehind_intervel = aiComponentMissileWhenBehind_intervel;
			this.aiComponentMissileWhenBehind_distance = aiComponentMissileWhenBehind_distance;
			this.aiComponentMissileWhenBehind_count = aiComponentMissileWhenBehind_count;
		}

		private void setComponentSpeedByDistance(float aiComponentSpeedByDistance_DeceDistance, float aiComponentSpeedByDistance_DeceFactor, float aiComponentSpeedByDistance_AcceDistance, float aiComponentSpeedByDistance_AcceFactor) {
			this.aiComponentSpeedByDistance = true;
			this.aiComponentSpeedByDistance_DeceDistance = aiComponentSpeedByDistance_DeceDistance;
			this.aiComponentSpeedByDistance_DeceFactor = aiComponentSpeedByDistance_DeceFactor;
			this.aiComponentSpeedByDistance_AcceDistance = aiComponentSpeedByDistance_AcceDistance;
			this.aiComponentSpeedByDistance_AcceFactor = aiComponentSpeedByDistance_AcceFactor;
		}

		/**
		 * Same effect as reset but public; calling it after gas reached 100 lets update add gas
		 * again from zero.
		 */
		public void resetGasRefill() {
			this.gasRefillEnable = true;
			this.gas = 0;
		}

		/**
		 * Adds gas at gasRefillOnAdvance per unit of deltaTimeUse when playerPosition is zero or
		 * more, otherwise at gasRefillOnBehind. Example with NPC_C rates (15 behind, 0 ahead) and
		 * deltaTimeUse 1: when behind, gas goes 15, 30 up to 90, then 105 on the seventh call;
		 * when ahead it never rises. Refill stops at the first value of 100 or more and the
		 * callback fires once; later calls change nothing until resetGasRefill.
		 */
		public void update(float deltaTimeUse, float playerPosition) {
			if (gasRefillEnable) {
				if (playerPosition >= 0) {
					gas += (gasRefillOnAdvance * deltaTimeUse);
				} else {
					gas += (gasRefillOnBehind * deltaTimeUse);
				}

				// Gas is not clamped, so the stored value can pass 100, as the 105 in the example;
				// reaching it only switches refill off.
				if (gas >= 100) {
					gasRefillEnable = false;

					if (receiver != null) {
						receiver.onAIEvent(100);
					}
				}
			}
		}
	}

	/**
	 * Within this class a Boss is built from a 9-field npcAI line that starts with 'boss'; its
	 * eight numbers follow that word in the order of the 8-field format.
	 */
	public static class Boss extends NPC {

		/**
		 * Like the public NPC constructor, this does not call reset, so gas refill starts off.
		 */
		private Boss() {
			super();
			isBoss = true;
		}

		/**
		 * The isBoss flag marks a Boss as a boss. This constructor passes through to the NPC copy
		 * constructor and then sets isBoss itself.
		 */
		public Boss(AIEventCallback callback, Boss npc) {
			super(callback, npc);
			isBoss = true;
		}
	}

	/**
	 * npcAIs stays null until a gameAI_npcAIMapping line is parsed.
	 */
	private Game gameAI;
	private NPC[] npcAIs;

	/**
	 * level is zero-based: level 0 reads 'level1.txt' in the directory from Utils.getSpeed5AGDir,
	 * otherwise it uses LevelAIProfile[0]. Any exception while opening or reading the file,
	 * including a missing file, is swallowed and leads to that fallback. If neither source yields
	 * lines, as for level 20 or more without a file, the result is null, so callers must check it.
	 */
	public static AIProfile loadFromProfile(int gameType, int level) {
		AIProfile profile = null;
		String[] fileData = null;
		try {
			String levelAIProfile = Utils.getSpeed5AGDir() + "level" + (level + 1) + ".txt";
			fileData = Utils.readAllLines(new FileInputStream(levelAIProfile));
		} catch (Exception e) {
			// no external profile file: fall back to the built-in table
		}
		// A null from readAllLines counts the same as a failed read.
		if (fileData == null && level < LevelAIProfile.length) {
			fileData = LevelAIProfile[level];
		}

		if (fileData != null) {
			profile = new AIProfile();
			// A fresh Game with defaults; the lines override only the keys they name.
			profile.gameAI = new Game();
			profile.npcAIs = null;
			// Lines are parsed in order and a later line overwrites what an earlier one set; one
			// bad line is dropped inside parseAIProfileLine and does not stop the rest.
			for (int i = 0; i < fileData.length; i++) {
				String line = fileData[i];
				parseAIProfileLine(line, profile);
			}
		}

		return profile;
	}

	/**
	 * Handles one key=value line; empty lines and lines starting with '//' are skipped, and
	 * unknown keys are ignored. Keys match case-insensitively except the 'npcAI_' prefix, which is
	 * case-sensitive. Any exception from a malformed number, a missing field, a null npcAIs array
	 * or an out-of-range slot is caught and printed, and whatever the line set before the failure
	 * stays in place.
	 */
	private static void parseAIProfileLine(String line, AIProfile profile) {
		try {
			if (line.length() > 0 && !line.startsWith("//")) {
				// The value is keyValue[1]; a line without '=' whose key matches a branch throws
				// when that index is read and is dropped.
				String[] keyValue = line.split("=");
				if (keyValue[0].equalsIgnoreCase("gameAI_playerAttackedByNPC")) {
					profile.gameAI.playerAttackedByNPC = Integer.parseInt(keyValue[1]);
				} else if (keyValue[0].equalsIgnoreCase("gameAI_playerGasDurationOnPick")) {
					//金牌飞行道具时间
					profile.gameAI.playerGasDurationOnPick = Float.parseFloat(keyValue[1]);
				} else if (keyValue[0].equalsIgnoreCase("gameAI_roadCurveProfile")) {
					// Example 'gameAI_roadCurveProfile=100,1.2,3;250,0.8,1' yields two entries,
					// {100, 1.2, 3} and {250, 0.8, 1}. Numbers past the third in an entry are
					// ignored; fewer than three throw and leave the list with the entries added so
					// far.
					String[] roadCurveProfiles = keyValue[1].split(";");
					profile.gameAI.roadCurveProfile = new ArrayList<float[]>();
					for (int i = 0; i < roadCurveProfiles.length; i++) {
						String[] distanceProfile = roadCurveProfiles[i].split(",");
						float distance = Float.parseFloat(distanceProfile[0]);
						float scale = Float.parseFloat(distanceProfile[1]);
						float index = Float.parseFloat(distanceProfile[2]);

						float[] roadCurveProfile = new float[] {
								distance,
								scale,
								index
						};
						profile.gameAI.roadCurveProfile.add(roadCurveProfile);
					}
				} else if (keyValue[0].equalsIgnoreCase("gameAI_roadItemPercentage")) {
					profile.gameAI.roadItemPercentage = Float.parseFloat(keyValue[1]);
				} else if (keyValue[0].equalsIgnoreCase("gameAI_roadItemTypePercentage")) {
					// The array length follows the number of comma values, so '0.4,0.4,0.2' gives
					// three elements; the shares are stored as given and not checked to sum to 1.
					String[] floTypePercentages = keyValue[1].split(",");
					profile.gameAI.roadItemTypePercentage = new float[floTypePercentages.length];
					for (int j = 0; j < floTypePercentages.length; j++) {
						profile.gameAI.roadItemTypePercentage[j] = Float.parseFloat(floTypePercentages[j]);
					}
				} else if (keyValue[0].equalsIgnoreCase("gameAI_npcCount")) {
					profile.gameAI.npcCount = Integer.parseInt(keyValue[1]);
				} else if (keyValue[0].equalsIgnoreCase("gameAI_npcAIMapping")) {
					// Example '1,5': npcAIMapping becomes 1 and npcAIs a new array of 5 nulls. The
					// array size comes from this line, not from gameAI_npcCount, and a later
					// mapping line replaces the array and drops NPCs already parsed.
					String[] npcAIMappings = keyValue[1].split(",");
					profile.gameAI.npcAIMapping = Integer.parseInt(npcAIMappings[0]);
					profile.npcAIs = new NPC[Integer.parseInt(npcAIMappings[1])];
				} else if (keyValue[0].startsWith("npcAI_")) {
					// The slot number after the six-character prefix is one-based: 'npcAI_3' goes
					// to npcAIs[2].
					int k = Integer.parseInt(keyValue[0].substring(6)) - 1;
					// The part before the first '#' is the base record; each later part is one
					// component.
					String[] npcAIComponents = keyValue[1].split("#");
					String[] npcAIProfiles = npcAIComponents[0].split(",");
					// The base record's field count selects the format: 2 for car type and grade,
					// 5, 8, or 9 starting with 'boss'. Any other count leaves the slot unchanged.
					if (npcAIProfiles.length == 2) //only car type and grade
					{
						int carType = Integer.parseInt(npcAIProfiles[0]);
						String gradeType = npcAIProfiles[1];
						// Example '2,B' gives carType 2 with NPC_B's speedFactor 1 and refill 10
						// behind and 2 ahead; 'C' and any unrecognised letter fall through to
						// NPC_C.
						NPC npcBase = NPC_C;
						if (gradeType.equalsIgnoreCase("S")) {
							npcBase = NPC_S;
						} else if (gradeType.equalsIgnoreCase("A")) {
							npcBase = NPC_A;
						} else if (gradeType.equalsIgnoreCase("B")) {
							npcBase = NPC_B;
						}
						profile.npcAIs[k] = new NPC(carType, npcBase.speedFactor, npcBase.gasRefillOnBehind, npcBase.gasRefillOnAdvance, npcBase.enableCollision, npcBase.gasFactorNPC, npcBase.gasReleaseNPC, npcBase.stiff);
					} else if (npcAIProfiles.length == 5) //car type, speed, refill
					{
						// Five fields set only the base values, and Boolean.parseBoolean yields
						// false for anything but 'true' in any case. Example '3,1.0,0,0,false'
						// gives carType 3, speedFactor 1.0, no refill and collision off.
						NPC npc = new NPC();
						npc.carType = Integer.parseInt(npcAIProfiles[0]);
						npc.speedFactor = Float.parseFloat(npcAIProfiles[1]);
						npc.gasRefillOnBehind = Float.parseFloat(npcAIProfiles[2]);
						npc.gasRefillOnAdvance = Float.parseFloat(npcAIProfiles[3]);
						npc.enableCollision = Boolean.parseBoolean(npcAIProfiles[4]);
						profile.npcAIs[k] = npc;
					} else if (npcAIProfiles.length == 8) //car type, speed, refill
					{
						NPC npc = new NPC();
						npc.carType = Integer.parseInt(npcAIProfiles[0]);
						npc.speedFactor = Float.parseFloat(npcAIProfiles[1]);
						npc.gasRefillOnBehind = Float.parseFloat(npcAIProfiles[2]);
						npc.gasRefillOnAdvance = Float.parseFloat(npcAIProfiles[3]);
						npc.enableCollision = Boolean.parseBoolean(npcAIProfiles[4]);
						npc.gasFactorNPC = Float.parseFloat(npcAIProfiles[5]);
						npc.gasReleaseNPC = Float.parseFloat(npcAIProfiles[6]);
						npc.stiff = Float.parseFloat(npcAIProfiles[7]);
						profile.npcAIs[k] = npc;
					} else if ((npcAIProfiles.length == 9) && (npcAIProfiles[0].equals("boss"))) //car type, speed, refill
					{
						// Same field order as the 8-field format, shifted by one for the leading
						// 'boss' word.
						Boss npc = new Boss();
						npc.carType = Integer.parseInt(npcAIProfiles[1]);
						npc.speedFactor = Float.parseFloat(npcAIProfiles[2]);
						npc.gasRefillOnBehind = Float.parseFloat(npcAIProfiles[3]);
						npc.gasRefillOnAdvance = Float.parseFloat(npcAIProfiles[4]);
						npc.enableCollision = Boolean.parseBoolean(npcAIProfiles[5]);
						npc.gasFactorNPC = Float.parseFloat(npcAIProfiles[6]);
						npc.gasReleaseNPC = Float.parseFloat(npcAIProfiles[7]);
						npc.stiff = Float.parseFloat(npcAIProfiles[8]);
						profile.npcAIs[k] = npc;
					}
					// Components apply to whatever NPC is in slot k. Parts with fewer than two
					// fields are skipped; '#1,1' turns AutoCloseToSpeedItem on while '#1,0' leaves
					// it off.
					for (int i = 1; i < npcAIComponents.length; i++) {
						String[] npcAIComponentProfile = npcAIComponents[i].split(",");
						if (npcAIComponentProfile.length > 1) {
							if (Integer.parseInt(npcAIComponentProfile[0]) == KAIComponent_AutoCloseToSpeedItem) {
								if (Integer.parseInt(npcAIComponentProfile[1]) == 1) {
									profile.npcAIs[k].setComponentAutoCloseToSpeedItem();
								}
							} else if (Integer.parseInt(npcAIComponentProfile[0]) == KAIComponent_SpeedByDistance) {
								// Each component reads its fields in setter order, and a missing
								// field throws and drops the rest of the line. Example
								// '#6,5,0.9,1.1' sets MaxSpeedRandom with interval 5, min 0.9 and
								// max 1.1. The count fields of Intercept (field 2) and
								// MissileWhenBehind (field 3) go through Integer.parseInt, so a
								// decimal such as '2.0' there throws.
								profile.npcAIs[k].setComponentSpeedByDistance(Float.parseFloat(npcAIComponentProfile[1]), Float.parseFloat(npcAIComponentProfile[2]), Float.parseFloat(npcAIComponentProfile[3]), Float.parseFloat(npcAIComponentProfile[4]));
							} else if (Integer.parseInt(npcAIComponentProfile[0]) == KAIComponent_Intercept) {
								profile.npcAIs[k].setComponentIntercept(Float.parseFloat(npcAIComponentProfile[1]), Integer.parseInt(npcAIComponentProfile[2]), Float.parseFloat(npcAIComponentProfile[3]));
							} else if (Integer.parseInt(npcAIComponentProfile[0]) == KAIComponent_Follow) {
								profile.npcAIs[k].setComponentFollow(Float.parseFloat(npcAIComponentProfile[1]), Float.parseFloat(npcAIComponentProfile[2]), Float.parseFloat(npcAIComponentProfile[3]), Float.parseFloat(npcAIComponentProfile[4]));
							} else if (Integer.parseInt(npcAIComponentProfile[0]) == KAIComponent_LastSprint) {
								profile.npcAIs[k].setComponentLastSprint(Float.parseFloat(npcAIComponentProfile[1]), Float.parseFloat(npcAIComponentProfile[2]), Float.parseFloat(npcAIComponentProfile[3]), Float.parseFloat(npcAIComponentProfile[4]));
							} else if (Integer.parseInt(npcAIComponentProfile[0]) == KAIComponent_MaxSpeedRandom) {
								profile.npcAIs[k].setComponentMaxSpeedRandom(Float.parseFloat(npcAIComponentProfile[1]), Float.parseFloat(npcAIComponentProfile[2]), Float.parseFloat(npcAIComponentProfile[3]));
							} else if (Integer.parseInt(npcAIComponentProfile[0]) == KAIComponent_MissileWhenBehind) {
								profile.npcAIs[k].setComponentMissileWhenBehind(Float.parseFloat(npcAIComponentProfile[1]), Float.parseFloat(npcAIComponentProfile[2]), Integer.parseInt(npcAIComponentProfile[3]));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the live Game, so changes made through it stay in this profile.
	 */
	public Game getGameAI() {
		return gameAI;
	}

	/**
	 * Returns the internal array itself; it is null if no mapping line was parsed, and a slot is
	 * null where no npcAI line filled it.
	 */
	public NPC[] getNPCAIs() {
		return npcAIs;
	}
}
