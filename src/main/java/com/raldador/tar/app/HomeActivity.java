/*
 * Runs the home screen: a 3D car view with an XUI overlay drawn above it. Button presses,
 * sub-state changes, sounds and server rank replies all become messages on one UIHandler, which
 * tags each what value with a category bit. The handler branches on that bit to start a game, page
 * through cars, show ranks or start a payment, and payment results come back through onSuccess.
 * Leaving for another screen goes through CleanupActivity and clears bStopByLostFocus, so onPause
 * leaves the audio running. exitApp sets bUseRequestExit, so onDestroy kills the process after
 * releasing the views and the singletons.
 */
package com.raldador.tar.app;

import a5game.common.XTextureCache;
import a5game.common.XTool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.raldador.tar.components.CarView3D;
import com.raldador.tar.data.G;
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
import com.raldador.tar.xui.core.XUIEventListener;
import com.raldador.tar.xui.core.XUIView;
import com.raldador.tar.xui.gamestate.XGSHomeUI;

public class HomeActivity extends Activity implements XUIEventListener,
		RaldaDorPayCallback, BaiduCompetitionCallback {
	
	/// 收到字符串消息时弹出Toast
	public static Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.obj instanceof String) {
				Toast.makeText(Utils.getAppContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private FrameLayout main;
	
	/**
	 * Cleared just before switching screens, so the onPause that follows does not stop music and
	 * sounds that should carry over.
	 */
	private boolean bStopByLostFocus = true; /// 失去焦点就暂停动画和声音
	/**
	 * Read in onDestroy to decide whether to kill the whole process rather than only close this
	 * activity.
	 */
	private boolean bUseRequestExit = false; /// exitApp被调用了
	
	private CarView3D carView;
	private XUIView uiView;
	
	/**
	 * Taken from the screen_entry_param extra and passed to the XUIView; it stays 0 when the
	 * intent has no extras.
	 */
	private int entryParam;
	
	private UIHandler uiHandler;
	
	/**
	 * Static, so the competition window in onCreate is offered at most once per process, not once
	 * per visit to this screen.
	 */
	private static boolean first = true;
	
	/**
	 * The what field is a category flag ORed with an id, and the flags are tested in this order,
	 * so the first matching flag wins; subtracting the flag gives the id back.
	 */
	private class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if ((msg.what & 0x4000000) == 0x4000000) {

				@SuppressWarnings("unused")
				int itemiIndex = msg.what - 0x4000000; /// 选车页面点击Item的索引
				
				
				
	
			} else if ((msg.what & 0x2000000) == 0x2000000) {

				// Only 1001 is acted on in this category; it is queued by handleEventRequest,
				// which always adds the 0x2000000 flag.
				int data = msg.what - 0x2000000;

				if (data == 1001) { /// 子状态变化
					int subState = (Integer) msg.obj;
					XGSHomeUI ui = (XGSHomeUI) uiView.getController()
							.getCurGameState();
					// In the three states tested here the car view is shown with the saved car;
					// the garage passes true to switchShowAndSelectMode. In every other state the
					// view is deactivated.
					if (ui.isMainState() || ui.isGarageState() || ui.isBaiduVS()) {
						carView.setActive(true);
						carView.showCarInShowMode(UserDataNew.instance().carIndex);
						if(ui.isGarageState()){
							carView.switchShowAndSelectMode(true, true);
						}else{
							carView.switchShowAndSelectMode(false, true);
						}
						
					} else {
						carView.setActive(false);
					}
				}

			} else if ((msg.what & 0x1000000) == 0x1000000) {
				XGSHomeUI ui = (XGSHomeUI) uiView.getController()
						.getCurGameState();
				// Example: onXUIButtonEvent(4148) sends 0x1000000|4148, so data is 4148 and a game
				// starts.
				int data = msg.what - 0x1000000;
				switch (data) {
				case 4148: /// 开始游戏
					gotoGameActivity(null);
					break;
					
				case 4161:
					gotoGameActivity(null);
					break;
					
				case 4133: /// 弹出排行榜
					BaiduCompetition.getInstance().showRank();
					break;

				case 4104: /// 验证排名名字
					if (UserDataNew.instance().name.length() > 0) {
						// Integer division: progress 19 gives 18/6 = 3 and asks the server;
						// progress 18 gives 17/6 = 2 and uses local rank data. Progress 0 gives
						// -1/6 = 0 in Java, which is also local.
						if ((UserDataNew.instance().progress-1)/6 >= 3) {
							ui.showHttpLoading();
							// The reply comes back on uiHandler and is handled by the last branch
							// of handleMessage, which closes the loading popup.
							UserDataNew.instance().sendHttpRank(uiHandler);
						} else {
							UserDataNew.instance().getRankInfo(false);
							ui.showRank();
						}
					} else {
						/// 弹出对话框
						ui.showInput();
					}
					break;

				// Runs after the name input is confirmed and repeats the same progress test used
				// by 4104.
				case 4114: /// 确定输入
					ui.closeInput();
					if ((UserDataNew.instance().progress-1)/6 >= 3) {
						ui.showHttpLoading();
						UserDataNew.instance().sendHttpRank(uiHandler);
					} else {
						UserDataNew.instance().getRankInfo(false);
						ui.showRank();
					}
					break;

				case 4135: /// 退出
					exitApp();
					break;
				case 3201:
				case 3200:{ /// 3200上一辆, 3201下一辆
					int Index = carView.getCurSel();
					// The index wraps at both ends. With 5 cars, going back from 0 gives -1, which
					// becomes 4, and going forward from 4 gives 5, which becomes 0. With a single
					// car the target equals the current index, so nothing is redrawn.
					int gotoIndex = (data == 3200) ? 
							Index-1: Index + 1;
					if(gotoIndex > carView.getTotalDisplayCar()-1){
						gotoIndex = 0;	
					}else if(gotoIndex < 0){
						gotoIndex = carView.getTotalDisplayCar()-1;
					}
					if(Index != gotoIndex)
						carView.showCarInShowMode(gotoIndex);
	
				}break;
					
				case 4138: ///  购买全明星
					RaldadorPay.getInstance().pay(0 , HomeActivity.this);
					break;
				case 1000:
					// The event is ignored outside the main state, so only the main page goes back
					// to the cover screen.
					if(ui.isMainState()){
						gotoCoverActivity(null);
						Log.e("HomeActivity",  "back to main");
					}
					break;
				case 4123:
					// onSuccess sends every price other than 0, 6, 7, 9 and 10 to realBuy, so
					// realMoneyId+1 reaches realBuy only if it avoids those values.
					RaldadorPay.getInstance().pay(UserDataNew.instance().realMoneyId+1, HomeActivity.this);
					break;
				case 4142:
					RaldadorPay.getInstance().pay(6, HomeActivity.this);
					break;
				case 4152:
					RaldadorPay.getInstance().pay(7, HomeActivity.this);
					break;
					
				case 4158:
					RaldadorPay.getInstance().pay(9, HomeActivity.this);
					break;
					
				case 4164:
					RaldadorPay.getInstance().pay(10, HomeActivity.this);
					break;
				}

			} else if ((msg.what & 0x8000000) == 0x8000000) {

				String sound = (String) msg.obj;
				SoundManager.instance().playSound(sound);

			} else if ((msg.what & 0x10000000) == 0x10000000) {

				String music = (String) msg.obj;
				// Only the name "none" (any case) pauses the music here; any other name leaves
				// playback unchanged.
				boolean stop = music.equalsIgnoreCase("none");
				if (stop)
					MusicManager.pause();

			} else if ((msg.what & 0x1008) == 0x1008) {
				XGSHomeUI ui = (XGSHomeUI) uiView.getController()
						.getCurGameState();
				ui.closeHttpLoading();
				Bundle bundle = msg.getData();
				String value = bundle.getString("rankInfo");
				// The rankInfo string in the data bundle is parsed before showRank, so the rank
				// page draws the new data.
				UserDataNew.instance().getTopRankFromJsonstr(value);
				ui.showRank();
			}
		}

	}
	
	private void startEntry() {
		MusicManager.start(1, true);
		int showIndex = UserDataNew.instance().carIndex;
		// setupScreen must have run first, because it creates carView.
		carView.showCarInShowMode(showIndex);
	}
	

	private void setupScreen() {
		main = new FrameLayout(this);
		// Both views fill this layout: the car view is added first, and the UI view, set on top,
		// draws over it.
		main.layout(0, 0, G.DEFAULT_SCREEN_WIDTH, G.DEFAULT_SCREEN_HEIGHT);
		setContentView(main);
		carView = new CarView3D(this);
		uiView = new XUIView(this, 2, this, entryParam);
		main.addView(carView);
		uiView.setZOrderOnTop(true);
		main.addView(uiView);
		XTool.init(this, main);
		uiHandler = new UIHandler();
	}
	
	/**
	 * Clearing bStopByLostFocus before finish keeps onPause from pausing the audio.
	 * CleanupActivity receives the target screen name and parameter as extras.
	 */
	private void gotoCoverActivity(String param) {
		bStopByLostFocus = false;
		finish();
		Intent intent = new Intent();
		intent.setClass(this, CleanupActivity.class);
		intent.putExtra("next_screen", "CoverActivity");
		intent.putExtra("next_screen_param", param);
		startActivity(intent);
	}
	
	private void gotoGameActivity(String param){
		bStopByLostFocus = false;
		finish();
		Intent intent = new Intent();
		intent.setClass(this, CleanupActivity.class);
		intent.putExtra("next_screen", "GameActivity");
		intent.putExtra("next_screen_param", param);
		startActivity(intent);
	}
	
	/**
	 * Only marks the request; the process is killed later in onDestroy, once finishing completes.
	 */
	private void exitApp() {
		bUseRequestExit = true;
		super.finish();
	}
	

	/**
	 * 弹出退出游戏对话框
	 */
	private void showExitDialog() {
		if (uiView != null && uiView.getController() != null) {
			// When the payment singleton provides its own exit flow it takes over; otherwise the
			// home UI shows its quit popup.
			if (RaldadorPay.getInstance().hasExit()) {
				RaldadorPay.getInstance().exit();
			}else{
				XGSHomeUI ui = (XGSHomeUI) uiView.getController().getCurGameState();
				if(ui != null)
					ui.showQuitGame();
			}
		}
	}
	
	/**
	 * The delay is in seconds and is rounded to milliseconds, so 0.25 becomes 250. A delay of zero
	 * or less sends the message at once.
	 */
	public void handleEventRequest(int eventId, Object value, float delay) {
		Message msg = uiHandler.obtainMessage();
		msg.what = 0x2000000 | eventId;
		msg.obj = value;
		if (delay > 0) {
			uiHandler.sendMessageDelayed(msg, Math.round(delay * 1000));
		} else {
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A zero flag means the cover screen's setup has not run in this process, so the app is
		// restarted instead of building this screen.
		if(CoverActivity.INIT_FLAG == 0)
		{
			Utils.restartApplication(this);
		}else{
			RaldadorPay.getInstance().setActivity(this);
			Tencent.getInstance().init(this);
			XTextureCache.getInstance().purgeTextureCache();

			Bundle bundle;
			bundle = getIntent().getExtras();
			if (bundle != null) {
				entryParam = bundle.getInt("screen_entry_param");
			}
			Utils.attachActivity(this);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setupScreen();
			startEntry();
			BaiduCompetition.getInstance().setActivity(this);
			// The competition window is offered only when both guide entries are non-zero; if
			// showWindow returns false, showDKactive is called instead.
			if(first && UserDataNew.instance().guides[5] != 0 && UserDataNew.instance().guides[1] != 0){
				if(!BaiduCompetition.getInstance().showWindow(this, this))
					BaiduCompetition.getInstance().showDKactive();
				first = false;
			}
			MusicManager.setVolume(1.0f);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaiduCompetition.getInstance().destroy(this);
		RaldadorPay.getInstance().onDestroy(this);
		Tencent.getInstance().onDestroy();
		Utils.detachActivity(this);
		
		// Each view is cleaned up, removed from the layout and nulled, and the null checks let a
		// repeated call skip it.
		if (carView != null) {
			carView.cleanup();
			main.removeView(carView);
			carView = null;
		}
		
		if (uiView != null) {
			uiView.cleanup();
			main.removeView(uiView);
			uiView = null;
		}

		// Set only by exitApp, so an ordinary finish, such as a screen switch, leaves the process
		// alive.
		if (bUseRequestExit) {
			android.os.Process.killProcess(android.os.Process.myPid());
			bUseRequestExit = false;
			KuGou.onExitGame();
		}
		XTextureCache.getInstance().purgeTextureCache();
		System.gc();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch that reaches the activity itself.
		return true;
	}

	@Override
	public void onXUIInitialized() {}

	@Override
	public void onXUIButtonEvent(int eventId) {

		Message msg = uiHandler.obtainMessage();
		msg.what = 0x1000000 | eventId;
		uiHandler.sendMessage(msg);

	}

	@Override
	public void onXUISubStateChanged(int subState) {
		handleEventRequest(1001, new Integer(subState),
				0);
	}
	
	@Override
	public void onSuccess(int price) {
		XGSHomeUI ui = (XGSHomeUI) uiView.getController()
		.getCurGameState();
		// The price is the id passed to pay, so 0, 6, 7, 9 and 10 match the purchases started from
		// the button events, and any other value is treated as a realMoneyId purchase.
		if(price == 0){
			ui.buyAllStar();
		}else if(price == 6){
			ui.buygoldTicket();
		}else if(price == 7){
			ui.buyCar29();
		}else if(price == 9){
			ui.buyVIP();
		}else if(price == 10){ //购买百度礼包
			ui.buyBaiduGift();
		}else{
			ui.realBuy();
		}
		// After a purchase, a car view left in select mode is put back into show mode with the
		// saved car.
		if(!carView.showMode()){
			int curIndex = UserDataNew.instance().carIndex;
			carView.showCarInShowMode(curIndex);
		}
	}

	@Override
	public void onFaild(int price) {
		
	}

	@Override
	public void closeUpload() {
		
	}

	@Override
	public void showWindowSuccess() {
		XGSHomeUI ui = (XGSHomeUI) uiView.getController()
			.getCurGameState();
		ui.gotoState(1280);
	}

	@Override
	protected void onPause() {
		super.onPause();
		RaldadorPay.getInstance().onPause();
		Tencent.getInstance().onPause();
		// Music and sound are paused only when the screen is losing focus, not when it is
		// switching to another screen.
		if(bStopByLostFocus){
			MusicManager.pause();
			SoundManager.instance().pause();
		}
		if(carView != null)
			carView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		RaldadorPay.getInstance().onResume();
		Tencent.getInstance().onResume();
		SoundManager.instance().resume();
		MusicManager.start(-1);
		
		if(carView != null) {
			carView.onResume();
			carView.onActivityResume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Tencent.getInstance().onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Tencent.getInstance().onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Tencent.getInstance().onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here and opens the exit flow instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.v("GC", "HomeActivity");
	}
}
