/*
 * Hosts the first game screen: it sizes the screen manager in landscape terms, sets up shared
 * services and a full-screen FrameLayout, then shows a HomeViewState in it. Lifecycle, key and
 * sensor callbacks are passed to current_view, before the super call on the way in and out. The
 * accelerometer is listened to only in one control mode and is dropped while the activity is
 * paused. A static instance points to the live activity between onCreate and onDestroy.
 */
package com.raldador.tar.app;

import a5game.common.XTool;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.raldador.tar.app.view.GameStateView;
import com.raldador.tar.data.G;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.GameSettings;
import com.raldador.tar.data.UI;
import com.raldador.tar.pay.BaiduCompetitionCallback;
import com.raldador.tar.service.SoundManager;
import com.raldador.tar.service.Utils;
import com.raldador.tools.ScreenManager;

public class TarActivity extends Activity implements SensorEventListener, BaiduCompetitionCallback{
    /**
     * The one screen that receives lifecycle, key and sensor callbacks; each forward checks it for
     * null.
     */
    protected GameStateView current_view = null; 
    private Handler handler = new Handler();
    
    private FrameLayout main;
	    

    /** for sensor */
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the first
     * create and after destruction.
     */
    private static TarActivity instance = null;
	    
    public static TarActivity getInstance(){
    	return instance;
    }

    public void gotoGameState(int state)
    {
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    	if (current_view != null) {
            current_view.onAccuracyChanged(sensor, accuracy);
        }
    }

    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Using the larger side as width gives landscape sizes whatever the current orientation:
		// metrics of 1080x1920 give w 1920 and h 1080.
		float w = Math.max(metrics.widthPixels, metrics.heightPixels);
		float h = Math.min(metrics.widthPixels, metrics.heightPixels);
        ScreenManager.sharedScreenManager().init(w, h);
        ScreenManager.sharedScreenManager().lockHeight(480);
        Log.d("TAR", ScreenManager.sharedScreenManager().toString());
	        
        Utils.setAppContext(this.getApplicationContext());
        Utils.attachActivity(this);
        SoundManager.instance().init(getApplicationContext());

        instance = this;
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is registered only in control mode 2; it is unregistered while paused.
        if (GameSettings.instance().getControlMode() == 2) {
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(this, mAccelerometer,SensorManager.SENSOR_DELAY_GAME);
        }
        
		// XTool.init needs this layout, and HomeViewState adds its view to it, so the layout is
		// created first.
		main = new FrameLayout(this);
		main.layout(0, 0, G.DEFAULT_SCREEN_WIDTH, G.DEFAULT_SCREEN_HEIGHT);
		XTool.init(this, main);
		GameSettings.instance();
		// Called for its side effect; the returned instance is discarded.
		GameConfig.instance();
		UI.set(G.DEFAULT_SCREEN_WIDTH, G.DEFAULT_SCREEN_HEIGHT);
		setContentView(main);
	        
		// Constructing the view state adds its XUIView to main, so it has to come after
		// setContentView has attached the layout.
		HomeViewState home = new HomeViewState(this, main);
		current_view = home;
    }
	
    @Override
    protected void onDestroy() {
        // The view state is released before instance is cleared and the activity finishes
        // destroying.
        if (current_view != null) {
            current_view.onDestroy();
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key goes to the current view first; only keys it does not consume reach the default
        // handling.
        if ((current_view != null && current_view.onKeyDown(keyCode, event))) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (current_view != null) {
            current_view.onPause();
        }
        // mAccelerometer is set only when registration happened in onCreate, so the unregister
        // runs only in that control mode.
        if (mAccelerometer != null) {
            mSensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (current_view != null) {
            current_view.onResume();
        }
        if (mAccelerometer != null) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        super.onResume();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (current_view != null) {
            current_view.onSensorChanged(event);
        }
    }

    @Override
    protected void onStart() {
        if (current_view != null) {
            current_view.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (current_view != null) {
            current_view.onStop();
        }
        super.onStop();
    }

	@Override
	public void closeUpload() {}

	@Override
	public void showWindowSuccess() {}
}
