/*
 * Builds and runs the 2D overlay drawn over a race. The constructor turns the level type into a
 * bitmask of feature flags and loads the overlay textures into jPCT's shared TextureManager once
 * each. It then creates sprites and labels whose source rectangles and screen positions come from
 * UI.getBlit ids. Every component goes into drawables, which render draws in insertion order, and
 * most also go into animators, which update advances after running the delay timers that slide
 * tips back out. Touches are resolved through buttonRectList, and per-frame race data arrives
 * through refreshRaceInfo, updateDrift, updateDriftUI and updateDistance.
 */
package com.raldador.tar.components;

import android.util.SparseArray;

import com.raldador.tar.data.BlitData;
import com.raldador.tar.data.BlitDataCache;
import com.raldador.tar.data.GameSettings;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.data.Rect;
import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.UI;
import com.raldador.tar.data.UICV;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.effects.Animator3D;
import com.raldador.tar.service.Utils;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.util.MemoryHelper;

import java.util.ArrayList;

/**
 * Game UI Manager in 2D.
 *
 */
public class GameViewUI {

	private SAnimLabel lblTargetValue;
		
	/**
	 * Race type
	 */
	private int  raceNotityType;
	
	/**
	 * Each flag is a distinct bit, so the flags can be OR-ed together into state and tested one at
	 * a time with hasFlag.
	 */
	public static final int FLAG_RANK_COUNT = 1;
	public static final int FLAG_CYCLE_COUNT = 1 << 1;
	public static final int FLAG_GOLD_COUNT = 1 << 2;
	public static final int FLAG_COUNT_DOWN_LEFT = 1 << 3;
	public static final int FLAG_COUNT_DOWN_BOTTOM = 1 << 4;
	public static final int FLAG_COUNT_DOWN_CENTER = 1 << 5;
	public static final int FLAG_ITEM_BUTTON = 1 << 6;
	public static final int FLAG_MISSION_TIPS = 1 << 7;
	public static final int FLAG_DRIFT_TIPS = 1 << 8;
	public static final int FLAG_DRIFT_UI = 1 << 9;
	public static final int FLAG_BACKCAR_DISTANCE = 1 << 10;
	
	/**
	 * These names serve both as TextureManager keys and as the resource names handed to
	 * Utils.rawIS when a texture is first loaded.
	 */
	public static final String KEndFAILUI = "end_fail.png";
	public static final String KEndWINUI = "end_win.png";
	public static final String KGoldUI = "game_gold.png";
	public static final String KStartUI = "game_start.png";
	public static final String KTexUI = "game_ui.png";
	public static final String KTexUITextWhite = "ui_game_text_white.png";
	
	/** Time of race info refreshing. */
	private float raceNotifyDelayTick = -1;

	/**
	 * Seconds left before the drift count and award panels slide out. The value -1 means no
	 * pending hide, and update only counts down while the value is >= 0.
	 */
	private float driftNotifyDelayTick = -1;
	
	/**
	 * Asset path of the left cut-in background. It is set only when a main driver id is >= 0, and
	 * while it is null neither spRaceNotify nor spMainHead is created.
	 */
	private String KTexUIRole = null;
	
	/**
	 * Asset path of the main driver portrait, built from the role picture name that RoleConfig
	 * gives for driver_main_id.
	 */
	private String KTexUIMain = null;
	
	/**
	 * Asset path of the right cut-in background. It is set only when a vice driver id is >= 0 and
	 * gates the creation of spRaceNotify1 and spViceHead.
	 */
	private String KTexUIRole1 = null;
	
	/**
	 * Asset path of the vice driver portrait, taken from RoleConfig in the same way as the main
	 * one.
	 */
	private String KTexUIVice = null;
	
	private SAnimSprite spInfoGold;
	
	/** Remaining display time of the perfect shield tip. */
	private float perfectShieldDelayTick = -1;
	
	/**
	 * Seconds left before the perfect and good drift tips slide out. showPerfectDrift(true) sets
	 * it, and -1 means idle.
	 */
	private float perfectDriftDelayTick = -1;
		
	/**
	 * Seconds that the perfect shield tip stays on screen. The long value is assigned to a float
	 * countdown.
	 */
	public static final long PERFECT_SHIELD_TIME = 2;
	
	/**
	 * Used both as the display time in seconds and, in showPerfectDrift, as the ratio threshold:
	 * timeDetal / 70 >= 2, so a drift needs timeDetal of at least 140 to count as perfect.
	 */
	public static final long PERFECT_DRIFT_TIME = 2;
	
	/*
	 * time of missles carCD
	 */
	public long missleStartTime = -1;
	
	/*
	 * time of gas carCD
	 */
	public long gasStartTime = -1;
	
	/**
	 * missle cd time
	 */
	public static final long missleCD = 3000;
	/**
	 * gas cd time
	 */
	public static final long gasCD = 7000;
	
	/** Speed UI update refresh time. */
	private long speedUIUpdateDelay = 0;
	
	/**
	 * Minimum gap, in milliseconds, between two random jitters of the displayed speed in
	 * updateSpeedUI.
	 */
	public static final long SPEED_UPDATE_DELAY = 100;
	
	/**
	 * Atlas for the drift name, meter, digit and award sprites. It is loaded from raw resources
	 * with 4bpp enabled.
	 */
	private static final String KTexUIDrift = "ui_game_drift.png";
	
	/**
	 * Current speed label.
	 */
	private SAnimLabel lblCurSpeed;
	
	/** Drawables. */
	private ArrayList<SAnimComponent> drawables;
	
	/** Animators. */
	private ArrayList<SAnimComponent> animators;
		
	/** Info panel. */
	private SAnimPanel infoPanel;
	
	/** speed panel. */
	private SAnimPanel speedPanel;
	
	/** progress panel. */
	private SAnimPanel progressPanel;
	
	/**  distance panel. */
	private SAnimPanel distPanel;
	/**
	 * Children of distPanel. updateDistance moves the whole panel sideways and rewrites only
	 * distNum's text.
	 */
	private SAnimSprite distBg;
	private SAnimSprite distM;
	private SAnimLabel distNum;
	/** Time and gold count. */
	private SAnimSprite spGoldTime;
	/**
	 * refreshRaceInfo fills this label from its speed argument, clamped to 0..600 and formatted by
	 * UICV.formatTimeOther.
	 */
	private SAnimLabel textTime;
	/**
	 * Coin icon and amount label. Both are shown only when the level has FLAG_GOLD_COUNT.
	 */
	private SAnimSprite spGoldCoin;
	private SAnimLabel textGold;
	
	/**
	 * Perfect Shield tips 
	 */
	private SAnimSprite spPerfectShield;
	
	/**
	 * Perfect Drift tips 
	 */
	private SAnimSprite spPerfectDrift;
	
	/**
	 * Good  Drift tips 
	 */
	private SAnimSprite spGoodDrift;
	
	/** Mission, /time, cycle and rank. */
	private SAnimSprite spInfoMission;
	/**
	 * Shows "rank/totalRacer" once refreshRaceInfo runs. Before that it holds the constructor's
	 * "missionCount/missionCount" text.
	 */
	private SAnimLabel lblInfoMission;
	/**
	 * Icon and label for the clock. They are visible only with FLAG_COUNT_DOWN_LEFT, and the label
	 * shows remainingMillis as clamped seconds.
	 */
	private SAnimSprite spInfoTime;
	private SAnimLabel lblInfoTime;
	
	/** Progress panel. */
	private SAnimSprite spProgressBar;
	private SAnimSprite[] spProgressPlayers;
	
	/** Skill panel of left up. */
	private SAnimSprite spDriftBg;
	/**
	 * Layers of the drift gauge. updateDrift shows either the full layer or the front layer, plus
	 * optionally the grow layer, and clips all three by the same horizontal fraction.
	 */
	private SAnimSprite spDriftFront;
	private SAnimSprite spDriftFull;
	private SAnimSprite spDriftGrow;
	
	/** Pause button and Camera view button. */
	private SAnimSprite spCtrlPause;
	/**
	 * Swapped with spViewB by changeViewB, so exactly one of the two camera icons is visible after
	 * that call.
	 */
	private SAnimSprite spCtrlCamera;
	private SAnimSprite spViewB;
	/**
	 * Round icon and "round/max" label. Both are visible only with FLAG_CYCLE_COUNT.
	 */
	private SAnimSprite spRoundAnimSprite;
	private SAnimLabel spRoundTextAnimLabel;
	
	/** Sensor and Virtual pad. */
	private SAnimSprite spCtrlControl;
	/**
	 * Shown instead of spCtrlControl when onSettingControlModeChanged receives mode 2.
	 */
	private SAnimSprite spCtrlSensor;
	
	/** Left and right action button. */
	private SAnimPanel actionPanelDown;
	/**
	 * gasAnimSprite is the cooldown overlay on the gas button. updateGasCD shows it and shrinks it
	 * horizontally as the cooldown runs out.
	 */
	private SAnimSprite spItemGas;
	private SAnimSprite gasAnimSprite;
	private SAnimLabel lblItemGasCount;
	
	/**
	 * Missile button, its cooldown overlay (clipped by updateMissleCD) and its count label.
	 */
	private SAnimSprite spItemMissile;
	private SAnimSprite misslesAnimSprite;
	private SAnimLabel lblItemMissileCount;
	
	private SAnimSprite spItemPower;
	private SAnimLabel lblItemPowerCount;
	
	/** Driver notify sprites and turn left and right buttons. */
	private SAnimSprite spRaceNotify;
	/**
	 * Cut-in bars and driver portraits stay null when the matching driver is not set. Every method
	 * that touches them null-checks the bar first.
	 */
	private SAnimSprite spMainHead;
	private SAnimSprite spRaceNotify1;
	private SAnimSprite spViceHead;
	/**
	 * Turn buttons. They are hidden in sensor control mode and registered as 190x190 hit areas.
	 */
	private SAnimSprite spTurnLeft;
	private SAnimSprite spTurnRight;
	
	/** Target panel animation. */
	private SAnimPanel targetPanel;
	
	/** Start game countdown. */
	private SAnimSprite spStartCountDown;
	
	/** End race countdown label. */
	private SAnimLabel lblRaceEndCountDown;
	/**
	 * Bg1, Bg2, Bg4 and Win use the win texture. Bg3, Bg5 to Bg8 and Fail use the fail texture.
	 * updateOnRaceEndWin shows Bg1 to Bg4 plus Win, and updateOnRaceEndFail shows Bg5 to Bg8 plus
	 * Fail.
	 */
	private SAnimSprite spRaceEndBg1;
	private SAnimSprite spRaceEndBg2;
	private SAnimSprite spRaceEndBg3;
	private SAnimSprite spRaceEndBg4;
	private SAnimSprite spRaceEndWin;
	private SAnimSprite spRaceEndBg5;
	private SAnimSprite spRaceEndBg6;
	private SAnimSprite spRaceEndBg7;
	private SAnimSprite spRaceEndBg8;
	private SAnimSprite spRaceEndFail;
	
	/**
	 * Shield panel.
	 */
	private SAnimPanel shieldPanel;
	/**
	 * Shield icon and count. While the panel is open, the icon also serves as the sprite for hit
	 * area 1300.
	 */
	private SAnimSprite spShield;
	private SAnimLabel shieldLabel;
	
	/**
	 * Tick count down of center screen.
	 */
	private TickCountDown tick_center;
	/**
	 * Hidden at construction. Its own showTips call decides what it shows.
	 */
	private KnockoutTips knockout_tips;
	
	/** Drift tips panel class. */
	private SAnimPanel driftCountPanel;
	/**
	 * All four digit sprites start from blit 702. setDriftNotifyText later points each one at blit
	 * 702 + digit and lays them out after spDriftName.
	 */
	private SAnimSprite spDriftName;
	private SAnimSprite spDriftMeter;
	private SAnimSprite spDriftDigit4;
	private SAnimSprite spDriftDigit3;
	private SAnimSprite spDriftDigit2;
	private SAnimSprite spDriftDigit1;
	
	/** Drift delay panel class. */
	private SAnimPanel driftAwardPanel;
	/**
	 * Its image is swapped to blit 712 + awardIndex by showHideDriftAward.
	 */
	private SAnimSprite spDriftAward;
	
	/**
	 * Drift-mode panel, visible only with FLAG_DRIFT_UI. drift_current shows the current drift
	 * score and drift_total shows the target, both set by updateDriftUI.
	 */
	private SAnimPanel drift_module;
	private SAnimLabel drift_current;
	private SAnimLabel drift_total;
	
	
	/**
	 * Button's hit area settings.
	 * 
	 * Key:
	 * Button id.
	 * 
	 * Valuse:
	 *   param[0] -- Rect hit-area.
	 *   param[1] -- Associated animation sprite.
	 */
	private SparseArray<Object[]> buttonRectList;
	
	/**
	 * states.
	 */
	private int state = 0;

	/**
	 * Constructor.
	 * @param roundCount - Number of rounds shown in the round label.
	 */
	public GameViewUI(LevelInfo levelInfo, int missionCount, int roundCount) {
	       
		// Level types 1, 2, 3 and 5 each get a fixed flag set. Any other type leaves state at 0,
		// which hides every flag-gated element and registers no item-button hit areas.
		switch (levelInfo.level_type) {
		case 1:
			state = FLAG_RANK_COUNT | FLAG_CYCLE_COUNT | FLAG_COUNT_DOWN_LEFT
					| FLAG_ITEM_BUTTON | FLAG_MISSION_TIPS | FLAG_DRIFT_TIPS | 
					FLAG_BACKCAR_DISTANCE;
			break;
		case 2:
			state = FLAG_RANK_COUNT | FLAG_COUNT_DOWN_BOTTOM | FLAG_COUNT_DOWN_CENTER |
					FLAG_ITEM_BUTTON | FLAG_DRIFT_TIPS;
			break;
		case 3:
			state =  FLAG_COUNT_DOWN_BOTTOM| FLAG_COUNT_DOWN_CENTER | FLAG_DRIFT_UI;
			break;
		case 5:
			state = FLAG_GOLD_COUNT | FLAG_COUNT_DOWN_BOTTOM | FLAG_COUNT_DOWN_CENTER |
					FLAG_DRIFT_TIPS;
			break;
		default:
			break;
		}
				
		// A negative driver id means no driver in that slot, so the role texture paths stay null
		// and the matching cut-in is skipped below.
		if(UserDataNew.instance().driver_main_id >= 0){
			KTexUIRole = "UI/cutin_bg_left.png";
			KTexUIMain =  "UI/" + RoleConfig
					.instance().getRolePic(UserDataNew.instance().driver_main_id);
		}
		
		if(UserDataNew.instance().driver_vice_id >= 0){
			KTexUIRole1 = "UI/cutin_bg_right.png";

			KTexUIVice = "UI/" + RoleConfig.instance()
					.getRolePic(UserDataNew.instance().driver_vice_id);
		}
	
		
		TextureManager textureManager = TextureManager.getInstance();
		
		// Each texture is created only when the shared manager lacks it, so building the UI again
		// for another race reuses the textures already registered under these keys.
		if(!textureManager.containsTexture(KTexUI)) {
			Texture texture = new Texture(Utils.rawIS(KTexUI), true);
			texture.enable4bpp(false);
			textureManager.addTexture(KTexUI, texture);
		}
		
		
		if(!textureManager.containsTexture(KStartUI)) {
			Texture texture = new Texture(Utils.rawIS(KStartUI), true);
			texture.enable4bpp(true);
			textureManager.addTexture(KStartUI, texture);
		}
		
		if(!textureManager.containsTexture(KEndWINUI)) {
			Texture texture = new Texture(Utils.rawIS(KEndWINUI), true);
			texture.enable4bpp(true);
			textureManager.addTexture(KEndWINUI, texture);
		}
		
		if(!textureManager.containsTexture(KEndFAILUI)) {
			Texture texture = new Texture(Utils.rawIS(KEndFAILUI), true);
			texture.enable4bpp(false);
			textureManager.addTexture(KEndFAILUI, texture);
		}
		
		if(!textureManager.containsTexture(KGoldUI)) {
			Texture texture = new Texture(Utils.rawIS(KGoldUI), true);
			texture.enable4bpp(false);
			texture.setMipmap(false);
			textureManager.addTexture(KGoldUI, texture);
		}
		
		// Compressing and compacting after the fixed atlases, and again after the role and drift
		// textures, keeps peak memory lower while the overlay loads.
		textureManager.compress();
        MemoryHelper.compact();
	       
		// Role art is read from assets inside try blocks. A failed load is only logged, so
		// construction continues without that texture being added.
		if(KTexUIRole != null) {
			if(!textureManager.containsTexture(KTexUIRole)) {
				try
				{
					Texture texture = new Texture(Utils.assetIS(KTexUIRole),true);
					texture.enable4bpp(false);
				    textureManager.addTexture(KTexUIRole, texture);				
				}catch(Exception e)
				{
					Debug.loge("tar", e.getMessage());
				}
				
			}
		}
		
		if(KTexUIMain != null) {
			
			if(!textureManager.containsTexture(KTexUIMain)) {
				try
				{
					Texture texture = new Texture(Utils.assetIS(KTexUIMain),true);
					texture.enable4bpp(false);
				    textureManager.addTexture(KTexUIMain, texture);				
				}catch(Exception e)
				{
					Debug.loge("tar", e.getMessage());
				}
				
			}
		}
		
		if(KTexUIRole1 != null) {
				
				if(!textureManager.containsTexture(KTexUIRole1)) {
					try
					{
						Texture texture = new Texture(Utils.assetIS(KTexUIRole1),true);
						texture.enable4bpp(false);
					    textureManager.addTexture(KTexUIRole1, texture);				
					}catch(Exception e)
					{
						Debug.loge("tar", e.getMessage());
					}					
				}
			}
		
		if(KTexUIVice != null) {
			
			if(!textureManager.containsTexture(KTexUIVice)) {
				try
				{
					Texture texture = new Texture(Utils.assetIS(KTexUIVice),true);
					texture.enable4bpp(false);
				    textureManager.addTexture(KTexUIVice, texture);				
				}catch(Exception e)
				{
					Debug.loge("tar", e.getMessage());
				}
				
			}
		}
		
		// The drift atlas always loads, whatever the level flags, because the drift count and
		// award panels are built for every level.
		if(!textureManager.containsTexture(KTexUIDrift)) {
			Texture texture = new Texture(Utils.rawIS(KTexUIDrift), true);
			texture.enable4bpp(true);
			textureManager.addTexture(KTexUIDrift, texture);
		}
		
		
		textureManager.compress();
        MemoryHelper.compact();
        
		Texture texUi = textureManager.getTexture(KTexUI);
		Texture texStart = textureManager.getTexture(KStartUI);
		Texture texEndWin = textureManager.getTexture(KEndWINUI);
		Texture texEndFail = textureManager.getTexture(KEndFAILUI);
		Texture texGold = textureManager.getTexture(KGoldUI);
		// The background and portrait textures are fetched together. Both paths are set by the
		// same driver-id test, so checking the background key is enough.
		Texture texRole = null;
		Texture texMain = null;
		if(KTexUIRole != null) {
			texRole = textureManager.getTexture(KTexUIRole);
			texMain = textureManager.getTexture(KTexUIMain);
		}
		Texture texRole1 = null;
		Texture texVice = null;
		if(KTexUIRole1 != null) {
			texRole1 = textureManager.getTexture(KTexUIRole1);
			texVice = textureManager.getTexture(KTexUIVice);
		}
		Texture texDrift = textureManager.getTexture(KTexUIDrift);
		
		// drawables decides what render draws and in what order: later additions draw over earlier
		// ones. animators decides what update advances. A component can be in both lists.
		drawables = new ArrayList<SAnimComponent>();
		animators = new ArrayList<SAnimComponent>();
		
		// Info panel
		infoPanel = new SAnimPanel(0, 0);
		// Panels carry their children, so only the panel itself goes into the lists. Children are
		// not added separately.
		drawables.add(infoPanel);
		animators.add(infoPanel);
		
		speedPanel = new SAnimPanel(0, 0);
		drawables.add(speedPanel);
		animators.add(speedPanel);
		
		// Progress panel
		progressPanel = new SAnimPanel(0, 0);
		drawables.add(progressPanel);
		animators.add(progressPanel);

		// distane panel
		distPanel = new SAnimPanel(580, 400);
		// Starts hidden at (580, 400). Only updateDistance shows it, and only on levels with
		// FLAG_BACKCAR_DISTANCE.
		drawables.add(distPanel);
		animators.add(distPanel);
		distPanel.setVisible(false);
		
		// distane panel
		distBg = createAnimSprite(1201, texGold);
		distBg.setVisible(true);
		distPanel.addChild(distBg);
		
		// distane panel
		distM = createAnimSprite(1200, texGold);
		distM.setVisible(true);
		distPanel.addChild(distM);
		
		
		distNum = createAnimLabel(1202,"-99", texGold,
				201, UI.FONT_DISTANCE);
		distNum.setVisible(true);
		distPanel.addChild(distNum);
		
		// Time and gold count
		spGoldTime = createAnimSprite(1111, texGold);
		spGoldTime.setVisible(false);
		infoPanel.addChild(spGoldTime);
		
		textTime = createAnimLabel(1113, "00'00\"00", texGold,
				201, UI.FONT_GOLD_TIME);
		textTime.setVisible(false);
		infoPanel.addChild(textTime);
		
		spGoldCoin = createAnimSprite(1112, texGold);
		spGoldCoin.setVisible(false);
		infoPanel.addChild(spGoldCoin);
		
		textGold = createAnimLabel(1114, "0", texUi,
				201, UI.FONT_YELLOW);
		textGold.setVisible(false);
		infoPanel.addChild(textGold);
		
		// Perfect  Shield 
		spPerfectShield = createAnimSprite(720, texGold);
		spPerfectShield.setVisible(false);
		drawables.add(spPerfectShield);
		animators.add(spPerfectShield);
		
		// Perfect  Drift
		spPerfectDrift = createAnimSprite(721, texGold);
		spPerfectDrift.setVisible(false);
		drawables.add(spPerfectDrift);
		animators.add(spPerfectDrift);
		
		// Good  Drift
		spGoodDrift = createAnimSprite(723, texGold);
		spGoodDrift.setVisible(false);
		drawables.add(spGoodDrift);
		animators.add(spGoodDrift);
				
		// Mission icon & number
		spInfoMission = createAnimSprite(203, texUi);
		infoPanel.addChild(spInfoMission);
		
		// Mission of number
		lblInfoMission = createAnimLabel(204, missionCount + "/"+ missionCount, texUi,
				201, UI.FONT_YELLOW);
		infoPanel.addChild(lblInfoMission);
		
		// Time icon & number
		spInfoTime = createAnimSprite(205, texUi);
		infoPanel.addChild(spInfoTime);
		lblInfoTime = createAnimLabel(206, "00:00.00", texUi,
				201, UI.FONT_WHITE_BIG);
		infoPanel.addChild(lblInfoTime);
		
		// Speed icon
		SAnimSprite spSpeed = createAnimSprite(208, texStart);
		speedPanel.addChild(spSpeed);

		
		// Speed number
		lblCurSpeed = createAnimLabel(207, "0", texUi,
				202, UI.FONT_BLUE);
		speedPanel.addChild(lblCurSpeed);
		
		
		// Add skill panel elements.
		spDriftBg = createAnimSprite(717, texGold);
		speedPanel.addChild(spDriftBg);
		
		spDriftFront = createAnimSprite(718, texGold);
		spDriftFront.setVisible(false);
		speedPanel.addChild(spDriftFront);
		
		spDriftFull = createAnimSprite(719, texGold);
		spDriftFull.setVisible(false);
		speedPanel.addChild(spDriftFull);
		
		spDriftGrow = createAnimSprite(722, texGold);
		spDriftGrow.setVisible(false);
		speedPanel.addChild(spDriftGrow);
		
		// The pause button's blit id 1106 is reused as its button id in buttonRectList. The same
		// pattern holds for the camera, control, item and turn buttons.
		spCtrlPause = createAnimSprite(1106, texUi);
		drawables.add(spCtrlPause);
		animators.add(spCtrlPause);
		
		// Camera button
		spCtrlCamera = createAnimSprite(1107, texUi);
		drawables.add(spCtrlCamera);
		animators.add(spCtrlCamera);
		
		// With view mode 0 the alternate camera icon starts hidden. changeViewB toggles it later.
		spViewB = createAnimSprite(1109, texUi);
		if (GameSettings.instance().getViewMode() == 0) {
			spViewB.setVisible(false);
		}
		drawables.add(spViewB);
		animators.add(spViewB);

		
		spRoundAnimSprite = createAnimSprite(232, texUi);
		speedPanel.addChild(spRoundAnimSprite);
		
		// The round label starts at "1/roundCount". refreshRaceInfo overwrites it each refresh.
		spRoundTextAnimLabel = createAnimLabel(233, 1 + "/"+ roundCount, texStart,
				201, UI.FONT_ROUND);
		speedPanel.addChild(spRoundTextAnimLabel);
		
		

		// Sensor / virtual pad button
		spCtrlControl = createAnimSprite(1108, texUi);
		
		drawables.add(spCtrlControl);
		animators.add(spCtrlControl);
		
		
		// The sensor icon starts hidden, so the virtual-pad icon shows until a control-mode
		// change.
		spCtrlSensor = createAnimSprite(1110, texUi);
		spCtrlSensor.setVisible(false);
		drawables.add(spCtrlSensor);
		animators.add(spCtrlSensor);

		// Add left and right action button elements.
		actionPanelDown = new SAnimPanel(0, 0);
		drawables.add(actionPanelDown);
		animators.add(actionPanelDown);
		
		spItemGas = createAnimSprite(1105, texUi);
		actionPanelDown.addChild(spItemGas);
		
		// The cooldown overlays start hidden. They appear only while a cooldown started with
		// startGasCD or startMissleCD is still running.
		gasAnimSprite = createAnimSprite(507, texUi);
		gasAnimSprite.setVisible(false);
		actionPanelDown.addChild(gasAnimSprite);
		lblItemGasCount = createAnimLabel(209, "00", texUi, 202,
				UI.FONT_LEFT);
		actionPanelDown.addChild(lblItemGasCount);
		
		spItemMissile = createAnimSprite(1104, texUi);
		actionPanelDown.addChild(spItemMissile);
		
		misslesAnimSprite = createAnimSprite(508, texUi);
		misslesAnimSprite.setVisible(false);
		actionPanelDown.addChild(misslesAnimSprite);
		lblItemMissileCount = createAnimLabel(210, "00", texUi, 202,
				UI.FONT_LEFT);
		actionPanelDown.addChild(lblItemMissileCount);
		
		// Left and right drive switch
		if(texRole != null) {
			spRaceNotify = createAnimSprite(504, texRole);
			drawables.add(spRaceNotify);
			animators.add(spRaceNotify);
			
			spMainHead = createAnimSprite(512, texMain);
			// The portrait is scaled to 0.54 so that it fits the cut-in background.
			spMainHead.setScale(0.54f);
			drawables.add(spMainHead);
			animators.add(spMainHead);
			
			BlitData raceBg = UI.getBlit(504);
			spRaceNotify.setSourceLayout(raceBg.srcX, raceBg.srcY
	                , raceBg.sourceWidth, raceBg.sourceHeight);
			BlitData mainBg = UI.getBlit(512);
			spMainHead.setSourceLayout(mainBg.srcX, mainBg.srcY
	                , mainBg.sourceWidth, mainBg.sourceHeight);
		}
		
		if(texRole1 != null) {
			// Left and right drive switch
			spRaceNotify1 = createAnimSprite(505, texRole1);
			drawables.add(spRaceNotify1);
			animators.add(spRaceNotify1);
			
			spViceHead = createAnimSprite(513, texVice);
			
			spViceHead.setScale(0.54f);
			drawables.add(spViceHead);
			animators.add(spViceHead);
			
			BlitData raceBg = UI.getBlit(505);
			spRaceNotify1.setSourceLayout(raceBg.srcX, raceBg.srcY
	                , raceBg.sourceWidth, raceBg.sourceHeight);
			
			BlitData viceBg = UI.getBlit(513);
			spViceHead.setSourceLayout(viceBg.srcX, viceBg.srcY
	                , viceBg.sourceWidth, viceBg.sourceHeight);
		}
		
		spTurnLeft = createAnimSprite(1102, texUi);
		drawables.add(spTurnLeft);
		animators.add(spTurnLeft);
		
		spTurnRight = createAnimSprite(1101, texUi);
		drawables.add(spTurnRight);
		animators.add(spTurnRight);

		// Add Target panel components.
		targetPanel = new SAnimPanel(0, 0);
		drawables.add(targetPanel);
		animators.add(targetPanel);

		SAnimSprite spTargetBg = createAnimSprite(302, texStart);
		targetPanel.addChild(spTargetBg);
				
		// Start game countdown
		spStartCountDown = createAnimSprite(403, texStart);
		drawables.add(spStartCountDown);
		animators.add(spStartCountDown);
		
		// This label is in drawables but not animators, so update never advances it. Auto
		// alignment is switched off for it.
		lblRaceEndCountDown = createAnimLabel(506, "00/00/00", texUi, 202,
					UI.FONT_YELLOW);
			lblRaceEndCountDown.enableAutoAlignment(false);
			drawables.add(lblRaceEndCountDown);
			
		// End game surface.
		spRaceEndBg1 = createAnimSprite(601, texEndWin);
		drawables.add(spRaceEndBg1);
		animators.add(spRaceEndBg1);
		spRaceEndBg2 = createAnimSprite(602, texEndWin);
		drawables.add(spRaceEndBg2);
		animators.add(spRaceEndBg2);
		spRaceEndBg3 =  createAnimSprite(605, texEndFail);
		drawables.add(spRaceEndBg3);
		animators.add(spRaceEndBg3);
		spRaceEndBg4= createAnimSprite(606, texEndWin);
		drawables.add(spRaceEndBg4);
		animators.add(spRaceEndBg4);
		
		spRaceEndWin = createAnimSprite(603, texEndWin);
		drawables.add(spRaceEndWin);
		animators.add(spRaceEndWin);
		
		spRaceEndBg5 = createAnimSprite(607, texEndFail);
		drawables.add(spRaceEndBg5);
		animators.add(spRaceEndBg5);
		spRaceEndBg6 = createAnimSprite(608, texEndFail);
		drawables.add(spRaceEndBg6);
		animators.add(spRaceEndBg6);
		spRaceEndBg7 = createAnimSprite(609, texEndFail);
		drawables.add(spRaceEndBg7);
		animators.add(spRaceEndBg7);
		spRaceEndBg8 = createAnimSprite(610, texEndFail);
		drawables.add(spRaceEndBg8);
		animators.add(spRaceEndBg8);
		
		spRaceEndFail = createAnimSprite(604, texEndFail);
		drawables.add(spRaceEndFail);
		animators.add(spRaceEndFail);
		
		// Add shield panels.
		shieldPanel = new ShieldPanel();
		shieldPanel.setVisible(false);
		drawables.add(shieldPanel);
		animators.add(shieldPanel);
		
		spShield = createAnimSprite(514, texGold);
		shieldPanel.addChild(spShield);
		
		shieldLabel = createAnimLabel(515, "00", texUi,
				202, UI.FONT_LEFT);
		shieldPanel.addChild(shieldLabel);
		
		// Placed at (359, 65) and hidden at first. centerCountDown drives it each frame through
		// autoCountDown.
		tick_center = new TickCountDown();
		tick_center.initWithDefaultCache();
		tick_center.setPos(359, 65);
		tick_center.setVisible(false);
		
		drawables.add(tick_center);
		animators.add(tick_center);
		
		knockout_tips = new KnockoutTips();
		knockout_tips.setVisible(false);
		drawables.add(knockout_tips);
		animators.add(knockout_tips);
		
		driftCountPanel = new SAnimPanel(0, 0);
		drawables.add(driftCountPanel);
		animators.add(driftCountPanel);

		spDriftName = createAnimSprite(700, texDrift);
		driftCountPanel.addChild(spDriftName);
		spDriftMeter = createAnimSprite(701, texDrift);
		driftCountPanel.addChild(spDriftMeter);
		// The four digit sprites share blit 702 until setDriftNotifyText assigns each its digit.
		spDriftDigit4 = createAnimSprite(702, texDrift);
		driftCountPanel.addChild(spDriftDigit4);
		spDriftDigit3 = createAnimSprite(702, texDrift);
		driftCountPanel.addChild(spDriftDigit3);
		spDriftDigit2 = createAnimSprite(702, texDrift);
		driftCountPanel.addChild(spDriftDigit2);
		spDriftDigit1 = createAnimSprite(702, texDrift);
		driftCountPanel.addChild(spDriftDigit1);
		
		driftAwardPanel = new SAnimPanel(0, 0);
		drawables.add(driftAwardPanel);
		animators.add(driftAwardPanel);

		spDriftAward = createAnimSprite(712, texDrift);
		driftAwardPanel.addChild(spDriftAward);
		
		{
			// Unlike the other components, this panel builds its sprites from image names in the
			// game_ui.png atlas rather than from blit ids, and places them by hand relative to the
			// panel at (0, 94).
			drift_module = new SAnimPanel(0, 94);

			SAnimSprite icon_res =new SAnimSprite("game_drift.png", "game_ui.png");
			SAnimSprite bg_res_top =new SAnimSprite("game_bg.png", "game_ui.png");			
	        bg_res_top.setScale(0.6f);
			bg_res_top.setPos(-50, -9);					
			icon_res.setPos(15, 1);
	        
	        drift_module.addChild(bg_res_top);	        
	        drift_module.addChild(icon_res);
			
			// Maps character codes 48..57 ('0' to '9') to digit glyphs, so drift_current can
			// render numeric text. Each glyph advances 34 pixels.
			SparseArray<BlitData> fontDefDriftNum = new SparseArray<BlitData>();
			for (int i = 0; i < 10; i++) {
				BlitData blit = BlitDataCache.get("drift_num_" + i + ".png");
				blit.xadvance=34;								
				fontDefDriftNum.append(48 + i, blit);
			}
						
			SAnimSprite bg_res =new SAnimSprite("game_bg.png", "game_ui.png");
			SAnimSprite M_res =new SAnimSprite("game_M.png", "game_ui.png");
			
			drift_current = new SAnimLabel("0", 43, 31,
					201, texGold,
					fontDefDriftNum, 100);
			bg_res.setPos(0, 30);
			drift_current.setPos(43, 31);
			M_res.setPos(179, 40);

			bg_res.setScaleX(1.2f);
	        
	        drift_module.addChild(bg_res);
	        drift_module.addChild(drift_current);
	        drift_module.addChild(M_res);
			
			 bg_res =new SAnimSprite("game_bg.png", "game_ui.png");
			 icon_res =new SAnimSprite("game_target.png", "game_ui.png");
			 bg_res.setScale(0.6f);
			 bg_res.setPos(-50, 76);
			 icon_res.setPos(15, 86);
			 drift_module.addChild(bg_res);	        
		     drift_module.addChild(icon_res);
		     
		     // Second font with smaller glyphs at an 18-pixel advance, used for the four-digit
		     // target label.
		     fontDefDriftNum = new SparseArray<BlitData>();
				for (int i = 0; i < 10; i++) {
					BlitData blit = BlitDataCache.get("drift_num_s" + i + ".png");
					blit.xadvance=18;								
					fontDefDriftNum.append(48 + i, blit);
				}
			 
			 drift_total = new SAnimLabel("0000", 43, 116,
						201, texUi,
						fontDefDriftNum, 100);
			 M_res =new SAnimSprite("game_M.png", "game_ui.png");
			 bg_res =new SAnimSprite("game_bg.png", "game_ui.png");
			 bg_res.setScale(0.6f);
			 bg_res.setScaleX(1.0f);
			 bg_res.setPos(-50, 106);
			 M_res.setScale(0.7f);
			 M_res.setPos(113, 113);
			 drift_module.addChild(bg_res);
			 drift_module.addChild(drift_total);
			 drift_module.addChild(M_res);
			 
			 drawables.add(drift_module);
			 animators.add(drift_module);
		}
		
		// Button hit areas in 854x480 design coordinates; they are scaled to the
		// real screen when touches are mapped.
		final int SCREEN_WIDTH = (int)ScreenManager.sharedScreenManager().getWidth();
		// With a screen width of 854, the gas button rect starts at x = 854 - 120 - 5 = 729. The
		// rectangles below mix fixed design coordinates with these screen sizes.
		final int SCREEN_HEIGHT = (int)ScreenManager.sharedScreenManager().getHeight();

		buttonRectList = new SparseArray<Object[]>();
		
		// Show components according to the level flags.
		spInfoMission.setVisible(hasFlag(FLAG_RANK_COUNT));
		lblInfoMission.setVisible(hasFlag(FLAG_RANK_COUNT));
		spInfoTime.setVisible(hasFlag(FLAG_COUNT_DOWN_LEFT));
		lblInfoTime.setVisible(hasFlag(FLAG_COUNT_DOWN_LEFT));
		spRoundAnimSprite.setVisible(hasFlag(FLAG_CYCLE_COUNT));
		spRoundTextAnimLabel.setVisible(hasFlag(FLAG_CYCLE_COUNT));
		spItemGas.setVisible(hasFlag(FLAG_ITEM_BUTTON));
		lblItemGasCount.setVisible(hasFlag(FLAG_ITEM_BUTTON));
		spItemMissile.setVisible(hasFlag(FLAG_ITEM_BUTTON));
		lblItemMissileCount.setVisible(hasFlag(FLAG_ITEM_BUTTON));
		spGoldTime.setVisible(hasFlag(FLAG_COUNT_DOWN_BOTTOM));
		textTime.setVisible(hasFlag(FLAG_COUNT_DOWN_BOTTOM));
		spGoldCoin.setVisible(hasFlag(FLAG_GOLD_COUNT));
		textGold.setVisible(hasFlag(FLAG_GOLD_COUNT));
		drift_module.setVisible(hasFlag(FLAG_DRIFT_UI));
				
		// Item hit areas exist only with FLAG_ITEM_BUTTON. Without it, mapTouchToButton can never
		// return 1105 or 1104.
		if(hasFlag(FLAG_ITEM_BUTTON))
		{
			buttonRectList.put(1105, 
					new Object[] { new Rect(
					SCREEN_WIDTH - 120 - 5, SCREEN_HEIGHT - 230 - 5, 135, 91), spItemGas });
			
			buttonRectList.put(1104, 
					new Object[] { new Rect(45 ,
					SCREEN_HEIGHT - 250 - 5, 135, 91), spItemMissile });
			
		}
		
		
		// Pause, camera and control hit areas are registered on every level type.
		buttonRectList.put(1106, 
				new Object[] { new Rect(15, 5, 67, 66),
				spCtrlPause });
		
		
		buttonRectList.put(1107, 
				new Object[] { new Rect(754, -3, 67, 66),
				spCtrlCamera });
		
		buttonRectList.put(1108, 
				new Object[] { new Rect(704, -3, 67, 66),
				spCtrlControl });
		
		
			// The turn areas are 190x190 and anchored to the bottom corners, left at x 0 and right
			// at SCREEN_WIDTH - 180.
			buttonRectList.put(1102, 
					new Object[] { new Rect(0, SCREEN_HEIGHT - 150 - 5, 190, 190), spTurnLeft });
			buttonRectList.put(1101, 
					new Object[] { new Rect(SCREEN_WIDTH - 175 - 5, SCREEN_HEIGHT - 150 - 5, 190, 190), spTurnRight });
	}
	
	/**
	 * Position and size come from the blit entry for id. The caller supplies the initial text, the
	 * texture, the alignment mode and the glyph map.
	 */
	private SAnimLabel createAnimLabel(int id, String src, Texture texture,
			int alignMode, SparseArray<BlitData> fontDef) {
		BlitData bd = UI.getBlit(id);
		return new SAnimLabel(src, bd.destX, bd.destY, alignMode, texture,
				fontDef, bd.size);
	}
	
	/**
	 * The source rectangle and destination come from the blit entry. When the entry has an
	 * alternate source, it is registered so that showHideAltImage can swap in the pressed image.
	 */
	private SAnimSprite createAnimSprite(int id, Texture texture)
	{
		BlitData bd = UI.getBlit(id);
		SAnimSprite component = new SAnimSprite(bd.srcX, bd.srcY
                , bd.sourceWidth, bd.sourceHeight, bd.destX, bd.destY, texture);
		if (bd.hasAlt) {
			component.setAltSourceLayout(bd.srcXAlt, bd.srcYAlt);
		}
		return component;
	}
	
	private void resetRaceInfo(LevelInfo levelGame, int completedTracks) {
	}

	/**
	 * Cancels any pending cut-in and drift hide timers by setting them to -1, then hides the
	 * cut-ins, the end-race art and the drift panels so that a new race starts clean.
	 */
	private void resetRaceNotify() {
		// Hide due count and news.
		raceNotifyDelayTick = -1f;
		if (spRaceNotify != null) {
			spRaceNotify.setVisible(false);
			spMainHead.setVisible(false);
		}
		if (spRaceNotify1 != null) {
			spRaceNotify1.setVisible(false);
			spViceHead.setVisible(false);
		}
		
		lblRaceEndCountDown.setVisible(false);
		
		spRaceEndBg1.setVisible(false);
		spRaceEndBg2.setVisible(false);
		spRaceEndBg3.setVisible(false);
		spRaceEndBg4.setVisible(false);
		spRaceEndWin.setVisible(false);
		spRaceEndBg5.setVisible(false);
		spRaceEndBg6.setVisible(false);
		spRaceEndBg7.setVisible(false);
		spRaceEndBg8.setVisible(false);
		spRaceEndFail.setVisible(false);
		driftCountPanel.setVisible(false);
		
		driftAwardPanel.setVisible(false);

		driftNotifyDelayTick = -1;
	}

	/**
	 * Hide and reset target progress panel information.
	 * 
	 * @param levelInfo
	 */
	private void resetTargetInfo(LevelInfo levelInfo) {

		// Parks the target panel at the blit 301 position and hides it. showHideTargetNotify later
		// slides it from there.
		BlitData bd = UI.getBlit(301);
		targetPanel.setPos(bd.destX, bd.destY);
		targetPanel.setVisible(false);
	}
	

	

	/**
	 * Lays out the drift score as digit sprites at 0.9 scale after spDriftName, followed by the
	 * meter sprite. The method does nothing while driftCountPanel is hidden, so the score must be
	 * set after the panel is shown to take effect.
	 */
	private void setDriftNotifyText(int score) {		
		if (!driftCountPanel.isVisible())
			return;
		
		int drift_x = spDriftName.getX();
		int drift_y = spDriftName.getY();
		spDriftName.setScale(0.9f);
		spDriftMeter.setScale(0.9f);
		
		// For 1234, the digits use blits 703, 704, 705 and 706 (702 + 1, 2, 3, 4), taken from
		// score / 1000, score % 1000 / 100, score % 100 / 10 and score % 10.
		if (score >= 1000) {
			spDriftDigit4.setVisible(true);
			spDriftDigit4.setScale(0.9f);
			spDriftDigit3.setVisible(true);
			spDriftDigit3.setScale(0.9f);
			spDriftDigit2.setVisible(true);
			spDriftDigit2.setScale(0.9f);
			spDriftDigit1.setVisible(true);
			spDriftDigit1.setScale(0.9f);
			
			BlitData bd = UI.getBlit(702 + score / 1000);
			spDriftDigit4.setSourceLayout(bd.srcX, bd.srcY
	                , bd.sourceWidth, bd.sourceHeight);
			// x starts 2 pixels past the scaled name width, and each later digit overlaps the
			// previous one by 2. y aligns each sprite's bottom with the name's bottom by adding
			// the scaled height difference.
			int x = drift_x + Math.round(spDriftName.getSrcWidth() * 0.9f) + 2;
			int y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftDigit4.getSrcHeight()) * 0.9f);
			spDriftDigit4.setPos(x, y);
			
			bd = UI.getBlit(702 + score % 1000 / 100);
			spDriftDigit3.setSourceLayout(bd.srcX, bd.srcY
	                , bd.sourceWidth, bd.sourceHeight);
			x = x + Math.round(spDriftDigit4.getSrcWidth() * 0.9f) - 2;
			y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftDigit3.getSrcHeight()) * 0.9f);
			spDriftDigit3.setPos(x, y);
			
			bd = UI.getBlit(702 + score % 100 / 10);
			spDriftDigit2.setSourceLayout(bd.srcX, bd.srcY
	                , bd.sourceWidth, bd.sourceHeight);
			x = x + Math.round(spDriftDigit3.getSrcWidth() * 0.9f) - 2;
			y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftDigit2.getSrcHeight()) *0.9f);
			spDriftDigit2.setPos(x, y);
			
			bd = UI.getBlit(702 + score % 10);
			spDriftDigit1.setSourceLayout(bd.srcX, bd.srcY
	                , bd.sourceWidth, bd.sourceHeight);
			x = x + Math.round(spDriftDigit2.getSrcWidth() * 0.9f) - 2;
			y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftDigit1.getSrcHeight()) * 0.9f);
			spDriftDigit1.setPos(x, y);
			
			// The meter sprite sits 2 pixels after the last digit, bottom-aligned with the name in
			// the same way.
			x = x + Math.round(spDriftDigit1.getSrcWidth() *  0.9f) + 2;
			y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftMeter.getSrcHeight()) * 0.9f);
			spDriftMeter.setPos(x, y);
		}
		else if (score >= 100) {
			spDriftDigit4.setVisible(false);
			spDriftDigit3.setVisible(true);
			spDriftDigit3.setScale(0.9f);
			spDriftDigit2.setVisible(true);
			spDriftDigit2.setScale(0.9f);
			spDriftDigit1.setVisible(true);
			spDriftDigit1.setScale(0.9f);
			
			BlitData bd = UI.getBlit(702 + score / 100);
			spDriftDigit3.setSourceLayout(bd.srcX, bd.srcY
	                , bd.sourceWidth, bd.sourceHeight);
			int x = drift_x + Math.round(spDriftName.getSrcWidth() * 0.9f) + 2;
			int y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftDigit3.getSrcHeight()) * 0.9f);
			spDriftDigit3.setPos(x, y);
			bd = UI.getBlit(702 + score % 100 / 10);
			spDriftDigit2.setSourceLayout(bd.srcX, bd.srcY
	                , bd.sourceWidth, bd.sourceHeight);
			x = x + Math.round(spDriftDigit3.getSrcWidth() * 0.9f) - 2;
			y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftDigit2.getSrcHeight()) * 0.9f);
			spDriftDigit2.setPos(x, y);
			bd = UI.getBlit(702 + score % 10);
			spDriftDigit1.setSourceLayout(bd.srcX, bd.srcY
	                , bd.sourceWidth, bd.sourceHeight);
			x = x + Math.round(spDriftDigit2.getSrcWidth() * 0.9f) - 2;
			y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftDigit1.getSrcHeight()) * 0.9f);
			spDriftDigit1.setPos(x, y);
			
			x = x + Math.round(spDriftDigit1.getSrcWidth() * 0.9f) + 2;
			y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftMeter.getSrcHeight()) * 0.9f);
			spDriftMeter.setPos(x, y);
			
		}
		else if (score >= 10) {
			spDriftDigit4.setVisible(false);
			spDriftDigit3.setVisible(false);
			spDriftDigit2.setVisible(true);
			spDriftDigit2.setScale(0.9f);
			spDriftDigit1.setVisible(true);
			spDriftDigit1.setScale(0.9f);
			
			BlitData bd = UI.getBlit(702 + score / 10);
			spDriftDigit2.setSourceLayout(bd.srcX, bd.srcY
	                , bd.sourceWidth, bd.sourceHeight);
			int x = drift_x + Math.round(spDriftName.getSrcWidth() * 0.9f) + 2;
			int y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftDigit2.getSrcHeight())* 0.9f);
			spDriftDigit2.setPos(x, y);
			
			bd = UI.getBlit(702 + score % 10);
			spDriftDigit1.setSourceLayout(bd.srcX, bd.srcY
	                , bd.sourceWidth, bd.sourceHeight);
			x = x + Math.round(spDriftDigit2.getSrcWidth() * 0.9f) - 2;
			y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftDigit1.getSrcHeight()) * 0.9f);
			spDriftDigit1.setPos(x, y);
			
			x = x + Math.round(spDriftDigit1.getSrcWidth() *  0.9f) + 2;
			y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftMeter.getSrcHeight()) * 0.9f);
			spDriftMeter.setPos(x, y);
		}
		else {
			spDriftDigit4.setVisible(false);
			spDriftDigit3.setVisible(false);
			spDriftDigit2.setVisible(false);
			spDriftDigit1.setVisible(true);
			spDriftDigit1.setScale(0.9f);
			
			if (score == 0)
				score = 1;
			BlitData bd = UI.getBlit(702 + score);
			spDriftDigit1.setSourceLayout(bd.srcX, bd.srcY
	                , bd.sourceWidth, bd.sourceHeight);
			int x = drift_x + Math.round(spDriftName.getSrcWidth() *  0.9f) + 2;
			int y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftDigit1.getSrcHeight()) * 0.9f);
			spDriftDigit1.setPos(x, y);
			
			x = x + Math.round(spDriftDigit1.getSrcWidth() * 0.9f) + 2;
			y = drift_y + Math.round((spDriftName.getSrcHeight() - spDriftMeter.getSrcHeight()) * 0.9f);
			spDriftMeter.setPos(x, y);
			
		}
	}

	private void setGoldCountText(int count) {
	}

	/**
	 * Shows or hides the award panel. A non-negative awardIndex swaps the image to blit 712 +
	 * awardIndex, and isBoost plays a zoom animation on the award.
	 */
	private void showHideDriftAward(boolean showNow, int awardIndex, boolean isBoost) {
		if (driftAwardPanel != null) {
			boolean wasVisible = driftAwardPanel.isVisible();

			driftAwardPanel.setVisible(showNow);
			if (awardIndex >= 0) {
				BlitData bd = UI.getBlit(712 + awardIndex);
				spDriftAward.setSourceLayout(bd.srcX, bd.srcY
		                , bd.sourceWidth, bd.sourceHeight);
			}
			// The 0.75 scale is applied only on a hidden-to-shown transition, so repeated show
			// calls while visible keep the current scale.
			if ( showNow && !wasVisible) {
				spDriftAward.setScale(0.75f);
			}

			if (isBoost) {
				Animator3D anim = spDriftAward.startAnimation(false);
				anim.zoom(1, 0.1f, 1f, 0.3f, 5, 768, 0.0f, 0.0f);	
			}
			
		}
	}

	/**
	 * Showing while hidden slides the panel from x -80 to 0 at y 30 over 0.5 seconds. Hiding
	 * simply turns visibility off, with no animation.
	 */
	private void showHideDriftNotifyWithAnim(boolean showNow) {
		if (driftCountPanel != null) {
			boolean wasVisible = driftCountPanel.isVisible();

			driftCountPanel.setVisible(showNow);

			if (showNow && !wasVisible) {				
				driftCountPanel.setPos(-80, 30);
				Animator3D anim = driftCountPanel.startAnimation(false);
				anim.move(new SimpleVector(-80, 30, 0),
						new SimpleVector(0, 30, 0), 0.5f, 5, 768);
			}
		}
	}

	/**
	 * Slides the main driver cut-in bar and portrait in from the left, or out to the left. The
	 * hide x is minus the sprite's source width, which places it just off the left edge. Both
	 * sprites are left visible, so hiding relies on the slide-out. Callers must ensure
	 * spRaceNotify exists.
	 */
	private void showHideRaceNotifyWithAnim(boolean showNow) {
		/* notify bar */
		BlitData mainBg = UI.getBlit(504);

		int x1_hide = -mainBg.sourceWidth;
		int x1_show = mainBg.destX;
		int y1 = mainBg.destY;
		
		BlitData head = UI.getBlit(512);

		int x2_hide = -head.sourceWidth;
		int x2_show = head.destX;
		int y2 = head.destY;
		
		spRaceNotify.setVisible(true);
		spMainHead.setVisible(true);
		if (showNow) {
			spRaceNotify.setPos(x1_hide, y1);
			Animator3D anim = spRaceNotify.startAnimation(false);
			anim.move(new SimpleVector(x1_hide, y1, 0), new SimpleVector(
					x1_show, y1, 0), 0.3f, 1, 768);
			
			spMainHead.setPos(x2_hide, y2);
			Animator3D anim2 = spMainHead.startAnimation(false);
			anim2.move(new SimpleVector(x2_hide, y2, 0), new SimpleVector(
					x2_show, y2, 0), 0.3f, 1, 768);

		} else {
			spRaceNotify.setPos(x1_show, y1);
			Animator3D anim = spRaceNotify.startAnimation(true);
			anim.move(new SimpleVector(x1_show, y1, 0), new SimpleVector(
					x1_hide, y1, 0), 0.2f, 0, 768);
			
			spMainHead.setPos(x2_show, y2);
			Animator3D anim2 = spMainHead.startAnimation(false);
			anim2.move(new SimpleVector(x2_show, y2, 0), new SimpleVector(
					x2_hide, y2, 0), 0.3f, 1, 768);
		}
	}
	
	/**
	 * Mirror of the main cut-in for the vice driver. It slides from and to x = 854, the right edge
	 * of the design width. Callers must ensure spRaceNotify1 exists.
	 */
	private void showHideRaceNotifyWithAnim1(boolean showNow) {
		/* notify bar */
		BlitData mainBg = UI.getBlit(505);

		int x1_show = mainBg.destX;
		int y1 = mainBg.destY;
		
		BlitData head = UI.getBlit(513);

		int x2_show = head.destX;
		int y2 = head.destY;
		
		spRaceNotify1.setVisible(true);
		spViceHead.setVisible(true);
		if (showNow) {
			spRaceNotify1.setPos(854, y1);
			Animator3D anim = spRaceNotify1.startAnimation(false);
			anim.move(new SimpleVector(854, y1, 0), new SimpleVector(
					x1_show, y1, 0), 0.3f, 1, 768);
			
			spViceHead.setPos(854, y2);
			Animator3D anim2 = spViceHead.startAnimation(false);
			anim2.move(new SimpleVector(854, y2, 0), new SimpleVector(
					x2_show, y2, 0), 0.3f, 1, 768);

		} else {
			spRaceNotify1.setPos(x1_show, y1);
			Animator3D anim = spRaceNotify1.startAnimation(true);
			anim.move(new SimpleVector(x1_show, y1, 0), new SimpleVector(
					854, y1, 0), 0.2f, 0, 768);
			
			spViceHead.setPos(x2_show, y2);
			Animator3D anim2 = spViceHead.startAnimation(false);
			anim2.move(new SimpleVector(x2_show, y2, 0), new SimpleVector(
					854, y2, 0), 0.3f, 1, 768);
		}
	}

	/**
	 * Update speed UI information.
	 */
	private void updateSpeedUI(float reachSpeed, float maxSpeed) {
		// reachSpeed is scaled by 3600 and floored at 0, so 0.05 gives 180.
		int speed = Math.max(0, Math.round(reachSpeed * 3600));
		long current = System.currentTimeMillis();
		// At most once every SPEED_UPDATE_DELAY ms, the value gets a random offset of up to ±1%.
		// On other frames the unjittered value is shown.
		if (current - speedUIUpdateDelay >= SPEED_UPDATE_DELAY) {
			speed = (int) (speed * Utils.randomInRange(-0.01f, 0.01f) + speed);
			if (speed <= 0) {
				speed = 0;
			}
			speedUIUpdateDelay = current;
		}
		// Zero-padded to three digits, so 45 becomes "045".
		lblCurSpeed.setText(String.format("%03d",speed));
	}

	public void centerCountDown(float fElapsedTimeSecond, GameView3D view)
	{		
		tick_center.autoCountDown(fElapsedTimeSecond, view);		
	}
	
	/**
	 * Switches between the two camera icons. It does not change the hit area, which stays tied to
	 * spCtrlCamera.
	 */
	public void changeViewB(boolean isB) {
		spCtrlCamera.setVisible(!isB);
		spViewB.setVisible(isB);
	}
	
	/**
	 * Change visible of drawables.
	 */
	public void changeVisiable() {
		// Each drawable's own flag is inverted, so components that were hidden become visible and
		// the reverse. This is not a single global show or hide.
		for (SAnimComponent component : drawables) {
			component.setVisible(!component.visible);
		}
	}

	/**
	 * Drops the pressed image on every registered button. It relies on each entry holding a sprite
	 * at index 1, which every put in this class supplies.
	 */
	public void clearButtonPressedEffect() {
		for (int i = 0; i < buttonRectList.size(); i++) {
			SAnimSprite sprite = (SAnimSprite) buttonRectList
					.valueAt(i)[1];
			sprite.showHideAltImage(false);
		}
	}

	public void closeShield() {
		shieldPanel.setVisible(false);
		// Removing id 1300 makes touches on the shield spot stop mapping to the shield until
		// showShield registers it again.
		buttonRectList.remove(1300);
	}

	public void guideActionButtons(int index) {
	}

	public boolean hasFlag(int flag) {
		// All flags are positive bits up to 1 << 10, so any shared bit gives a positive result.
		return (state & flag) > 0;
	}

	public void hideItemCount() {
		lblItemGasCount.setVisible(false);
		lblItemMissileCount.setVisible(false);
	}

	public void hideItemLightning() {
	}

	public void hideItemMissile() {
	}

	/**
	 * Shows or hides the item and turn buttons together, and always hides both cooldown overlays.
	 */
	public void itemShowHideNoCount(boolean showHide) {
		spItemGas.setVisible(showHide);
		spItemMissile.setVisible(showHide);
		if (spItemPower != null) {
			spItemPower.setVisible(showHide);
		}
		spTurnLeft.setVisible(showHide);
		spTurnRight.setVisible(showHide);

		gasAnimSprite.setVisible(false);
		misslesAnimSprite.setVisible(false);
	}

	/**
	 * Map player's screen touch coordinates to button.
	 */
	public int mapTouchToButton(int eventX, int eventY) {
		// Returns 0 when no hit area contains the point. SparseArray iterates in ascending key
		// order, so where areas overlap the lowest button id wins.
		int id = 0;
		// Button rects are in 854x480 design coordinates; scale them to the
		// actual screen size.
		float zoomX = Utils.getScreenWidth() / 854f;
		// On a 1708x960 screen both zooms are 2, so the pause rect (15, 5, 67, 66) is tested as
		// (30, 10, 134, 132).
		float zoomY = Utils.getScreenHeight() / 480f;

		for (int i = 0; i < buttonRectList.size(); i++) {
			Rect rect = (Rect) buttonRectList.valueAt(i)[0];
			int x = Math.round(rect.x * zoomX);
			int y = Math.round(rect.y * zoomY);
			int width = Math.round(rect.width * zoomX);
			int higth = Math.round(rect.height * zoomY);
			if (Utils.isPointInRect(eventX, eventY, x, y, width, higth)) {
				id = buttonRectList.keyAt(i);
				break;
			}
		}
		return id;
	}
	
	public void onSettingControlModeChanged(int newMode) {
		// Mode 2 hides the turn buttons and shows the sensor icon. Any other value restores the
		// virtual pad layout.
		if (newMode == 2) {
			spTurnLeft.setVisible(false);
			spTurnRight.setVisible(false);
			spCtrlSensor.setVisible(true);
			spCtrlControl.setVisible(false);
		} else {
			spTurnLeft.setVisible(true);
			spTurnRight.setVisible(true);
			spCtrlSensor.setVisible(false);
			spCtrlControl.setVisible(true);
		}
	}

	public void prepareEntryEffect() {
	}

	/**
	 * Reloads the gas, missile and shield counts from UserDataNew. reset calls it at the start of
	 * each race.
	 */
	public void refreshPowerItems() {
		UserDataNew userData = UserDataNew.instance();
		lblItemGasCount.setText(Integer.toString(userData.getRacing()));
		lblItemMissileCount.setText(Integer.toString(userData.getMissle()));
		shieldLabel.setText(Integer.toString(userData.getShield()));
	}

	public void refreshRaceInfo(LevelInfo levelGame, long remainingMillis,
			CarInGame player, int totalRacer, 
			int gold, int maxRound, int maxMission, float speed) {
		// Negative speed is treated as 0 before clamping to 0..600 for the textTime label.
		speed = Math.max(0, speed);	
		textTime.setText(UICV.formatTimeOther(Utils.clamp(0f,
				600f, speed)));
		
		textGold.setText(String.valueOf(gold));
		
		// remainingMillis is converted to seconds and clamped to 0..600. The same value then
		// drives both cooldown updates.
		lblInfoTime.setText(UICV.formatTime(Utils.clamp(0f,
				600f, (remainingMillis) * 0.001f)));
		
		updateMissleCD(remainingMillis);
		updateGasCD(remainingMillis);
		
		
		String rank = player.rank + "/"
				+ totalRacer;
		
		lblInfoMission.setText(rank);
			
		// Cycle times.
		int round = player.round + 1;
		// The round shown is player.round + 1, capped at maxMission, so on round index 3 with
		// maxMission 3 the label reads "3/3".
		round = Math.min(round, maxMission);
		
		String mission = round + "/"+maxMission;
		spRoundTextAnimLabel.setText(
				mission);
		
		setGoldCountText(gold);
		// The displayed speed is the player's speed times 0.7.
		updateSpeedUI(player.speed* 0.7f, player.carType.maxSpeed * 1.2f * 0.7f);
	}

	public void render(FrameBuffer fb) {

		// Drawn in list order, so components added later in the constructor, such as the end-race
		// art, appear on top.
		for (SAnimComponent component : drawables) {
			component.draw(fb);
		}

	}
	
	/**
	 * Reset the UI for a new race.
	 */
	public void reset(LevelInfo levelInfo, int completedTracks) {
		// Order matters: power counts are refreshed before the panels are hidden, and countdown -1
		// hides the start countdown sprite.
		resetRaceInfo(levelInfo, completedTracks);
		refreshPowerItems();
		showStartCountDown(-1);
		resetTargetInfo(levelInfo);
		resetRaceNotify();
	}

	/**
	 * Only registered buttons with a sprite get the pressed image. Unknown ids are ignored.
	 */
	public void showButtonPressedEffect(int buttonId) {
		Object[] objects = buttonRectList.get(buttonId);
		if (objects != null && objects[1] != null) {
			SAnimSprite sprite = (SAnimSprite) objects[1];
			sprite.showHideAltImage(true);
		}
	}

	public void showHideDriftNotify(boolean showNow, float drifiScore, int awardIndex,
			boolean isBoost) {
		// Does nothing on levels without FLAG_DRIFT_TIPS. Otherwise the score text is refreshed
		// first, so on a show call it lays out only if the panel was already visible.
		if (hasFlag(FLAG_DRIFT_TIPS))
		{
			setDriftNotifyText(Math.round(drifiScore));
			if (showNow) {
				// Showing cancels any pending hide and slides the panel in. A hide request instead
				// starts a one-second timer that update completes.
				driftNotifyDelayTick = -1;
				showHideDriftNotifyWithAnim(true);
			} else
			{
				driftNotifyDelayTick = 1f;
			}
			// A non-negative award index shows that award. A negative one hides the award panel at
			// once.
			if (awardIndex >= 0) {
				showHideDriftAward(true, awardIndex, isBoost);
			}
			else
			{
				showHideDriftAward(false, -1, false);
			}
		}
	}

	/**
	 * Show or hide target panel.
	 */
	public void showHideTargetNotify(boolean showNow) {
		// When shown, the panel slides from the blit 301 x to 650 pixels left of it over 0.5
		// seconds. Hiding slides it back to the blit x over 0.3 seconds. Either way it stays
		// visible.
		BlitData bd = UI.getBlit(301);
		int x = bd.destX;
		int offsetX = bd.destX - 650;
		int y = bd.destY;
		targetPanel.setVisible(true);
		if (showNow) {
			targetPanel.setPos(x, y);
			Animator3D anim = targetPanel.startAnimation(false);
			anim.move(new SimpleVector(x, y, 0), new SimpleVector(offsetX, y, 0),
					0.5f, 5, 768);
		} else {
			targetPanel.setPos(offsetX, y);
			Animator3D anim = targetPanel.startAnimation(true);
			anim.move(new SimpleVector(offsetX, y, 0), new SimpleVector(x, y, 0),
					0.3f, 0, 768);
		}
	}
	
	public void showKnockoutTips(int enemy_type, boolean perfect)
	{
		knockout_tips.showTips(enemy_type, perfect);
	}

	/**
	 * Show or hide perfect Drift prompt. The prompt slides in on a drift end and
	 * slides out after a short delay.
	 * 
	 * @param showNow
	 *            : Show prompt.
	 * @param timeDetal
	 *            : End driting state times.
	 */
	public void showPerfectDrift(boolean showNow,float timeDetal) {
		
				
		// Take timeDetal 150: 150 / 70 ≈ 2.14 >= 2 makes it perfect. At 100 it is a good drift,
		// and at 70 or less neither tip shows. Only isPerfect requires showNow, and update's hide
		// call passes 0, which clears both.
		boolean isPerfect = showNow && (timeDetal / 70f >= PERFECT_DRIFT_TIME);
		boolean isDrift = !isPerfect && (timeDetal > 70f);
		
		spPerfectDrift.setVisible(isPerfect);
		spGoodDrift.setVisible(isDrift);

		if (showNow) {
			// Both tips are animated in from x 854. Their visibility, set above, decides which one
			// is actually seen.
			perfectDriftDelayTick = PERFECT_DRIFT_TIME;
			BlitData bd = UI.getBlit(721);
			
			Animator3D anim = spPerfectDrift.startAnimation(false);
			// startAnimation may return null here, so each move is guarded.
			if(anim != null)
			{
				anim.move(new SimpleVector(854, bd.destY, 0), new SimpleVector(
						bd.destX, bd.destY, 0), 0.3f, 1, 768);
			}
			
			bd = UI.getBlit(723);
			anim = spGoodDrift.startAnimation(false);
			if(anim != null)
			{
				anim.move(new SimpleVector(854, bd.destY, 0), new SimpleVector(
						bd.destX, bd.destY, 0), 0.3f, 1, 768);
			}

		} else {
			
			BlitData bd = UI.getBlit(721);
			Animator3D anim = spPerfectDrift.startAnimation(false);
			if(anim != null)
			{
				anim.move(new SimpleVector(bd.destX, bd.destY, 0), new SimpleVector(
						854, bd.destY, 0), 0.2f, 0, 768);
			}
			
			
			bd = UI.getBlit(723);
			anim = spGoodDrift.startAnimation(false);
			if(anim != null)
			{
				anim.move(new SimpleVector(bd.destX, bd.destY, 0), new SimpleVector(
						854, bd.destY, 0), 0.2f, 0, 768);
			}
		}
	}
	
	
	/**
	 * Shows the perfect shield tip by sliding it in from x 854, and starts the PERFECT_SHIELD_TIME
	 * countdown after which update slides it back out.
	 */
	public void showPerfectShield(boolean showNow) {

		spPerfectShield.setVisible(showNow);

		// Play one-time animation.
		BlitData bd = UI.getBlit(720);
		if (showNow) {
			perfectShieldDelayTick = PERFECT_SHIELD_TIME;
			spPerfectShield.startAnimation(false).move(new SimpleVector(854, bd.destY, 0),
					new SimpleVector(bd.destX, bd.destY, 0),
					0.3f,
					1,
					768);
		} else {
			
			spPerfectShield.startAnimation(false)
					.move(new SimpleVector(bd.destX, bd.destY, 0),
							new SimpleVector(854, bd.destY, 0),
							0.2f,
							0,
							768);
		}
	}

	/**
	 * Show or hide due count and news.
	 * 
	 */
	public void showRaceNotify(int raceNotityType, float IntervalTime) {
		this.raceNotityType = raceNotityType;
		// Only type 119 brings the driver cut-ins on screen. Any type still restarts the hide
		// timer with IntervalTime seconds, and when that timer ends update slides the cut-ins out.
		if (raceNotityType == 119){
			if (spRaceNotify != null) {
				showHideRaceNotifyWithAnim(true);
			}
			if (spRaceNotify1 != null) {
				showHideRaceNotifyWithAnim1(true);
			}

		}
		raceNotifyDelayTick = IntervalTime;
		
	}

	/**
	 * Show shield.
	 */
	public void showShield() {
		// Opens the shield only on a hidden-to-visible transition, so repeated calls neither
		// restart the zoom nor re-register the hit area.
		if (!shieldPanel.visible) {
			shieldPanel.setVisible(true);
			Animator3D anim = spShield.startAnimation(false);
			anim.zoom(-1, 0.0f, 1f, 0.3f, 5, 768, 0.0f, 0.0f);
			int x = (int) ScreenManager.sharedScreenManager().getWidth();
			// Hit area 1300 is a fixed 130x130 rect at (167, 237) in design coordinates, and
			// closeShield removes it.
			buttonRectList.put(1300, new Object[] {
					new Rect(167, 237, 130, 130), spShield });
		}
	}

	/**
	 * Show game countdown sprite.
	 * 
	 * @param countDown
	 *            - Countdown number.
	 */
	public void showStartCountDown(int countDown) {

		BlitData dt = null;
		// Countdown values 3, 2, 1 and 0 map to blits 403, 402, 401 and 400. Any other value, such
		// as the -1 used by reset, hides the sprite.
		if (countDown == 3) {
			dt = UI.getBlit(403);
		} else if (countDown == 2) {
			dt = UI.getBlit(402);
		} else if (countDown == 1) {
			dt = UI.getBlit(401);
		} else if (countDown == 0) {
			dt = UI.getBlit(400);
		}
		if (dt != null) {

			spStartCountDown.setPos(dt.destX, dt.destY);

			spStartCountDown.setSourceLayout(dt.srcX, dt.srcY, dt.sourceWidth,
					dt.sourceHeight);

			Animator3D anim = spStartCountDown.startAnimation(false);

			// The final frame (0) zooms down from 3x. The others zoom up from 0.1 while rising 100
			// pixels into place.
			if (countDown == 0) {
				anim.zoom(1, 3.0f, 1.0f, 0.3f, 1, 256, 0.0f, 0.0f);
			} else {
				anim.zoom(1, 0.1f, 1f,
						0.3f, 5, 256, 0.0f, 0.0f);
				
				anim.move(new SimpleVector(dt.destX, dt.destY + 100, 0), 
						new SimpleVector(dt.destX, dt.destY,0), 0.5f,
								5,
								768);
			}
			spStartCountDown.setVisible(true);

		} else {
			spStartCountDown.setVisible(false);
		}
	}

	public void startEntryEffect() {
	}

	/**
	 * Store the start stamp compared against remainingMillis in the CD updates. A value of 0 or
	 * less means no cooldown runs.
	 */
	public void startGasCD(long gasStartTime)
	{
		this.gasStartTime = gasStartTime;
	}
	
	public void startMissleCD(long missleStartTime)
	{
		this.missleStartTime = missleStartTime;
	}
	
	/**
	 * Advances the four delay timers, each of which fires a hide exactly once when it crosses
	 * below zero, then advances every component in animators.
	 */
	public void update(float fElapsedTimeSecond) {

		// Countdown of Display news.
		if (raceNotifyDelayTick >= 0) {
			raceNotifyDelayTick -= fElapsedTimeSecond;
			if (raceNotifyDelayTick < 0) {
				raceNotifyDelayTick = -1;
				// The driver ids are checked again, so the cut-in slides out only if that driver
				// is still set when the timer ends.
				if(spRaceNotify != null && UserDataNew.instance().driver_main_id >= 0){	
					showHideRaceNotifyWithAnim(false);
				}
								
				if(spRaceNotify1 != null && UserDataNew.instance().driver_vice_id >= 0){
					showHideRaceNotifyWithAnim1(false);
				}
			}
		}

		// Countdown of end Shield.
		if (perfectShieldDelayTick >= 0) {
			perfectShieldDelayTick -= fElapsedTimeSecond;
			if (perfectShieldDelayTick < 0) {
				perfectShieldDelayTick = -1;
				if (spPerfectShield != null) {
					showPerfectShield(false);
				}
			}
		}
		
		if (perfectDriftDelayTick >= 0) {
			perfectDriftDelayTick -= fElapsedTimeSecond;
			if (perfectDriftDelayTick < 0) {
				perfectDriftDelayTick = -1;
				if (spPerfectDrift != null) {
					showPerfectDrift(false,0);
				}
			}
		}

		if (driftNotifyDelayTick >= 0) {
			driftNotifyDelayTick -= fElapsedTimeSecond;
			if (driftNotifyDelayTick < 0) {
				driftNotifyDelayTick = -1;
				Debug.logd("zneil", "driftNotifyDelayTick < 0");
				showHideDriftNotifyWithAnim(false);			
				showHideDriftAward(false, -1, false);
			}
		}		
				
				
		for (SAnimComponent component : animators) {
			component.update(fElapsedTimeSecond);
		}
	}
	
	/**
	 * Only distances from 1 to 98 show the panel. Its x is 160 + 420 * ratio, so ratio 0.5 puts it
	 * at 370 and ratio 1 at 580. Levels without FLAG_BACKCAR_DISTANCE ignore the call.
	 */
	public void updateDistance(int dis,float ratio) {
		if (hasFlag(FLAG_BACKCAR_DISTANCE)) {
			if (dis < 99 && dis > 0) {
				distPanel.setVisible(true);
				distPanel.setPos((int) (160 + 420 * ratio), 400);
				distNum.setText("-" + dis);
			} else {
				distPanel.setVisible(false);
			}
		}
	}
	/**
	 * Update drift UI during drifting.
	 * 
	 * @param duration
	 *            : Current drift time.
	 * @param isDrifting
	 *            : Drift state.
	 */
	public void updateDrift(boolean isDrifting, float duration) {
		// The gauge fills over 210 units, so a duration of 105 clips the layers to 0.5. The full
		// layer shows while drifting or once duration reaches 210. The grow layer shows only after
		// the drift ends with a duration above 70.
		float st = duration / 210f;
		boolean isGrow =  isDrifting == false && duration > 70f;
		boolean isFull = isDrifting == true || duration - 210f >= 0;

		spDriftFull.setVisible(isFull);
		spDriftFront.setVisible(!isFull);
		spDriftGrow.setVisible(isGrow);
		spDriftFull.setClipPercentageH(st);
		spDriftGrow.setClipPercentageH(st);
		spDriftFront.setClipPercentageH(st);
	}

	public void updateDriftUI(float TargrtScore, float currentScore, boolean isDirfting)
	{
		drift_module.setVisible(hasFlag(FLAG_DRIFT_UI));		
		// Both scores are truncated to int. The target is zero-padded to four digits, so 250 shows
		// as "0250", while the current score is shown unpadded.
		drift_total.setText(String.format("%04d", (int)TargrtScore));
		drift_current.setText(String.format("%d", (int)currentScore));
		Debug.loge("TAR_DRIFT_MODE", "target:" + TargrtScore + " current:" + currentScore);
	}
	
	public void updateGasCD(long remainingMillis){
		if (gasStartTime > 0) {
			// Elapsed time is remainingMillis minus gasStartTime. Once it reaches gasCD, the
			// cooldown ends by resetting the start to -1. Otherwise the overlay shows the
			// remaining fraction: an elapsed 1750 gives (7000 - 1750) / 7000 = 0.75.
			long endRemainingMills = remainingMillis-gasStartTime;
			if(endRemainingMills >= gasCD){
				gasStartTime = -1;
			}else{
				gasAnimSprite.setVisible(true);
				// Remaining part of the cool down, clamped to [0, 1].
				float percent = Utils.clamp(0.0f, 1.0f, (gasCD - endRemainingMills) / (gasCD*1f));
				
				gasAnimSprite.setClipPercentageH(percent);
			}
			
		} 
	}
	
	public void updateMissleCD(long remainingMillis){
		if (missleStartTime > 0) {
			// Same scheme as the gas cooldown with missleCD, so an elapsed 1500 gives (3000 -
			// 1500) / 3000 = 0.5.
			long endRemainingMills = remainingMillis - missleStartTime;
			if(endRemainingMills >= missleCD){
				missleStartTime = -1;
			}else{
				misslesAnimSprite.setVisible(true);
				float percent = Utils.clamp(0.0f, 1.0f, (missleCD - endRemainingMills) / (missleCD*1f));
				
				misslesAnimSprite.setClipPercentageH(percent);
			}			
		} 
	}
	
	/**
	 * Hides the countdown label and the drift panels, then slides the five failure sprites in from
	 * off-screen starting points to their current world positions. Each move uses the same easing
	 * arguments, and the lower pieces take 0.8 seconds instead of 0.5.
	 */
	public void updateOnRaceEndFail()
	{
		// Cancel the drift, due to count, speed and rear view sprites.
		lblRaceEndCountDown.setVisible(false);
		driftCountPanel.setVisible(false);
		
		driftAwardPanel.setVisible(false);
		
		

		// End game picture loading
		spRaceEndBg5.setVisible(true);
		spRaceEndBg5.startAnimation(false).move(
				new SimpleVector(-854, 65, 0),
				new SimpleVector(spRaceEndBg5.getWorldPosX(), 45, 0.6f), 0.5f,
				1, 256,
				SimpleVector.ORIGIN, 0.1f);
		spRaceEndBg6.setVisible(true);
		spRaceEndBg6.startAnimation(false).move(
				new SimpleVector(854, spRaceEndBg6.getWorldPosY(),
						0),
				new SimpleVector(spRaceEndBg6.getWorldPosX(), spRaceEndBg6
						.getWorldPosY(), 0.6f), 0.5f, 1,
				256, SimpleVector.ORIGIN, 0.1f);
		spRaceEndBg7.setVisible(true);
		spRaceEndBg7.startAnimation(false).move(
				new SimpleVector(854, spRaceEndBg7.getWorldPosY(),
						0),
				new SimpleVector(spRaceEndBg7.getWorldPosX(), spRaceEndBg7
						.getWorldPosY(), 0.6f), 0.8f, 1,
				256, SimpleVector.ORIGIN, 0.1f);
		spRaceEndBg8.setVisible(true);
		spRaceEndBg8.startAnimation(false).move(
				new SimpleVector(-427, spRaceEndBg8.getWorldPosY(), 0),
				new SimpleVector(spRaceEndBg8.getWorldPosX(),
						spRaceEndBg8.getWorldPosY(), 0.6f), 0.8f,
				1, 256,
				SimpleVector.ORIGIN, 0.1f);
		spRaceEndFail.setVisible(true);
		spRaceEndFail.startAnimation(false).move(
				new SimpleVector(spRaceEndFail.getWorldPosX(), 30, 0),
				new SimpleVector(spRaceEndFail.getWorldPosX(),
						spRaceEndFail.getWorldPosY(), 0.6f), 0.5f,
				1, 256,
				SimpleVector.ORIGIN, 0.1f);
	}
	
	/**
	 * Hides the countdown label and the drift panels, then slides the four win backgrounds in from
	 * alternating left and right edges. Bg3 and Bg4 take 1 second against 0.8, and spRaceEndWin
	 * zooms up from scale 0.
	 */
	public void updateOnRaceEndWin() {

		// Cancel the drift, due to count, speed and rear view sprites.
		lblRaceEndCountDown.setVisible(false);
		
		driftCountPanel.setVisible(false);
		driftAwardPanel.setVisible(false);
		

		// End game picture loading
		spRaceEndBg1.setVisible(true);
		spRaceEndBg1.startAnimation(false).move(
				new SimpleVector(-854, spRaceEndBg1.getWorldPosY(),
						0),
				new SimpleVector(spRaceEndBg1.getWorldPosX(), spRaceEndBg1
						.getWorldPosY(), 0.6f), 0.8f, 1,
				256, SimpleVector.ORIGIN, 0.5f);
		spRaceEndBg2.setVisible(true);
		spRaceEndBg2.startAnimation(false).move(
				new SimpleVector(854, spRaceEndBg2.getWorldPosY(),
						0),
				new SimpleVector(spRaceEndBg2.getWorldPosX(), spRaceEndBg2
						.getWorldPosY(), 0.6f), 0.8f, 1,
				256, SimpleVector.ORIGIN, 0.5f);
		spRaceEndBg3.setVisible(true);
		spRaceEndBg3.startAnimation(false).move(
				new SimpleVector(-854, spRaceEndBg3.getWorldPosY(),
						0),
				new SimpleVector(spRaceEndBg3.getWorldPosX(), spRaceEndBg3
						.getWorldPosY(), 0.6f), 1f, 1,
				256, SimpleVector.ORIGIN, 0.5f);
		spRaceEndBg4.setVisible(true);
		spRaceEndBg4.startAnimation(false).move(
				new SimpleVector(854, spRaceEndBg4.getWorldPosY(),
						0),
				new SimpleVector(spRaceEndBg4.getWorldPosX(), spRaceEndBg4
						.getWorldPosY(), 0.6f), 1f, 1,
				256, SimpleVector.ORIGIN, 0.5f);
		spRaceEndWin.setVisible(true);
		spRaceEndWin.startAnimation(false).zoom(-1, 0f, 1.0f, 0.8f,
				3, 768,
				0.0f, 0.8f);
		
	}

	public void validateEntryEffect() {
	}
}
