/*
 * Runs the cover screen. Its first creation in the process sets up screen scaling, configs, user
 * data and platform SDKs, then shows a loading popup and runs StartupAsync, which preloads car
 * textures on a separate thread while showing staged progress. Button and progress events are
 * packed into Message.what as a category bit OR'd with an id, and UIHandler decodes them on the
 * main thread. Static flags outlive the activity, so later instances skip loading and only start
 * music. Going home waits for SharedResources to report the preload finished; if Start came
 * earlier, the preload thread resends the request.
 */
package com.raldador.tar.app;

import a5game.common.XTextureCache;
import a5game.common.XTool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.ConfigDebug;
import com.raldador.tar.data.ConfigUtils;
import com.raldador.tar.data.G;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.GameSettings;
import com.raldador.tar.data.IndianaConfig;
import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.UI;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.BaiduCompetition;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.pay.KuGou;
import com.raldador.tar.pay.Tencent;
import com.raldador.tar.service.MusicManager;
import com.raldador.tar.service.SharedResources;
import com.raldador.tar.service.SoundManager;
import com.raldador.tar.service.Utils;
import com.raldador.tar.xui.core.XUIEventListener;
import com.raldador.tar.xui.core.XUIView;
import com.raldador.tar.xui.gamestate.XGSCoverUI;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

import java.util.ArrayList;

public class CoverActivity extends Activity implements XUIEventListener,
		SharedResources.IProgressProtocal {
	/**
	 * Set to 1 during the process's first entry; onResume restarts music only when it is non-zero.
	 */
	public static int INIT_FLAG = 0;
	/**
	 * True only for the instance that consumed the static firstTimeEntry and ran the first-time
	 * setup and loading.
	 */
	private boolean firstTime = false;
	private static boolean firstTimeEntry = true;
	private FrameLayout main;
	private XUIView uiView;
	private UIHandler uiHandler;
	/**
	 * Static so later instances know an earlier load completed; it gates the back key and entry on
	 * re-creation.
	 */
	private static boolean loadingFinished = false;
	private MediaPlayer player;
	/**
	 * Set by exitApp so that onDestroy kills the process.
	 */
	private boolean bUseRequestExit = false;

	/**
	 * Cleared when handing off to the home screen so onPause leaves sound and music playing
	 * through the transition.
	 */
	private boolean bStopByLostFocus = true;
	/**
	 * Set once Start is requested; it blocks the exit dialog and tells the preload thread to
	 * resend the go-home message.
	 */
	private boolean goto_home_flag = false;

	/**
	 * 退出应用程序
	 */
	private void exitApp() {
		bUseRequestExit = true;
		super.finish();
	}

	/**
	 * 进入主页
	 */
	private void gotoHomeActivity(int startType) {
		goto_home_flag = true;
		// If the preload is not done, nothing happens here beyond setting the flag, and the
		// preload thread later posts UI_EVENT_GOTO_HOME, which re-enters this method.
		if (SharedResources.instance().isLoadFinish()) {
			bStopByLostFocus = false;
			finish();
			Intent intent = new Intent();
			intent.setClass(this, CleanupActivity.class);
			intent.putExtra("next_screen", "HomeActivity");
			// While guides[1] is still 0, startType is replaced by 1024.
			if (UserDataNew.instance().guides[1] == 0) {// 未做第二次新手引导
				intent.putExtra("next_screen_param", 1024);
			} else {
				intent.putExtra("next_screen_param", startType);
			}
			startActivity(intent);
		}
	}

	private void setupScreen() {
		main = new FrameLayout(this);
		main.layout(0, 0, G.DEFAULT_SCREEN_WIDTH, G.DEFAULT_SCREEN_HEIGHT);
		setContentView(main);
		Debug.logd("devtag", "setupScreen");
		uiView = new XUIView(this, 1, this, 0);
		uiView.setZOrderOnTop(true);
		main.addView(uiView);
		XTool.init(this, main);
		// Created last; notifyTaskProgress and onXUIButtonEvent use uiHandler, so neither may run
		// before setupScreen.
		uiHandler = new UIHandler();
	}

	private void startFirstTimeEntry() {
		// 1000 / 30 gives 33 ms (integer division), replacing the 990 ms interval the handler sets
		// on a progress report of 0 or less.
		uiView.getController().setIntervalUpdate(1000 / 30);
		XGSCoverUI state = (XGSCoverUI) uiView.getController().getCurGameState();
		state.hidePopupLoading();

		MusicManager.start(1, true);
		if (firstTime) {
			SoundManager.instance().playSound("menu_welcome");
		}
	}

	private void startFirstTimeLoading() {
		XGSCoverUI state = (XGSCoverUI) uiView.getController().getCurGameState();
		state.showPopupLoading();

		StartupAsync async = new StartupAsync();
		async.execute();
	}

	private void startNormalEntry() {
		MusicManager.start(1, true);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.v("GC", "CoverActivity");
	}

	public boolean isFirstTimeEntry() {
		return firstTime;
	}

	public void judgeVersion() {
		UserDataNew.instance().beNewest = true;
	}

	/**
	 * 进度条
	 */
	@Override
	public void notifyTaskProgress(int progress) {
		Message msg = uiHandler.obtainMessage();
		// For example, 0x02000000 | 1000 = 0x020003E8; handleMessage subtracts the category bit to
		// get 1000 back.
		msg.what = UIHandler.UI_EVENT_PROGRESS | 1000;
		msg.obj = progress;
		uiHandler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.logd("devtag", "cover on create");
		RaldadorPay.getInstance().setActivity(this);
		// A non-null result names a flagged app; the dialog cannot be cancelled and its only
		// button kills the process, and the else branch with all setup is skipped.
		String crackApp = RaldadorPay.getInstance().checkCrackApp();
		if (crackApp != null) {
			new AlertDialog.Builder(this)
					.setTitle("警告")
					.setMessage("发现作弊应用：" + crackApp + "\n请卸载该应用后再继续游戏。")
					.setCancelable(false)
					.setPositiveButton("关闭",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									android.os.Process
											.killProcess(android.os.Process
													.myPid());
									System.exit(0);
								}
							}).show();
		} else {
			if (firstTimeEntry) {
				INIT_FLAG = 1;
				String url = ConfigUtils.sharedConfigUtils().getConfig(
						"car_control.txt");
				if (url != null && url.length() > 0) {
					ConfigDebug.init(url);
				}
				// 获取物理分辨率
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(
						displayMetrics);
				// The display is normalized to landscape, so a 1080x1920 portrait report gives
				// w=1920 and h=1080 before the height is locked to 480.
				float w = Math.max(displayMetrics.widthPixels,
						displayMetrics.heightPixels);
				float h = Math.min(displayMetrics.widthPixels,
						displayMetrics.heightPixels);
				ScreenManager.sharedScreenManager().init(w, h);
				ScreenManager.sharedScreenManager().lockHeight(480);
				Log.d("TAR", ScreenManager.sharedScreenManager().toString());
			}
			// Consumes the static flag so only this instance runs the first-time block and the
			// loading sequence.
			if (firstTimeEntry) {
				firstTime = true;
				firstTimeEntry = false;
			}
			setupScreen();

			if (firstTime) {
				Utils.setAppContext(getApplicationContext());
				Utils.attachActivity(this);
				GameSettings settings = GameSettings.instance();
				GameConfig config = GameConfig.instance();
				UI.set(G.DEFAULT_SCREEN_WIDTH, G.DEFAULT_SCREEN_HEIGHT);
				UserDataNew.instance().load();
				
				// This runs after load(), so the music setting from RaldadorPay overrides the
				// stored value.
				UserDataNew.instance().music = RaldadorPay.getInstance().isMusicEnable();			
			
				BaiduCompetition.getInstance().init(this);
				KuGou.onGameEnter(this);
				
				judgeVersion();
			}
			// These run on every creation, so each new instance re-registers itself with Utils and
			// Tencent.
			Debug.init(this);
			Tencent.getInstance().init(this);
			Tencent.getInstance().getNoticeData();
			Utils.attachActivity(this);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Later instances only restart music here; the entry sequence waits for
			// onXUIInitialized.
			if (!firstTime) {
				startNormalEntry();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaiduCompetition.getInstance().destroy(this);
		Tencent.getInstance().onDestroy();
		RaldadorPay.getInstance().onDestroy(this);
		Utils.detachActivity(this);
		if (uiView != null) {
			uiView.cleanup();
			main.removeView(uiView);
			// Nulling uiView makes showExitDialog return early after destruction.
			uiView = null;
		}
		// True only after exitApp, so ordinary finishes such as going home leave the process
		// alive.
		if (bUseRequestExit) {
			android.os.Process.killProcess(android.os.Process.myPid());
			bUseRequestExit = false;
			KuGou.onExitGame();
		}
		if (player != null) {
			player.release();
			player = null;
		}
		XTextureCache.getInstance().purgeTextureCache();
	}

	/**
	 * 监听返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed even before loading finishes, so it does nothing until then; other keys
		// get the default handling.
		boolean res = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (loadingFinished) {				
				showExitDialog();
			}
			break;
		}
		default:
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Tencent.getInstance().onNewIntent(intent);
	}

	/**
	 * pause game
	 * 失去焦点(切换到后台)
	 */
	@Override
	protected void onPause() {
		super.onPause();
		RaldadorPay.getInstance().onPause();
		Tencent.getInstance().onPause();
		// Cleared by gotoHomeActivity, so audio keeps running while switching screens.
		if (bStopByLostFocus) {
			SoundManager.instance().pause();
			MusicManager.pause();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Tencent.getInstance().onRestart();
	}

	/**
	 * unpause game
	 */
	@Override
	protected void onResume() {
		super.onResume();
		RaldadorPay.getInstance().onResume();
		Tencent.getInstance().onResume();

		// Skipped until some instance in this process has run the first-time setup.
		if (INIT_FLAG != 0) {
			MusicManager.start(-1);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Tencent.getInstance().onStop();
	}

	/**
	 * 消息处理
	 */
	@Override
	public void onXUIButtonEvent(int buttonId) {
		Message msg = uiHandler.obtainMessage();
		// The id is recovered by subtracting UI_EVENT_BTN, so ids must stay below 0x01000000 and
		// set no higher category bit, or an earlier branch of handleMessage would claim them.
		msg.what = UIHandler.UI_EVENT_BTN | buttonId;
		uiHandler.sendMessage(msg);
	}

	@Override
	public void onXUIInitialized() {
		// The first instance loads; later ones start the entry sequence only if an earlier load
		// already finished.
		if (firstTime) {
			startFirstTimeLoading();
		} else {
			if (!firstTime) {
				if (loadingFinished) {
					startFirstTimeEntry();
				}
			}
		}
	}

	@Override
	public void onXUISubStateChanged(int newSubState) {
	}

	/**
	 * 退出对话框
	 */
	public void showExitDialog() {
		// Ignored after destroy, or once going home has been requested.
		if (uiView == null || uiView.getController() == null || goto_home_flag) {
			return;
		}
		// An exit flow from the pay layer, when present, takes the place of the in-game quit
		// popup.
		if (RaldadorPay.getInstance().hasExit()) {
			RaldadorPay.getInstance().exit();
		} else {
			XGSCoverUI gameState = (XGSCoverUI) uiView.getController()
					.getCurGameState();
			if (gameState != null) {
				gameState.showQuitGame();
			}
		}
	}

	/**
	 * 开始加载资源
	 */
	public class StartupAsync extends AsyncTask<Void, Integer, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The preload runs on its own thread, so the staged sleeps below do not wait for it;
			// completion is reported separately through SharedResources.setLoadFinish.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					Debug.logd("TAR_PRELOAD", "模型资源开始加载");
					long start = System.currentTimeMillis();
					TextureManager tm = TextureManager.getInstance();
					// The name check keeps a repeated run from adding the shadow texture twice.
					if (!tm.containsTexture("CarViewShadow")) {
						tm.addTexture("CarViewShadow", new Texture(Utils
								.rawIS("car_shadow"), true));
					}
					ArrayList<CarInfo> carTypes = GameConfig.instance().carTypes;
					for (int i = 0; i < carTypes.size(); ++i) {
						// One preload call per index of carTypes.
						SharedResources.instance().preload(tm, i);
					}
					tm.compress();
					// Set before goto_home_flag is checked, so the resent go-home finds
					// isLoadFinish true and proceeds.
					SharedResources.instance().setLoadFinish(true);
					long end = System.currentTimeMillis();
					Debug.logd("TAR_PRELOAD", "模型资源加载完成,用时" + (end - start)
							+ "ms");
					if (goto_home_flag == true) {
						// 开始键已按下但当时资源未加载完，现在补发跳转
						uiHandler
								.sendEmptyMessage(UIHandler.UI_EVENT_GOTO_HOME);
					}
				}
			});
			thread.start();
			// Progress is staged by fixed sleeps rather than by actual work: 0, then a value from
			// 50-80 after 1.5 s, then 80-90, 90-100 and 100, about 5 s of sleeping in all.
			publishProgress(0);
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e1) {
			}
			publishProgress(Utils.randomInRange(50, 80));
			// Sound and role config are loaded on this background thread between progress steps.
			SoundManager.instance().init(Utils.getAppContext()); // load sound
			RoleConfig.instance();
			try {				
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}
			publishProgress(Utils.randomInRange(80, 90));
			try {				
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
			}
			publishProgress(Utils.randomInRange(90, 100));
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
			}
			publishProgress(100);
			IndianaConfig.instance();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			System.gc();
			// Runs on the main thread; it enables the back key and lets later instances enter
			// without loading.
			loadingFinished = true;
			startFirstTimeEntry();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Progress from publishProgress updates the popup directly, without going through
			// UIHandler.
			XGSCoverUI gameState = (XGSCoverUI) uiView.getController()
					.getCurGameState();
			gameState.setLoadingProgress(progress[0]);
		}
	}

	private class UIHandler extends Handler {
		/**
		 * Categories sit in bits above the low 24; handleMessage tests them in the order ASYNC,
		 * PROGRESS, BTN, MUSIC, BGM and subtracts the matched bit to get the id.
		 */
		public static final int UI_EVENT_ASYNC = 0x04000000;
		public static final int UI_EVENT_PROGRESS = 0x02000000;
		public static final int UI_EVENT_BTN = 0x01000000;
		public static final int UI_EVENT_MUSIC = 0x08000000;
		public static final int UI_EVENT_BGM = 0x10000000;
		/**
		 * Decodes as button 2000, which calls gotoHomeActivity(256).
		 */
		public static final int UI_EVENT_GOTO_HOME = UI_EVENT_BTN | 2000;

		@Override
		public void handleMessage(Message msg) {
			if ((msg.what & UI_EVENT_ASYNC) == UI_EVENT_ASYNC) {
				int count = msg.what - UI_EVENT_ASYNC;
				switch (count) {
				// Only id 1000 acts, starting a fresh StartupAsync; other ids are ignored.
				case 1000:
					new StartupAsync().execute();
					break;
				default:
					break;
				}
			} else if ((msg.what & UI_EVENT_PROGRESS) == UI_EVENT_PROGRESS) {
				int count = msg.what - UI_EVENT_PROGRESS;
				switch (count) {
				case 1000:
					int progress = ((Integer) msg.obj).intValue();
					// A progress of 0 or less slows UI updates to 990 ms until startFirstTimeEntry
					// restores 33 ms.
					if (progress <= 0) {
						uiView.getController().setIntervalUpdate(
								990);
					}
					XGSCoverUI gameState = (XGSCoverUI) uiView.getController()
							.getCurGameState();
					gameState.setLoadingProgress(progress);
					break;
				default:
					break;
				}
			} else if ((msg.what & UI_EVENT_BTN) == UI_EVENT_BTN) {
				int btn_id = msg.what - UI_EVENT_BTN;
				switch (btn_id) {
				case 2000:
					gotoHomeActivity(256);
					break;
				case 4135:
					exitApp();
					break;
				case 4139:
					showExitDialog();
					break;
				default:
					break;
				}
			} else if ((msg.what & UI_EVENT_MUSIC) == UI_EVENT_MUSIC) {
				String name = (String) msg.obj;
				SoundManager.instance().playSound(name);
			} else if ((msg.what & UI_EVENT_BGM) == UI_EVENT_BGM) {
				String action = (String) msg.obj;
				// Only "none", in any case, acts by pausing music; other actions are ignored.
				if (action.equalsIgnoreCase("none")) {
					MusicManager.pause();
				}
			}
		}
	}
}
