/*
 * Base class for one game screen bound to an Activity. Subclasses supply the six lifecycle hooks
 * and assign `handler`. The post and send helpers only forward to that handler, so anything posted
 * while it is still null is silently dropped. Every key callback returns false, so keys go
 * unhandled unless a subclass overrides them.
 */
package com.raldador.tar.app.view;

import android.app.Activity;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.raldador.tar.xui.core.XUIEventListener;

public abstract class GameStateView 
	implements KeyEvent.Callback, Handler.Callback, SensorEventListener, XUIEventListener {

	/**
	 * -1 marks a view that has no state id assigned yet through `setGameStateID`.
	 */
	protected int game_state_id = -1;
	protected Activity activity = null;
	/**
	 * Stays null until a subclass assigns it. Until then, every `postMessage` and `sendMessage`
	 * call does nothing.
	 */
	protected Handler handler = null;
	
	public GameStateView(Activity activity) {
		this.activity = activity;
	}
	
	public abstract void onCreate();
	public abstract void onPause();
	public abstract void onResume();
	public abstract void onStart();
	public abstract void onStop();
	public abstract void onDestroy();
	
	public int getGameStateID() {
		return game_state_id;
	}
	
	public void setGameStateID(int id) {
		this.game_state_id = id;
	}
	
	public void postMessage(Runnable r) {
		if (null != handler) handler.post(r);
	}
	
	public void postMessage(Runnable r, long delayMillis) {
		if (null != handler) handler.postDelayed(r, delayMillis);
	}
	
	public void sendMessage(int what) {
		if (null != handler) handler.sendEmptyMessage(what);
	}
	
	public void sendMessage(Message msg) {
		if (null != handler) handler.sendMessage(msg);
	}
	
	public void sendMessage(Message msg, long delayMillis) {
		if (null != handler) handler.sendMessageDelayed(msg, delayMillis);
	}
	
	/**
	 * Returning false reports the key as unconsumed, so it passes to the next receiver.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
}
