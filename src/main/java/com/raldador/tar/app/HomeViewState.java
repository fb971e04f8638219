/*
 * Wraps the cover UI as a GameStateView: it adds an XUIView of mode 1 on top of the layout it is
 * given, with itself as listener. When the UI reports it is initialized, it sets the controller's
 * update interval and hides the cover's loading popup. Back opens the exit flow, and onDestroy
 * removes and releases the view. The sensor, lifecycle and button callbacks do nothing.
 */
package com.raldador.tar.app;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.raldador.tar.app.view.GameStateView;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.xui.core.XUIView;
import com.raldador.tar.xui.gamestate.XGSCoverUI;

public class HomeViewState extends GameStateView {
	
	private XUIView uiView;
	
	private FrameLayout layout;	
	
	public HomeViewState(Activity activity, FrameLayout l) {
		super(activity);
		uiView = new XUIView(activity, 1, this, 0);
		uiView.setZOrderOnTop(true);
		l.addView(uiView);
		layout = l;
	}
	
	private void startFirstTimeEntry()
	{
		/// 停掉前面loading动画
		uiView.getController().setIntervalUpdate(33);
		// Casting to XGSCoverUI assumes the controller's current state is the cover state when
		// initialization finishes.
		XGSCoverUI coverState = (XGSCoverUI) uiView.getController().getCurGameState();
		coverState.hidePopupLoading();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports every message as not handled.
		return false;
	}
	
	

	@Override
	public void onCreate() {}

	@Override
	public void onDestroy() {
		// The view is removed from the layout before cleanup. Nulling it afterwards makes a later
		// showExitDialog do nothing.
		layout.removeView(uiView);
		uiView.cleanup();
		uiView = null;
	}

	@Override
	public void onStart() {}

	@Override
	public void onStop() {}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 弹出退出游戏对话框
	 */
	public void showExitDialog() {
		if (uiView != null && uiView.getController() != null) {
			if (RaldadorPay.getInstance().hasExit()) {
				RaldadorPay.getInstance().exit();
			}else{
			
				XGSCoverUI ui = (XGSCoverUI) uiView.getController().getCurGameState();
				if(ui != null)
					ui.showQuitGame();
			}
		}
	}
	

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onXUIInitialized() {
		// The UI calls this after initialization, so the loading popup can only be hidden once the
		// controller and cover state exist.
		startFirstTimeEntry();
	}

	@Override
	public void onXUISubStateChanged(int subState) {
		
	}
	
	@Override
	public void onXUIButtonEvent(int eventId) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	

	@Override
	public void onSensorChanged(SensorEvent event) {
		
	}

}
