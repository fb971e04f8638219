/*
 * Shared UI constants and time-formatting helpers. Layout indices, message-type flags and numeric
 * UI codes are plain int constants. Each message-type flag occupies one bit from 24 to 30, and
 * every other code here is below 1 << 24, so their bits never overlap. The static helpers turn a
 * time in seconds or milliseconds into text with minutes, seconds and hundredths.
 */
package com.raldador.tar.data;

public class UICV {

	/**
	 * Format for a system info line; %,d prints the heap figure with the default locale's grouping
	 * separators, and the last two %d fill the pair in parentheses.
	 */
	public static final String SYSINFO_FORMAT = "FRAME=%d FPS=%d HEAP=%,d  (%d, %d)";

	public static final int TEST_BTN_SIZE = 64;
	
	public static final int LAYOUT_INDEX_SPLASH = 0;
	public static final int LAYOUT_INDEX_LOADING = 1;
	public static final int LAYOUT_INDEX_MAIN = 2;
	public static final int LAYOUT_INDEX_OPENING = 3;
	public static final int LAYOUT_INDEX_CAR = 4;
	public static final int LAYOUT_INDEX_SCENE = 5;
	public static final int LAYOUT_INDEX_UI = 7;
	public static final int LAYOUT_INDEX_SETTINGS = 8;
	public static final int LAYOUT_INDEX_CAR_UPDATE = 10;
	public static final int LAYOUT_INDEX_SHOP = 11;

	/**
	 * Single-bit values: 1 << 24 is 16777216 and 1 << 30 is 1073741824, the highest bit below the
	 * sign bit, so none of these is negative.
	 */
	public static final int KMsgTypeCommand = 1 << 27;
	public static final int KMsgTypeTimer = 1 << 28;
	public static final int KMsgTypeVibrate = 1 << 29;
	public static final int KMsgTypeSound = 1 << 25;
	public static final int KMsgTypeMusic = 1 << 26;
	public static final int KMsgTypeUI = 1 << 24;
	public static final int kMsgTypeGameEvent = 1 << 30;

	/** u663eu793aUI */
	public static final int SHOW_UI = 2;
	/**
	 * u6253u5f00u63a7u5236u53f0 [true/false]
	 */
	public static final int CONSOLE = 4;
	/**
	 * Values repeat across groups; for example SHOW_UI and TAR_GAME_CLASH are both 2, and
	 * CTRLPAD_ENABLED and TAR_GAME_OVERTAKING are both 5. A code alone therefore does not identify
	 * its group.
	 */
	public static final int SYSINFO = 3;
	public static final int TOAST = 99;
	public static final int GUIDE = 98;

	/**
	 * Race HUD codes start at 101, above the small command codes.
	 */
	public static final int RACE_UI_SPEED = 101;
	public static final int RACE_UI_ROUND = 104;
	public static final int RACE_UI_ROUND_TOTAL = 105;
	public static final int RACE_UI_TIME_TARGET = 106;
	/** u4e0b u4e2d u6392u540d */
	public static final int RACE_UI_RANK = 107;
	/** u4e0b u4e2d u81f3 u6392u540d */
	public static final int RACE_UI_RANK_TOTAL = 108;
	/** u4e0b u53f3 u7528u65f6 */
	public static final int RACE_UI_RACE_TIME = 109;
	/** u4e0b u53f3 u71c3u6599 */
	public static final int RACE_UI_GAS = 110;
	/** u4e0b u53f3 u5c0fu5730u56fe */
	public static final int RACE_UI_MINIMAP = 111;
	/** u4e0b u53f3 u9053u5177 */
	public static final int RACE_UI_POWER_ITEM = 112;
	/** u4e0b u53f3 u9053u5177(u968fu673a) */
	public static final int RACE_UI_POWER_ITEM_RANDOM = 113;
	/** u4e0a u4e2d u76ee u89d2u8272u5bb9u5668 */
	public static final int RACE_UI_CONTAINER_TARGET = 114;
	/** u4e0a u4e2d u6392u540d u89d2u8272u5bb9u5668 */
	public static final int RACE_UI_CONTAINER_RANK = 115;
	/** u5012u8ba1u65f6 */
	public static final int RACE_UI_COUNTDOWN = 116;
	/** u6700u540eu4e00u5708u63d0u793a */
	public static final int RACE_UI_NOTIFY_LASTROUND = 117;
	/** u51fau5c40u63d0u793a */
	public static final int RACE_UI_NOTIFY_ELIMINATE = 118;
	/** u7a81u7834u63d0u793a */
	public static final int RACE_UI_NOTIFY_SPEEDING = 119;
	/** u53d6u5f97u5b9du7bb1 */
	public static final int RACE_UI_NOTIFY_CHEST = 120;

	/** u5f00u59cb u9053u5177u6fc0u6d3b */
	public static final int RACE_UI_START_ACTIVATION = 121;
	/** u5f00u59cb u5f00u59cbu6e38u620fu7684u9053u5177u4ecbu7ecd */
	public static final int RACE_UI_START_ANNOUNCEMENT = 122;
	/** u5f00u59cb u5f00u59cbu6e38u620fu7684u8d2du4e70u9053u5177 */
	public static final int RACE_UI_START_BUYITEM = 123;

	/** UI u7684u7ea2u6846u9009u4e2d */
	public static final int RACE_UI_HIGHLIGHT_BUTTON1 = 131;
	/**
	 * Continue on from 131 for the further highlight targets.
	 */
	public static final int RACE_UI_HIGHLIGHT_BUTTON2 = 132;
	public static final int RACE_UI_HIGHLIGHT_BUTTON3 = 133;

	/** u63a7u5236u53f0u7684u4f7fu80fd */
	public static final int CTRLPAD_ENABLED = 5;
	/**
	 * CTRLPAD_BOUND is twice CTRLPAD_RADIUS, just as CTRLPAD_NAV_BOUND is twice
	 * CTRLPAD_NAV_RADIUS.
	 */
	public static final int CTRLPAD_BOUND = 200;
	/** u63a7u5236u53f0u7684u534au5f84 */
	public static final int CTRLPAD_RADIUS = 100;
	public static final int CTRLPAD_MIN_RADIUS = 20;
	/** u5bfcu822au63a7u5236u518du7528 */
	public static final int CTRLPAD_NAV_BOUND = 60;
	/** u5bfcu822au63a7u5236u518du7528 */
	public static final int CTRLPAD_NAV_RADIUS = 30;

	/**
	 * Story codes occupy 41 to 45.
	 */
	public static final int STORY_DEVIL_ENTER = 41;
	public static final int STORY_DEVIL_CRAZY = 42;
	public static final int STORY_DEVIL_EXIT = 43;
	
	public static final int STORY_DEVIL_SPRITE = 44;
	public static final int STORY_DEVIL_POPUP = 45;
	
	// CarScreen u663eu793au7ed3u675fu5bf9u8bddu6846
	public static final int SHOW_DIALOG_ON_RACE_END = 11;
	// CarScreen u663eu793au65b0u6210u5c31u9762u677f
	public static final int CARSCREEN_NEWACHIEVEMENT = 32;
	// CarScreen u663eu793au6e38u620fu9000u51fau8bdbu95eeu5bf9u8bddu6846
	public static final int CARSCREEN_EXITSHOW = 31;

	// DialogueRace u663eu793au70b9u51fbu62bdu5927u5956u5f39u7a97
	public static final int DIALOG_RACE_CHEST = 14;
	// DialogueRace u663eu793au6210u7ee9u6682u7559u5f39u7a97
	public static final int DIALOG_RACE_SUCCESSFUL = 12;
	// DialogueRace u663eu793au5931u8d25u5f39u7a97
	public static final int DIALOG_RACE_FAILED = 13;
	// DialogRace 显示成就提示
	public static final int DIALOG_RACE_NEWACHIEVEMENT = 15;

	/**
	 * Gold game codes occupy 141 and 142.
	 */
	public static final int RACE_UI_GOLDGAME_ACTIVATION = 141;
	public static final int RACE_UI_GOLDGAME_ONCEAGAIN = 142;

	/** 消息类型：比赛竞速过程的游戏事件 */
	public static final int TAR_GAME_COLLISITION_PASSER = 1;
	public static final int TAR_GAME_CLASH = 2;
	public static final int TAR_GAME_GAS_ACC = 3;
	public static final int TAR_GAME_BOARD_ACC = 4;
	public static final int TAR_GAME_OVERTAKING = 5;

	/**
	 * Timer ID 1000, above every other code in this class.
	 */
	public static final int TIMER_MAINMENU_LOGIN_AWARD = 1000;

	public static final int LOADING_INFO = 6;
	public static final int LOADING_PROGRESS = 7;
	public static final int LOADING_FINISH = 8;

	/**
	 * Same arithmetic as formatTime(int), but with an apostrophe and a double quote as separators;
	 * 83.5 seconds becomes 83500 ms and prints as 01'23"50.
	 */
	public static String formatTimeOther(float timeSeconds) {
		// The cast truncates toward zero, so fractions of a millisecond are dropped, not rounded.
		int timeMilliSeconds = (int) (timeSeconds * 1000f);
		int milliseconds = timeMilliSeconds - (timeMilliSeconds / 1000) * 1000;
		// Keeps hundredths: 456 ms becomes 45, dropping the last digit.
		milliseconds /= 10;
		int seconds = timeMilliSeconds / 1000;
		int minutes = seconds / 60;
		seconds = seconds - minutes * 60;
		return String.format("%02d'%02d\"%02d", minutes, seconds, milliseconds);
	}
	
	public static String formatTime(float timeSeconds) {
		int timeMilliSeconds = (int) (timeSeconds * 1000f);
		return formatTime(timeMilliSeconds);
	}

	/**
	 * Splits milliseconds into minutes, seconds and hundredths; 125340 becomes 02:05.34. Minutes
	 * are not capped, so 6000000 ms prints as 100:00.00.
	 */
	public static String formatTime(int timeMilliSeconds) {

		// Equals timeMilliSeconds % 1000 for non-negative input.
		int milliseconds = timeMilliSeconds - (timeMilliSeconds / 1000) * 1000;
		milliseconds /= 10;
		int seconds = timeMilliSeconds / 1000;
		int minutes = seconds / 60;
		seconds = seconds - minutes * 60;
		return String.format("%02d:%02d.%02d", minutes, seconds, milliseconds);
	}

	public static String formatLevelBest(float levelBest) {
		// Zero is treated as no recorded best, and a fixed placeholder text is returned instead of
		// a time.
		if (levelBest == 0.0f) {
			return "尚无记录";
		}

		return formatTime(levelBest);

	}
}
