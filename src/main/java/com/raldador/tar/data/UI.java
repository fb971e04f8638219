/*
 * Builds the game's HUD lookup tables, each keyed by an int id. initialize loads the UI atlases
 * through BlitDataCache and fills BLITDATA with sprites placed relative to the real screen size
 * reported by ScreenManager. It then slices digit-strip images into glyph maps keyed by character
 * code. set is the entry point: it runs initialize, then rescales each UIDims in ELEMENTS from the
 * 854x480 design space with fitToScreen. Every table is static and null until set runs, so dim,
 * getBlit and getFontYellow must only be called after it, and each later set call replaces every
 * table.
 */
package com.raldador.tar.data;

import android.util.SparseArray;

import com.raldador.tools.ScreenManager;

public class UI {
	
	/**
	 * CENTER and RIGHT are negative sentinels far outside any real coordinate, so fitToScreen can
	 * tell them apart from a layout value and resolve them before scaling.
	 */
	public static final int NA = -9999;
	public static final int CENTER = -9101;
	public static final int RIGHT = -9100;
	
	/**
	 * Design resolution that UIDims values are written in; fitToScreen divides the real width and
	 * height by these to get its scale ratios.
	 */
	public static final int SCREEN_WIDTH_DEFAULT = 854;
	public static final int SCREEN_HEIGHT_DEFAULT = 480;
	
	/**
	 * These ids are character codes: 48 through 57 are ASCII '0' to '9', the same keys the glyph
	 * maps in initialize build with i + 48. The later values here are Unicode code points beyond
	 * ASCII.
	 */
	public static final int GS_GAME_TXT_0 = 48;
	public static final int GS_GAME_TXT_1 = 49;
	public static final int GS_GAME_TXT_2 = 50;
	public static final int GS_GAME_TXT_3 = 51;
	public static final int GS_GAME_TXT_4 = 52;
	public static final int GS_GAME_TXT_5 = 53;
	public static final int GS_GAME_TXT_6 = 54;
	public static final int GS_GAME_TXT_7 = 55;
	public static final int GS_GAME_TXT_8 = 56;
	public static final int GS_GAME_TXT_9 = 57;
	
	public static final int GS_GAME_TXT_X = 120;
	public static final int GS_GAME_TXT_H = 104;
	public static final int GS_GAME_TXT_K = 107;
	
	public static final int GS_GAME_TXT_COLON = 58;
	public static final int GS_GAME_TXT_COLON_CH = 65306;
	
	public static final int GS_GAME_TXT_DOT = 46;
	public static final int GS_GAME_TXT_SLASH = 47;
	public static final int GS_GAME_TXT_SPACE = 32;
	
	public static final int GS_GAME_TXT_M = 109;
	public static final int GS_GAME_TXT_MU = 26631;

	public static final int GS_GAME_TXT_WAN = 23436;
	public static final int GS_GAME_TXT_QIAN = 21069;
	public static final int GS_GAME_TXT_QUAN = 22280;

	public static final int GS_GAME_TXT_CHENG = 25104;
	public static final int GS_GAME_TXT_DAO = 20498;
	public static final int GS_GAME_TXT_SHI = 26102;
	public static final int GS_GAME_TXT_JIAN = 38388;
	public static final int GS_GAME_TXT_SHU = 25968;
	public static final int GS_GAME_TXT_MING = 21517;
	public static final int GS_GAME_TXT_DE = 24471;
	public static final int GS_GAME_TXT_SHOU = 25163;
	public static final int GS_GAME_TXT_YOU = 26377;
	
	public static final int GS_GAME_TXT_HUO = 33719;
	public static final int GS_GAME_TXT_SU = 36895;
	public static final int GS_GAME_TXT_JI = 35745;
	public static final int GS_GAME_TXT_SHAI = 36187;
	public static final int GS_GAME_TXT_TAO = 28120;
	public static final int GS_GAME_TXT_DUI = 23545;
	public static final int GS_GAME_TXT_TAI = 27760;
	public static final int GS_GAME_TXT_BI = 27604;
	public static final int GS_GAME_TXT_BIAO = 30446;
	public static final int GS_GAME_TXT_PAI = 25490;
	public static final int GS_GAME_TXT_DU = 24230;
	public static final int GS_GAME_TXT_MIAO = 31186;
	public static final int GS_GAME_TXT_SUO = 25152;


	/**
	 * Ids from here on are keys into the single BLITDATA map. Each number must stay distinct,
	 * because SparseArray.put on an existing key replaces the earlier entry.
	 */
	public static final int GS_GAME_BTN_RIGHT = 1101;
	public static final int GS_GAME_BTN_LEFT = 1102;
	public static final int GS_GAME_BTN_POWER = 1103;
	public static final int GS_GAME_BTN_MISSILE = 1104;
	public static final int GS_GAME_BTN_GAS = 1105;
	public static final int GS_GAME_BTN_PAUSE = 1106;
	public static final int GS_GAME_BTN_CHANGEVIEW = 1107;
	public static final int GS_GAME_BTN_CHANGCONTROL = 1108;
	public static final int GS_GAME_BTN_VIEWB = 1109;
	public static final int GS_GAME_BTN_SENSOR = 1110;
	public static final int GS_GAME_BTN_SHIELD = 1300;

	public static final int GS_GAME_GOLD_TIME = 1111;
	public static final int GS_GAME_GOLD_COUNT = 1112;

	public static final int GS_GAME_GOLD_TIME_TEXT = 1113;
	public static final int GS_GAME_GOLD_COUNT_TEXT = 1114;

	public static final int GS_GAME_DISTANCE_M = 1200;
	public static final int GS_GAME_DISTANCE_BG = 1201;
	public static final int GS_GAME_DISTANCE_NUM = 1202;
	
	public static final int GS_GAME_GOLD_BG = 201;
	public static final int GS_GAME_GOLD_TEXT = 202;
	public static final int GS_GAME_MISSION_BG = 203;
	public static final int GS_GAME_MISSION_TEXT = 204;
	public static final int GS_GAME_TIME_BG = 205;
	public static final int GS_GAME_TIME_TEXT = 206;
	public static final int GS_GAME_SPEED_TEXT = 207;
	public static final int GS_GAME_SPEED_KMH = 208;
	public static final int GS_GAME_GAS_COUNT = 209;
	public static final int GS_GAME_MISSILE_COUNT = 210;
	public static final int GS_GAME_POWER_COUNT = 211;

	public static final int GS_GAME_PROGRESS_BG = 220;
	public static final int GS_GAME_PROGRESS_PLAYER1 = 230;
	public static final int GS_GAME_PROGRESS_PLAYER2 = 231;
	public static final int GS_GAME_ROUND_BG = 232;
	public static final int GS_GAME_ROUND_TEXT = 233;
	public static final int GS_GAME_DRIFT_GROW = 722;
	
	public static final int GS_GAME_DRIFT_NAME = 700;
	public static final int GS_GAME_DRIFT_METER = 701;
	
	public static final int GS_GAME_DRIFT_NUM0 = 702;
	public static final int GS_GAME_DRIFT_NUM1 = 703;
	public static final int GS_GAME_DRIFT_NUM2 = 704;
	public static final int GS_GAME_DRIFT_NUM3 = 705;
	public static final int GS_GAME_DRIFT_NUM4 = 706;
	public static final int GS_GAME_DRIFT_NUM5 = 707;
	public static final int GS_GAME_DRIFT_NUM6 = 708;
	public static final int GS_GAME_DRIFT_NUM7 = 709;
	public static final int GS_GAME_DRIFT_NUM8 = 710;
	public static final int GS_GAME_DRIFT_NUM9 = 711;
	
	public static final int GS_GAME_DRIFT_AWARD1 = 712;
	public static final int GS_GAME_DRIFT_AWARD2 = 713;
	public static final int GS_GAME_DRIFT_AWARD3 = 714;
	public static final int GS_GAME_DRIFT_AWARD_LINE1 = 715;
	public static final int GS_GAME_DRIFT_AWARD_LINE2 = 716;
	public static final int GS_GAME_DRIFT_BG = 717;
	public static final int GS_GAME_DRIFT_FRONT = 718;
	public static final int GS_GAME_DRIFT_FULL = 719;	
	public static final int GS_GAME_PERFECT_SHIELD = 720;	
	public static final int GS_GAME_PERFECT_DRIFT = 721;	
	public static final int GS_GAME_GOOD_DRIFT = 723;	
	
	public static final int GS_GAME_SHIELD_MAIN = 514;
	public static final int GS_GAME_SHIELD_TEXT = 515;

	public static final int GS_GAME_ANIM_GAS = 507;
	public static final int GS_GAME_ANIM_MISSLE = 508;
	public static final int GS_GAME_PANEL_TARGET = 301;
	public static final int GS_GAME_PANEL_TARGET_BG = 302;
	public static final int GS_GAME_PANEL_TARGET_TITLE = 303;
	public static final int GS_GAME_PANEL_TARGET_CONTENT = 304;
	public static final int GS_GAME_NOTIFY_GO = 400;
	
	public static final int GS_GAME_NOTIFY_1 = 401;
	public static final int GS_GAME_NOTIFY_2 = 402;
	public static final int GS_GAME_NOTIFY_3 = 403;
	public static final int GS_GAME_ANIM_ELIMINATE = 501;
	public static final int GS_GAME_ANIM_LASTROUND = 502;
	public static final int GS_GAME_ANIM_SPEEDING = 503;
	public static final int GS_GAME_ANIM_SPEEDING_1 = 504;
	public static final int GS_GAME_ANIM_SPEEDING_2 = 505;
	public static final int GS_GAME_ANIM_ROLE_MAIN = 512;
	public static final int GS_GAME_ANIM_ROLE_VICE = 513;
	public static final int GS_GAME_ANIM_COUNT_DOWN = 506;
	
	public static final int GS_GAME_SPEED_BACK = 509;
	public static final int GS_GAME_SPEED_FRONT = 510;
	public static final int GS_GAME_SPEED_BACKGROUND = 511;

	public static final int GS_GAME_END_BG1 = 601;
	public static final int GS_GAME_END_BG2 = 602;
	public static final int GS_GAME_END_WIN = 603;
	public static final int GS_GAME_END_FAIL = 604;
	public static final int GS_GAME_END_BG3 = 605;
	public static final int GS_GAME_END_BG4 = 606;
	public static final int GS_GAME_END_BG5 = 607;
	public static final int GS_GAME_END_BG6 = 608;
	public static final int GS_GAME_END_BG7 = 609;
	public static final int GS_GAME_END_BG8 = 610;
	
	/**
	 * ELEMENTS holds per-element layout in design coordinates and is read only through dim. Each
	 * FONT_* map goes from a character code to the BlitData cell for that glyph.
	 */
	private static SparseArray<UIDims> ELEMENTS = null;
	public static SparseArray<BlitData> BLITDATA = null;
	public static SparseArray<BlitData> FONT_YELLOW = null;
	public static SparseArray<BlitData> FONT_ROUND = null;
	public static SparseArray<BlitData> FONT_GOLD_TIME = null;
	public static SparseArray<BlitData> FONT_WHITE_BIG = null;
	public static SparseArray<BlitData> FONT_WHITE_SMALL = null;
	public static SparseArray<BlitData> FONT_BLUE = null;
	public static SparseArray<BlitData> FONT_LEFT = null;
	public static SparseArray<BlitData> FONT_RIGHT = null;
	public static SparseArray<BlitData> FONT_DISTANCE = null;
	
	/**
	 * SparseArray.get returns null for an id with no entry. Before set has run, ELEMENTS itself is
	 * null and this throws.
	 */
	public static UIDims dim(int id)
	{
		return ELEMENTS.get(id);
	}
	
	/**
	 * Mutates dims in place, so each call scales again. A second call on the same object compounds
	 * the ratios. Example for a 1280x720 screen: ratio_w = 1280/854 ≈ 1.4988 and ratio_h = 720/480
	 * = 1.5.
	 */
	public static void fitToScreen(UIDims dims, int width, int height)
	{
		float ratio_w = (float) width / SCREEN_WIDTH_DEFAULT;
		float ratio_h = (float) height / SCREEN_HEIGHT_DEFAULT;

		// Sentinels are resolved first, while values are still in 854x480 space; scaling the raw
		// -9100 would give a far off-screen position. For RIGHT, dims.right is the gap to the
		// right edge: right 10 and width 100 give left = 854 - 10 - 100 = 744, which then scales
		// to round(744 * 1.4988) = 1115.
		if (dims.left == RIGHT)
			dims.left = SCREEN_WIDTH_DEFAULT - dims.right - dims.width;
		
		// Checked after RIGHT so a resolved RIGHT value is never taken for CENTER. Width 100 gives
		// 427 - 50 = 377.
		if (dims.left == CENTER)
			dims.left = (SCREEN_WIDTH_DEFAULT >> 1) - Math.round(dims.width * 0.5f);
		
		// For top, RIGHT means anchored to the bottom edge, with dims.bottom as the gap: bottom 20
		// and height 60 give top = 480 - 20 - 60 = 400.
		if (dims.top == RIGHT)
			dims.top = SCREEN_HEIGHT_DEFAULT - dims.bottom - dims.height;
		
		if (dims.top == CENTER)
			dims.top = (SCREEN_HEIGHT_DEFAULT >> 1) - Math.round(dims.height * 0.5f);

		// With keepAspectRatio both sides use the smaller ratio, so the element keeps its shape
		// and fits the tighter axis. At 1280x720 a 100x100 element becomes round(149.88) = 150
		// square. Without it, each side uses its own ratio and the element may stretch.
		if (dims.keepAspectRatio)
		{
			dims.width = Math.round(dims.width * (Math.min(ratio_w, ratio_h)));
			dims.height = Math.round(dims.height * (Math.min(ratio_w, ratio_h)));
		}
		else
		{
			dims.width = Math.round(dims.width * (ratio_w));
			dims.height = Math.round(dims.height * (ratio_h));
		}
		
		// Horizontal values always scale by ratio_w and vertical values by ratio_h, even when the
		// size used the aspect-preserving ratio. A centered element can therefore drift slightly
		// from true center on screens that differ in shape from 854x480.
		dims.left = Math.round(dims.left * ratio_w);
		dims.right = Math.round(dims.right * ratio_w);
		
		dims.top = Math.round(dims.top * ratio_h);
		dims.bottom = Math.round(dims.bottom * ratio_h);
		
		// The font scales by the smaller of the two ratios, the same factor keepAspectRatio uses,
		// so text never outgrows the tighter axis.
		if (ratio_h <= ratio_w)
			dims.fontSize = Math.round(dims.fontSize * ratio_h);
		else
			dims.fontSize = Math.round(dims.fontSize * ratio_w);
	}

	/**
	 * Returns null for an unknown id, and throws before set has run because BLITDATA is still
	 * null.
	 */
	public static BlitData getBlit(int id)
	{
		return BLITDATA.get(id);
	}

	public static BlitData getFontYellow(int id)
	{
		return FONT_YELLOW.get(id);
	}

	/**
	 * Rebuilds every table from scratch. BLITDATA positions here are absolute pixels, computed
	 * from the real screen size gsw/gsh, not design coordinates. Nothing in this method calls
	 * fitToScreen on them.
	 */
	private static void initialize()
	{
		// The atlases are loaded before any BlitDataCache.get below, because every lookup is done
		// by frame name.
		BlitDataCache.load("UI/game_ui.json");
		BlitDataCache.load("UI/game_start.json");
		BlitDataCache.load("UI/end_win.json");
		BlitDataCache.load("UI/end_fail.json");
		BlitDataCache.load("UI/game_gold.json");
		// Truncated to int so the offsets below use whole pixels. On an 854x480 screen, gsw - 156
		// = 698 and gsh - 162 = 318 for the right steering button.
		int gsw = (int) ScreenManager.sharedScreenManager().getWidth();
		int gsh = (int) ScreenManager.sharedScreenManager().getHeight();
		// New arrays each time, so ids put during an earlier set do not survive into this one.
		ELEMENTS = new SparseArray<UIDims>();
		BLITDATA = new SparseArray<BlitData>();

		// Each control gets two frames plus a position. Both steering buttons sit 162 px above the
		// bottom edge, one at a fixed margin from each side.
		BLITDATA.put(GS_GAME_BTN_RIGHT, new BlitData(BlitDataCache.get("Right_0.png"), BlitDataCache.get("Right_1.png"), gsw - 156, gsh - 162));
		BLITDATA.put(GS_GAME_BTN_LEFT, new BlitData(BlitDataCache.get("Left_0.png"), BlitDataCache.get("Left_1.png"), 28, gsh - 162));
		
		BLITDATA.put(GS_GAME_BTN_PAUSE, new BlitData(BlitDataCache.get("stop.png"), BlitDataCache.get("stop1.png"), 8, 10));
		BLITDATA.put(GS_GAME_BTN_CHANGEVIEW, new BlitData(BlitDataCache.get("shijiao.png"), BlitDataCache.get("shijiao2.png"), gsw - 78, 9));
		
		// The skill buttons sit another 106 px above the steering row, at gsh - 268, which is 212
		// on a 480-high screen.
		BLITDATA.put(GS_GAME_BTN_GAS, new BlitData(BlitDataCache.get("skill_R_0.png"), BlitDataCache.get("skill_R_1.png"), gsw - 128, gsh - 162 - 106));
		BLITDATA.put(GS_GAME_BTN_MISSILE, new BlitData(BlitDataCache.get("skill_L_0.png"), BlitDataCache.get("skill_L_1.png"), 16, gsh - 162 - 106));
		
		BLITDATA.put(GS_GAME_BTN_CHANGCONTROL, new BlitData(BlitDataCache.get("zhongli.png"), BlitDataCache.get("zhongli1.png"), gsw - 158, 9));
		
		// Count labels sit 100 px above the steering row, 6 px below the top of the skill buttons
		// they belong to.
		BLITDATA.put(GS_GAME_MISSILE_COUNT, new BlitData(36, gsh - 162 - 100, 100));
		BLITDATA.put(GS_GAME_GAS_COUNT, new BlitData(gsw - 43, gsh - 162 - 100, 100));
		
		// Each animation overlay is placed at exactly the same coordinates as its skill button, so
		// it draws over it. Changing one position means changing both.
		BLITDATA.put(GS_GAME_ANIM_GAS, BlitDataCache.get("skill_R_2.png").setPos(gsw - 128, gsh - 162 - 106));
		BLITDATA.put(GS_GAME_ANIM_MISSLE, BlitDataCache.get("skill_L_2.png").setPos(16, gsh - 162 - 106));
		
		BLITDATA.put(GS_GAME_BTN_VIEWB, BlitDataCache.get("shijiao2.png").setPos(gsw - 78, 9));
		BLITDATA.put(GS_GAME_BTN_SENSOR, BlitDataCache.get("zhongli1.png").setPos(gsw - 158, 9));
		
		// gsw >> 1 is half the screen width, so these widgets are centred by offset: on 854 wide,
		// the speed background starts at 427 - 100 = 327.
		BLITDATA.put(GS_GAME_SPEED_BACKGROUND, BlitDataCache.get("M.png").setPos((gsw >> 1) - 100, 12));
		BLITDATA.put(GS_GAME_SPEED_BACK, BlitDataCache.get("sudutiao1.png").setPos((gsw >> 1) - 70, 10));
		BLITDATA.put(GS_GAME_SPEED_FRONT, BlitDataCache.get("sudutiao.png").setPos((gsw >> 1) - 70, 10));
		
		BLITDATA.put(GS_GAME_MISSION_BG, BlitDataCache.get("zi.png").setPos(208, 25));
		BLITDATA.put(GS_GAME_MISSION_TEXT, new BlitData(78, 8, 100));
		
		BLITDATA.put(GS_GAME_TIME_BG, BlitDataCache.get("L.png").setPos(-5, 80));
		BLITDATA.put(GS_GAME_TIME_TEXT, new BlitData(9, 106, 100));


		BLITDATA.put(GS_GAME_SPEED_TEXT, new BlitData((gsw >> 1) - 20, 8, 100));
		BLITDATA.put(GS_GAME_SPEED_KMH, BlitDataCache.get("km.png").setPos((gsw >> 1) + 10, 18));
		
		BLITDATA.put(GS_GAME_ROUND_BG, BlitDataCache.get("R.png").setPos(gsw - 189, 100));
		BLITDATA.put(GS_GAME_ROUND_TEXT, new BlitData(gsw - 99 - 9, 100, 100));

		BLITDATA.put(GS_GAME_SHIELD_MAIN, BlitDataCache.get("hudun.png").setPos(167, 237));
		BLITDATA.put(GS_GAME_SHIELD_TEXT, new BlitData(199, 331, 100));

		
		// The first four arguments follow the same source-rectangle order as the font cells built
		// below: x, y, width, height within the atlas. The last two are the placement.
		BLITDATA.put(GS_GAME_DRIFT_AWARD_LINE1, new BlitData(0, 99, 274, 33, 53, 150));
		BLITDATA.put(GS_GAME_DRIFT_AWARD_LINE2, new BlitData(0, 64, 274, 33, 53, 184));
		
		BLITDATA.put(GS_GAME_DRIFT_NAME, new BlitData(419, 0, 74, 39, 100, 115));
		BLITDATA.put(GS_GAME_DRIFT_METER, new BlitData(419, 41, 38, 39, 0, 0));
		
		// The drift digits are not laid out in one even strip, so each cell's atlas rectangle is
		// listed by hand. A changed atlas needs all ten entries updated.
		BLITDATA.put(GS_GAME_DRIFT_NUM0, new BlitData(292, 182, 35, 45, 0, 0));
		BLITDATA.put(GS_GAME_DRIFT_NUM1, new BlitData(255, 182, 35, 45, 0, 0));
		BLITDATA.put(GS_GAME_DRIFT_NUM2, new BlitData(218, 182, 35, 45, 0, 0));
		BLITDATA.put(GS_GAME_DRIFT_NUM3, new BlitData(181, 182, 35, 45, 0, 0));
		BLITDATA.put(GS_GAME_DRIFT_NUM4, new BlitData(144, 182, 35, 45, 0, 0));
		BLITDATA.put(GS_GAME_DRIFT_NUM5, new BlitData(457, 135, 35, 45, 0, 0));
		BLITDATA.put(GS_GAME_DRIFT_NUM6, new BlitData(420, 129, 35, 45, 0, 0));
		BLITDATA.put(GS_GAME_DRIFT_NUM7, new BlitData(457, 88, 35, 45, 0, 0));
		BLITDATA.put(GS_GAME_DRIFT_NUM8, new BlitData(420, 82, 35, 45, 0, 0));
		BLITDATA.put(GS_GAME_DRIFT_NUM9, new BlitData(459, 41, 35, 45, 0, 0));

		BLITDATA.put(GS_GAME_DRIFT_AWARD1, new BlitData(0, 184, 142, 46, 155, 99));
		BLITDATA.put(GS_GAME_DRIFT_AWARD2, new BlitData(0, 136, 142, 46, 155, 99));
		BLITDATA.put(GS_GAME_DRIFT_AWARD3, new BlitData(0, 88, 142, 46, 155, 99));

		BLITDATA.put(GS_GAME_DRIFT_BG, BlitDataCache.get("nengliangcao.png").setPos((gsw >> 1) - 150, 10));
		BLITDATA.put(GS_GAME_DRIFT_FRONT, BlitDataCache.get("nengliangcao1.png").setPos((gsw >> 1) - 150, 10));
		BLITDATA.put(GS_GAME_DRIFT_FULL, BlitDataCache.get("nengliangcao2.png").setPos((gsw >> 1) - 150, 10));
		BLITDATA.put(GS_GAME_DRIFT_GROW, BlitDataCache.get("nengliangcao3.png").setPos((gsw >> 1) - 150, 10));

		// All three drift/shield result banners share one position, so they are meant to be shown
		// one at a time.
		BLITDATA.put(GS_GAME_PERFECT_SHIELD, BlitDataCache.get("zi2.png").setPos(gsw - 295 - 55, 125));
		BLITDATA.put(GS_GAME_PERFECT_DRIFT, BlitDataCache.get("zi3.png").setPos(gsw - 295 - 55, 125));
		BLITDATA.put(GS_GAME_GOOD_DRIFT, BlitDataCache.get("zi4.png").setPos(gsw - 295 - 55, 125));
		

		BLITDATA.put(GS_GAME_PANEL_TARGET, new BlitData(gsw, 50));
		BLITDATA.put(GS_GAME_PANEL_TARGET_BG, BlitDataCache.get("summ_final_tishi.png").setPos(-18, 0));
		BLITDATA.put(GS_GAME_PANEL_TARGET_CONTENT, new BlitData(250, 10, 100));

		// Countdown digits and "go" use different left offsets from the centre line, so each image
		// is centred despite its different width.
		BLITDATA.put(GS_GAME_NOTIFY_1, BlitDataCache.get("game_shuzi1.png").setPos((gsw >> 1) - 60, 110));
		BLITDATA.put(GS_GAME_NOTIFY_2, BlitDataCache.get("game_shuzi2.png").setPos((gsw >> 1) - 70, 110));
		BLITDATA.put(GS_GAME_NOTIFY_3, BlitDataCache.get("game_shuzi3.png").setPos((gsw >> 1) - 70, 110));
		BLITDATA.put(GS_GAME_NOTIFY_GO, BlitDataCache.get("game_go.png").setPos((gsw >> 1) - 132, 110));
		
		// Placed at x = gsw, exactly the right edge of the screen.
		BLITDATA.put(GS_GAME_ANIM_ELIMINATE, new BlitData(772, 176, 241, 176, gsw, 80));
		BLITDATA.put(GS_GAME_ANIM_LASTROUND, new BlitData(531, 176, 241, 176, gsw, 80));
		BLITDATA.put(GS_GAME_ANIM_SPEEDING_1, new BlitData(0, 0, 512, 256, -160, 0));
		BLITDATA.put(GS_GAME_ANIM_ROLE_MAIN, new BlitData(0, 0, 512, 330, -170, -74));
		BLITDATA.put(GS_GAME_ANIM_SPEEDING_2, new BlitData(0, 0, 512, 256, gsw - 385, 0));
		BLITDATA.put(GS_GAME_ANIM_ROLE_VICE, new BlitData(0, 0, 512, 330, gsw - 360, -74));
		BLITDATA.put(GS_GAME_ANIM_COUNT_DOWN, new BlitData(400, 70, 100));
		
		// BG3 and BG4 use the design width rather than gsw, so on a screen wider than 854 they
		// start partly inside the visible area.
		BLITDATA.put(GS_GAME_END_BG1, BlitDataCache.get("guoguan_wanmei1.png").setPos(0, 145));
		BLITDATA.put(GS_GAME_END_BG2, BlitDataCache.get("guoguan_wanmei2.png").setPos(0, 145));
		BLITDATA.put(GS_GAME_END_BG3, BlitDataCache.get("guoguan_wanmei3.png").setPos(SCREEN_WIDTH_DEFAULT, 79));
		BLITDATA.put(GS_GAME_END_BG4, BlitDataCache.get("guoguan_wanmei4.png").setPos(-SCREEN_WIDTH_DEFAULT, 240));
		
		BLITDATA.put(GS_GAME_END_WIN, BlitDataCache.get("guoguan_text3.png").setPos((gsw >> 1) - 180, 180));
		BLITDATA.put(GS_GAME_END_FAIL, BlitDataCache.get("guoguan_text2.png").setPos((gsw >> 1) - 180, 165));
		
		BLITDATA.put(GS_GAME_END_BG5, BlitDataCache.get("guoguan_shibai.png").setPos(-60, 35));
		BLITDATA.put(GS_GAME_END_BG6, BlitDataCache.get("guoguan_shibai.png").setPos(-60, 165));
		BLITDATA.put(GS_GAME_END_BG7, BlitDataCache.get("guoguan_you.png").setPos(427, 145));
		BLITDATA.put(GS_GAME_END_BG8, BlitDataCache.get("guoguan_zuo.png").setPos(0, 145));
		
		
		// The gold timer background and its text share y 435, an absolute value that is not
		// derived from gsh.
		BLITDATA.put(GS_GAME_GOLD_TIME, BlitDataCache.get("bisai_17_bg.png").setPos((gsw >> 1) - 170, 435));
		BLITDATA.put(GS_GAME_GOLD_TIME_TEXT, new BlitData((gsw >> 1) - 115, 435, 100));
		
		BLITDATA.put(GS_GAME_GOLD_COUNT, BlitDataCache.get("jingbi.png").setPos(gsw - 203, 85));
		BLITDATA.put(GS_GAME_GOLD_COUNT_TEXT, new BlitData(gsw - 140, 88, 60));
		
		BLITDATA.put(GS_GAME_DISTANCE_BG, BlitDataCache.get("distance_bg.png").setPos(0, 15));
		BLITDATA.put(GS_GAME_DISTANCE_M, BlitDataCache.get("distance_m.png").setPos(70, 27));
		BLITDATA.put(GS_GAME_DISTANCE_NUM, new BlitData(18, 32, 100));
		
		
		///////////////////////////////////////
		///////// Blit Data Prepare
		///////////////////////////////////////
		
		FONT_YELLOW = new SparseArray<BlitData>();
		// Glyph maps are built by cutting a strip image into equal cells. cw is the integer cell
		// width, so any remainder pixels at the right end are dropped. Digits take cells 0 to 9
		// under keys 48 to 57, and extra symbols take the cells after them.
		BlitData bd = BlitDataCache.get("bisai_11.png");
		int cw = bd.sourceWidth / 11;
		int ch = bd.sourceHeight;
		int i = 0;
		int cy = bd.srcY;
		for (i = 0; i < 10; i++)
			FONT_YELLOW.put(i + 48, new BlitData(bd.srcX + i * cw, cy, cw, ch, 0, 0, cw));
		// Cell 10 is stored under 47, the ASCII '/'. The strip therefore has 11 cells.
		FONT_YELLOW.put(47, new BlitData(bd.srcX + 10 * cw, cy, cw, ch, 0, 0, cw));
		
		FONT_GOLD_TIME = new SparseArray<BlitData>();
		bd = BlitDataCache.get("bisai_17.png");
		cw = bd.sourceWidth / 12;
		ch = bd.sourceHeight;
		cy = bd.srcY;
		for (i = 0; i < 10; i++)
			FONT_GOLD_TIME.put(i + 48, new BlitData(bd.srcX + i * cw, cy, cw, ch, 0, 0, cw));
		// This strip has 12 cells: cell 10 is the apostrophe and cell 11 the double quote, stored
		// under their character codes.
		FONT_GOLD_TIME.put((int)'\'', new BlitData(bd.srcX + 10 * cw, cy, cw, ch, 0, 0, cw));
		FONT_GOLD_TIME.put((int)'"', new BlitData(bd.srcX + 11 * cw, cy, cw, ch, 0, 0, cw));
		
		FONT_ROUND = new SparseArray<BlitData>();
		bd = BlitDataCache.get("bisai_13.png");
		cw = bd.sourceWidth / 11;
		ch = bd.sourceHeight;
		cy = bd.srcY;
		for (i = 0; i < 10; i++)
			FONT_ROUND.put(i + 48, new BlitData(bd.srcX + i * cw, cy, cw, ch, 0, 0, cw));
		FONT_ROUND.put(47, new BlitData(bd.srcX + 10 * cw, cy, cw, ch, 0, 0, cw));
		
		FONT_DISTANCE = new SparseArray<BlitData>();
		bd = BlitDataCache.get("distance_num.png");
		cw = bd.sourceWidth / 11;
		ch = bd.sourceHeight;
		cy = bd.srcY;
		for (i = 0; i < 10; i++)
			FONT_DISTANCE.put(i + 48, new BlitData(bd.srcX + i * cw, cy, cw, ch, 0, 0, cw));
		// Cell 10 of the distance strip is stored under 45, the ASCII '-'.
		FONT_DISTANCE.put(45, new BlitData(bd.srcX + 10 * cw, cy, cw, ch, 0, 0, cw));
				
		bd = BlitDataCache.get("bisai_10.png");
		FONT_WHITE_BIG = new SparseArray<BlitData>();
		cw = bd.sourceWidth / 12;
		ch = bd.sourceHeight;
		cy = bd.srcY;
		// Runs to 11 cells, so cell 10 lands on key 58, the ASCII ':'. Cell 11 is stored under 46,
		// the ASCII '.'.
		for (i = 0; i < 11; i++)
			FONT_WHITE_BIG.put(i + 48, new BlitData(bd.srcX + i * cw, cy, cw, ch, 0, 0, cw));
		FONT_WHITE_BIG.put(46, new BlitData(bd.srcX + 11 * cw, cy, cw, ch, 0, 0, cw));

		
		bd = BlitDataCache.get("bisai_16.png");
		FONT_BLUE = new SparseArray<BlitData>();
		cw = bd.sourceWidth / 10;
		ch = bd.sourceHeight;
		cy = bd.srcY;
		// These strips have exactly ten cells, so only the digits 0 to 9 have glyphs. Any other
		// character returns null from get.
		for (i = 0; i < 10; i++)
			FONT_BLUE.put(i + 48, new BlitData(bd.srcX + i * cw, cy, cw, ch, 0, 0, cw));

		
		bd = BlitDataCache.get("shuzi.png");
		FONT_LEFT = new SparseArray<BlitData>();
		cw = bd.sourceWidth / 10;
		ch = bd.sourceHeight;
		cy = bd.srcY;
		for (i = 0; i < 10; i++)
			FONT_LEFT.put(i + 48, new BlitData(bd.srcX + i * cw, cy, cw, ch, 0, 0, cw));
		
	}

	/**
	 * width and height only affect the ELEMENTS scaling below. initialize takes its sizes from
	 * ScreenManager, so the two sources should agree.
	 */
	public static void set(int width, int height)
	{
		initialize();

		int i;
		// keyAt walks the SparseArray in ascending key order. Each entry is scaled once per set
		// call, because initialize has just replaced the array.
		for (i = 0; i < ELEMENTS.size(); i++)
		{
			int id = ELEMENTS.keyAt(i);
			UIDims dims = ELEMENTS.get(id);
			fitToScreen(dims, width, height);
		}
	}
}
