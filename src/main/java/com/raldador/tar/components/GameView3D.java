/*
 * Hosts a jPCT 3D race on an Android GL surface. The inner renderer runs once per frame on the GL
 * thread: it clamps and optionally slows the frame step, calls update, then draws the sky, the
 * world, the overlay effects and the UI. update is a state machine over the status word, whose
 * high byte is the primary stage and low byte the countdown or result substage. It loads the level
 * on the second frame, preloads textures one per frame through the skybox, plays the entry
 * countdown camera, runs the race loop and finally asks for the result screen. Cars, drift, camera
 * and pause fields are shared between update and the public methods called from outside.
 */
package com.raldador.tar.components;

import a5game.common.XTextureCache;

import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.Log;

import com.raldador.tar.ai.AIControlSpeed;
import com.raldador.tar.app.GameActivity;
import com.raldador.tar.data.AttributeExt;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.DialogMsg;
import com.raldador.tar.data.DriftData;
import com.raldador.tar.data.G;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.GameSettings;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.RoleInfo;
import com.raldador.tar.data.TeachMessage;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.data.XDReader;
import com.raldador.tar.effects.BlitEffectSpeed;
import com.raldador.tar.effects.Camera3D;
import com.raldador.tar.effects.CarSpeedLineEffect;
import com.raldador.tar.effects.CountDownEffect;
import com.raldador.tar.effects.MissileWarnEffect;
import com.raldador.tar.effects.RoadEffectManager;
import com.raldador.tar.service.AIProfile;
import com.raldador.tar.service.MusicManager;
import com.raldador.tar.service.ScriptEventCallback;
import com.raldador.tar.service.ScriptProfile;
import com.raldador.tar.service.SharedResources;
import com.raldador.tar.service.SoundManager;
import com.raldador.tar.service.Utils;
import com.raldador.tools.Debug;
import com.raldador.tools.NotificationCenter;
import com.raldador.tools.NotifyInterface;
import com.threed.jpct.Camera;
import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Light;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.MemoryHelper;
import com.threed.jpct.util.SkyBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import speedbase.android.realbotou.com.LevelData;
import speedbase.android.realbotou.com.MapComponent;
import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

/**
 * Implements ScriptEventCallback so level scripts can switch AI and turbo on or off, and
 * NotifyInterface so it can count missile_attack notifications. Most outward effects, such as UI,
 * sound, music, teaching and vibration, go through the parent activity's handle methods.
 */
public class GameView3D extends

GLSurfaceView

implements ScriptEventCallback, NotifyInterface
{

	/**
	 * Owns the FrameBuffer and the bullet-time clock. Each frame it reads the outer view's active,
	 * world, sky, ui and loadDone fields, so anything those fields point to shows up only once it
	 * has been assigned.
	 */
	private class GameView3DRenderer implements Renderer
	{

		private long time;

		/**
		 * Wall-clock milliseconds of the previous drawn frame; onDrawFrame turns the gap since
		 * then into the clamped step.
		 */
		private long lastUpdate;

		/**
		 * Created in onSurfaceChanged, which GLSurfaceView calls before the first onDrawFrame, so
		 * the draw code can use it without a null check.
		 */
		private FrameBuffer fb;

		private RGBColor back;

		private long profileFrameCount;

		private long profileTimeStamp;

		/**
		 * bulletTime is the requested state. While the transition duration is positive, a fade
		 * runs between 1 and the target factor, and bulletTimeCurFactor is the multiplier applied
		 * to each frame step. A value of -1 marks that no transition or no target is set.
		 */
		private boolean bulletTime;
		private float bulletTimeTransitionTick;
		private float bulletTimeTransitionDuration;
		private float bulletTimeCurFactor;
		private float bulletTimeTargetFactor;

		public GameView3DRenderer()
		{
			time = System.currentTimeMillis();
			lastUpdate = time;
			fb = null;

			back = new RGBColor(0, 0, 0);
			profileFrameCount = 0;
			profileTimeStamp = lastUpdate;

			bulletTime = false;
			bulletTimeTransitionTick = -1;
			bulletTimeTransitionDuration = -1;
			bulletTimeCurFactor = 1;
			bulletTimeTargetFactor = -1;

			// begin jpct configuration
			Config.maxPolysVisible = 5000;
			// Polygon limit, far plane at 2000 units, transparency scaling, no VBOs and
			// collideOffset 100 are global jPCT settings. They are set here so they are in place
			// before initialize builds any object.
			Config.farPlane = 2000;
			Config.glTransparencyMul = 0.1f;
			Config.glTransparencyOffset = 0.1f;
			Config.useVBO = false;
			Config.collideOffset = 100;
			Texture.defaultToMipmapping(false);
			// This runs after the outer constructor's Texture.defaultTo4bpp(true), so false is the
			// default that takes effect for textures created later without an explicit setting.
			Texture.defaultTo4bpp(false);
			// end of jpct configuration
		}

		/**
		 * Advances the fade by elapse and sets the current factor from the fraction tick/duration.
		 * Entering bullet time goes from 1 toward the target; leaving goes from the target back to
		 * 1. Example: duration 0.5 s, after 0.25 s the fraction passed to lerpSafe is 0.5. Once
		 * tick reaches duration, the duration is reset to -1, so later frames skip the fade and
		 * keep the last factor.
		 */
		private void tickBulletTimeAnim(float elapse)
		{
			if (bulletTimeTransitionDuration > 0)
			{
				bulletTimeTransitionTick += elapse;
				float percent = bulletTimeTransitionTick
						/ bulletTimeTransitionDuration;
				if (bulletTime)
				{
					bulletTimeCurFactor = Utils.lerpSafe(1, bulletTimeTargetFactor,
							percent);
				}
				else
				{
					bulletTimeCurFactor = Utils.lerpSafe(bulletTimeTargetFactor, 1,
							percent);
				}
				if (bulletTimeTransitionTick >= bulletTimeTransitionDuration)
				{
					bulletTimeTransitionDuration = -1;
				}
			}
		}

		/**
		 * Draws nothing while active is false. lastUpdate stays frozen during that time, so the
		 * first frame after reactivation gets the 0.05 s cap rather than the whole gap.
		 */
		public void onDrawFrame(GL10 gl)
		{
			if (active)
			{
				long now = System.currentTimeMillis();
				// Frame step in seconds, clamped to [0.01, 0.05]. A 16 ms frame gives 0.016 and a
				// 200 ms stall gives 0.05, so below 20 fps game time runs slower than real time.
				float interval_s = Math.max(
						Math.min((now - lastUpdate) * 0.001f, 0.05f), 0.01f);

				// While bullet time is on or fading, the step is scaled by the current factor.
				// With factor 0.1, a 0.03 s frame advances the game by only 0.003 s.
				if (bulletTime || bulletTimeTransitionDuration > 0)
				{
					tickBulletTimeAnim(interval_s);
					interval_s *= bulletTimeCurFactor;
				}
				// Touch steering is applied every frame, scaled by the step: a touch value of 0.5
				// at a 0.02 s step turns the car by 0.5.
				if (!isPaused() && parent.isTouchTurn())
				{
					turnCar(parent.getTouchTurnValue() * interval_s * 50);
				}
				if (!isPaused())
				{
					update(fb, interval_s);
				}
				// The clear and the sky and world draws happen even while paused, so the last game
				// state stays on screen.
				fb.clear(back);
				if (sky != null)
				{
					sky.render(world, fb);
				}
				if (world != null)
				{
					world.renderScene(fb);
					world.draw(fb);
				}

				// Speed, countdown and missile-warning overlays are updated after the world is
				// drawn, so they appear on top of it.
				if (!isPaused())
				{
					postUpdate(fb, interval_s);
				}

				// The UI waits for loadDone, which initialize sets only after every manager and
				// the UI object exist.
				if (ui != null && loadDone)
				{
					ui.update(interval_s);
					ui.render(fb);
				}

				fb.display();

				lastUpdate = now;
			}
		}

		/**
		 * Replaces the FrameBuffer on every size change, disposing of the old one first so its GL
		 * resources are released.
		 */
		public void onSurfaceChanged(GL10 gl, int w, int h)
		{
			if (fb != null)
			{
				fb.dispose();
			}

			fb = new FrameBuffer(gl, w, h); // Use OpenGL ES 1.0 for now.
		}

		/**
		 * One-off draw of the world without clearing and without the UI, used by forceRender. It
		 * does nothing until the world exists.
		 */
		public void rander()
		{
			if (world != null)
			{
				world.renderScene(fb);
				world.draw(fb);
				fb.display();
				Debug.logd("TAR_RENDER", "强制重绘");
			}
		}

		/**
		 * Returns bullet-time state to normal speed; resetRace calls it when a race starts over.
		 */
		public void reset()
		{
			bulletTime = false;
			bulletTimeTransitionTick = -1;
			bulletTimeTransitionDuration = -1;
			bulletTimeCurFactor = 1;
			bulletTimeTargetFactor = -1;
		}

		/**
		 * 开启/关闭子弹时间效果
		 * 
		 * @param enable
		 *            true开启,false关闭
		 * @param factor
		 *            开启时的时间减缓流逝的系数
		 * @param transitionTime
		 *            过渡时间，不大于0时立即生效
		 */
		public void setBulletTimeEffect(boolean enable, float factor,
				float transitionTime)
		{
			bulletTime = enable;
			bulletTimeTargetFactor = factor;
			// With a positive transition time the fade starts from tick 0. Otherwise the factor
			// jumps at once: to the target when enabling, or to 1 when disabling.
			if (transitionTime > 0)
			{
				bulletTimeTransitionTick = 0;
				bulletTimeTransitionDuration = transitionTime;
			}
			else
			{
				bulletTimeTransitionTick = -1;
				bulletTimeTransitionDuration = -1;
				bulletTimeCurFactor = bulletTime ? bulletTimeTargetFactor : 1.0f;
			}
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			// Do nothing.
		}
	}

	// 关卡状态
	private static final int KPrimStatusNone = 0;
	/**
	 * Primary stages sit in bits 8–15 (KPrimStatusMask) and substages in bits 0–7
	 * (KSubStatusMask). In hex the stages are 0x100 load, 0x200 preload, 0x300 enter, 0x400
	 * prepare, 0x500 race, 0x600 race end and 0x700 game end, so Prepare falls numerically between
	 * GameEnter and Race.
	 */
	private static final int KPrimStatusWorldLoad = 1 << 8; // 初始化世界对象等
	private static final int KPrimStatusTexturePreload = 1 << 9; // 分步贴图预加载
	private static final int KPrimStatusPrepare = 1 << 10; // 关卡准备，汽车就位等
	private static final int KPrimStatusGameEnter = 3 << 8; // 进入游戏
	private static final int KPrimStatusRace = 5 << 8; // 竞速中
	private static final int KPrimStatusRaceEnd = 6 << 8; // 胜负已分，汽车速度降为0
	private static final int KPrimStatusGameEnd = 7 << 8; // 关卡结束，展示结果页面
	/**
	 * Substages of the prepare stage. Activation and Announce belong to the level-info step,
	 * BuyItem opens the shop, and Count1 to Count4 step through the 3-2-1-GO countdown. Win and
	 * Fail are combined with the race-end stage.
	 */
	private static final int KSubStatusActivation = 4;
	private static final int KSubStatusAnnounce = 5;
	private static final int KSubStatusBuyItem = 6; // 关卡购买道具
	private static final int KSubStatusCount1 = 7; // 00:03
	private static final int KSubStatusCount2 = 8; // 00:02
	private static final int KSubStatusCount3 = 9; // 00:01
	private static final int KSubStatusCount4 = 10; // 00:00
	private static final int KSubStatusWin = 11; // 胜利
	private static final int KSubStatusFail = 12; // 失败
	private static final int KSubStatusMask = 0xFF;
	private static final int KPrimStatusMask = 0xFF00;

	// Camera相关
	public static final int KViewModeFollowBack = 0;
	/**
	 * View modes for cameraViewUpdate: 0–2 follow the car at fixed offsets, 3 eases through
	 * cameraFollowCurProfile, 4–5 watch from a fixed road point, 6 is the driver seat, and 7 picks
	 * one of the track modes at random.
	 */
	public static final int KViewModeFollowFront = 1;
	public static final int KViewModeFollowSide = 2;
	public static final int KViewModeFollowBehind = 3;
	public static final int KViewModeTrackHigh = 4;
	public static final int KViewModeTrackLow = 5;
	public static final int KViewModeDriver = 6;
	public static final int KViewModeTrackRandom = 7;
	public static final int KViewModeNormal = -1;

	/**
	 * Seconds a broken drift may wait for a new drift to start before it is scored as finished.
	 */
	private static final float KDriftCoolDownDuration = 0.3f;
	/**
	 * Snapping thresholds for camera easing: once the value is within this distance, it is set
	 * exactly to the target and the easing stops.
	 */
	private static final float KCameraFollowThreashold = 0.01f;
	private static final float KCameraTiltThreashold = 0.001f;

	// 线路终点断裂特效状态
	private static final int KBreakLineEffectMedium = 1;
	/**
	 * fxBreakLineMode values chosen at race end; the wait before the results screen is 3 s for
	 * both.
	 */
	private static final int KBreakLineEffectNear = 0;

	private static final String TEX_FINISHLINE = "finishline.png";

	/**
	 * Default slow-motion factor: game time runs at one tenth of real time.
	 */
	private static final float KBulletTimeFactor = 0.1f;

	/**
	 * Receives every UI, sound, music, teaching and vibration request. cleanup sets it to null, so
	 * those requests must not be made afterwards.
	 */
	private GameActivity parent;// 主窗口

	private World world = null;
	private Light sun = null;
	private SkyBox sky = null;
	private boolean firstFrame = true;
	private SceneA scene = null;
	private MapComponent mc = null;
	public LevelInfo level = null;
	public RoadInfo roadInfo = null;

	private Camera3D camera = null;

	private GameViewUI ui = null;
	/**
	 * Combined stage|substage word; see the status constants above.
	 */
	private int status = KPrimStatusNone;

	public CarInGame player = null;
	/**
	 * cars holds every car the race loop updates. player_cars holds only racing cars of types 1
	 * and 2; this is the list that gets ranked and knocked out.
	 */
	public ArrayList<CarInGame> cars = null;
	public ArrayList<CarInGame> player_cars = null;
	public ArrayList<CarInGame> passer_cars = null;

	/**
	 * Set to false while the race loop walks cars and back to true afterwards, so code reacting to
	 * car updates can tell the list is being iterated.
	 */
	public boolean is_car_list_unlocked = true;
	public PasserManager pass_manager = new PasserManager();

	/**
	 * Cars taken out during a race; resetRace puts them back into cars.
	 */
	private ArrayList<CarInGame> removedCars = null;

	public DynaObjManager dynaObjManager = null;

	public ParticleManager particleManager;
	public RoadItemManager roadItemManager = null;
	private RoadGoldManager roadGoldManager = null;
	private RandomMissileManager randomMissileManager = null;
	public ArrayList<DriftData> drift_info = new ArrayList<DriftData>();

	/**
	 * Index into G.GAME_DRIFT_AWARD_DIST of the title reached by the current drift, or -1 for
	 * none.
	 */
	private int fxDriftCurAward; // 当前漂移的称号
	private String fxDriftSound;

	private GameView3DRenderer renderer = null;
	private boolean active = true;

	private float speedModeTimer = 0;

	/**
	 * Milliseconds since the enter stage and since GO. The enter clock is set to 4500 at the start
	 * of prepare, so the countdown thresholds at 5000, 6000, 7000 and 8000 come 0.5 s apart first
	 * and then 1 s apart.
	 */
	private long timeSinceGameEntered = 0;
	private long timeSinceRaceStarted = 0;
	private float timeSurvivalCountdown = 0;
	private long start_time;

	private boolean gamePaused = false;

	private boolean loadDone = false;

	/**
	 * Index of the next name in texturePreloadList to put on the skybox. A value equal to the list
	 * size means restore the skybox texture; one more than the size means preloading is finished.
	 */
	private int texturePreloadStep = 0;
	private ArrayList<String> texturePreloadList;

	// 是否第一次通过该关
	private boolean firstTimeLevelWin = false;

	/**
	 * Nesting count for pause and resume: the game unpauses only when every pause has been matched
	 * by a resume.
	 */
	private int pauseCount = 0;

	private DialogMsg msgGameResult;

	/**
	 * Gold picked up in this race. goldMult is turned into the reward shown and paid at game end.
	 */
	private int eatGoldScore = 0;
	public int goldMult = 1;
	public int goldTimeMult = 1;

	public int total_round = 0;

	private float camRotation = 0;

	/**
	 * Targets written by the acceleration and nitro effects and by the resets. cameraFollow moves
	 * cameraFollowCurProfile a little toward this each frame.
	 */
	private SimpleVector cameraFollowTargetProfile = new SimpleVector(); // x=out,
																			// y=up,
																			// z=axisX
	public SimpleVector cameraFollowCurProfile = new SimpleVector();
	/**
	 * Camera tour entries are float arrays {viewMode, durationSeconds, extra params...}.
	 * cameraTourIdx is -1 when no tour is running.
	 */
	private ArrayList<float[]> cameraTourProfile;

	private int cameraTourIdx = -1;
	private float cameraTourTick;
	private float cameraTourDuration;
	private float[] cameraTourParam;
	private int cameraViewMode;
	/**
	 * cameraByViewMode switches the race loop from cameraFollow to cameraViewUpdate.
	 * cameraFixPosition is the fixed eye point used by the track modes.
	 */
	private boolean cameraByViewMode = false;
	private SimpleVector cameraFixPosition;
	/**
	 * Base follow-camera profile, filled by loadCameraProfile. The reset and effect-off code
	 * always returns the target to these values.
	 */
	private float cameraProfileOut;
	private float cameraProfileUp;
	private float cameraProfileAngleX;
	private float cameraProfileFov;
	/**
	 * Roll angle in radians. Turning sets the target, and cameraFollow eases the current value
	 * toward it.
	 */
	private float cameraTiltCurAngle;
	private float cameraTiltTargetAngle;

	private BlitEffectSpeed effectSpeed = null;
	private CountDownEffect countDown = null;
	private RoadEffectManager roadEffectManager = null;

	private float fxBreakLineEffectElapse = 0;
	private int fxBreakLineMode;

	/**
	 * The fxDrift fields track one drift run: the begin flag, the distance at its start, the
	 * current and best distances, and a cool-down that is -1 when idle.
	 */
	private boolean fxDriftBegin = false;
	private float fxDriftBeginDist = 0;
	private float fxDriftCurDist = 0;
	private float fxDriftMaxDist = 0;
	private float fxDriftCoolDownTick = -1;

	private int countUseGas = 0;
	private int countUseMissile = 0;
	private int countUseLightning = 0;

	private boolean tournament_enabled = false;

	/**
	 * Pending tutorial triggers in distance order; the race loop fires the head entry and removes
	 * it once the player passes its distance.
	 */
	private LinkedList<TeachMessage> teach_distence = null;
	private int teach_id = -1;

	private ArrayList<Object3D> lap_2 = null;

	private ArrayList<Object3D> lap_finish = null;

	private ArrayList<Object3D> lap_3 = null;

	/**
	 * Distance gap to the car right behind the player, and that car's lateral position scaled to
	 * 0..1. The gap is -1 when nobody is behind.
	 */
	private float last_car_interval = -1;
	private float last_car_offset = 0;

	/**
	 * Knockout timer: the first elimination comes after 25 s, then one every 15 s.
	 */
	private float knockout_tick = 25;

	/**
	 * Total distance driven while drifting; drift levels count it toward their goal.
	 */
	private float drift_count = 0;

	private int npcLastRound = 0;

	float pause_time = 0.0f;

	private Object3D finish_line = null;

	float shake_screen = 0.0f;

	/**
	 * Picks an EGL config with a 16-bit depth buffer and installs the renderer. The renderer's
	 * constructor runs after the defaultTo4bpp(true) call here and sets that default back to
	 * false.
	 */
	public GameView3D(GameActivity context)
	{
		super(context);
		Texture.defaultTo4bpp(true);
		parent = context;

		setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser()
		{
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
			{
				// Asks for one config with at least 16 depth bits and returns whichever config the
				// driver lists first.
				int[] attr = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
				EGLConfig[] configs = new EGLConfig[1];
				int[] result = new int[1];
				egl.eglChooseConfig(display, attr, configs, 1, result);
				return configs[0];
			}
		});

		renderer = new GameView3DRenderer();
		setRenderer(renderer);
	}

	/**
	 * Called when the current entry's duration is up. Entries 0–3 advance one at a time, and UI
	 * event 44 is sent when entry 2 starts. Once at entry 3, the same entry is re-applied, which
	 * restarts its timer, so the tour holds there.
	 */
	private void advanceCameraTour()
	{
		if (cameraTourIdx < 3)
		{
			++cameraTourIdx;
			applyCameraTour();
			if (cameraTourIdx == 2)
			{
				doUI(44, null);
			}
		}
		else if (cameraTourIdx == 3)
		{
			applyCameraTour();
		}
		else if (cameraTourIdx >= cameraTourProfile.size() - 1)
		{
			pauseCameraTour();
		}
	}

	/**
	 * Loads entry cameraTourIdx: element 0, rounded, is the view mode, element 1 is the duration,
	 * and any remaining values are copied into tourParam. An out-of-range index does nothing.
	 * Example: {0, 2.5, 1, 7, 2} sets follow-back for 2.5 s with params {1, 7, 2} and positions
	 * the camera at once with a zero step.
	 */
	private void applyCameraTour()
	{
		if (cameraTourIdx >= 0 && cameraTourIdx <= cameraTourProfile.size() - 1)
		{
			float[] cameraInfo = cameraTourProfile.get(cameraTourIdx);
			int viewMode = Math.round(cameraInfo[0]);
			cameraTourDuration = cameraInfo[1];
			if (cameraInfo.length > 2)
			{
				cameraTourParam = new float[cameraInfo.length - 2];
				for (int i = 0; i < cameraTourParam.length; ++i)
				{
					cameraTourParam[i] = cameraInfo[i + 2];
				}
			}
			else
			{
				cameraTourParam = null;
			}
			setViewMode(viewMode);
			cameraTourTick = 0;
			// 立即执行一次
			cameraViewUpdate(0, cameraTourParam);
		}
	}

	/**
	 * Places the race camera every frame according to the user's view setting. Setting 1 is a
	 * driver-seat view looking 3 units ahead; setting 0 is a chase view with touch-driven yaw and
	 * eased offsets. Both then get the tilt roll plus an optional shake.
	 */
	private void cameraFollow(float elapse)
	{
		GameSettings settings = GameSettings.instance();
		if (settings.getViewMode() == 1)
		{
			SimpleVector playerPos = player.getTransformedCenter();
			camera.entity().align(player);
			SimpleVector dirForward = camera.entity().getDirection()
					.normalize();
			camera.entity().setPosition(playerPos);
			camera.entity().moveCamera(4, 0.1f);
			camera.entity().moveCamera(1, 1.9f);
			dirForward.scalarMul(3);
			SimpleVector lookingPoint = playerPos.calcAdd(dirForward);
			camera.entity().lookAt(lookingPoint);
			camera.entity().rotateX(0.069813170079773F);
		}
		else if (settings.getViewMode() == 0)
		{
			camera.entity().align(player);
			if (parent.isTouchTurn())
			{
				// Touch turning swings the camera up to π/4 radians either way. Without touch, the
				// swing shrinks by a factor of 1/1.05 per frame, so 0.5 becomes about 0.476.
				camRotation = Utils.clamp(-0.7853982f, 0.7853982f, camRotation
						- parent.getTouchTurnValue() / 5);
			}
			else
			{
				camRotation /= 1.05f;
			}
			camera.entity().rotateY(camRotation);

			SimpleVector playerPos = player.getTransformedCenter();

			// Distance eases with fraction 2·elapse, height and pitch with 4·elapse; at a 0.02 s
			// step that is 0.04 and 0.08. Within 0.01 of the target, the target is copied so the
			// easing ends.
			if (!cameraFollowCurProfile.equals(cameraFollowTargetProfile))
			{
				// 逐步逼近目标视角
				float newOut = Utils.lerpSafe(cameraFollowCurProfile.x,
						cameraFollowTargetProfile.x, 2 * elapse);
				float newUp = Utils.lerpSafe(cameraFollowCurProfile.y,
						cameraFollowTargetProfile.y, 4 * elapse);
				float newAngle = Utils.lerpSafe(cameraFollowCurProfile.z,
						cameraFollowTargetProfile.z, 4 * elapse);
				cameraFollowCurProfile.set(newOut, newUp, newAngle);
				if (cameraFollowCurProfile
						.distance(cameraFollowTargetProfile) <= KCameraFollowThreashold)
				{
					cameraFollowCurProfile.set(cameraFollowTargetProfile);
				}
			}

			camera.entity().setPosition(playerPos);
			camera.entity().moveCamera(4,
					cameraFollowCurProfile.y);
			camera.entity().moveCamera(2,
					cameraFollowCurProfile.x);
			camera.entity().lookAt(playerPos);
			camera.entity().rotateX(cameraFollowCurProfile.z);
		}

		// Roll eases with fraction 2·elapse and snaps to the target when within 0.001 rad.
		if (cameraTiltCurAngle != cameraTiltTargetAngle)
		{
			cameraTiltCurAngle = Utils.lerpSafe(cameraTiltCurAngle,
					cameraTiltTargetAngle, 2 * elapse);
			if (Math.abs(cameraTiltTargetAngle - cameraTiltCurAngle) <= KCameraTiltThreashold)
			{
				cameraTiltCurAngle = cameraTiltTargetAngle;
			}
		}
		// Shake adds a random value in ±0.5 times 0.0873 rad (5°), giving up to ±2.5° of extra
		// roll.
		float shake = is_shake ? Utils.randomInRange(-0.5f, 0.5f) : 0;
		camera.entity().rotateZ(
				cameraTiltCurAngle + shake * 0.08726647f);
	}

	/**
	 * Positions the camera for cameraViewMode. When tourParam is given, it replaces the three
	 * built-in offsets of the follow modes, in the same order. The behind mode eases like
	 * cameraFollow but uses fraction 4·elapse for all three values. Track modes only aim from
	 * cameraFixPosition, and any other mode leaves the camera as it is.
	 */
	private void cameraViewUpdate(float elapse, float[] tourParam)
	{
		if (cameraViewMode >= KViewModeFollowBack
				&& cameraViewMode <= KViewModeFollowSide)
		{
			Camera cam = camera.entity();
			cam.align(player);
			SimpleVector playerPos = player.getTransformedCenter();
			cam.setPosition(playerPos);
			if (cameraViewMode == KViewModeFollowBack)
			{
				// tourParam must hold at least three values here, or the indexing throws.
				if (tourParam != null)
				{
					// 根据tourParam设置镜头位置
					cam.moveCamera(4, tourParam[0]);
					cam.moveCamera(2, tourParam[1]);
					cam.moveCamera(6, tourParam[2]);
				}
				else
				{
					cam.moveCamera(4, 0.8f);
					cam.moveCamera(2, 6);
					cam.moveCamera(6, 3);
				}
			}
			else if (cameraViewMode == KViewModeFollowFront)
			{
				if (tourParam != null)
				{
					// 根据tourParam设置镜头位置
					cam.moveCamera(4, tourParam[0]);
					cam.moveCamera(1, tourParam[1]);
					cam.moveCamera(6, tourParam[2]);
				}
				else
				{
					cam.moveCamera(4, 0.8f);
					cam.moveCamera(1, 6);
					cam.moveCamera(6, 3);
				}
			}
			else if (cameraViewMode == KViewModeFollowSide)
			{
				if (tourParam != null)
				{
					// 根据tourParam设置镜头位置
					cam.moveCamera(4, tourParam[0]);
					cam.moveCamera(2, tourParam[1]);
					cam.moveCamera(5, tourParam[2]);
				}
				else
				{
					cam.moveCamera(4, 0.8f);
					cam.moveCamera(2, 0.5f);
					cam.moveCamera(5, 6);
				}
			}
			cam.lookAt(playerPos);
			cam.rotateX(cameraProfileAngleX);
		}
		else if (cameraViewMode == KViewModeFollowBehind)
		{
			Camera cam = camera.entity();
			cam.align(player);
			SimpleVector playerPos = player.getTransformedCenter();
			cam.setPosition(playerPos);
			if (!cameraFollowCurProfile.equals(cameraFollowTargetProfile))
			{
				// 逐步逼近目标视角
				float newOut = Utils.lerpSafe(cameraFollowCurProfile.x,
						cameraFollowTargetProfile.x, 4 * elapse);
				float newUp = Utils.lerpSafe(cameraFollowCurProfile.y,
						cameraFollowTargetProfile.y, 4 * elapse);
				float newAngle = Utils.lerpSafe(cameraFollowCurProfile.z,
						cameraFollowTargetProfile.z, 4 * elapse);
				cameraFollowCurProfile.set(newOut, newUp, newAngle);
				if (cameraFollowCurProfile
						.distance(cameraFollowTargetProfile) <= KCameraFollowThreashold)
				{
					cameraFollowCurProfile.set(cameraFollowTargetProfile);
				}
			}

			cam.moveCamera(4, cameraFollowCurProfile.y);
			cam.moveCamera(2, cameraFollowCurProfile.x);
			cam.lookAt(playerPos);
			cam.rotateX(cameraFollowCurProfile.z);
		}
		else if (cameraViewMode >= KViewModeTrackHigh
				&& cameraViewMode <= KViewModeTrackLow)
		{
			// 视角固定
			camera.setPosition(cameraFixPosition);
			camera.entity().lookAt(player.getTransformedCenter());
		}
		else if (cameraViewMode == KViewModeDriver)
		{
			Camera cam = camera.entity();
			SimpleVector playerPos = player.getTransformedCenter();
			cam.align(player);
			SimpleVector dirForward = cam.getDirection().normalize();
			cam.setPosition(playerPos);
			cam.moveCamera(4, 0.1f);
			cam.moveCamera(1, 1.5f);
			dirForward.scalarMul(3);
			SimpleVector lookingPoint = playerPos.calcAdd(dirForward);
			cam.lookAt(lookingPoint);
			cam.rotateX(0.069813170079773F);
		}
	}

	/**
	 * Builds a two-triangle textured quad across the road just past its end. For lap races it also
	 * loads 3D text objects for the lap tips, hidden until the race loop shows them. Needs
	 * roadInfo, level and world from initialize.
	 */
	private void createFinishLine()
	{
		// 创建终点线，放置于道路末尾，只有一个面
		TextureManager tm = TextureManager.getInstance();

		String[] texs = new String[2];
		texs[0] = TEX_FINISHLINE;
		texs[1] = "font3d_finish_tex.jpg";
		for (String texName : texs)
		{
			// Textures are loaded only if the global TextureManager does not already hold them, so
			// a second race reuses them.
			if (!tm.containsTexture(texName))
			{
				Texture texture = new Texture(Utils.rawIS(texName), false);
				texture.enable4bpp(true);
				tm.addTexture(texName, texture);
			}
		}

		// The quad spans half-width+1 to each side and width/4 along the road each way. With a
		// half-width of 6 that is 14 across and 3.5 deep.
		float width = roadInfo.roadHalfWidth + 1;
		float length = width / 4;
		SimpleVector w0l0 = new SimpleVector(-width, -0.0f, length);
		SimpleVector w0r0 = new SimpleVector(-width, -0.0f, -length);
		SimpleVector w1l0 = new SimpleVector(width, -0.0f, -length);
		SimpleVector w1r0 = new SimpleVector(width, -0.0f, length);

		// 两个三角形组成一个面
		final int faceNumber = 2;

		// 流程：
		// 1、定位到该位置
		// 2、旋转到指定角度
		// 3、移动到指定点

		// 1、放一个面吧
		Object3D finishLine = new Object3D(faceNumber);
		finishLine.addTriangle(w1r0, 1.0f, 0.0f, w0l0, 0.0f, 0.0f, w0r0, 0.0f,
				1.0f);
		finishLine.addTriangle(w1r0, 1.0f, 0.0f, w0r0, 0.0f, 1.0f, w1l0, 1.0f,
				1.0f);
		finishLine.setCulling(false);
		finishLine.setTransparency(0xFF);
		finishLine.getMesh().compress();
		finishLine.build();
		finishLine.setTexture(TEX_FINISHLINE);

		// The quad's centre sits past the road's full distance by half its length plus 7.
		float centerDistance = roadInfo.fullDistance + length / 2 + 7;

		// 2、定位到该WayPoint
		WayPoint endWp = roadInfo.getLastWayPoint(centerDistance);
		SimpleVector centerWp = endWp.posAside(
				roadInfo.getForward(centerDistance), 0);

		// Rotation follows the waypoint's pitch and heading, turned a quarter turn so the quad
		// lies across the road. The small y offset lifts it just above the surface, because jPCT's
		// y axis points down.
		finishLine.clearTranslation();
		finishLine.rotateX(endWp.angleV);
		finishLine.rotateY(-endWp.angleH - (float) Math.PI / 2);
		finishLine.translate(centerWp.x, centerWp.y - 0.003f, centerWp.z);

		world.addObject(finishLine);
		this.finish_line = finishLine;
		// Each lap tip word is made of children of a dummy root, so one transform places the whole
		// word 2 units above the line centre.
		if (level.level_type == 1) {

			// 圈数提示文字
			this.lap_2 = new ArrayList<Object3D>();
			Object3D rootElement = new Object3D(Object3D.createDummyObj());

			for (Object3D obj: Loader.loadOBJ(Utils.rawIS("font3d_lap2"),
					null, 1.0f)) {

				obj.setTexture(texs[1]);
				rootElement.addChild(obj);
				world.addObject(obj);
				this.lap_2.add(obj);
			}
			world.addObject(rootElement);
			this.lap_2.add(rootElement);
			rootElement.clearTranslation();
			rootElement.rotateY(-endWp.angleH - (float) Math.PI / 2);
			rootElement.translate(centerWp.x, centerWp.y - 2.0F, centerWp.z);
			this.showLapTip(this.lap_2, false);
			this.lap_3 = new ArrayList<Object3D>();
			
			for (Object3D obj: Loader.loadOBJ(Utils.rawIS("font3d_lap3"),
					null, 1.0f)) {
				obj.setTexture(texs[1]);
				rootElement.addChild(obj);
				this.lap_3.add(obj);
				world.addObject(obj);
			}
			world.addObject(rootElement);
			this.lap_3.add(rootElement);
			rootElement.clearTranslation();

			rootElement.translate(centerWp.x, centerWp.y - 2.0F, centerWp.z);
			this.showLapTip(this.lap_3, false);
			this.lap_finish = new ArrayList<Object3D>();
			Object3D[] numbers = Loader.loadOBJ(Utils.rawIS("font3d_finish"),
					null, 1.0f);
			Object3D rootElement2 = new Object3D(Object3D.createDummyObj());

			for (Object3D obj2: numbers) {
				obj2.setTexture(texs[1]);
				rootElement2.addChild(obj2);
				this.lap_finish.add(obj2);
				world.addObject(obj2);
			}
			world.addObject(rootElement2);
			this.lap_finish.add(rootElement2);
			rootElement2.clearTranslation();
			rootElement2.rotateY(-endWp.angleH - (float) Math.PI / 2);
			rootElement2.translate(centerWp.x, centerWp.y - 2.0F, centerWp.z);
			this.showLapTip(this.lap_finish, false);
		}
	}

	/**
	 * Returns the point on the road at centreline distance centerDis, moved aside laterally and
	 * raised by up. y is reduced because jPCT's y axis points down.
	 */
	private SimpleVector getPointAlongRoad(float centerDis, float aside,
			float up)
	{
		WayPoint wp = roadInfo.getLastWayPoint(centerDis);
		SimpleVector pos = wp.posAside(roadInfo.getForward(centerDis), aside);
		return new SimpleVector(pos.x, pos.y - up, pos.z);
	}

	/**
	 * Loads everything for the level on the GL thread, reporting progress through doUI(7, percent)
	 * in rising random bands up to 100. Order matters: roadInfo comes before world objects, the
	 * world before cars and the finish line, and the player before the AI cars, whose tournament
	 * acceleration copies the player's. The UI is created only after the racer count is known.
	 */
	private void initialize(FrameBuffer fb)
	{
		doUI(7, 0);
		int levelID = UserDataNew.instance().lastPlayedLevel;

		// The first play of level 0, with guide 0 unseen, queues four tutorial steps at distances
		// 2, 330, 1050 and 5820.
		if(levelID == 0&&UserDataNew.instance().guides[0] == 0){
			this.teach_distence = new LinkedList<TeachMessage>();
			teach_id = 0;
			this.teach_distence.addLast(new TeachMessage(4, 2));
			this.teach_distence.addLast(new TeachMessage(3, 330));
			this.teach_distence.addLast(new TeachMessage(2, 1050));
			this.teach_distence.addLast(new TeachMessage(1, 5820));
		}

		// Ids past the configured map count mark a tournament race. Ids from 1000 up are mapped
		// back to a map, so 1003 uses map 3. Tournaments skip the level script.
		if (levelID >= GameConfig.instance().maps.size())
		{

			tournament_enabled = true;

			if (levelID >= 1000)
			{
				levelID = levelID % 1000;
			}
		}

		XTextureCache.getInstance().getBitmap("image/game_end/game_success.png");
		// 1、读取地图文件
		mc = MapComponent.deserialize(Utils.rawIS(GameConfig.instance()
				.getMapFile(levelID)));
		// 2、定位到指定关卡的信息
		level = GameConfig.instance().getLevelInfo(levelID);
		doUI(7, Utils.randomInRange(1, 10));
		// 默认关卡逻辑解析
		if (!tournament_enabled)
		{
			GameConfig.instance().createLevelScript(levelID);
		}

		doUI(7, Utils.randomInRange(11, 20));
		// 3、解析并加载地图文件，生成世界
		roadInfo = mc.roadInfo;
		// Half and quarter widths are cached here because the finish line, car placement and track
		// cameras read them.
		roadInfo.roadHalfWidth = roadInfo.roadWidth / 2.0f;
		roadInfo.roadQuarterWidth = roadInfo.roadWidth / 4.0f;

		world = new World();
		sun = new Light(world);
		sun.setIntensity(0xFF, 0xFF, 0xFF);

		loadCameraProfile();
		camera = new Camera3D(world);
		doUI(7, Utils.randomInRange(21, 30));

		scene = new SceneA();
		// A map load failure is only printed; sky then stays null and the renderer skips it.
		try
		{
			scene.loadMap(level, mc, world, fb);
			sky = scene.getSky();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		doUI(7, Utils.randomInRange(31, 40));

		dynaObjManager = new DynaObjManager(this);

		// 5、摆放道路道具
		prepareRoadItems();
		// 终点线
		createFinishLine();

		doUI(7, Utils.randomInRange(41, 50));

		// 6、创建用户界面信息
		effectSpeed = new BlitEffectSpeed();
		effectSpeed.firstLoad(fb);

		countDown = new CountDownEffect();
		countDown.firstLoad(fb);

		missileWarn = new MissileWarnEffect();
		missileWarn.firstLoad(fb);

		particleManager = new ParticleManager(world, 100);

		roadEffectManager = new RoadEffectManager(this);

		SharedResources sresources = SharedResources.instance();
		// 7、创建汽车及AI信息
		cars = new ArrayList<CarInGame>();
		player_cars = new ArrayList<CarInGame>();
		drift_info = new ArrayList<DriftData>();

		// 读取漂移区段信息
		XDReader map_data = XDReader.create("data/drift_info_" + level.map_id + "_data.xd");
		if (map_data != null)
		{
			for (int i = 0; i < map_data.getRecordCount(); ++i)
			{
				this.drift_info.add(new DriftData(map_data));
			}
			Collections.sort(drift_info);
		}

		int playerCar = UserDataNew.instance().carIndex;
		CarInfo pc = GameConfig.instance().carTypes.get(playerCar);
		UserDataNew ud2 = UserDataNew.instance();
		SharedResources.CarModelResource carm = sresources
				.getCarModels(playerCar);
		// Player car stats are taken at the owned upgrade level. Speed and acceleration are then
		// divided by 0.7, so maxSpeed 70 becomes 100, before driver attributes are merged.
		pc = pc.cloneWithLevel(ud2.carInfos[pc.id].level);

		pc.maxSpeed = pc.maxSpeed / .7f;
		pc.speedAddition = pc.speedAddition / .7f;
		AttributeExt attribute = RoleConfig.instance().getRoleAttr(
				ud2.driver_main_id, ud2.getMainDriverLevel());
		// Vice-driver attributes are added only when the main driver has attributes; otherwise the
		// null is passed on to margeRoleAttrib unchanged.
		if (attribute != null)
		{
			attribute.add(RoleConfig.instance().getRoleAttr(ud2.driver_vice_id,
					ud2.getViceDriverLevel()));
		}
		pc.margeRoleAttrib(attribute);

		Debug.logd("TAR_CARTYPE", pc.toString());

		// The player gets cloned model parts, while the AI cars below are given the shared parts
		// directly.
		player = CarInGame.createFromModel(pc, this, roadInfo,
				1, carm.getBody().cloneObject(), carm
						.getFWheel().cloneObject(), carm.getRWheel()
						.cloneObject(), carm.getShadow().cloneObject());

		addCar(player);
		doUI(7, Utils.randomInRange(51, 60));
		// 8、添加道具
		roadGoldManager = new RoadGoldManager(this);
		// The gold layout id is the level's id; tournament map 1 uses an id 5 higher.
		int mapID = level.level_id;
		if (tournament_enabled)
		{
			if (levelID == 1)
				mapID += 5;
		}
		roadGoldManager.populateGoldOnRoad(mapID);
		// 9、放置NPC车
		HashSet<String> npcHeads = new HashSet<String>();
		for (RoleInfo e : RoleConfig.instance().roleInfos)
		{
			npcHeads.add(e.bigHeadPic);
		}
		npcHeads.remove(RoleConfig.instance().getRoleBigHeadPic(
				ud2.driver_main_id));
		npcHeads.remove(RoleConfig.instance().getRoleBigHeadPic(
				ud2.driver_vice_id));

		String missile_scp = "";
		Debug.logd("TAR_MISSILE", "Load Missile table");
		// Only level types 1 and 2 get AI cars, one per record of the chosen combat table.
		switch (level.level_type)
		{
			case 1:
			case 2:
				XDReader xdf;
				int baiduAdd = 0;
				String dataPath = "data/combat_data.xd";
				if (tournament_enabled)
				{
					xdf = XDReader.create(dataPath);
					// Tournament difficulty comes from the stored per-map time in seconds. At or
					// under 120 s it is 600 − 5·time, capped at 250; above 120 s it stays 0.
					// Example: 100 s gives 100, and 60 s gives 300, capped to 250.
					int baiduTime = (int) (UserDataNew.instance().BaiduVsResults[levelID]/1000);
					if (baiduTime <= 120)
					{
						baiduAdd = baiduTime * (-5) + 600;
					}
					baiduAdd = Math.abs(baiduAdd);
					if (baiduAdd > 250)
					{
						baiduAdd = 250;
					}
					// Each missile-table record holds a score threshold followed by a range.
					// Walking up to mapID records, the first threshold above the negated
					// tournament score, or the last record, picks a random level id from the
					// previous record's range (0..0 if it is the first). That level's item_info
					// becomes the missile script.
					XDReader mis_file = XDReader.create("data/missilelist_data.xd");
					if (mis_file != null)
					{
						int recordCount = mis_file.getRecordCount();
						int sc = -UserDataNew.instance().baiduScore;
						int h = 0;
						int l = 0;
						int r = -1;
						for (int i = 0; i < mapID; ++i)
						{
							int e = mis_file.readInt();
							if (sc < e||i==recordCount-1)
							{
								r = Utils.randomInRange(h, l);
								break;
							}
							l = mis_file.readInt();
							h = mis_file.readInt();
						}
						if (r >= 0)
						{
							try
							{
								missile_scp = "data/" + GameConfig.instance().getLevelInfo(r).item_info;
							}
							catch (Exception e)
							{
								missile_scp = "";
							}
						}
						else
						{
							missile_scp = "";
						}
					}
					else
					{
						missile_scp = "";
					}
				}
				else
				{
					// Normal levels pick one of the comma-separated combat tables at random and
					// use the level's own item script.
					String[] compatib_datas = level.stage_info.split(",");
					dataPath = "data/" + compatib_datas[Utils.randomInRange(0, compatib_datas.length)];
					xdf = XDReader.create(dataPath);
					missile_scp = "data/"+level.item_info;
				}
				if (xdf == null)
				{
					Debug.loge("TAR_PLAY", "NPC车添加失败,关卡信息表" + dataPath + "未找到！");
					break;
				}
				for (int i = 0; i < xdf.getRecordCount(); ++i)
				{
					AIControlSpeed ai = new AIControlSpeed(xdf);
					ai.upAI(baiduAdd);
					CarInfo ci = GameConfig.instance().carTypes.get(ai
							.getCarType()).clone();
					// In tournaments every AI gets the player's acceleration minus 0.003, and a
					// car type raised by one per 20 points of the score's magnitude, clamped to
					// the last type. Example: a score of 45 moves type 2 to type 4.
					if(tournament_enabled){
						ai.setAcc(player.carType.accSpeed - 0.003f);
						if (ci.id + ( Math.abs(UserDataNew.instance().baiduScore) / 20) < GameConfig.instance().carTypes.size())
						{
							ci.id +=(Math.abs(UserDataNew.instance().baiduScore) / 20);
						}
						else
						{
							ci.id = GameConfig.instance().carTypes.size() - 1;
						}
						
					}
					SharedResources.CarModelResource carmodel = sresources
							.getCarModels(ci.id);
					CarInGame npc = CarInGame.createFromModel(ci.clone(), this,
							roadInfo, 2,
							carmodel.getBody(), carmodel.getFWheel(),
							carmodel.getRWheel(), carmodel.getShadow(),
							new AIProfile.NPC(), 1);

					String header = null;

					if (npcHeads.size() > 0)
					{
						header = (String) npcHeads.toArray()[Utils
								.randomInRange(0, npcHeads.size())];
						npcHeads.remove(header);
					}

					npc.setHeader(header);
					npc.setAI(ai);

					addCar(npc);
					System.gc();
				}

				break;
		}

		// 10、放置道路上的道具
		randomMissileManager = new RandomMissileManager(missile_scp);

		MemoryHelper.compact();
		removedCars = new ArrayList<CarInGame>();
		doUI(7, Utils.randomInRange(61, 70));

		TextureManager tm = TextureManager.getInstance();
		if (!tm.containsTexture("particle_normalsmoke"))
		{
			tm.addTexture("particle_normalsmoke",
					new Texture(Utils.rawIS("particle_normalsmoke"), true));
		}
		player.setNormalSmokeEmitor(particleManager);

		player.setItemPickEmitor(particleManager);

		doUI(7, Utils.randomInRange(71, 80));
		// 11、创建UI
		total_round = (int) ((level.distance_limit / roadInfo.fullDistance) + 0.5);
		ui = new GameViewUI(level, player_cars.size(), total_round);
		// Control mode 2 is passed to the UI at once, so it starts with the matching controls.
		if (GameSettings.instance().getControlMode() == 2)
		{
			ui.onSettingControlModeChanged(2);
		}
		doUI(7, Utils.randomInRange(81, 90));
		MemoryHelper.compact();
		TextureManager.getInstance().compress();
		doUI(7, Utils.randomInRange(91, 95));

		world.compileAllObjects();

		// 调整视角
		camera.entity().setFOV(cameraProfileFov);
		cameraFollow(0);
		doUI(7, Utils.randomInRange(95, 99));
		MemoryHelper.compact();

		// Half-second sleep on the GL thread before the load is marked done.
		try
		{
			Thread.sleep(500);
		}
		catch (InterruptedException e)
		{
		}

		// From here on the renderer updates and draws the UI every frame.
		loadDone = true;
		// 初始化摄像头位置
		camera.entity().align(player);
		SimpleVector playerPos = player.getTransformedCenter();
		camera.entity().setPosition(playerPos);
		camera.entity().moveCamera(4, cameraProfileUp);
		camera.entity().moveCamera(2, cameraProfileOut);
		camera.entity().lookAt(playerPos);
		camera.entity().rotateX(cameraProfileAngleX);

		doUI(7, 100);

		// 尝试预渲染一次，使贴图加载到显存
		for (CarInGame car : cars)
		{
			// One hidden render, with all car effects started and the UI visibility toggled,
			// pushes their textures to the GPU before the race. Both the effects and the UI
			// visibility are switched back right after.
			car.startAllEffect();
		}
		ui.changeVisiable();
		ui.update(0.05f);
		ui.render(fb);
		world.renderScene(fb);
		world.draw(fb);
		ui.changeVisiable();
		for (CarInGame car : cars)
		{
			car.stopAllEffect();
		}
		// Ranks are computed once so rank and the gap display are valid before the first race
		// frame. The missile_attack registration made here is undone in cleanup.
		updateRanking();
		NotificationCenter.sharedNotificationCenter().regNotify("missile_attack", this);

	}

	/**
	 * Fixed base camera: FOV 1.4, 6.5 back, 1.8 up and a pitch of 0.1 rad.
	 */
	private void loadCameraProfile()
	{
		cameraProfileFov = 1.4f;
		cameraProfileOut = 6.5f;
		cameraProfileUp = 1.8f;
		cameraProfileAngleX = 0.1f;
	}

	/**
	 * Boost state. drift_length is the boost charge (0–210), built while drifting and drained at
	 * 70 per second while boosting. drift_start_pos is where charging began (-1 when none).
	 * drift_check_point is the last distance already counted into drift_count (-1 when not
	 * counting).
	 */
	boolean is_under_acc_state = false;
	float drift_length = 0.0f;
	float drift_start_pos = -1.0f;
	float drift_check_point = -1.0f;

	/**
	 * Ends a drift whose cool-down ran out. It records the best distance and hides the drift
	 * notice. Unless already boosting, a charge above 70 becomes a boost of strength
	 * min(charge/70, 3), so 140 gives 2; a shorter drift just loses its charge.
	 */
	private void onPlayerDriftFinish()
	{

		fxDriftBegin = false;
		fxDriftCoolDownTick = -1;
		drift_check_point = -1;

		if (fxDriftCurDist > fxDriftMaxDist)
		{
			fxDriftMaxDist = fxDriftCurDist;
		}
		ui.showHideDriftNotify(false, fxDriftCurDist, fxDriftCurAward, false);

		if (!is_under_acc_state)
		{
			if (drift_length > 70)
			{
				float drift_acc = Math.min(drift_length / 70, 3);
				player.startAccEffect(drift_acc);
				is_under_acc_state = true;
				drift_start_pos = -1;
				ui.showPerfectDrift(true, drift_length);
				ui.showPerfectShield(false);
			}
			else
			{
				drift_length = 0;
				drift_start_pos = -1;
			}
		}
	}

	/**
	 * Stops the tour; UI event 45 is sent only when the tour ended on the last entry.
	 */
	private void pauseCameraTour()
	{
		if (cameraTourIdx == cameraTourProfile.size() - 1)
		{
			doUI(45, 3);
		}
		cameraTourIdx = -1;
	}

	private void postUpdate(FrameBuffer fb, float elapse)
	{
		if (effectSpeed != null)
			effectSpeed.update(fb, elapse);
		if (countDown != null)
			countDown.update(fb, elapse);
		if (missileWarn != null)
			missileWarn.update(fb, elapse);
	}

	private void prepareRoadItems()
	{
		roadItemManager = new RoadItemManager(roadInfo, world);
		roadItemManager.setPowerupItemProfiles(level.roadItems);
	}

	private void resetGameAI()
	{
		gameAIPlayerAttackedCount = 0;
	}

	private void showLapTip(ArrayList<Object3D> obj, boolean show)
	{
		if (obj != null)
		{
			for (Object3D ele : obj)
			{
				ele.setVisibility(show);
			}
		}
	}

	/**
	 * Moves to the race stage and starts every car; called once, at GO.
	 */
	private void startRace()
	{
		status = Utils.setStatus(status, KPrimStatusRace, KPrimStatusMask);
		// 所有车启动
		for (CarInGame c : cars)
		{
			c.moveStart();
		}
	}

	/**
	 * Hands the camera and steering back to the player and passes game_item_gold to
	 * SoundManager.addMuteExceptSfx.
	 */
	private void stopCameraTour()
	{
		cameraByViewMode = false;
		player.enablePlayerAutoDrive(false);
		SoundManager.instance().addMuteExceptSfx("game_item_gold");
	}

	/**
	 * Advances the game by elapse seconds according to the stage. The first call does nothing and
	 * the next one loads the level. Texture preloading then takes one frame per texture before
	 * resetRace sets the enter stage. Enter sets up the countdown and pauses; prepare runs the
	 * countdown; race runs the cars, managers and end check; race end lets the cars coast for 3 s
	 * before the results.
	 */
	private void update(FrameBuffer fb, float elapse)
	{
		if (firstFrame)
		{
			// 第一帧不做更新
			firstFrame = false;
		}
		else if (gamePaused)
		{
			pause_time += elapse;
			if (pause_time > 0.3)// 控制帧率
			{
				world.renderScene(fb);
				world.draw(fb);
				pause_time = 0;
			}
			return;
		}
		else if (!Utils.isBeyondStatus(status, KPrimStatusWorldLoad,
				KPrimStatusMask))
		{
			MemoryHelper.compact();
			initialize(fb);

			// The stage is marked as loaded, then the preload list is built and the stage moved on
			// to preloading, all within this same call.
			status = Utils.setStatus(status, KPrimStatusWorldLoad,
					KPrimStatusMask);

			// 添加贴图预加载
			texturePreloadList = new ArrayList<String>();
			texturePreloadList.add("effect_bomb.png");
			texturePreloadList.add("effect_lightning.png");
			for (int i = 0; i < CarSpeedLineEffect.KTexSpeedLineName.length; i++)
			{
				texturePreloadList.add(CarSpeedLineEffect.KTexSpeedLineName[i]);
			}
			texturePreloadList.add("effect_clash_fense.png");

			// Map version 1 also preloads the blur texture variants named here.
			if (level.map_ver == 1)
			{
				// High graphical quality shaders
				texturePreloadList.add("SCENE_TEX_BLUR");
				texturePreloadList.add("SCENE_TEX_ADV_TERRAIN_BLUR");
				texturePreloadList.add("SCENE_TEX_ADV_SKYBOX_BLUR");
				texturePreloadList.add("SCENE_TEX_ADV_TRANS_BLUR");
				texturePreloadList.add("SCENE_TEX_ADV_OPAQUE_BLUR");
			}
			texturePreloadStep = 0;

			status = Utils.setStatus(status, KPrimStatusTexturePreload,
					KPrimStatusMask);
		}
		else if (Utils.isStatus(status, KPrimStatusTexturePreload,
				KPrimStatusMask))
		{
			// 借天空盒逐帧套用贴图，使其提前加载
			if (scene.skybox != null)
			{
				// Each frame the skybox takes the next texture, which makes jPCT upload it. One
				// step after the list ends it gets its own texture back, and one step later
				// resetRace is called.
				if (texturePreloadStep < texturePreloadList.size())
				{
					String texName = texturePreloadList.get(texturePreloadStep);
					scene.skybox.setTexture(texName);
				}
				else if (texturePreloadStep == texturePreloadList.size())
				{
					// 归还天空盒贴图
					scene.skybox.setTexture(scene.skyboxOriginalTex);
				}
				else
				{
					resetRace();
				}
				++texturePreloadStep;
			}
			else
			{
				// 天空盒为空时，直接完成剩余工作
				resetRace();
			}

			cameraFollow(elapse);
			world.renderScene(fb);
			world.draw(fb);
		}
		else if (Utils.isStatus(status, KPrimStatusGameEnter,
				KPrimStatusMask))
		{
			// The countdown clock starts at 4500 ms and the game is paused with a count of zero,
			// so a single resume lets the clock reach the 5000 ms threshold 0.5 s later.
			status = KPrimStatusPrepare | KSubStatusCount1;
			timeSinceGameEntered = 4500;

			MusicManager.start(Math.random() > 0.5D ? 2 : 3);
			MusicManager.setVolume(0.3f);
			cameraFollow(elapse);
			gamePaused = true;
			pauseCount = 0;
			doUI(8, null);
			SimpleVector playerPos = player.getTransformedCenter();
			// Establishing shot: the camera sits 8 units to the side, 2 up and 6 along from the
			// car, looking at it, and is drawn immediately.
			SimpleVector targetPos = playerPos.calcAdd(new SimpleVector(8, -2,
					6));
			camera.setPosition(targetPos);
			camera.setLookingPoint(playerPos);
			camera.update(elapse);

			forceRender();
		}
		else
		{
			// Clocks advance by the step in whole milliseconds, so a 0.016 s step adds 16 ms. The
			// race clock only counts from GO.
			final int interval = (int) (1000.0f * elapse);
			if (Utils.isBeyondStatus(status, KPrimStatusPrepare,
					KPrimStatusMask))
			{
				timeSinceGameEntered += (long) interval;
			}
			if (Utils.isBeyondStatus(status, KPrimStatusRace, KPrimStatusMask))
			{
				timeSinceRaceStarted += (long) interval;
				timeSurvivalCountdown += elapse;
			}

			if (scene != null)
			{
				// 更新被触发的动画
				scene.updateAnimObjects(elapse);
			}

			if (Utils.isStatus(status, KPrimStatusPrepare,
					KPrimStatusMask))
			{
				player.updateForEffect("trail", elapse);
				if (particleManager != null)
					particleManager.update(elapse);
				// 切换各种展示关卡信息的镜头
				if (Utils.isStatus(status, KSubStatusActivation,
						KSubStatusMask))
				{
					// Activation pauses the game, sends UI event 121 and moves to Announce.
					// Announce does nothing here and waits for something else to change the
					// substage.
					pause();
					doUI(121, null);

					status = Utils.setStatus(status, KSubStatusAnnounce,
							KSubStatusMask);
				}
				else if (Utils.isStatus(status, KSubStatusAnnounce,
						KSubStatusMask))
				{
				}
				else if (Utils.isStatus(status, KSubStatusBuyItem,
						KSubStatusMask))
				{
					// 附带显示购买道具界面
					pause();
					// BuyItem opens the shop (UI event 123) while paused, then continues at
					// Count1.
					doUI(123, null);
					status = Utils.setStatus(status, KSubStatusCount1,
							KSubStatusMask);
				}
				else if (Utils.isStatus(status, KSubStatusCount1,
						KSubStatusMask))
				{
					// Past 5000 ms the countdown shows 3 and the camera swoops to a point near the
					// car. The signs of the X and Z offsets are each chosen at random, giving one
					// of four corners.
					if (timeSinceGameEntered > 5000)
					{
						status = Utils.setStatus(status, KSubStatusCount2,
								KSubStatusMask);
						// 倒计时3
						doUI(116, 3);
						doSound("game_start_3");

						// 倒计时开始，播放游戏开始动画
						SimpleVector playerPos = player.getTransformedCenter();
						camera.entity().align(player);
						float angleX = 1.0f;
						if(Utils.randomInRange(0, 2) == 0){
							angleX = 1.0f;
						}else{
							angleX = -1.0f;
						}
						float angleY = 1.0f;
						if(Utils.randomInRange(0, 2) == 0){
							angleY = 1.0f;
						}else{
							angleY = -1.0f;
						}
						SimpleVector moveBy = new SimpleVector(5.0f * angleX, -0.1f, 3.0f * angleY);
						SimpleVector moveTo = playerPos.calcAdd(moveBy);

						moveBy = new SimpleVector(4.0f * angleX, -0.1f, 2.5f * angleY);
						SimpleVector lookTo = playerPos.calcAdd(moveBy);
						camera.moveCameraWithAnim(moveTo, lookTo, 1.2f, 0, 768);
						camera.entity().rotateX(0.10471976f);
					}
					camera.update(elapse);
				}
				else if (Utils.isStatus(status, KSubStatusCount2,
						KSubStatusMask))
				{
					// Past 6000 ms the countdown shows 2, the UI entry effect is validated, and
					// the camera swoops to another random corner, slightly closer and higher.
					if (timeSinceGameEntered > 6000)
					{
						status = Utils.setStatus(status, KSubStatusCount3,
								KSubStatusMask);
						// 倒计时2
						doUI(116, 2);
						doSound("game_start_2");
						ui.validateEntryEffect();
						// 倒计时开始，播放游戏开始动画
						SimpleVector playerPos = player.getTransformedCenter();
						camera.entity().align(player);
						float angleX = 1.0f;
						if(Utils.randomInRange(0, 2) == 0){
							angleX = 1.0f;
						}else{
							angleX = -1.0f;
						}
						float angleY = 1.0f;
						if(Utils.randomInRange(0, 2) == 0){
							angleY = 1.0f;
						}else{
							angleY = -1.0f;
						}
						SimpleVector moveBy = new SimpleVector(4.0f* angleX, -0.5f, 4.0f * angleY);
						SimpleVector moveTo = playerPos.calcAdd(moveBy);

						moveBy = new SimpleVector(3.0f * angleX, -0.5f, 4.0f * angleY);
						SimpleVector lookTo = playerPos.calcAdd(moveBy);
						camera.moveCameraWithAnim(moveTo, lookTo, 1, 0, 768);
						camera.entity().rotateX(0.10471976f);
					}
					camera.update(elapse);
				}
				else if (Utils.isStatus(status, KSubStatusCount3,
						KSubStatusMask))
				{
					camera.update(elapse);
					// Past 7000 ms the countdown shows 1. The follow camera is halved to half its
					// profile and then eases back out to the full profile over the following
					// frames.
					if (timeSinceGameEntered > 7000)
					{
						status = Utils.setStatus(status, KSubStatusCount4,
								KSubStatusMask);
						// 倒计时1
						doUI(116, 1);
						doSound("game_start_1");
						cameraFollow(elapse);

						cameraFollowCurProfile.x *= 0.5f;
						cameraFollowCurProfile.y *= 0.5f;
						cameraFollowCurProfile.z *= 0.5f;
						cameraFollow(elapse);
					}
				}
				else if (Utils.isStatus(status, KSubStatusCount4,
						KSubStatusMask))
				{
					cameraFollow(elapse);
					// Past 8000 ms GO shows, the music goes to full volume and the race starts;
					// start_time is what gates the overtake sound.
					if (timeSinceGameEntered > 8000)
					{
						// 切换到GO!
						doUI(116, 0);
						doUI(116, -1, 1.0f);
						doSound("game_start_go");
						// 开始动画执行完毕，倒计时GO正式开始
						MusicManager.setVolume(1.0f);
						startRace();
						start_time = System.currentTimeMillis();
					}
				}
			}
			else if (Utils.isStatus(status, KPrimStatusRace,
					KPrimStatusMask))
			{
				// 按距离触发新手教学
				if (player != null && teach_distence != null && player.distance >= teach_distence.getFirst().teach_distance)
				{
					// Tutorial steps fire as the player reaches each distance; step 3 is skipped
					// unless the control mode is 1. When the queue empties, the guide flag is
					// saved so the tutorial does not repeat.
					int teach_hamdle_id = 0x40100000 | teach_distence.getFirst().teach_id;
					Debug.logd("TAR_TEACH_IN_GAME", "教学触发" + teach_hamdle_id);
					if (!(teach_distence.getFirst().teach_id == 3 && GameSettings.instance().getControlMode() != 1)
							&& teach_distence.getFirst().teach_distance >= 0)
					{
						parent.handleTeachRequest(teach_hamdle_id, null, 0);
					}
					teach_distence.removeFirst();
					if (teach_distence.size() <= 0&&teach_id>=0&&teach_id<UserDataNew.instance().guides.length) {
						teach_distence = null;
						UserDataNew.instance().guides[teach_id] = 1; 
						UserDataNew.instance().saveGuide(true);
					}
				}
				speedModeTimer += elapse;
				// The player drives and updates first, then every non-player car. L is read once,
				// so cars added during the loop are first updated on the next frame.
				is_car_list_unlocked = false;
				int L = cars.size();
				player.playerDrive(elapse);
				player.update(elapse, cars);
				for (int i = 0; i < L; ++i)
				{
					CarInGame car = cars.get(i);
					if (car.type != 1)
					{
						car.npcRobot(elapse, player);
						car.update(elapse, cars);
					}
				}
				is_car_list_unlocked = true;
				SoundManager.instance().playForEngine(
						player.speed / player.carType.maxSpeed);

				// 接近终点时显示圈数提示
				this.showLapTip(lap_2, player.round == 0
						&& roadInfo.fullDistance - player.distanceAbs < 300);
				// Lap tips show within 300 units of the lap end: lap_2 at the end of the first
				// lap, lap_3 at the end of the second if more than 300 units remain, and
				// lap_finish on the last lap.
				this.showLapTip(lap_3, player.round == 1
						&& roadInfo.fullDistance - player.distanceAbs < 300
						&& this.level.distance_limit - player.distance > 300);
				this.showLapTip(lap_finish, player.round + 1 >= total_round
						&& roadInfo.fullDistance - player.distanceAbs < 300);

				if (particleManager != null)
					particleManager.update(elapse);

				if (roadGoldManager != null)
					roadGoldManager.update(elapse, player);
				if (dynaObjManager != null)
					dynaObjManager.update(elapse);
				if (roadItemManager != null)
					roadItemManager.update(elapse);
				if (randomMissileManager != null)
					randomMissileManager.update(elapse, player, this);
				if (roadEffectManager != null)
					roadEffectManager.update(elapse);
				// A broken drift scores as finished only once its 0.3 s cool-down runs out with no
				// new drift started.
				if (!fxDriftBegin && fxDriftCoolDownTick > 0)
				{
					fxDriftCoolDownTick -= elapse;
					if (fxDriftCoolDownTick <= 0)
						onPlayerDriftFinish();
				}
				final float RACER_ACC_POS_GAIN = 70.0F;
				// While boosting, the charge drains at 70 per second, so a full 210 lasts 3 s.
				// Otherwise, if a drift has started charging, the charge is the distance since its
				// start, clamped to 0..210.
				if (this.is_under_acc_state)
				{
					if (drift_length > 0)
					{
						this.drift_length -= RACER_ACC_POS_GAIN * elapse * 1.0f;
						if (this.drift_length <= 0)
						{
							this.drift_length = 0;
							this.is_under_acc_state = false;
						}
					}
				}
				else if (this.drift_start_pos > 0)
				{
					this.drift_length = player.distance - this.drift_start_pos;
					drift_length = Math.min(drift_length, 210);
					drift_length = Math.max(0, drift_length);
				}
				this.ui.updateDriftUI(this.level.pass_condition,
						this.drift_count,
						this.drift_count >= this.level.pass_condition);

				// Tour cameras advance on their own timers while cameraByViewMode is set;
				// otherwise the normal follow camera runs.
				if (cameraByViewMode)
				{
					float[] param = null;
					if (cameraTourIdx >= 0)
					{
						cameraTourTick += elapse;
						if (cameraTourTick >= cameraTourDuration)
						{
							advanceCameraTour();
						}
						param = cameraTourParam;
					}
					cameraViewUpdate(elapse, param);
				}
				else
				{
					cameraFollow(elapse);
				}
				// 更新各种显示到UI中
				updateRanking();
				// Remaining time for timed levels; for knockout it is replaced below by the time
				// to the next elimination.
				float countdown = level.time_limit
						- (float) timeSinceRaceStarted * 0.001f;
				if (level.level_type == 5)
				{
					// Survival levels (type 5) start the countdown effect on the frame that
					// crosses 3 s left.
					if (countdown > 3 && countdown - elapse < 3)
					{
						countDown.start();
					}
				}
				else if (level.level_type == 2)
				{

					// Knockout: when the timer crosses zero it gains 15 s and the last-ranked
					// racer is removed. player_cars was sorted by updateRanking earlier in this
					// frame. With one racer left the timer stops at 0. The display shows tick − 15
					// while the tick is above 15, and the tick itself otherwise.
					if (knockout_tick > 0)
					{
						float tick_old = knockout_tick;
						knockout_tick -= elapse;
						if (knockout_tick <= 10 && tick_old > 10)
							ui.centerCountDown(knockout_tick, this);
						// Guide 9 fires once, on the first frame the timer was below 15, and the
						// guide flag is saved.
						if(tick_old < 15&&UserDataNew.instance().guides[9] == 0){
							parent.handleTeachRequest(1074790409, null, 0);
							UserDataNew.instance().guides[9] = 1;
							UserDataNew.instance().saveGuide(true);
						}
						if (knockout_tick <= 0)
						{
							knockout_tick += 15.0f;
							if (player_cars.size() > 1)
							{
								CarInGame c = player_cars.get(player_cars.size() - 1);
								c.setDeath(true);
								c.moveStop();
								c.show(c.type == 1);
								ui.showKnockoutTips(player_cars.size(),
										c.type == 1);
								player_cars.remove(c);
								cars.remove(c);
							}
							else
							{
								Debug.logd("TAR_RACE", "淘汰赛，只剩最后一名，游戏结束");
								knockout_tick = 0f;
							}
						}
					}
					if (knockout_tick > 15.0f)
						countdown = knockout_tick - 15.0f;
					else
						countdown = knockout_tick;
				}
				else if (level.level_type == 3)
				{
					// Drift levels (type 3) show a centre countdown on the frame that crosses 10 s
					// left.
					if (countdown > 10 && countdown - elapse < 10)
					{
						ui.centerCountDown(countdown, this);
					}
				}
				ui.refreshRaceInfo(level, timeSinceRaceStarted, player,
						cars.size(), eatGoldScore, goldTimeMult, total_round,
						countdown);

				ui.updateDistance((int) last_car_interval, last_car_offset);
				ui.updateDrift(this.is_under_acc_state,
						this.drift_length);
				// Checked every race frame; when the game ends it switches the stage to race end.
				checkAndExecuteGameEnd();
			}
			else if (Utils.isStatus(status, KPrimStatusRaceEnd,
					KPrimStatusMask))
			{
				// 车速降为零
				for (final CarInGame c : cars)
				{
					// After the end, every car, including the player's, keeps being driven and
					// updated so they coast. After 3 s the stage becomes game end, all cars stop
					// and the result dialog is requested.
					if (c.type == 1)
					{
						c.playerDrive(elapse);
					}
					else
					{
						c.npcRobot(elapse, player);
					}
					c.update(elapse, cars);
				}
				if (particleManager != null)
				{
					particleManager.update(elapse);
				}
				fxBreakLineEffectElapse += elapse;
				float threashold = (fxBreakLineMode == KBreakLineEffectNear) ? 3
						: 3;
				if (fxBreakLineEffectElapse >= threashold)
				{
					status = (status & 0xFF) | KPrimStatusGameEnd;
					// 游戏强制结束，所有车辆立即停止运动
					for (CarInGame c : cars)
					{
						c.moveStop();
					}
					// 展示结果
					doUI(12, msgGameResult, -1);
				}
			}
		}
	}

	/**
	 * 更新车的名次，通过sort
	 */
	private void updateRanking()
	{
		// Sorts racers by CarInGame's ordering and writes ranks starting from 1. player_rank is
		// 1-based, so used as an index it names the car right behind: for a player second of four
		// it gives index 2, the third-placed car. That car's offset divided by road width plus 0.5
		// maps −half-width..half-width to 0..1.
		int preRank = player.rank;
		Collections.sort(player_cars);
		int player_rank = -1;
		for (int i = 0; i < player_cars.size(); ++i)
		{
			CarInGame c = player_cars.get(i);
			c.rank = i + 1;
			if (c == player)
			{
				player_rank = i + 1;
			}
		}
		// player_rank恰为玩家身后那辆车的下标
		if (player_rank >= 0 && player_rank < player_cars.size())
		{
			last_car_interval = player.distance
					- player_cars.get(player_rank).distance;
			last_car_offset = player_cars.get(player_rank).offset
					/ roadInfo.roadWidth + 0.5f;
		}
		else
		{
			last_car_interval = -1;
		}

		// 超车音效
		if (player.rank < preRank)
		{
			// The overtake voice plays only more than 20 s after GO and more than 20 s after the
			// previous one; doCDSound adds its own shared 20 s gate on top.
			if (System.currentTimeMillis() - start_time > 20000
					&& System.currentTimeMillis() - beyond_snd_timeTamp > 20000)
			{
				String[] snds =
					{"vfx_game_takeover_1", "vfx_game_takeover_2"};
				doCDSound(snds[Utils.randomInRange(0, 2)]);
				beyond_snd_timeTamp = System.currentTimeMillis();
			}
		}
	}

	/**
	 * 将Car添加到游戏中
	 * 
	 * @param car
	 *            要添加的Car
	 * @return 是否成功添加
	 */
	public boolean addCar(CarInGame car)
	{
		// Always adds the car to cars; types 1 and 2 also join the ranking list and the world.
		// Returns false only for null.
		boolean ret = false;
		if (car != null)
		{
			car.setDeath(false);
			cars.add(car);

			switch (car.type)
			{
				case 1:
				case 2:
					player_cars.add(car);
					car.addToWorld(world);
					break;
				default:
					break;
			}
			ret = true;
		}
		return ret;
	}

	public void addShieldTeach()
	{

		parent.handleTeachRequest(1074790405, null, 0);
	}

	private int gameAIPlayerAttackedCount;
	/**
	 * Attack schedule: the array lists game times in seconds, and the count is the index of the
	 * next entry due. A null array means the AI never attacks on schedule.
	 */
	private float[] gameAIPlayerAttackedCondition = null;

	/**
	 * 记录一次AI角色对玩家的攻击
	 */
	public void aiPlayerTriggerAttack()
	{
		// Moves the schedule on to its next time.
		++gameAIPlayerAttackedCount;
	}

	/**
	 * 根据当前游戏的状态检测是否游戏结束，如果游戏结束，则结算并准备结果页面。
	 * 
	 * @return 游戏是否结束
	 */
	public boolean checkAndExecuteGameEnd()
	{
		// End rules by level type. Type 1 ends at the distance limit and wins only in first place.
		// Type 2 ends when the player is the last racer left or is knocked out. Type 3 ends at the
		// time limit and wins when drift_count reaches pass_condition. Type 5 always wins at the
		// time limit and hides the finish line after 200 units. On end it computes time, stars and
		// score, updates saved progress, pays gold and switches to race end.
		boolean endGame = false;
		boolean isWin = false;

		if (level.level_type == 1)
		{
			if (player.distance >= level.distance_limit)
			{
				isWin = player.rank == 1;

				Debug.loge("TAR", "xd END mark level end3,player's distance is " + player.distance);
				endGame = true;
			}
		}
		else if (level.level_type == 2)
		{
			isWin = player.rank == 1 && player_cars.size() == 1;
			if (isWin || player.isDeath())
			{
				Debug.loge("TAR", "xd END mark level end4淘汰赛");
				endGame = true;

			}
		}
		else if (level.level_type == 3)
		{
			endGame = timeSinceRaceStarted * 0.001f >= level.time_limit;
			isWin = this.drift_count >= level.pass_condition;
			Debug.loge("TAR", "xd END mark level end2");
		}
		else if (level.level_type == 5)
		{
			if (level.time_limit <= timeSinceRaceStarted * 0.001f)
			{
				endGame = true;
				isWin = true;
			}
			if (player.distance > 200 && finish_line != null)
			{
				finish_line.setVisibility(false);
			}
		}
		if (endGame)
		{
			SoundManager.instance().stopEngine();
			final UserDataNew instance = UserDataNew.instance();
			int level_id = instance.lastPlayedLevel;
			int score = 0;
			// Race time is formatted as minutes:seconds:hundredths; 83456 ms gives t 45, s 23 and
			// min 1, so "01:23:45".
			int t = (int) (this.timeSinceRaceStarted - this.timeSinceRaceStarted / 1000 * 1000) / 10;
			int s = (int) this.timeSinceRaceStarted / 1000;
			int min = s / 60;
			s -= min * 60;
			final String time = String.format("%02d:%02d:%02d", min, s, t);
			int current_starlevel = 0;
			boolean is_first_complete = false;
			boolean is_best_record = false;
			switch (level.level_type)
			{
			case 1:
				// Lap races: gold is the picked-up gold times 1.5 and the role's gold bonus. Stars
				// are 4 − rank, so first place gives 3 and fourth or lower gives 0. Score is
				// 100000000 over the time in hundredths, so 8345 gives 11983.
				this.goldMult = (int) (this.eatGoldScore * (1.f + this.player.carType.role.gold_addition) * 1.5f);
				current_starlevel = Math.max(0, 4 - this.player.rank);

				long time_total = 60 * 100 * min + 100 * s + t;
				score = (int) (100000000 / time_total);
				if (isTournamentGame())
				{
					is_first_complete = false;
					// A tournament time is written only when it beats the stored time for that
					// map.
					if (level_id >= 1000 && instance.BaiduVsResults[level_id % 1000] > this.timeSinceRaceStarted)
					{
						instance.checkBaiduVsResult(level_id % 1000, this.timeSinceRaceStarted);
						instance.saveBaiduVsResult1(false).saveBaiduVsResult(true);
					}
					this.msgGameResult = DialogMsg.getMsgSuccess(time, this.goldMult, this.player.rank, false, false,
							current_starlevel);
					UserDataNew.instance().baiduScore -= current_starlevel;
					UserDataNew.instance().baiduStageScore = current_starlevel;
				}
				break;
			case 2:
				current_starlevel = Math.max(0, 4 - this.player.rank);
				// Knockout score is 40000 minus the same time term used for lap races.
				score = 40000 - 100000000 / (60 * 100 * min + 100 * s + t);
				break;
			case 3:
				// Drift stars: above pass_condition gives 3, above star_level_3 gives 2, above
				// star_level_2 gives 1, otherwise 0. Score is 5 per unit of drift distance.
				current_starlevel = this.drift_count > this.level.pass_condition ? 3
						: (this.drift_count > this.level.star_level_3 ? 2
								: (this.drift_count > this.level.star_level_2 ? 1
										: 0));
				score = (int) (this.drift_count * 5.f);

				break;
			case 5:
				this.goldMult = this.eatGoldScore;
				current_starlevel = 3;
				score = 1;
				break;
			}

			float gold_coefficient = 1.f;
			if (!this.isTournamentGame())
			{
				if (level.level_type != 5)
				{

					// Non-tournament races other than survival add a fixed bonus by stars, from
					// 850 to 1250. Gold is scaled by the goldaddition percent, so 20 gives a
					// factor of 1.2.
					this.goldMult += new int[] {850, 950, 1100, 1250}[current_starlevel];

					gold_coefficient = 1.f + instance.goldaddition / 100.f;
					// The total score grows only by the improvement over this stage's best score.
					instance.score += Math.max(0, score - instance.stageInfos[instance.lastPlayedLevel].score);
				}
				
				instance.stageInfos[instance.lastPlayedLevel].score = Math.max(score, instance.stageInfos[instance.lastPlayedLevel].score);
				
				int passed_time = instance.stageInfos[instance.lastPlayedLevel].time;
				// A stored time of 0 means no record yet, so any finish counts as a best record.
				if (passed_time > this.timeSinceRaceStarted || passed_time == 0)
				{
					is_best_record = true;
					instance.stageInfos[instance.lastPlayedLevel].time = (int) this.timeSinceRaceStarted;
				}

				if (current_starlevel > instance.stageInfos[instance.lastPlayedLevel].star)
				{
					// Reaching 3 stars for the first time marks first completion (not for
					// survival) and advances progress: stage 2 sets it to 3, stage 1 leaves it
					// unchanged, and any other stage adds one.
					if (current_starlevel >= 3 && instance.stageInfos[instance.lastPlayedLevel].star < 3)
					{
						if (level.level_type != 5)
							is_first_complete = true;
						else
							is_first_complete = false;
						instance.stageInfos[instance.lastPlayedLevel].star = current_starlevel;
						if (instance.lastPlayedLevel == 2)
							instance.progress = 3;
						else if(instance.lastPlayedLevel != 1)
							instance.progress++;
					}
					else
					{
						instance.stageInfos[instance.lastPlayedLevel].star = current_starlevel;
					}
				}
				// The displayed place is the worse of 4 − stars and the actual rank.
				this.msgGameResult = DialogMsg.getMsgSuccess(time, this.goldMult, Math.max(4-current_starlevel, this.player.rank), is_first_complete, is_best_record,
						score);
			}

			instance.setGold((int) (this.goldMult * gold_coefficient));
			// The stage becomes race end, with the Win or Fail substage.
			if (isWin)
			{
				status = KSubStatusWin | KPrimStatusRaceEnd;
			}
			else
			{
				status = KSubStatusFail | KPrimStatusRaceEnd;
			}

			SoundManager.instance().playSound(
					isWin ? "game_won" : "game_failed");
			player.enablePlayerAutoDrive(true);
			player.stopTurnAction();

			if (isTournamentGame())
			{
				if (isWin)
				{
					ui.updateOnRaceEndWin();
					doSound("sfx_win");
				}
				else
				{
					ui.updateOnRaceEndFail();
					doSound("sfx_lose");
				}
			}
			else if (UserDataNew.instance().lastPlayedLevel >= 1000)
			{
				// 百度关卡虽然战败，也是返回胜利结果
				ui.updateOnRaceEndWin();
				doSound("sfx_win");
			}
			else
			{
				if (isWin)
				{
					ui.updateOnRaceEndWin();
					doSound("sfx_win");
				}
				else
				{
					ui.updateOnRaceEndFail();
					doSound("sfx_lose");
				}
			}

			// 确保加速特效都被关闭了
			this.startStopAccEffect(false, true);
			// Both speed effects are switched off so the camera profile, blur and speed lines are
			// back to normal for the end shot.
			this.startStopNosEffect(false);

			// A win picks a random break-line mode, a loss always uses medium; the race-end wait
			// is 3 s either way.
			if (isWin)
			{
				fxBreakLineMode = Utils.randomInRange(0, 2);
			}
			else
			{
				fxBreakLineMode = KBreakLineEffectMedium;
			}
			fxBreakLineEffectElapse = 0;
		}
		return endGame;
	}

	/**
	 * On type 4 levels it tracks the round of cars.get(1), so it needs at least two cars.
	 */
	public void checkNpcGameEnd()
	{
		if (level.level_type == 4)
		{
			if (cars.get(1).round != npcLastRound)
			{
				npcLastRound = cars.get(1).round;
			}
		}
	}

	/**
	 * 清理GameView3D中所有资源
	 */
	public void cleanup()
	{
		// Drawing is deactivated first, then the GL thread is paused, notifications are
		// unregistered, and world, scene, car lists and level data are dropped. After this, most
		// methods would reach null fields.
		active = false;
		super.onPause();
		NotificationCenter.sharedNotificationCenter().unRegNotify
			("missile_attack", this);
		parent = null;
		sky = null;
		if (world != null)
		{
			world.removeAll();
			// Scene有自己的清理工作，这里就不用强制清了
			world = null;
		}
		if (scene != null)
		{
			scene.clear();
			scene = null;
		}
		if (cars != null)
		{
			cars.clear();
			cars = null;
		}
		if (removedCars != null)
		{
			removedCars.clear();
			removedCars = null;
		}
		player = null;
		mc = null;
		level = null;
		roadInfo = null;

		System.gc();
	}

	/**
	 * Centres the player and moves type-2 cars up: each is placed with i·30 + 100 added to its gap
	 * to the player, alternately left and right of the player's offset by up to 0.5. Any camera
	 * tour is then ended.
	 */
	public void devilCrazy()
	{
		player.driveToOffset(0);
		for (int i = 0; i < cars.size(); ++i)
		{
			CarInGame car = cars.get(i);
			if (car.type == 2)
			{
				car.place(
						i * 30 + (player.distanceAbs - car.distanceAbs + 100),
						(i % 2 == 0 ? 1 : -1) * Utils.randomInRange(0.f, 0.5f)
								+ player.offset, 0.f);
			}
		}
		stopCameraTour();
	}

	public void devilEnter()
	{
	}

	public void devilExit()
	{
	}

	long beyond_snd_timeTamp = -1;
	private long soundvssoundCD;

	/**
	 * Plays at most one sound per 20 s across all callers; calls inside that window are dropped,
	 * not queued.
	 */
	public void doCDSound(final String sound_id)
	{
		long time = System.currentTimeMillis();
		if (time - soundvssoundCD > 20000)
		{
			doSound(sound_id, 0, 0);
			soundvssoundCD = time;
		}
	}

	public void doMusic(String id)
	{
		parent.handleMusicRequest(id);
	}

	public void doSound(String id)
	{
		doSound(id, 0, 0);
	}

	public void doSound(String id, int priority, int loopMode)
	{
		parent.handleSoundRequest(id, priority, loopMode);
	}

	/**
	 * Ends a timed item effect by calling its onStop.
	 */
	public void doTimerEvent(PowerItemEvent event)
	{
		event.onStop();
	}

	/**
	 * 事件通知消息，交由主窗口处理
	 * 
	 * @param msgId
	 * @param endMsg
	 */
	public void doUI(int msgId, Object endMsg)
	{
		// Forwards with interval -1, the same value used when no interval is given.
		doUI(msgId, endMsg, -1);
	}

	public void doUI(int msgId, Object endMsg, float interval)
	{
		parent.handleEventRequest(msgId, endMsg, interval);
	}

	public void doVibrate(Object endMsg)
	{
		parent.handleVibrateRequest(endMsg);
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		Log.v("GC", "GameView3D");
	}

	public void forceRender()
	{
		// 强制屏幕绘制
		Debug.logd("TAR_GAME", "Force Render");
		if (renderer != null)
		{
			renderer.rander();
		}
	}

	public int getGameMode()
	{
		return 0;
	}

	/**
	 * 获取当前关卡确认的LevelInfo
	 * 
	 * @return
	 */
	public LevelInfo getLevelInfo()
	{
		return level;
	}

	/**
	 * 获取地图原始的Level信息
	 * 
	 * @return
	 */
	public LevelData getMapLevelData()
	{
		return mc.level;
	}

	public CarInGame getPlayerCar()
	{
		return player;
	}

	public RoadEffectManager getRoadEffectManager()
	{
		return roadEffectManager;
	}

	public RoadGoldManager getRoadGoldManager()
	{
		return roadGoldManager;
	}

	public RoadInfo getRoadInfo()
	{
		return roadInfo;
	}

	public RoadItemManager getRoadItemManager()
	{
		return roadItemManager;
	}

	public long getTimeSinceRaceStart()
	{
		return timeSinceRaceStarted;
	}

	public GameViewUI getUI()
	{
		return ui;
	}

	public World getWorld()
	{
		return world;
	}

	/**
	 * 判断当前游戏时间是否达到下一次AI攻击玩家的触发条件
	 * 
	 * @param gameTimeInSecond
	 *            当前游戏时间 单位为秒
	 * @return 是否触发攻击
	 */
	public boolean isAIPlayerTriggerAttack(float gameTimeInSecond)
	{
		// Example: with the schedule {10, 30}, this is true from 10 s until an attack is recorded,
		// then again from 30 s. After the last entry it stays false.
		return gameAIPlayerAttackedCondition != null
				&& gameAIPlayerAttackedCount < gameAIPlayerAttackedCondition.length
				&& gameTimeInSecond >= gameAIPlayerAttackedCondition[gameAIPlayerAttackedCount];
	}

	 public boolean isBulletTimeEffect()
	 {
        // Reports the requested state; during a fade-out it is already false.
        return renderer.bulletTime;
	 }

	public boolean isFirstTimeLevelWin()
	{
		return firstTimeLevelWin;
	}

	public boolean isPaused()
	{
		return gamePaused;
	}

	/**
	 * 返回玩家车是否正在绘制汽车轨迹
	 * 
	 * @return true绘制中,false停止绘制
	 */
	public boolean isPlayerCarTireMarkRunning()
	{
		// roadEffectManager exists only after initialize, so calling this earlier throws.
		return roadEffectManager.isTireMarkRunning();
	}

	public boolean isStatusRaceEnd()
	{
		return Utils.isBeyondStatus(status, KPrimStatusRaceEnd,
				KPrimStatusMask);
	}

	public boolean isStatusRacing()
	{
		return Utils.isStatus(status, KPrimStatusRace, KPrimStatusMask);
	}

	public boolean isTournamentGame()
	{
		return tournament_enabled;
	}

	/**
	 * Returns 0 before loading finishes, or when the UI reports no button (zero or negative).
	 */
	public int mapTouchToButton(int x, int y)
	{
		if (loadDone)
		{
			int button = ui.mapTouchToButton(x, y);
			return button > 0 ? button : 0;
		}
		else
		{
			return 0;
		}
	}
	public int missile_attack_count = 0;
	/**
	 * Counts missile_attack notifications and returns false for any other name.
	 */
	@Override
	public boolean onNotify(String str, Message msg) {
		if(str.equals("missile_attack")){
			missile_attack_count++;
			return true;
		}
		return false;
	}
	
	/**
	 * A new drift inside the cool-down of the previous one keeps the old start distance, so a
	 * short break continues the same drift. Otherwise counting restarts from the car's current
	 * distance. On drift levels the first drift shows guide 8 once.
	 */
	void onPlayerDriftBegin(CarInGame car)
	{
		Debug.logd("TAR_DRIFT", "begin and left " + fxDriftCoolDownTick);
		if (!fxDriftBegin)
		{
			fxDriftSound = "game_drift_1";
			doSound(fxDriftSound);
			fxDriftBegin = true;
			fxDriftCoolDownTick = -1;

		}
		if (fxDriftCoolDownTick <= 0)
		{
			ui.showHideDriftNotify(true, 0, -1, false);
			fxDriftCurDist = 0;
			fxDriftCurAward = -1;

			fxDriftBeginDist = car.distance;
			drift_check_point = car.distance;
		}
		if(this.level.level_type==3&&UserDataNew.instance().guides[8] == 0){
			UserDataNew.instance().guides[8] = 1;
			UserDataNew.instance().saveGuide(true);
			parent.handleTeachRequest(1074790408, null, 0);
		}
	}

	/**
	 * Starts the 0.3 s cool-down and stops drift counting by setting the checkpoint to -1. Unless
	 * already boosting or player.m_current_drift is set, it spends or drops the charge the same
	 * way onPlayerDriftFinish does.
	 */
	void onPlayerDriftBreak(CarInGame car)
	{
		fxDriftBegin = false;
		fxDriftCoolDownTick = KDriftCoolDownDuration;
		doSound(fxDriftSound, 0, 1);
		Debug.logd("TAR_DRIFT", "stop and left " + fxDriftCoolDownTick);
		fxDriftCurDist = car.distance - fxDriftBeginDist;
		this.drift_check_point = -1;

		if (!this.is_under_acc_state)
		{
			if (player.m_current_drift == null)
			{
				if (drift_length > 70)
				{
					float drift_acc = Math.min(drift_length / 70, 3);
					player.startAccEffect(drift_acc);
					is_under_acc_state = true;
					drift_start_pos = -1;
					ui.showPerfectDrift(true, drift_length);
					ui.showPerfectShield(false);
				}
				else
				{
					drift_length = 0;
					drift_start_pos = -1;
				}
			}
		}
	}

	/**
	 * Each call adds the distance since the last checkpoint to drift_count, charges the boost
	 * while not boosting, and picks the highest award whose distance has been reached. isUpdateGun
	 * is set only on an upgrade. Example: with award distances {50, 100, 200}, a drift of 120
	 * gives award 1.
	 */
	void onPlayerDriftRunning(CarInGame car)
	{

		if (fxDriftBegin)
		{
			int nextAward = -1;
			boolean isUpdateGun = false;

			fxDriftCurDist = car.distance - fxDriftBeginDist;

			if (!this.is_under_acc_state)
			{
				if (drift_start_pos < 0)
				{
					drift_start_pos = car.distance;
				}
				this.drift_length = car.distance - this.drift_start_pos;
				drift_length = Math.min(drift_length, 210);
				drift_length = Math.max(0, drift_length);
			}
			if (drift_check_point > 0)
			{
				drift_count += car.distance - drift_check_point;
				drift_check_point = car.distance;
			}
			for (int i = G.GAME_DRIFT_AWARD_DIST.length - 1; i >= 0; --i)
			{
				if (fxDriftCurDist >= G.GAME_DRIFT_AWARD_DIST[i])
				{
					nextAward = i;
					break;
				}
			}

			// 刷新称号
			if (nextAward > fxDriftCurAward)
			{
				isUpdateGun = true;
				fxDriftCurAward = nextAward;
			}
			ui.showHideDriftNotify(true, fxDriftCurDist, fxDriftCurAward,
					isUpdateGun);
		}
	}

	void onPlayerPickGold(int pickGold)
	{
		eatGoldScore += pickGold;
	}

	/**
	 * Actions 0 and 1 switch NPC AI on or off for every car. Actions 2 and 3 start or stop turbo
	 * for the comma-separated car indexes in event.objects, which must parse as ints within cars.
	 * Actions 7 and 8 forward UI events 41 and 43; any other action does nothing.
	 */
	@Override
	public void onScriptEvent(ScriptProfile.Event event)
	{
		switch (event.action)
		{
		case 0:
			for (int i = 0; i < cars.size(); ++i)
			{
				cars.get(i).enableNPCAI(true);
			}
			break;
		case 1:
			for (int i = 0; i < cars.size(); ++i)
			{
				cars.get(i).enableNPCAI(false);
			}
			break;
		case 2:
		{
			final String[] objs = event.objects.split(",");
			for (int i = 0; i < objs.length; ++i)
			{
				int idx = Integer.parseInt(objs[i]);
				CarInGame car = cars.get(idx);
				car.startTurboEffect(false);
			}
			break;
		}
		case 3:
		{
			final String[] objs = event.objects.split(",");
			for (int i = 0; i < objs.length; ++i)
			{
				int idx = Integer.parseInt(objs[i]);
				CarInGame car = cars.get(idx);
				car.stopTurboEffect();
			}
			break;
		}
		case 6:
		{
			break;
		}
		case 7:
		{
			doUI(41, null);
			break;
		}
		case 8:
		{
			doUI(43, null);
			break;
		}
		default:
		{
			break;
		}
		}
	}

	/**
	 * Only while racing: returns the roll target to 0 and ends the car's turn.
	 */
	public void onTurnAcionEnd()
	{
		if (isStatusRacing())
		{
			cameraTiltTargetAngle = 0;
			player.stopTurnAction();
		}
	}

	/**
	 * Only while racing: sets a roll target of ±0.122 rad (7°) toward the turn and starts the
	 * car's turn.
	 */
	public void onTurnActionBegin(boolean directionRight)
	{
		if (isStatusRacing())
		{
			cameraTiltTargetAngle = directionRight ? 0.12217305f
					: -0.12217305f;
			player.startTurnAction(directionRight);
		}
	}

	/**
	 * Each pause must be matched by a resume before the game runs again; the engine sound stops
	 * right away.
	 */
	public void pause()
	{
		gamePaused = true;
		++pauseCount;
		SoundManager.instance().stopEngine();
	}

	public void resetGame()
	{

	}

	/**
	 * 为重新开始游戏看需要调用的函数
	 */
	public void resetRace()
	{
		// 游戏恢复正常
		doMusic("none");
		// Restores a fresh race: normal speed, effects off, stage back to enter, clocks, drift and
		// item counters at zero, and removed cars back in the list. All cars are then reset and
		// put on their grid slots, gold is laid out again, the UI is reset and the camera snaps to
		// its base profile. Needs initialize to have run, because it touches scene, effects,
		// managers and the UI.
		renderer.reset();

		scene.setBlurEffect(false);
		effectSpeed.stop();
		missileWarn.stop();
		if (countDown != null)
			countDown.stop();
		status = KPrimStatusGameEnter;
		timeSinceGameEntered = 0;
		timeSinceRaceStarted = 0;
		timeSurvivalCountdown = 0;
		gamePaused = false;
		pauseCount = 0;
		speedModeTimer = 0;
		fxDriftBegin = false;
		fxDriftCoolDownTick = -1;
		fxDriftMaxDist = 0;
		eatGoldScore = 0;
		goldMult = 1;
		countUseGas = 0;
		countUseMissile = 0;
		countUseLightning = 0;

		resetGameAI();

		particleManager.reset();
		// 玩家车占位
		player.reset();
		player.place(G.CAR_START_POS[0][0], roadInfo.roadHalfWidth
				* G.CAR_START_POS[0][1], 0);

		// Removed cars return only if they are not already in cars, so no car is listed twice.
		for (CarInGame car : removedCars)
		{
			if (!cars.contains(car))
			{
				car.show(true);
				cars.add(car);
			}
		}
		removedCars.clear();
		// Grid slot 0 belongs to the player. Other cars take slots from 1 in list order; type 4
		// cars are reset but not placed and use no slot.
		for (int i = 0, j = 0; i < cars.size(); ++i)
		{
			CarInGame car = cars.get(i);
			car.reset();
			if (car.type != 1)
			{
				if (j == 0)
					++j;
				if (car.type == 4)
					continue;
				car.place(G.CAR_START_POS[j][0], roadInfo.roadHalfWidth
						* G.CAR_START_POS[j][1], 0);
				++j;
			}
		}
		if (roadGoldManager != null)
		{
			roadGoldManager.reset();
			roadGoldManager.prepareForShow(player);
		}
		ui.reset(level, cars.size());
		// 准备入场动画
		ui.prepareEntryEffect();

		camRotation = 0;
		cameraTiltCurAngle = 0;
		cameraTiltTargetAngle = 0;
		cameraFollowTargetProfile.set(cameraProfileOut, cameraProfileUp,
				cameraProfileAngleX);
		this.cameraFollowCurProfile.set(cameraFollowTargetProfile);
	}

	/**
	 * Unpauses only when the count drops to zero or below, and clamps the count at 0 so an extra
	 * resume does not leave it negative.
	 */
	public void resume()
	{
		--pauseCount;
		Debug.logd("zneil", "game view pause :" + pauseCount);
		if (pauseCount <= 0)
		{
			pauseCount = 0;
			gamePaused = false;
		}
	}

	public void sendGameEvent(int msgID)
	{
		sendGameEvent(msgID, null);
	}

	/**
	 * Wraps the id and payload in a Message for the activity.
	 */
	public void sendGameEvent(int msgID, Object endMsg)
	{
		Message msg = new Message();
		msg.what = msgID;
		msg.obj = endMsg;
		parent.handleGameEvent(msg);
	}

	public void setActive(boolean v)
	{
		this.active = v;
	}

	/**
	 * Uses the default slow-motion factor of 0.1.
	 */
	public void setBulletTimeEffect(boolean enable,
			float duration)
	{
		setBulletTimeEffect(enable, KBulletTimeFactor, duration);
	}

	/**
	 * 设置子弹时间效果
	 * 
	 * @param enable
	 *            是否开启效果
	 * @param factor
	 *            时间减缓流逝的系数
	 * @param duration
	 *            过渡时间
	 */
	public void setBulletTimeEffect(boolean enable, float factor, float duration){
		renderer.setBulletTimeEffect(enable, factor, duration);
	}
	
	/**
	 * 设置镜头模式
	 * 
	 * @param mode
	 *            镜头模式id
	 */
	public void setViewMode(int mode)
	{
		// Track modes fix the camera 200 units ahead of the player along the road, wrapping past
		// the lap end: with fullDistance 1000 and the player at 900 this gives 100. High mode uses
		// a random lateral spot 4 up; low mode uses the road edge on the player's side, 0.5 up.
		// Random mode re-enters with a random track mode. Behind mode snaps both profiles to the
		// base.
		cameraViewMode = mode;
		if (cameraViewMode == KViewModeTrackRandom)
		{
			setViewMode(Utils.randomInRange(4, 6));
		}
		else if (cameraViewMode == KViewModeTrackHigh)
		{
			cameraFixPosition = getPointAlongRoad((player.distanceAbs + 200)
					% roadInfo.fullDistance, Utils.randomInRange(
					-roadInfo.roadHalfWidth, roadInfo.roadHalfWidth), 4);
		}
		else if (cameraViewMode == KViewModeTrackLow)
		{
			cameraFixPosition = getPointAlongRoad(
					(player.distanceAbs + 200) % roadInfo.fullDistance,
					(player.offset < 0 ? -1 : 1) * roadInfo.roadHalfWidth,
					0.5f);
		}
		else if (cameraViewMode == KViewModeFollowBehind)
		{
			this.cameraFollowTargetProfile.set(cameraProfileOut,
					cameraProfileUp, cameraProfileAngleX);
			this.cameraFollowCurProfile.set(this.cameraFollowTargetProfile);
		}
	}

	boolean is_shake = false;

	public void shakeScreen(boolean shake)
	{
		this.is_shake = shake;
	}

	public void showHideLevelTarget(boolean show)
	{
		ui.showHideTargetNotify(show);
	}

	public void showHideUIItemNoCount(boolean show)
	{
		ui.itemShowHideNoCount(show);
	}

	/**
	 * 显示一个竞速提示
	 * 
	 * @param id
	 *            将要显示的提示id
	 */
	public void showRaceNotify(int id)
	{
		ui.showRaceNotify(id, 2.0f);
	}

	/**
	 * 显示比赛开始倒计时
	 */
	public void showStartCountDown(int n)
	{
		ui.showStartCountDown(n);
	}

	public void showWin()
	{
	}

	private MissileWarnEffect missileWarn=null;

	
	/**
	 * Passes !isRemove to the missile warning effect, then shows or closes the UI shield to match.
	 */
	public void startShield(boolean isRemove)
	{
		missileWarn.start(!isRemove);
		
		if(!isRemove)
			ui.showShield();
		else
			ui.closeShield();
	}

	/**
	 * Starting moves the follow target 3 units further back; stopping returns it to the base.
	 * cameraFollow eases toward the new target either way.
	 */
	public void startStopAccEffect(boolean start, boolean addWhiteMode)
	{
		if (start)
		{
			if (effectSpeed != null)
			{
				if(addWhiteMode)
					effectSpeed.start(addWhiteMode);
				else
					effectSpeed.start();
			}
			cameraFollowTargetProfile.set(cameraProfileOut + 3,
					cameraProfileUp, cameraProfileAngleX);
		}
		else
		{
			if (effectSpeed != null)
				effectSpeed.stop();
			cameraFollowTargetProfile.set(cameraProfileOut, cameraProfileUp,
					cameraProfileAngleX);
		}
	}

	/**
	 * Nitro pulls the camera to 15 back, 2.8 up and a 0.1396 rad (8°) pitch, and turns on scene
	 * blur and speed lines; stopping restores all three.
	 */
	public void startStopNosEffect(boolean start)
	{
		if (start)
		{
			cameraFollowTargetProfile.set(15, 2.8f, 0.13962634f);
			scene.setBlurEffect(true);
			player.showHideSpeedLineEffect(true);
		}
		else
		{
			cameraFollowTargetProfile.set(cameraProfileOut, cameraProfileUp,
					cameraProfileAngleX);
			scene.setBlurEffect(false);
			player.showHideSpeedLineEffect(false);
		}
	}

	public void stopShield()
	{
		missileWarn.stop();
		ui.closeShield();
	}

	public void turnCar(float left)
	{
		if (player != null)
		{
			player.turn(left);
		}
	}

	/**
	 * 开启/关闭玩家车轮胎痕迹
	 * 
	 * @param on
	 *            true开启,false关闭
	 */
	public void turnOnOffPlayerCarTireMark(boolean on)
	{
		if (on)
		{
			roadEffectManager.startTireMark(player);
		}
		else
		{
			roadEffectManager.stopTireMark();
		}
	}

	public void updateRandomItemUI(int itemID)
	{
	}

	/**
	 * 玩家使用库存道具
	 * 
	 * @param invetoryType
	 *            道具索引ID
	 * @return 道具是否可以使用
	 */
	public boolean usePowerItem(int invetoryType)
	{
		// Works only during the race stage. Gas needs no release in progress, no running cool-down
		// (gasStartTime below 0) and one unit from stock. A missile needs no running cool-down
		// and, with probability bomb_unchanged, takes nothing from stock. A shield takes one unit
		// and clears the missile warning.
		boolean ret = true;
		if (Utils.isStatus(status, KPrimStatusRace, KPrimStatusMask))
		{
			UserDataNew inv = UserDataNew.instance();
			if (invetoryType == 1)
			{
				// addRacing(-1) is checked last, so stock is taken only when the other conditions
				// already hold.
				if (!player.isGasReleasing() && ui.gasStartTime < 0 && inv.addRacing(-1))
				{
					player.releaseGas(false);
					ui.startGasCD(timeSinceRaceStarted);
					++countUseGas;
					ui.refreshPowerItems();
					doCDSound("vfx_game_nos_1");
					return true;
				}
			}
			else if (invetoryType == 2)
			{
				if (ui.missleStartTime < 0)
				{
					// With bomb_unchanged at 0.3, about 30% of launches take nothing from stock.
					boolean isOne = (Math.random() < player.carType.role.bomb_unchanged);
					// 超捷车手不消耗破坏弹
					if (inv.addMissle(isOne ? 0 : -1))
					{
						ui.startMissleCD(timeSinceRaceStarted);
						doSound("game_item_missile");
						if (isOne)
						{
							++countUseMissile;
						}
						player.doMissile();
						ui.refreshPowerItems();
						return isOne;
					}
					ret = isOne;
				}
			}
			else if (invetoryType == 5)
			{
				if (inv.addShield(-1))
				{
					player.doShield();
					stopShield();
					ui.refreshPowerItems();
				}
			}
		}
		else
		{
			ret = false;
		}
		return ret;
	}

	/**
	 * 获取道具，立即使用
	 * 
	 * @param itemID
	 *            道具索引ID
	 * @param auto
	 *            是否自动使用，参数仅对氮气道具起作用
	 * @return 是否成功使用道具
	 */
	public boolean usePowerItemImmediately(int itemID, boolean auto)
	{
		// Fires a picked-up item at once during the race: 1 gas (false if already releasing,
		// though the sound still plays), 2 missile, 3 lightning, 4 magnet, 5 shield, 999 a random
		// one. Unknown ids, and any stage other than race, return false.
		boolean ret = true;
		if (Utils.isStatus(status, KPrimStatusRace, KPrimStatusMask))
		{
			switch (itemID)
			{
			case 1:
			{
				if (!player.isGasReleasing())
				{
					player.releaseGas(auto);
				}
				else
				{
					ret = false;
				}
				doSound("jiangli");
				break;
			}
			case 2:
				player.doMissile();
				doSound("game_item_missile");
				player.playPickItemAnim(3);
				doSound("jiangli");
				break;
			case 3:
			    player.doLightning();
			    doSound("lightning_casted");
			    player.playPickItemAnim(1);
			    doSound("jiangli");
			    break;
			case 4:
				player.doMagnet();
				player.playPickItemAnim(2);
				doSound("jiangli");
				break;
			case 5:
				player.doShield();
				doSound("jiangli");
				break;
			case 999:
				// 按角色加成后的概率随机选择一种道具
				float[] e_ids_base =
				{0.45f, 0.10f, 0.45f};
				// Weighted roll: base weights 0.45 missile, 0.10 lightning and 0.45 magnet, raised
				// by the role's bomb and magnet percents, with the total raised to match. Example:
				// bomb_percent 0.1 gives weights 0.55, 0.10, 0.45 with total 1.1. A roll of 0.6
				// passes missile, leaving 0.05, and lands in lightning. A roll of exactly 0 keeps
				// item 1 (gas).
				e_ids_base[0] += this.player.carType.role.bomb_percent;
				float total_rate = 1.f + this.player.carType.role.bomb_percent;

				e_ids_base[2] += player.carType.role.magnet_percent;
				total_rate += player.carType.role.magnet_percent;

				float rand_val = Utils.randomInRange(0.0f, total_rate);
				int it_type = 1;
				if (rand_val > 0)
				{
					rand_val -= e_ids_base[0];
					it_type = rand_val < 0 ? 2 : 1;
				}
				if (rand_val > 0)
				{
					rand_val -= e_ids_base[1];
					it_type = rand_val < 0 ? 3 : it_type;
				}
				if (rand_val > 0)
				{
					rand_val -= e_ids_base[2];
					it_type = rand_val < 0 ? 4 : it_type;
				}
				ret = usePowerItemImmediately(it_type, auto);
				break;
			default:
				ret = false;
				break;
			}
		}
		else
		{
			ret = false;
		}
		return ret;
	}

}
