/*
 * Hosts the UI on a transparent SurfaceView. When the surface is created or changed, it writes the
 * logical and screen sizes into Common and fixes the surface buffer to the logical size. On first
 * creation it builds the XUIController, which then draws from its own thread through this view's
 * holder and dirty rect. When handleTouch is set, touches are queued into Common for the
 * controller's loop. cleanup stops the controller and then cleans up its current state.
 */
package com.raldador.tar.xui.core;

import a5game.common.Common;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.raldador.tar.data.G;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

public class XUIView extends SurfaceView implements SurfaceHolder.Callback {
	private int gameState;
	
	private SurfaceHolder surfaceHolder;
	private XUIController controller;
	private Rect dirtyRect = new Rect();
    private boolean handleTouch;
	private XUIEventListener eventListener;
	private int initParam;
	
	public XUIView(Context context, int gameState, XUIEventListener eventListener, int initParam) {
		// Touch handling is on by default.
		this(context, gameState, true, eventListener, initParam);		
	}
		
	public XUIView(Context context, int gameState, boolean handleTouch, XUIEventListener eventListener, int initParam) {
		super(context);
	
		this.gameState = gameState;
		this.handleTouch = handleTouch;
		this.eventListener = eventListener;
		this.initParam = initParam;
		
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // The transparent format lets views under this surface show through wherever nothing
        // opaque is drawn.
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
	}		

	private void setFixedSize(SurfaceHolder surfaceholder) {            
  		Common.viewOffX = 0;
  		Common.viewOffY = 0;
  		
  		// Maps logical coordinates to screen pixels; for example, a 1280-wide screen over an
  		// 800-wide view gives a scale of 1.6.
  		Common.viewScaleX = (float) Common.screenWidth / Common.viewWidth;
  		Common.viewScaleY = (float) Common.screenHeight / Common.viewHeight;
  		
        // The offsets were just set to zero, so the buffer and dirty rect are exactly the logical
        // size, and each frame redraws the whole surface.
        int width = Common.viewWidth + Common.viewOffX * 2;
        int height = Common.viewHeight + Common.viewOffY * 2;
	    dirtyRect.left = 0;
	    dirtyRect.top = 0;
	    dirtyRect.right = width;
	    dirtyRect.bottom = height;
        surfaceholder.setFixedSize(width, height);
	}
    
	public void cleanup() {    	
        if (controller != null) {
        	controller.exit();
        	// The controller is stopped first, so its loop has ended before the state is cleaned
        	// up.
        	controller.getCurGameState().cleanup();
        }        
    }
	
	public XUIController getController() {
		return controller;
	}
	
	Rect getDirtyRect() {
		return dirtyRect;
	}
	
	int getInitParam() {
		return initParam;
	}
	
	public SurfaceHolder getSurfaceHolder() {
		return surfaceHolder;
	}
	
	XUIEventListener getXUIEventListener() {
		return eventListener;
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent motionevent){
    	if (handleTouch) {
    		// Events are only queued here; the controller's loop picks them up on its own thread.
    		Common.addMotionEvent(motionevent, System.currentTimeMillis());    		
    	}
    	
        // Returning true consumes the gesture, so Android keeps delivering its later events here;
        // false lets them pass to views beneath.
        return handleTouch;
    }
    
    public void setHandleTouch(boolean handle) {
    	handleTouch = handle;
    }
    	
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		surfaceHolder = surfaceholder;
		Common.viewWidth = G.DEFAULT_SCREEN_WIDTH;
		Common.viewHeight = G.DEFAULT_SCREEN_HEIGHT;
		
		Common.screenWidth = (int) ScreenManager.sharedScreenManager().getOrgWidth();
		Common.screenHeight = (int) ScreenManager.sharedScreenManager().getOrgHeight();

        // Init surface view
        setFixedSize(surfaceholder);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {		
		surfaceHolder = surfaceholder;
		Common.viewWidth = G.DEFAULT_SCREEN_WIDTH;
		Common.viewHeight = G.DEFAULT_SCREEN_HEIGHT;

		Common.screenWidth = (int) ScreenManager.sharedScreenManager().getOrgWidth();
		Common.screenHeight = (int) ScreenManager.sharedScreenManager().getOrgHeight();
		
        // Init surface view
        setFixedSize(surfaceholder);

		// Init controller
        if (controller == null) {
			controller = new XUIController(gameState);
			controller.initWithView(this);
			
			if (eventListener != null) {
				Debug.logd("xuser", "onXUIInitialized");
				eventListener.onXUIInitialized();
			}
		}

        surfaceholder.setSizeFromLayout();
        // The layout size is set to the full screen size.
        setLayoutParams(new FrameLayout.LayoutParams(Common.screenWidth, Common.screenHeight));
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// Only the holder reference is updated; the controller loop keeps running and skips
		// drawing whenever lockCanvas returns null.
		surfaceHolder = surfaceholder;
	}
}
