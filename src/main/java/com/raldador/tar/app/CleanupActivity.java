/*
 * Shows a plain layout as a pause between screens. onCreate reads a target screen name and an int
 * parameter from the intent extras. A delayed handler message then runs garbage collection,
 * finishes this activity and starts the named one. Key presses are swallowed while it waits, and
 * the activity is registered with Utils between onCreate and onDestroy.
 */
package com.raldador.tar.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.raldador.tar.service.Utils;

public class CleanupActivity extends Activity
{
	private class DelayTaskHandler extends Handler {
		public void handleMessage(Message msg) {
			// Message 1 is the only one sent, by startDelayTask.
			if (msg.what == 1) {
				System.gc();
				gotoScreen();
			}
		}
	}
	
	// User parameters
	private String nextScreen;
	private int nextScreenParam;
	private DelayTaskHandler delay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        /** start activity handler */        
        Utils.attachActivity(this);
        
        /** setup user parameters */
        Bundle bundle = getIntent().getExtras();
		nextScreen = bundle.getString("next_screen");
		nextScreenParam = bundle.getInt("next_screen_param");
		
		/** setup screen to game */
		setupScreen();
		
		/** start delay task */
		startDelayTask();
    }
    
	/**    
	 * Consumes every key press on this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		/** disable all keys for this screen */
		return true;
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
        // Pairs with attachActivity in onCreate.
        Utils.detachActivity(this);        
        System.gc();
	}
    
	/**
     * setup screen to game
     */
    private void setupScreen()
	{		
    	RelativeLayout screen_layout = (RelativeLayout) getLayoutInflater().inflate( 
    			Utils.getResourceID("R.layout.screen_cleanup"), null);
    	
    	setContentView(screen_layout);
	}    
        
    private void startDelayTask()
    {
    	delay = new DelayTaskHandler();    	
    	Message msg = delay.obtainMessage();
    	msg.what = 1;
    	
    	// The target name is compared case-insensitively, matching gotoScreen.
    	int delay_ms = "GameActivity".equalsIgnoreCase(nextScreen) ? 800 : 100; 
    	
    	delay.sendMessageDelayed(msg, delay_ms);
    	
    	System.gc();
    }
    
    private void gotoScreen()
    {
    	finish();
    	
    	/** intent to next screen */
    	boolean isValid = true;
    	Intent intent = new Intent();
		// Only CoverActivity, HomeActivity and GameActivity are started, matched
		// case-insensitively. A null or unknown name ends this screen without launching anything.
		if (nextScreen != null) {
			if (nextScreen.equalsIgnoreCase("CoverActivity")) {
				intent.setClass(this, CoverActivity.class);        		
			} else if (nextScreen.equalsIgnoreCase("HomeActivity")) {
				intent.setClass(this, HomeActivity.class);        		
			} else if (nextScreen.equalsIgnoreCase("GameActivity")) {
				intent.setClass(this, GameActivity.class);        		
			} else {
				isValid = false;
			}
		} else {
			isValid = false;
		}
		
		if (isValid) {
			// A zero param is not forwarded, so a missing extra, which getInt reads as 0, and an
			// explicit 0 behave the same.
			if (nextScreenParam != 0) intent.putExtra("screen_entry_param", nextScreenParam);
			startActivity(intent);		
		}
    }      
}
