/*
 * Runs the UI loop on its own thread. Each pass takes pending touch input, forwards it to the
 * current A5GameState, and advances the shared motion manager and the state by the measured frame
 * time. It then draws the state onto the view's surface and sleeps out the rest of intervalUpdate.
 * The view creates the controller and calls initWithView, which picks the first state from the
 * gameState code and starts the thread; exit stops it. While paused, each pass only watches for a
 * tap that unpauses, and skips both update and drawing.
 */
package com.raldador.tar.xui.core;

import a5game.client.A5Game;
import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionManager;
import a5game.motion.XMotionNode;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.raldador.tar.xui.gamestate.XGSCoverUI;
import com.raldador.tar.xui.gamestate.XGSGameUI;
import com.raldador.tar.xui.gamestate.XGSHomeUI;

public class XUIController implements A5Game, Runnable, XMotionDelegate, AnimationDelegate {
	/**
	 * Recomputed every 121 frames from the summed cycle times.
	 */
	public static float FPS = 60.0f;
	public static float frame_delta = 0.0f;
	private Thread thread = null;
	/**
	 * volatile because exit writes it from another thread while run reads it on every pass.
	 */
	private volatile boolean bRunning = false;	
    private Canvas viewCanvas = null;	
	private XUIView view;
	private A5GameState curGameState;
	private int gameState;
	
	private boolean bPause;
	/**
	 * Set to 1 when a press arrives while paused; the next release then unpauses.
	 */
	private int pauseHandeventstate;

	private boolean ignoreTouchEvent = false;

	private long loopBeginTime;
	private long sleepTime;
	private int intervalUpdate = 33;
	private float intervalUpdateFactor = 1.0f;

	private float XMOTION_UPDATE_INTERVAL = 0.033f;
	private final boolean cycleToleranceOnLowEndDevice = true;
	/**
	 * Seconds passed to the next cycle. It is floored to XMOTION_UPDATE_INTERVAL, so it never
	 * drops below 0.033.
	 */
	private float cycleTime = XMOTION_UPDATE_INTERVAL;

	private int frame_count = 0;
	private float frame_time = 0.0f;
	
	public XUIController(int gameState) {
		// Registers itself with Common before any state exists.
		Common.setGame(this);
		
		this.gameState = gameState;
	}
	
	private void cycle(float dt) {
		if (curGameState != null) {
			// Motions advance first, so the state's cycle already sees positions updated for dt.
			XMotionManager.sharedActionManager().update(dt);
			curGameState.cycle();
		}
	}
	
	private void draw(android.graphics.Canvas canvas) {
		if (canvas != null) {
			// The view offset and the clip keep drawing inside the viewWidth by viewHeight logical
			// area.
			canvas.translate(Common.viewOffX, Common.viewOffY);
			canvas.clipRect(0, 0, Common.viewWidth, Common.viewHeight);
			
			if (curGameState != null) {
				curGameState.draw(canvas, XTool.getBasePaint());
			}
		}
	}
	
	private void handleEvent() {
		if (!ignoreTouchEvent) {
			XMotionEvent touch = Common.getLastEvent();
			if (touch != null) {
				if (bPause) {
					if (touch.getAction() == MotionEvent.ACTION_DOWN) {
						pauseHandeventstate = 1;
					}
					else if (touch.getAction() == MotionEvent.ACTION_UP && pauseHandeventstate == 1) {
						bPause = false;
						pauseHandeventstate = 0;
					}
				}
				else {
					if (curGameState != null) {
						curGameState.handleEvent(touch);
						// The last event is cleared only after a state has handled it; paused
						// passes leave it in place.
						Common.clearLastEvent();
					}
				}
			}
		}
	}	
	
	@Override
	public void changeGamestate(A5GameState gamestate) {
		// Unlike setGameState, this does not clean up the previous state.
		gamestate.init();
		curGameState = gamestate;
	}
	
	/**
	 * Stops the loop and waits for its current pass to end, so the state can be cleaned up
	 * afterwards without the loop thread still cycling or drawing it.
	 */
	public void exit() {
		bRunning = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
		}
	}
	
	public A5GameState getCurGameState() {
		return this.curGameState;
	}
	
	@Override
	public void gotoGamestate(A5GameState gamestate) {
		// Unlike setGameState and changeGamestate, this does not call init on the new state.
		if (curGameState != null) {
			curGameState.cleanup();
			System.gc();
		}
		
		curGameState = gamestate;
	}
	
	void initWithView(XUIView view) {
		this.view = view;
		
		// Codes 1, 2 and 3 choose the cover, home and game states; any other value throws before
		// the thread starts.
		if (gameState == 1) {
			setGameState(new XGSCoverUI(view.getXUIEventListener()));
		}
		else if (gameState == 2) {
			setGameState(new XGSHomeUI(view.getXUIEventListener(), view.getInitParam()));
		}
		else if (gameState == 3) {
			setGameState(new XGSGameUI(view.getXUIEventListener()));
		}
		else {
			throw new IllegalArgumentException("Invalid Game State!");
		}
		
		// The state is set before the thread starts, so the loop's first pass already has a state
		// to run.
		bRunning = true;
		thread = new Thread(this);
		thread.start();	
	}
	
	@Override
	public void onAnimationFinish(AnimationElement ae) {
		
	}
	
	@Override
	public void onMotionFinish(XMotion motion, XMotionNode motionnode) {
		
	}	
	
	public void pause(){
		bPause = true;
	}
	
	public void resume() {
		bPause = false;
	}

	@Override
    public void run() {
		while (bRunning) {
			loopBeginTime = System.currentTimeMillis();
			
	        // Handle touch event before Cycle
	        Common.processTouchEvent();

	    	if (bPause) {
	    		handleEvent();
	    	}
	    	else {
				handleEvent();
				cycle(cycleTime);
				
	            // Update Screen
	        	if (view != null) {
	                // Locking on the holder keeps this drawing from overlapping other code
	                // synchronised on the same holder.
	                synchronized (view.getSurfaceHolder()) {
	                	viewCanvas = view.getSurfaceHolder().lockCanvas(view.getDirtyRect());
	                    
	                	if (viewCanvas != null) {
	                		viewCanvas.setDrawFilter(XTool.ALIAS_DRAW_FILTER);
	                		// Clearing to opaque black first hides what the previous frame drew.
	                		viewCanvas.drawColor(0xff000000);
	                        try {
	                            draw(viewCanvas);
	                        }
	                        catch (Exception e) {
	                        	e.printStackTrace();
	                        }
	                        finally {
	                        	// Posting in finally releases the locked canvas even when draw
	                        	// throws, so the surface can be locked again next frame.
	                        	view.getSurfaceHolder().unlockCanvasAndPost(viewCanvas);
	                        }
	                	}
	                }
	        	}
	    	}
	        
	        long loopEndTime = System.currentTimeMillis();
	        // Elapsed work time in seconds, floored: a 10 ms pass gives 0.033, and a 50 ms pass
	        // gives 0.05.
	        cycleTime = Math.max((loopEndTime - loopBeginTime) * 0.001f, XMOTION_UPDATE_INTERVAL);
	        frame_count++;
	        frame_time += cycleTime;
	        frame_delta = cycleTime;
	        
	        // Update FPS every 120 frames
	        if (frame_count > 120) {
	        	// If every pass sits at the 0.033 floor, 121 frames sum to about 3.993 s, which
	        	// gives an FPS of about 30.3.
	        	FPS = frame_count / frame_time;
	        	frame_count = 0;
	        	frame_time = 0;
	        }
	        
	        // Sleep if needed
	        sleepTime = intervalUpdate - (loopEndTime - loopBeginTime);
	        if (sleepTime < 0) {
	        	sleepTime = 0;
	        }
	        else {
		        try {
		            Thread.sleep(sleepTime);
		        }
		        catch (Exception e) {
		            // do nothing.
		        }
	        }
        }
    }
	
	@Override
	public void setGameState(A5GameState gamestate) {
		
		if (curGameState != null) {
			curGameState.cleanup();
			System.gc();
		}
		
		gamestate.init();
		curGameState = gamestate;
	}
	
	public void setIgnoreTouchEvent(boolean ignore) {
		this.ignoreTouchEvent = ignore;
	}
	
	/**
	 * 设置绘图更新间隔，单位ms
	 * @param interval 单位ms
	 */
	public void setIntervalUpdate(int interval)
	{
		// Scaled by intervalUpdateFactor, which is 1.0, so a value of 50 stays 50 ms.
		intervalUpdate =  (int)(interval * intervalUpdateFactor);
	}
}
