/*
 * Runs one race screen with a 3D game view and a UI overlay stacked above it in one FrameLayout.
 * It handles steering from either touch halves or the accelerometer, and shows pop-ups for pause,
 * buying items, notices, stories, tutorials and race results. The game and UI send requests
 * through the handle* methods, which pack a kind flag into Message.what and post it to UIHandler,
 * so the work runs on the main thread where handleMessage sorts it by mask. Most pop-ups pause the
 * game view, resume the UI controller and let the overlay take touches; closing reverses those
 * steps. Leaving goes through beforeDestroy, finish and CleanupActivity with the next screen's
 * name.
 */
package com.raldador.tar.app;

import a5game.common.Common;
import a5game.common.XTextureCache;
import a5game.common.XTool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.raldador.tar.components.CarView3D;
import com.raldador.tar.components.GameView3D;
import com.raldador.tar.data.DialogMsg;
import com.raldador.tar.data.G;
import com.raldador.tar.data.GameSettings;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.BaiduCompetition;
import com.raldador.tar.pay.BaiduCompetitionCallback;
import com.raldador.tar.pay.RaldaDorPayCallback;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.pay.KuGou;
import com.raldador.tar.pay.Tencent;
import com.raldador.tar.service.MusicManager;
import com.raldador.tar.service.SoundManager;
import com.raldador.tar.service.Utils;
import com.raldador.tar.xui.components.TeachGameShield;
import com.raldador.tar.xui.components.TeachInGameDrift;
import com.raldador.tar.xui.components.TeachInGameDriftMode;
import com.raldador.tar.xui.components.TeachInGameDriftTitle;
import com.raldador.tar.xui.components.TeachInGameEliminate;
import com.raldador.tar.xui.components.TeachInGameMissile;
import com.raldador.tar.xui.components.TeachInGameOperation;
import com.raldador.tar.xui.components.TeachInGameRace;
import com.raldador.tar.xui.core.XUIEventListener;
import com.raldador.tar.xui.core.XUIView;
import com.raldador.tar.xui.gamestate.XGSGameUI;
import com.raldador.tools.Debug;
import com.threed.jpct.TextureManager;

import java.util.ArrayList;

/**
 * One object receives overlay button presses, accelerometer readings, payment results and
 * tournament upload completion, so all of them share the same views and flags.
 */
public class GameActivity extends Activity implements XUIEventListener, SensorEventListener, RaldaDorPayCallback, BaiduCompetitionCallback {

	/**
	 * Root layout built in setupScreen; beforeDestroy removes both child views from it.
	 */
	private FrameLayout main;
	/**
	 * 2D overlay stacked above gameView; its controller is paused at countdown 3 and after a
	 * tutorial ends, and resumed whenever a pop-up must show or take touches.
	 */
	private XUIView uiView;
	/**
	 * 3D race view; it is null after beforeDestroy, which onTouchEvent checks before doing
	 * anything.
	 */
	private GameView3D gameView = null;
	/**
	 * Created in setupScreen; every handle* method and onXUIButtonEvent post through it, so they
	 * must not be called before setupScreen has run.
	 */
	private UIHandler uiHandler;
	private boolean bUseRequestExit = false;
	/**
	 * Stays true in the normal case so onPause pauses sound, music and the race;
	 * resumeGameActivity and gotoHomeActivity clear it before finishing so leaving on purpose does
	 * not pop a pause dialog.
	 */
	private boolean bStopByLostFocus = true;
	/**
	 * Set by loading event 8; until then onResume does not start music and neither onPause nor the
	 * back key pauses the race.
	 */
	private boolean bLoadingComplete = false;

	/**
	 * Read from the "screen_entry_param" extra in onCreate when the intent has extras.
	 */
	private String entryParam;
	//for control
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	/**
	 * True while a steering action is active, from startTouchTurnAction until
	 * finishTouchTurnAction.
	 */
	private boolean touchTurn = false;
	/**
	 * Signed steering amount: positive for the leftToRight case (a touch on the left half, or a
	 * negative accelerometer average), negative otherwise, 0 when no turn is active.
	 */
	private float touchTurnValue = 0.0f;
	/**
	 * Pointer index that began the current touch turn; ACTION_POINTER_UP ends the turn only when
	 * the lifted pointer has this index.
	 */
	private int touchTurnPointerIdx = 0;
	private int sensorRate = SensorManager.SENSOR_DELAY_GAME;

	/**
	 * Readings are added and the oldest dropped once the list reaches 8, so the average covers at
	 * most 7 readings.
	 */
	private static final int KSensorListCount = 8;
	/**
	 * Averages under KSensorYMin in absolute value end any turn, making small tilts a dead zone;
	 * larger ones are clamped between KSensorYMin and KSensorYMax before being mapped onto the
	 * factor range.
	 */
	private static final float KSensorYMax = 4.0f;
	private static final float KSensorYMin = 1.2f;
	/**
	 * Bounds of the multiplier on the base 0.01 steering step, fed a fraction that is 0 at
	 * KSensorYMin and 1 at KSensorYMax.
	 */
	private static final float KSensorFactorMax = 2.0f;
	private static final float KSensorFactorMin = 0.5f;


	/**
	 * Recent accelerometer Y values used for smoothing; finishTouchTurnAction clears it, so
	 * smoothing restarts every time a turn ends.
	 */
	private ArrayList<Float> sensorList = new ArrayList<Float>();

	//引导
	private int teach_id_flag = 0;

	/**
	 * Keeps showBuyProp from opening a second buy pop-up while one is showing; closeBuyProp clears
	 * it.
	 */
	boolean showProp = false;
	/**
	 * Result of the last race, stored by event 12 and read by showGameEndDialog, which needs it
	 * set first.
	 */
	private DialogMsg diamsg = null;
	/**
	 * Time the current tutorial pop-up appeared; onTouchEvent ignores most tutorial touches for
	 * 1000 ms after it.
	 */
	long teach_timetamp = 0;
	/**
	 * Sets up the screen only when CoverActivity.INIT_FLAG is nonzero; otherwise the application
	 * is restarted through Utils and nothing else runs. If RaldadorPay then names a flagged app, a
	 * dialog that cannot be cancelled is shown whose only button kills the process, and none of
	 * the setup runs. Otherwise the payment and Tencent helpers get this activity, cached and
	 * garage textures are dropped, the accelerometer is registered in control mode 2, and
	 * setupScreen builds the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (CoverActivity.INIT_FLAG == 0) {
			Utils.restartApplication(GameActivity.this);
		} else {
			String crackApp = RaldadorPay.getInstance().checkCrackApp();
			if (crackApp != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("警告").setMessage("发现作弊应用：" + crackApp + "\n请卸载该应用后再继续游戏。")
						.setCancelable(false)
						.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(0);
							}
						});
				builder.show();
			} else {
				RaldadorPay.getInstance().setActivity(this);
				Tencent.getInstance().init(this);

				Debug.logd("TAR_WARNING", "游戏重新加载 跳转步骤 2 ");

				//清理纹理
				XTextureCache.getInstance().purgeTextureCache();
				//释放车库中的纹理
				synchronized (TextureManager.getInstance()) {
					// Removal runs while holding the TextureManager instance lock; each pair's
					// second entry is passed as the texture name, and any exception from
					// removeTexture is ignored so one failure does not stop the remaining
					// removals.
					for (String[] iter : CarView3D.GARAGE_TEX_OBJ_PAIR) {
						try {
							TextureManager.getInstance().removeTexture(iter[1]);
						} catch (Exception e) {
						}
					}
				}

				Bundle data = getIntent().getExtras();
				if (data != null) {
					entryParam = data.getString("screen_entry_param");
				}
				Utils.attachActivity(this);

				// Keeps the display on while this window is shown.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				GameSettings settings = GameSettings.instance();
				// Mode 2 is accelerometer steering; in mode 1 no sensor is registered and
				// mAccelerometer stays null, which onResume checks before registering again.
				if (settings.getControlMode() == 2) {
					mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
					mSensorManager.registerListener(this, mAccelerometer, sensorRate);
				}

				setupScreen();
				BaiduCompetition.getInstance().setActivity(this);

			}
		}
	}

	/**
	 * Sound and the UI controller resume every time, music only once loading has finished, and the
	 * sensor listener is registered again when accelerometer mode holds a sensor, undoing the
	 * unregister in onPause.
	 */
	protected void onResume() {
		super.onResume();

		RaldadorPay.getInstance().onResume();
		Tencent.getInstance().onResume();

		//resume sound
		SoundManager.instance().resume();
		if (this.uiView != null && this.uiView.getController() != null) {
			this.uiView.getController().resume();
		}
		//resume music
		if (this.bLoadingComplete) {
			MusicManager.start(-1);
		}

		if(mAccelerometer != null){
			mSensorManager.registerListener(this, mAccelerometer, sensorRate);
		}
	}

	/**
	 * Payment, Tencent and the UI controller pause first. Unless the screen is being left through
	 * resumeGameActivity or gotoHomeActivity, music and sound pause, and a loaded race that is
	 * neither ended nor already paused is paused with the pause dialog shown, so returning lands
	 * on that dialog. The sensor listener is removed every time.
	 */
	protected void onPause() {
		super.onPause();

		RaldadorPay.getInstance().onPause();
		Tencent.getInstance().onPause();

		if (this.uiView != null && this.uiView.getController() != null) {
			this.uiView.getController().pause();
		}
		if (this.bStopByLostFocus) {
			MusicManager.pause();
			SoundManager.instance().pause();
			if (this.gameView != null
					&& !this.gameView.isStatusRaceEnd()
					&& !this.gameView.isPaused() && this.bLoadingComplete) {
				Debug.logd("zneil", "pause:onPause");
				this.gameView.pause();
				showPauseDialog();
			}
		}

		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}

	}

	/**
	 * Releases the tournament, payment and Tencent helpers and detaches from Utils before
	 * beforeDestroy frees the views; if a screen change already freed them, beforeDestroy only
	 * logs.
	 */
	protected void onDestroy() {
		super.onDestroy();

		BaiduCompetition.getInstance().destroy(this);
		RaldadorPay.getInstance().onDestroy(this);
		Tencent.getInstance().onDestroy();

		Utils.detachActivity(this);
		beforeDestroy();
		if (bUseRequestExit) {
			android.os.Process.killProcess(android.os.Process.myPid());
			bUseRequestExit = false;
			KuGou.onExitGame();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Tencent.getInstance().onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Tencent.getInstance().onStop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Tencent.getInstance().onNewIntent(intent);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.v("GC", "GameActivity");
	}

	/**
	 * Frees the game view (cleanup, then removal from main) and tells the UI controller to exit
	 * and clean its current state before removing the overlay. Each view is nulled afterwards, so
	 * a second call only logs, and later touches return false at once.
	 */
	public void beforeDestroy() {
		if (gameView != null) {
			gameView.cleanup();
			main.removeView(gameView);
			gameView = null;
		}
		if (uiView != null) {
			if (uiView.getController() != null) {
				uiView.getController().exit();
				uiView.getController().getCurGameState().cleanup();
			}
			main.removeView(uiView);
			uiView = null;
		}

		Debug.logd("TAR_WARNING", "游戏重新加载 跳转步骤 1 ");
	}

	/**
	 * The 3D view is added first and the overlay second with setZOrderOnTop, placing the overlay
	 * above it. XTool receives the root layout, and the handler is created last on the calling
	 * main thread, so every handled message runs there.
	 */
	private void setupScreen() {
		main = new FrameLayout(this);
		main.layout(0, 0, G.DEFAULT_SCREEN_WIDTH, G.DEFAULT_SCREEN_HEIGHT);

		setContentView(main);

		gameView = new GameView3D(this);
		main.addView(gameView);
		uiView = new XUIView(this, 3, false, this, 0);
		uiView.setZOrderOnTop(true);
		main.addView(uiView);
		XTool.init(this, main);
		uiHandler = new UIHandler();
	}


	/**
	 * Ends a steering action from either input: clears the flag and value, tells the game view the
	 * turn ended, and empties sensorList so the next accelerometer average starts fresh. A null
	 * gameView is tolerated.
	 */
	private void finishTouchTurnAction() {
		touchTurn = false;
		touchTurnValue = 0.0f;
		if (this.gameView != null) {
			this.gameView.onTurnAcionEnd();
		}
		sensorList.clear();
	}

	/**
	 * Starts steering at magnitude 0.01, positive when leftToRight; unlike finishTouchTurnAction
	 * it needs gameView to be non-null.
	 */
	private void startTouchTurnAction(boolean leftToRight) {
		touchTurn = true;
		touchTurnValue = leftToRight ? 0.01f : -0.01f;
		this.gameView.onTurnActionBegin(leftToRight);
	}

	public float getTouchTurnValue() {
		return touchTurnValue;
	}

	/**
	 * Restarts the race screen through CleanupActivity with "GameActivity" as the next screen;
	 * clearing bStopByLostFocus first keeps the coming onPause from pausing the race or showing
	 * the pause dialog.
	 */
	private void resumeGameActivity(String entryParam) {
		bStopByLostFocus = false;
		//goto cleanup
		beforeDestroy();
		finish();

		Intent intent = new Intent();
		intent.setClass(this, CleanupActivity.class);
		intent.putExtra("next_screen", "GameActivity");
		intent.putExtra("next_screen_param", entryParam);
		startActivity(intent);
	}

	/**
	 * Same route as resumeGameActivity but to HomeActivity with an int parameter; the button
	 * handlers pass 256, 512 or 768.
	 */
	private void gotoHomeActivity(int entryParam) {
		bStopByLostFocus = false;
		//goto cleanup
		beforeDestroy();
		finish();

		Intent intent = new Intent();
		intent.setClass(this, CleanupActivity.class);
		intent.putExtra("next_screen", "HomeActivity");
		intent.putExtra("next_screen_param", entryParam);
		startActivity(intent);
	}

	/**
	 * Tags the button id with 0x1000000 so handleMessage takes the button branch; button 4100
	 * (0x1004) becomes 0x1001004 and closes the pause dialog.
	 */
	@Override
	public void onXUIButtonEvent(int buttonId) {
		Message msg = this.uiHandler.obtainMessage();
		msg.what = 0x1000000 | buttonId;
		this.uiHandler.sendMessage(msg);
	}

	@Override
	public void onXUIInitialized() {
	}

	@Override
	public void onXUISubStateChanged(int subState) {
	}

	/**
	 * handleMessage tests kind bits in a fixed order and the first match wins: timers 0x4000000
	 * (dropped), events 0x2000000, buttons 0x1000000, sounds 0x8000000, rank result 0x1008, music
	 * 0x10000000, vibration 0x20000000, tutorials 0x40100000. Events and buttons recover their id
	 * by subtracting their flag.
	 */
	private class UIHandler extends Handler {

		//互动教学
		private void dealTeachInGame(int key) {
			// Each tutorial key resumes the UI controller, stops the overlay taking touches, adds
			// its node, sets teach_id_flag to the key's low number, stamps the time and ends
			// steering. Keys 1074790401 to 1074790409 equal 0x40100001 to 0x40100009, which is why
			// they pass the tutorial mask. Keys 5 and 6 leave the game view running while the
			// others pause it, and keys 1, 2 and 5 each grant one matching item. Any other key
			// does nothing.
			if (key == 1074790401) { //氮气
				TeachInGameRace node = new TeachInGameRace();
				GameActivity.this.uiView.getController().resume();
				GameActivity.this.uiView.setHandleTouch(false);
				XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
				now.addTeachNode(node);
				GameActivity.this.gameView.pause(); //暂停游戏
				GameActivity.this.teach_id_flag = 1;
				Debug.logd("TAR_TEACH_IN_GAME", "氮气教学");
				UserDataNew.instance().addRacing(1); //引导过程中，加一个道具
				GameActivity.this.teach_timetamp = System.currentTimeMillis();
				finishTouchTurnAction();
			}
			else if (key == 1074790402) { //导弹
				TeachInGameMissile node = new TeachInGameMissile();
				GameActivity.this.uiView.getController().resume();
				GameActivity.this.uiView.setHandleTouch(false);
				XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
				now.addTeachNode(node);
				Debug.logd("zneil", "pause:UI_MSG_TEACHINGAME");
				GameActivity.this.gameView.pause(); //暂停游戏
				GameActivity.this.teach_id_flag = 2;
				Debug.logd("TAR_TEACH_IN_GAME", "导弹教学");
				UserDataNew.instance().addMissle(1); //引导过程中，加一个道具
				GameActivity.this.teach_timetamp = System.currentTimeMillis();
				finishTouchTurnAction();
			}
			else if (key == 1074790403) { //漂移教学
				Debug.logd("TAR_TEACH", "漂移教学");
				GameActivity.this.uiView.getController().resume();
				GameActivity.this.uiView.setHandleTouch(false);
				XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
				TeachInGameDrift node = new TeachInGameDrift();
				now.addTeachNode(node);
				GameActivity.this.gameView.pause(); //暂停游戏
				GameActivity.this.teach_id_flag = 3;
				GameActivity.this.teach_timetamp = System.currentTimeMillis();
				finishTouchTurnAction();
			} else if (key == 1074790404) { //操作教学
				TeachInGameOperation node = new TeachInGameOperation();
				GameActivity.this.uiView.getController().resume();
				GameActivity.this.uiView.setHandleTouch(false);
				XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
				now.addTeachNode(node);
				GameActivity.this.gameView.pause(); //暂停游戏
				GameActivity.this.teach_id_flag = 4;
				GameActivity.this.teach_timetamp = System.currentTimeMillis();
				finishTouchTurnAction();
			} else if (key == 1074790405) { //保护罩
				TeachGameShield node = new TeachGameShield();
				GameActivity.this.uiView.getController().resume();
				GameActivity.this.uiView.setHandleTouch(false);
				XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
				now.addTeachNode(node);
				GameActivity.this.teach_id_flag = 5;
				UserDataNew.instance().addShield(1);
				GameActivity.this.teach_timetamp = System.currentTimeMillis();
				finishTouchTurnAction();
			} else if (key == 1074790406) { //漂移槽
				TeachInGameDriftTitle node = new TeachInGameDriftTitle();
				GameActivity.this.uiView.getController().resume();
				GameActivity.this.uiView.setHandleTouch(false);
				XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
				now.addTeachNode(node);
				GameActivity.this.teach_id_flag = 6;
				GameActivity.this.teach_timetamp = System.currentTimeMillis();
				Debug.logd("TAR_TEACH", "漂移槽教学");
				finishTouchTurnAction();
			} else if (key == 1074790408) {
				TeachInGameDriftMode node = new TeachInGameDriftMode();
				GameActivity.this.uiView.getController().resume();
				GameActivity.this.uiView.setHandleTouch(false);
				XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
				now.addTeachNode(node);
				GameActivity.this.gameView.pause(); //暂停游戏
				GameActivity.this.teach_id_flag = 8;
				GameActivity.this.teach_timetamp = System.currentTimeMillis();
				Debug.logd("TAR_TEACH", "淘汰赛教学");
				finishTouchTurnAction();
			} else if (key == 1074790409) { //淘汰赛教学
				TeachInGameEliminate node = new TeachInGameEliminate();
				GameActivity.this.uiView.getController().resume();
				GameActivity.this.uiView.setHandleTouch(false);
				XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
				now.addTeachNode(node);
				GameActivity.this.gameView.pause(); //暂停游戏
				GameActivity.this.teach_id_flag = 9;
				GameActivity.this.teach_timetamp = System.currentTimeMillis();
				Debug.logd("TAR_TEACH", "淘汰赛教学");
				finishTouchTurnAction();
			}
		}

		public void handleMessage(Message msg) {
			if ((msg.what & 0x4000000) == 0x4000000) {
				//定时器消息无需处理
			} else if ((msg.what & 0x2000000) == 0x2000000) {
				// Event ids used below: 7 loading progress, 8 loading finished, 116 countdown
				// step, 12 race result, 119 race notice.
				int eventId = msg.what - 0x2000000;
				if (eventId == 7) {
					// obj must be an Integer for this event; a null obj fails the unboxing.
					int progress = (Integer) msg.obj;
					XGSGameUI t = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
					t.setLoadingProgress(progress);
				} else if (eventId == 8) {
					// Setting this enables music in onResume and the automatic pause on focus loss
					// and the back key.
					bLoadingComplete = true;
					XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
					now.hidePopupLoading();
					UserDataNew udn = UserDataNew.instance();
					// A stage outside a tournament with a score of 0 shows its story with the race
					// paused and the overlay taking touches; stopStory continues from there.
					if (!GameActivity.this.gameView.isTournamentGame() && udn.stageInfos[udn.lastPlayedLevel].score == 0) {
						now.showStory(UserDataNew.instance().lastPlayedLevel);
						now.goToHome = false;
						Debug.logd("zneil", "pause:LOADING_FINISH");
						GameActivity.this.gameView.pause();
						GameActivity.this.uiView.setHandleTouch(true);
					}
					Debug.logd("zneil", "pause:LOADING_FINISH1");
					//直接加载完毕还要暂停
					GameActivity.this.gameView.pause();
					GameActivity.this.gameView.resume();
					System.gc();
				} else if (eventId == 116) {//倒计时
					// Values 3, 2, 1 and 0 are shown by setNotifyCountDown; at 3 the UI controller
					// is also paused.
					int notify_id = (Integer) msg.obj;
					GameActivity.this.setNotifyCountDown(notify_id);
					if (notify_id == 3) {
						GameActivity.this.uiView.getController().pause();
					}
				} else if (eventId == 12) {
					//提交成绩信息
					GameActivity.this.diamsg = (DialogMsg) msg.obj;
					// Level numbers of 1000 and above are tournament races: gold and the
					// tournament score are saved and the score uploaded, and the end dialog waits
					// for closeUpload. Lower levels save stage, progress, gold and rank info and
					// show the end dialog at once.
					if (UserDataNew.instance().lastPlayedLevel >= 1000) {
						UserDataNew.instance().saveGoldNum(false).saveBaiduScore(true);
						upload();
					} else {
						UserDataNew.instance().saveStageInfo(false, UserDataNew.instance().lastPlayedLevel).saveProgress(false).saveGoldNum(false).saveRankInfo(true);
						showGameEndDialog();
					}
				} else if (eventId == 119) {
					gameView.showRaceNotify(eventId);
				}
			} else if ((msg.what & 0x1000000) == 0x1000000) {
				int buttonId = msg.what - 0x1000000;
				// Three buttons go home through CleanupActivity, differing only in the int passed
				// on: 4000 gives 256, 4112 gives 768, 4113 gives 512.
				if (buttonId == 4000) {
					//goto home
					gotoHomeActivity(256);
				} else if (buttonId == 4112) {
					//goto home
					gotoHomeActivity(768);
				} else if (buttonId == 4113) {
					//goto home
					gotoHomeActivity(512);
				} else if (buttonId == 4100) {
					closePauseDialog();
				} else if (buttonId == 4126 || buttonId == 4129) {
					// Both buy buttons close the buy pop-up first, which resumes the race, then
					// use the item id the UI state returns.
					int propId = GameActivity.this.closeBuyProp();
					gameView.usePowerItem(propId);
				} else if (buttonId == 4148) {
					//goto game
					UserDataNew.instance().lastPlayedLevel += 1;
					// The level counter was advanced just before, so the restarted screen sees the
					// next level number.
					resumeGameActivity(null);
				} else if (buttonId == 4149) {
					//restart game
					resumeGameActivity(null);
				} else if (buttonId == 4130) {
					closeNotice();
				} else if (buttonId == 4131) {
					// Switches between touch and accelerometer steering, then closes the notice,
					// which resumes the race.
					changeControlMode();
					closeNotice();
				} else if (buttonId == 4150) {
					//restart game
					resumeGameActivity(null);
				} else if (buttonId == 4161) {
					resumeGameActivity(null);
				} else if (buttonId == 4108) {
					showSuccessDialog();
				} else if (buttonId == 4114) {
					XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
					now.closeInput();
					// Integer division by 6 decides the path: progress 19 gives (19 - 1) / 6 = 3,
					// so the rank is sent online behind a loading pop-up; progress 18 gives 17 / 6
					// = 2, so local rank info is shown.
					if ((UserDataNew.instance().progress - 1) / 6 >= 3) {
						now.showHttpLoading();
						UserDataNew.instance().sendHttpRank(GameActivity.this.uiHandler);
					} else {
						UserDataNew.instance().getRankInfo(true);
						now.showBeyond();
					}
				} else if (buttonId == 4146) {
					XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
					now.showBaiduMain();
				} else if (buttonId == 4147) {
					XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
					now.showBaiduSelect();
				} else if (buttonId == 4132) {
					XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
					now.closeBaiduSelect();
				} else if (buttonId == 4109) {
					stopStory();
				} else if (buttonId == 4133) {
					//百度锦标赛排名界面
					BaiduCompetition.getInstance().showRank();
				}
				//充值商店按钮点击
				else if (buttonId == 4123) {
					// realMoneyId counts from 0 while pay ids count from 1: realMoneyId 2 pays id
					// 3, and realBuy later credits coinsNums[2], so realMoneyId must not change
					// before the payment result arrives.
					int realMoneyId = UserDataNew.instance().realMoneyId+1;
					RaldadorPay.getInstance().pay(realMoneyId, GameActivity.this);
				}
				else if (buttonId == 4152) {
					// Fixed pay ids 7 to 10; realBuy credits coins only for ids 1 to 6, so these
					// act only through layerPayId.
					RaldadorPay.getInstance().pay(7, GameActivity.this);
				}
				else if (buttonId == 4154) {
					RaldadorPay.getInstance().pay(8, GameActivity.this);
				}
				else if (buttonId == 4158) {
					RaldadorPay.getInstance().pay(9, GameActivity.this);
				}
				else if (buttonId == 4164) {
					RaldadorPay.getInstance().pay(10, GameActivity.this);
				}
			} else if ((msg.what & 0x8000000) == 0x8000000) {
				// arg2 above 0 stops the sound named by obj; otherwise it plays, looping when arg1
				// is above 0.
				String id = (String) msg.obj;
				if (msg.arg2 > 0) {
					SoundManager.instance().stopSound(id);
				} else {
					SoundManager.instance().playSound(id, msg.arg1 > 0 ? true : false);
				}
			} else if ((msg.what & 0x1008) == 0x1008) {
				//排行榜上传结果
				XGSGameUI now = (XGSGameUI) GameActivity.this.uiView.getController().getCurGameState();
				now.closeHttpLoading();
				// A non-null top rank parsed from the "rankInfo" string shows the rank pop-up;
				// otherwise the win pop-up.
				String rankInfo = msg.getData().getString("rankInfo");
				if (UserDataNew.instance().getTopRankFromJsonstr(rankInfo) != null) {
					now.showBeyond();
				} else {
					now.showWin();
				}
			} else if ((msg.what & 0x10000000) == 0x10000000) {
				String name = (String) msg.obj;
				if (name.equalsIgnoreCase("none")) {
					MusicManager.pause();
				} else if (name.equalsIgnoreCase("game")) {
					// Even level numbers play music 2 and odd ones music 3; names other than
					// "none" and "game" are ignored, and obj must be non-null for
					// equalsIgnoreCase.
					MusicManager.start(UserDataNew.instance().lastPlayedLevel % 2 == 0 ? 2 : 3, true);
				}
			} else if ((msg.what & 0x20000000) == 0x20000000) {
				Utils.vibrate();
			} else if((msg.what & 0x40100000) == 0x40100000){
				Debug.logd("TAR_TEACH_IN_GAME", String.format("收到游戏中教学消息 %x",msg.what));
				Debug.logd("TAR_TEACH_IN_GAME", "开始处理");
				// Only values carrying every bit of 0x40100000 reach here; handleTeachRequest
				// sends its key unchanged, and handleGameEvent adds 0x40000000 to whatever it is
				// given.
				dealTeachInGame(msg.what);
			}
		}
	}

	/**
	 * Delays are rounded to milliseconds: timeSec 0.25 posts after 250 ms, while zero or negative
	 * sends at once.
	 */
	public void handleEventRequest(int event_id, Object param, float timeSec) {
		Message msg = this.uiHandler.obtainMessage();
		msg.what = 0x2000000 | event_id;
		msg.obj = param;
		if (timeSec > 0f) {
			this.uiHandler.sendMessageDelayed(msg, Math.round(timeSec * 1000f));
		} else {
			this.uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Timer messages are posted like events but handleMessage drops them, so a timer request has
	 * no visible effect.
	 */
	public void handleTimerRequest(int timer_id, float timeSec) {
		Message msg = this.uiHandler.obtainMessage();
		msg.what = 0x4000000 | timer_id;
		if (timeSec > 0f) {
			this.uiHandler.sendMessageDelayed(msg, Math.round(timeSec * 1000f));
		} else {
			this.uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Sounds are never delayed; loop and stop travel in arg1 and arg2 to the sound branch.
	 */
	public void handleSoundRequest(String id, int loop, int stop) {
		Message msg = this.uiHandler.obtainMessage();
		msg.what = 0x8000000;
		msg.obj = id;
		msg.arg1 = loop;
		msg.arg2 = stop;
		this.uiHandler.sendMessage(msg);
	}

	public void handleMusicRequest(String bgmId) {
		Message msg = this.uiHandler.obtainMessage();
		msg.what = 0x10000000;
		msg.obj = bgmId;
		this.uiHandler.sendMessage(msg);
	}

	/**
	 * The key becomes Message.what unchanged, so it must already carry the bits 0x40100000; arg1
	 * holds delay, but the message is sent at once and the handler does not read arg1.
	 */
	public void handleTeachRequest(int key, Object param, int delay) {
		//互动教学
		Debug.logd("TAR_TEACH_IN_GAME", "教学ID收到" + key);
		Message msg = this.uiHandler.obtainMessage();
		msg.what = key;
		msg.obj = param;
		msg.arg1 = delay;
		this.uiHandler.sendMessage(msg);
	}

	public void handleVibrateRequest(Object param) {
		Message msg = this.uiHandler.obtainMessage();
		msg.what = 0x20000000;
		msg.obj = param;
		this.uiHandler.sendMessage(msg);
	}

	/**
	 * Changes the caller's message in place and sends it, so the message must not already be
	 * queued.
	 */
	public void handleGameEvent(Message msg) {
		msg.what = 0x40000000 | msg.what;
		this.uiHandler.sendMessage(msg);
	}

	/**
	 * Back always returns true, so it never closes the activity; it pauses the race and shows the
	 * pause dialog only with teach_id_flag at 0 or below, loading done, and the race neither ended
	 * nor paused. Other keys use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (teach_id_flag <= 0) {
				if (this.gameView != null
						&& !this.gameView.isStatusRaceEnd()
						&& !this.gameView.isPaused() && this.bLoadingComplete) {
					Debug.logd("zneil", "pause:onKeyDown");
					this.gameView.pause();
					showPauseDialog();
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	/**
	 * Touches first pass the tutorial gate while teach_id_flag is above 0, then reach race
	 * controls only in racing status; returning true consumes the touch.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gameView == null || uiView == null) {
			return false;
		}
		//教学逻辑
		teachCheck:
		if (teach_id_flag > 0) {
			// Tutorial states: 8 and 9 accept any ACTION_DOWN in the full 854 by 480 game area; 3,
			// 4 and 5 need ACTION_DOWN inside their button's rectangle; 1, 2 and 6 are checked on
			// ACTION_UP. All except 1 and 2 ignore touches within 1000 ms of the pop-up.
			// Rectangles use the converted game coordinates. A completed tutorial sets 999, which
			// becomes 1000 at the end of this block.
			XGSGameUI now = (XGSGameUI) this.uiView.getController().getCurGameState();
			float xx = Common.convertToGameX(event.getX());
			float yy = Common.convertToGameY(event.getY());
			//如果在游戏页中点击了气泡，气泡没有消失，这时触摸事件不再处理
			if (teach_id_flag == 8) {
				if (!XTool.isPointInRect(xx, yy, 0, 0, 854, 480))
					return true; //点击区域不对（点击其他位置）,事件在this层进行了哦处理
				if (System.currentTimeMillis() - teach_timetamp < 1000 || event.getAction() != MotionEvent.ACTION_DOWN)
					return true; //频率控制

				if (gameView.isPaused()) {
					now.removeTeachNode();
					gameView.resume();
				}
				// States 3 to 5 break out of the block and leave 999 until a later touch, but 8
				// and 9 go on to the checks below, so 999 becomes 1000 on this same touch.
				teach_id_flag = 999;
			} else if (teach_id_flag == 9) {
				if (!XTool.isPointInRect(xx, yy, 0, 0, 854, 480))
					return true; //点击区域不对（点击其他位置）,事件在this层进行了哦处理
				if (System.currentTimeMillis() - teach_timetamp < 1000 || event.getAction() != MotionEvent.ACTION_DOWN)
					return true; //频率控制

				if (gameView.isPaused()) {
					now.removeTeachNode();
					gameView.resume();
				}
				teach_id_flag = 999;
			} else if (teach_id_flag == 5) {
				if (XTool.isPointInRect(xx, yy, 167, 237, 130, 130)
						&& System.currentTimeMillis() - teach_timetamp >= 1000
						&& event.getAction() == MotionEvent.ACTION_DOWN) {
					if (gameView.isPaused()) {
						now.removeTeachNode();
						gameView.resume();
					}
					teach_id_flag = 999;
					break teachCheck;
				} else
					return true; //事件在this层进行了哦处理
			} else if (teach_id_flag == 4) {
				if ((XTool.isPointInRect(xx, yy, 27, 312, 136, 123) || XTool.isPointInRect(xx, yy, 688, 316, 136, 123))
						&& System.currentTimeMillis() - teach_timetamp >= 1000
						&& event.getAction() == MotionEvent.ACTION_DOWN) {
					if (gameView.isPaused()) {
						now.removeTeachNode();
						gameView.resume();
					}
					teach_id_flag = 999;
					break teachCheck;
				} else
					return true; //如果屏幕上有气泡不这拖住响应点击（return true）
			} else if (teach_id_flag == 3) {
				if (XTool.isPointInRect(xx, yy, 725, 310, 126, 123)
						&& System.currentTimeMillis() - teach_timetamp >= 1000
						&& event.getAction() == MotionEvent.ACTION_DOWN) {
					if (gameView.isPaused()) {
						now.removeTeachNode();
						gameView.resume();
					}
					teach_id_flag = 999;
					break teachCheck;
				} else
					return true; //事件在this层进行了哦处理
			} else if (teach_id_flag > 0 && teach_id_flag != 3 && event.getAction() == MotionEvent.ACTION_UP) {
				if (teach_id_flag == 6) {
					if (System.currentTimeMillis() - teach_timetamp < 1000) return true; //频率控制
					if (!XTool.isPointInRect(xx, yy, 673, 54, 55, 43)) return true;
					teach_id_flag = 999;
				} else if (teach_id_flag == 2) {
					if (!XTool.isPointInRect(xx, yy, 17, 220, 100, 80))
						return true; //如果屏幕上有气泡不这拖住响应点击（return true）
					// The tutorial's item is used directly, skipping the buy check in the race
					// controls; dealTeachInGame granted one missile for this.
					gameView.usePowerItem(2);
					teach_id_flag = 999;
				} else if (teach_id_flag == 1) {
					if (!XTool.isPointInRect(xx, yy, 725, 220, 100, 80))
						return true; //如果屏幕上有气泡不这拖住响应点击（return true）
					gameView.usePowerItem(1);
					teach_id_flag = 999;
				}
				// If the race is paused, ending the tutorial removes its node, resumes, ends
				// steering, clears the button effect and consumes this touch; otherwise the touch
				// continues below.
				if (gameView.isPaused()) { //游戏正在暂停
					now.removeTeachNode();
					gameView.resume();
					finishTouchTurnAction();
					gameView.getUI().clearButtonPressedEffect();
					return true;
				}
			}

			// Second finishing step: once the flag is 1000 and the UI state reports the node gone,
			// the UI controller is paused again and tutorial mode ends at 0.
			if (teach_id_flag == 1000 && now.isTeachNodeRemoved()) { //表示教学已经被清理
				this.uiView.getController().pause();
				teach_id_flag = 0;
			}

			if (teach_id_flag == 999) {
				teach_id_flag = 1000;
			}
		}

		// Outside racing status the touch returns false and is not consumed here.
		if (!gameView.isStatusRacing()) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_POINTER_DOWN:
			// Android puts the pointer index in bits 8 and up of getAction, so +256 is the same
			// action for pointer index 1, and higher indexes fall to default. A new finger on a
			// steering button in touch mode restarts the turn when it lands on the half opposite
			// the current sign.
			case MotionEvent.ACTION_POINTER_DOWN + 256: { //multi-touch
				int btnId = gameView.mapTouchToButton((int) event.getX(1), (int) event.getY(1));
				if (btnId == 1102
						|| btnId == 1101) {
					if (GameSettings.instance().getControlMode() == 1
							&& touchTurn) {
						touchTurnPointerIdx = event.getActionIndex();
						boolean leftToRight = (event.getX(touchTurnPointerIdx) < 0.5f * Utils.getScreenWidth());
						// The product is negative only when the sides disagree: with value +0.01,
						// a touch on the right half gives -0.01, so steering restarts with
						// leftToRight false.
						if (((leftToRight ? 1.0f : -1.0f) * touchTurnValue) < 0.0f) {
							finishTouchTurnAction();
							startTouchTurnAction(leftToRight);
						}
					}
				}
			}
			break;
			case MotionEvent.ACTION_DOWN: {
				// Any button shows its pressed effect; in touch mode 1101 and 1102 start steering
				// by screen half, with the left half giving leftToRight true.
				int btnId = gameView.mapTouchToButton((int) event.getX(), (int) event.getY());
				if (btnId > 0) {
					gameView.getUI().showButtonPressedEffect(btnId);
					if (GameSettings.instance().getControlMode() == 1) {
						if ((btnId == 1102) || (btnId == 1101)) {
							touchTurnPointerIdx = 0;
							startTouchTurnAction(event.getX() < 0.5f * Utils.getScreenWidth());
						}
					}
				}
			}
			break;
			case MotionEvent.ACTION_UP: {
				// Buttons act on release: 1106 pauses, 1107 toggles view mode between 0 and 1,
				// 1108 shows the control notice, and 1300, 1105 and 1104 use shield, gas and
				// missile. When the count is 0 or less the buy pop-up opens instead; for gas and
				// missile the start time must also be below 0.
				int btnId = gameView.mapTouchToButton((int) event.getX(), (int) event.getY());
				if (btnId == 1106) {
					SoundManager.instance().click();
					Debug.logd("zneil", "pause:GS_GAME_BTN_PAUSE");
					gameView.pause();
					showPauseDialog();
				} else if (btnId == 1107) {
					SoundManager.instance().click();
					GameSettings settings = GameSettings.instance();
					if (settings.getViewMode() == 0) {
						settings.setViewMode(1);
						this.gameView.getUI().changeViewB(true);
					} else {
						settings.setViewMode(0);
						this.gameView.getUI().changeViewB(false);
					}
					this.gameView.getPlayerCar().onSettingViewModeChanged(settings.getViewMode());
				} else if (btnId == 1108) {
					SoundManager.instance().click();
					showNotice();
				} else if (btnId == 1300) {
					if (UserDataNew.instance().getShield() <= 0) {
						SoundManager.instance().click();
						showBuyProp(5);
					} else {
						gameView.usePowerItem(5);
					}
				} else if (btnId == 1105) {
					if (UserDataNew.instance().getRacing() <= 0 && gameView.getUI().gasStartTime < 0) {
						SoundManager.instance().click();
						Debug.logd("zneil", "pause:GS_GAME_BTN_GAS");
						showBuyProp(1);
					} else {
						gameView.usePowerItem(1);
					}
				} else if (btnId == 1104) {
					if (UserDataNew.instance().getMissle() <= 0 && gameView.getUI().missleStartTime < 0) {
						SoundManager.instance().click();
						Debug.logd("zneil", "pause:GS_GAME_BTN_MISSILE");
						showBuyProp(2);
					} else {
						gameView.usePowerItem(2);
					}
				}

				// Every primary release ends steering and clears button effects, whichever button
				// was hit.
				finishTouchTurnAction();
				gameView.getUI().clearButtonPressedEffect();
			}
			break;
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_UP + 256: { //multi-touch
				// Pointers 0 and 1 are both tested, so an item button under either finger triggers
				// it; with no item hit, touch mode ends steering only when the lifted pointer is
				// the steering one.
				int btnId = gameView.mapTouchToButton((int) event.getX(), (int) event.getY());
				int btnId1 = gameView.mapTouchToButton((int) event.getX(1), (int) event.getY(1));
				if (btnId == 1105
						|| btnId1 == 1105) {
					if (UserDataNew.instance().getRacing() <= 0 && gameView.getUI().gasStartTime < 0) {
						SoundManager.instance().click();
						Debug.logd("zneil", "pause:GS_GAME_BTN_GAS1");
						showBuyProp(1);
					} else {
						gameView.usePowerItem(1);
					}
				} else if (btnId == 1104
						|| btnId1 == 1104) {
					if (UserDataNew.instance().getMissle() <= 0 && gameView.getUI().missleStartTime < 0) {
						SoundManager.instance().click();
						showBuyProp(2);
					} else {
						gameView.usePowerItem(2);
					}
				} else if (btnId == 1300
						|| btnId1 == 1300) {
					if (UserDataNew.instance().getShield() <= 0) {
						SoundManager.instance().click();
						showBuyProp(5);
					} else {
						gameView.usePowerItem(5);
						gameView.stopShield();
					}
				} else if (GameSettings.instance().getControlMode() == 1) {
					if (touchTurnPointerIdx == event.getActionIndex()) {
						finishTouchTurnAction();
					}
				}
			}
			break;
			default:
				break;
		}

		return true;
	}

	/**
	 * Called from onSuccess. Pay ids 1 to 6 pass coinsNums at realMoneyId to setGold and save it;
	 * then layerPayId from 1000 to 1006 picks the UI callback that completes the purchase, and any
	 * other value does nothing more.
	 */
	public void realBuy(int payId){
		XGSGameUI now = (XGSGameUI) this.uiView.getController().getCurGameState();

		int layerPayId = UserDataNew.instance().layerPayId;
		if(payId>=1 && payId<=6){
			int golds = RaldadorPay.coinsNums[UserDataNew.instance().realMoneyId];
			UserDataNew.instance().setGold(golds);
			UserDataNew.instance().saveGoldNum(true);
		}

		if (layerPayId == 1000) {
			now.buyPropSuccess();
		} else if (layerPayId == 1001) {
			now.realBuy();
		} else if (layerPayId == 1002) {
			now.buyCoins();
		} else if(layerPayId == 1003){
			now.buyCar29();
		} else if(layerPayId == 1005){
			now.buyVIPcallback();
		} else if(layerPayId == 1004){
			now.buyGold10Fold();
		} else if (layerPayId == 1006) {
			now.buyBaiduVsGift();
		}
	}

	public boolean isTouchTurn() {
		return touchTurn;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Y joins a window of at most 7 readings whose average drives steering in mode 2, and an
	 * average magnitude under 1.2 ends the turn. Otherwise the clamped magnitude becomes a
	 * fraction: with nowY at 2.6, (2.6 - 1.2) / (4.0 - 1.2) = 0.5 goes to lerp between 0.5 and
	 * 2.0. A negative average gives a positive value, the same sign as a left-half touch.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		GameSettings settings = GameSettings.instance();
		if (settings.getControlMode() == 2) {
			float y = event.values[SensorManager.DATA_Y];
			sensorList.add(new Float(y));
			if (sensorList.size() >= KSensorListCount) {
				sensorList.remove(0); //删除首个成员
			}

			float sum = 0.0f;
			// 求平均
			for (int i = 0; i < sensorList.size(); i++) {
				sum += sensorList.get(i);
			}
			float avg = sum / sensorList.size();

			if (Math.abs(avg) < KSensorYMin) {
				finishTouchTurnAction();
				return;
			}
			float nowY = Utils.clamp(KSensorYMin, KSensorYMax, Math.abs(avg)); //clamp in range
			float factor = Utils.lerp(KSensorFactorMin, KSensorFactorMax
					, (nowY - KSensorYMin) / (KSensorYMax - KSensorYMin));

			if (avg < 0.0f) {
				touchTurnValue = 0.01f * factor;
			} else {
				touchTurnValue = -0.01f * factor;
			}

			// Only the first reading past the dead zone calls startTouchTurnAction, whose fixed
			// 0.01 replaces the scaled value until the next reading; later readings only rewrite
			// touchTurnValue, sign included.
			if (!touchTurn && touchTurnValue != 0.0f) {
				startTouchTurnAction(avg < 0.0f ? true : false);
			}
		}
	}

	/**
	 * Does nothing without a controller; callers pause the race first.
	 */
	private void showPauseDialog() {
		if (this.uiView.getController() != null) {
			this.uiView.getController().resume();
			this.uiView.setHandleTouch(true);
			XGSGameUI now = (XGSGameUI) this.uiView.getController().getCurGameState();
			now.showPause();
		}
	}

	/**
	 * Reverses showPauseDialog: the race resumes and the overlay stops taking touches.
	 */
	private void closePauseDialog() {
		this.gameView.resume();
		this.uiView.setHandleTouch(false);
		XGSGameUI now = (XGSGameUI) this.uiView.getController().getCurGameState();
		now.closePause();
	}

	/**
	 * Pauses the race and shows the control notice for the current mode, with the overlay taking
	 * touches.
	 */
	private void showNotice() {
		this.uiView.getController().resume();
		this.uiView.setHandleTouch(true);
		this.gameView.pause();
		XGSGameUI now = (XGSGameUI) this.uiView.getController().getCurGameState();
		GameSettings settings = GameSettings.instance();
		now.showNotice(settings.getControlMode());
	}

	private void closeNotice() {
		this.gameView.resume();
		this.uiView.setHandleTouch(false);
		XGSGameUI now = (XGSGameUI) this.uiView.getController().getCurGameState();
		now.closeNotice();
	}

	/**
	 * Resets and resumes the race in this screen, closes and cleans the pause layer, and resumes
	 * the UI controller with touches back on the race.
	 */
	private void restartGame() {
		if (gameView != null) {
			gameView.resetRace();
			gameView.resume();
			XGSGameUI now = (XGSGameUI) this.uiView.getController().getCurGameState();
			now.closePause();
			now.cleanup();
			this.uiView.setHandleTouch(false);
			this.uiView.getController().resume();
		}
	}

	/**
	 * Any mode other than 2 switches to 2; switching to touch nulls the sensor so onResume does
	 * not register it again.
	 */
	private void changeControlMode() {
		GameSettings settings = GameSettings.instance();
		if (settings.getControlMode() == 2) {
			settings.setControlMode(1);
			mSensorManager.unregisterListener(this);
			mAccelerometer = null;
		} else {
			settings.setControlMode(2);
			mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		    mSensorManager.registerListener(this, mAccelerometer, sensorRate);
		}

		this.gameView.getUI().onSettingControlModeChanged(settings.getControlMode());
	}

	/**
	 * Forces touch mode, with the same sensor teardown as changeControlMode.
	 */
	private void selectTouch() {
		GameSettings settings = GameSettings.instance();
		settings.setControlMode(1);
		mSensorManager.unregisterListener(this);
		mAccelerometer = null;
		this.gameView.getUI().onSettingControlModeChanged(settings.getControlMode());
	}

	/**
	 * Forces accelerometer mode and registers the sensor at the game rate.
	 */
	private void selectSensor() {
		GameSettings settings = GameSettings.instance();
		settings.setControlMode(2);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, mAccelerometer, sensorRate);
		this.gameView.getUI().onSettingControlModeChanged(settings.getControlMode());
	}

	/**
	 * 3, 2, 1 and 0 go to showStartCountDown unchanged and anything else as -1; the level target
	 * shows at 3 and hides at 0 only for levels under 1000 with fewer than 3 stars.
	 */
	private void setNotifyCountDown(int notify_id) {
		if (notify_id == 3) {
			this.gameView.showStartCountDown(3);

			if (UserDataNew.instance().lastPlayedLevel < 1000 && UserDataNew.instance().stageInfos[UserDataNew.instance().lastPlayedLevel].star < 3) {
				this.gameView.showHideLevelTarget(true);
			}
		} else if (notify_id == 2) {
			this.gameView.showStartCountDown(2);
		} else if (notify_id == 1) {
			this.gameView.showStartCountDown(1);
		} else if (notify_id == 0) {
			this.gameView.showStartCountDown(0);

			if (UserDataNew.instance().lastPlayedLevel < 1000 && UserDataNew.instance().stageInfos[UserDataNew.instance().lastPlayedLevel].star < 3) {
				this.gameView.showHideLevelTarget(false);
			}
		} else {
			this.gameView.showStartCountDown(-1);
		}
	}

	/**
	 * Pauses the race and opens the buy pop-up for the item id (onTouchEvent passes 1 for gas, 2
	 * for missile, 5 for shield), unless one is already open.
	 */
	private void showBuyProp(int resId) {
		if (this.uiView.getController() != null && !showProp) {
			showProp = true;
			this.gameView.pause();
			this.uiView.getController().resume();
			this.uiView.setHandleTouch(true);
			XGSGameUI now = (XGSGameUI) this.uiView.getController().getCurGameState();
			now.showBuyProp(resId);
		}
	}

	/**
	 * Resumes the race and refreshes the item counts shown in the race before returning the item
	 * id chosen in the UI.
	 */
	private int closeBuyProp() {
		Debug.logd("zneil", "closeBuyProp");
		showProp = false;
		this.gameView.resume();
		this.uiView.setHandleTouch(false);
		XGSGameUI now = (XGSGameUI) this.uiView.getController().getCurGameState();
		int propId = now.closeBuyProp();


		this.gameView.getUI().refreshPowerItems();

		return propId;
	}

	/**
	 * After the story, unless buyCoins is set: level 2 with guides[7] at 0 starts the drift-slot
	 * tutorial and leaves the race as it is; otherwise the race resumes and the overlay releases
	 * touches unless a summary layer is shown.
	 */
	private void stopStory() {
		Debug.logd("TAR_STORY", "剧情结束");
		XGSGameUI now = (XGSGameUI) this.uiView.getController().getCurGameState();
		now.stopStory();
		if (!now.buyCoins) {
			if (UserDataNew.instance().lastPlayedLevel == 2 && UserDataNew.instance().guides[7] == 0) {
				handleTeachRequest(1074790406, null, 0);
			} else {
				if (!now.hasGamesummLayer()) {
					this.gameView.resume();
					this.uiView.setHandleTouch(false);
				}
			}
		}
	}

	/**
	 * Shows the win pop-up with the overlay taking touches; the race is not resumed.
	 */
	private void showSuccessDialog() {
		this.uiView.getController().resume();
		this.uiView.setHandleTouch(true);
		XGSGameUI now = (XGSGameUI) this.uiView.getController().getCurGameState();
		now.showWin();
	}

	/**
	 * True until beforeDestroy has freed both views.
	 */
	public boolean isNeedClean() {
		if (this.gameView != null || this.uiView != null) {
			return true;
		}
		return false;
	}

	/**
	 * Sends the absolute tournament score; the end dialog follows through closeUpload.
	 */
	private void upload() {
		BaiduCompetition.getInstance().upload(Math.abs(UserDataNew.instance().baiduScore), this);
	}

	@Override
	public void closeUpload() {
		showGameEndDialog();
	}

	/**
	 * Copies the race result from diamsg into UserDataNew for the result pop-ups. With showBeyond,
	 * an empty name asks for input, and otherwise the progress rule of button 4114 picks online or
	 * local rank; without it the win pop-up shows. Needs diamsg set and a non-null name.
	 */
	private void showGameEndDialog() {
		DialogMsg diamsg = this.diamsg;
		this.uiView.getController().resume();
		this.uiView.setHandleTouch(true);
		XGSGameUI now = (XGSGameUI) this.uiView.getController().getCurGameState();


		UserDataNew udn = UserDataNew.instance();
		udn.stageScore = diamsg.score;
		udn.timeMString = diamsg.timeMs;
		udn.newRecord = diamsg.newRecord;
		udn.stageRank = diamsg.rank;
		udn.coinNum = diamsg.gold;

		if (diamsg.showBeyond) {
			if (udn.name.length() <= 0) {
				now.showInput();
			} else if ((UserDataNew.instance().progress - 1) / 6 >= 3) {
				now.showHttpLoading();
				UserDataNew.instance().sendHttpRank(this.uiHandler);
			} else {
				UserDataNew.instance().getRankInfo(true);
				now.showBeyond();
			}
		} else {
			now.showWin();
		}
	}

	@Override
	public void showWindowSuccess() {
	}

	/**
	 * A failed payment changes nothing here.
	 */
	@Override
	public void onFaild(int payId) {
	}

	@Override
	public void onSuccess(int payId) {
		realBuy(payId);
	}


}
