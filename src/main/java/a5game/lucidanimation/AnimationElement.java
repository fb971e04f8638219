/*
 * Plays one animation at a time from an AnimationFile, advancing its frames on a fixed time step
 * and drawing the current frame's data with a shared bitmap array. startAnimation selects an
 * animation and resets the frame state through initCurAnimation. cycle turns elapsed frame time
 * into whole steps of innercycle, which counts steps per frame, advances and wraps the frame
 * index, and integrates per-frame velocity and acceleration into curPosX and curPosY. A
 * non-looping animation that reaches its end is stopped and reported to the delegate when one is
 * set.
 */
package a5game.lucidanimation;

import a5game.motion.XMotionNode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.raldador.tar.xui.core.XUIController;

public class AnimationElement implements XMotionNode
{
    public boolean pause = false;
    public boolean bVisible = true;
    // animationInfo
	private AnimationFile animationFile;
	private Bitmap[] images;
	private AnimationDelegate delegate = null;	
	public AnimationData curAnimation;
	// frameInfo
	public AnimationFrame curAnimationFrame;
	public int curAnimationIndex;
	public int curAnimationFrameIndex;
	public int curAnimationFrameTime;

	// the position，x y and speed
	public float staticPosX;
	public float staticPosY;
	public float curPosX;
	public float curPosY;
	public float curVX;
	public float curVY;
	private boolean bStopped;
	// controll animation loop
	private boolean bLoop;
	
	/**
	 * Leftover time from cycle, carried between calls; time_per_frame is the fixed step length, in
	 * the same units as XUIController.frame_delta.
	 */
	float total_time = 0.0f;
	float time_per_frame = 0.03f;
	
	public AnimationElement(AnimationFile animationFile, Bitmap[] images) {
		this.animationFile = animationFile;
		this.images = images;
	}
	
	/**
	 * nodeのフレームレート。レンダーより遅い設定ができる。
	 */
	public void cycle() 
	{
		// Each whole step of time_per_frame runs innercycle once and the remainder is kept. For
		// example, a delta of 0.07 runs two steps and carries about 0.01; because the test is
		// strict, exactly 0.03 waits for the next call.
		total_time += XUIController.frame_delta;
		while(total_time > time_per_frame){
			total_time -= time_per_frame;
	    	innercycle();
		}
	}
	
	public void draw(Canvas g) {
		draw(g, staticPosX, staticPosY, 1.0f, 1.0f, 0, false, 1.0f);
	}
	public void draw(Canvas g, float x, float y) {
		draw(g, x, y, 1.0f, 1.0f, 0, false, 1.0f);
	}
    public void draw(Canvas g, float x, float y, float scale) {
    	draw(g, x, y, scale, scale, 0, false, 1.0f);
    }	
    public void draw(Canvas g, float x, float y, float scaleX, float scaleY,
    		float rotation, boolean flip, float alpha) 
    {
    	if(!bVisible)
    		return;
        // A stopped element, or one with no current frame, draws nothing. Pausing leaves the frame
        // set, so a paused element keeps drawing its current frame.
        if(bStopped || null == curAnimationFrame)
        	return;
        animationFile.drawFrame(g, 
        		images, // images must be updated with animationFile
        		curAnimationFrame.getFrameData(), x, y, 
        		scaleX, scaleY, rotation, flip, alpha);
    }
    public void draw(Canvas g, float x, float y, boolean flip) 
    {  
        draw(g, x, y, 1.0f, 1.0f, 0, flip, 1.0f);
    }
    
	// finish animation
	public void finishCurAnimation() {
		if(animationFile == null || curAnimation == null)
			return;
		
		int frameNum = curAnimation.getAnimationFrameNum();
		
		// if have delegate, call it
		if(delegate != null) {
			// The index is set one past the last frame before the callback, and only when a
			// delegate exists; the animation itself is not stopped here.
			curAnimationFrameIndex = frameNum;	// used when callback
			delegate.onAnimationFinish(this);
		}
	}
    
    public float getAlpha() {
    	return 0;
    }

	public AnimationFile getAnimationFile() {
		return animationFile;
	}

	public int getCurAnimationIndex() {
		return curAnimationIndex;
	}

	public AnimationDelegate getDelegate() {
		return delegate;
	}

	public Bitmap[] getImages() {
		return images;
	}
    
    public float getPosX() {
    	return staticPosX;
    }
    
    public float getPosY() {
    	return staticPosY;
    }
    
	public float getRotation() {
		return 0;
	}

	public float getScaleX() {
		return 0;
	}

	public float getScaleY() {
		return 0;
	}
    
    public boolean getVisible()	{
    	return bVisible;
    }

	// initialize current animation infos
	public void initCurAnimation() {
		// curAnimation must be set before this is called. An animation without frames leaves
		// curAnimationFrame null, so draw skips it.
		if(curAnimation.getAnimationFrameNum() <= 0)
			curAnimationFrame = null;
        else
        {
        	curAnimationFrameIndex = 0;
        	curAnimationFrameTime = 0;
        	curAnimationFrame = curAnimation.getAnimationFrame(curAnimationFrameIndex);
            curPosX = 0;
            curPosY = 0;
            curVX = 0;
            curVY = 0;
        }
	}

    public void innercycle() 
    {    	
		if(!bVisible || pause)
			return;
		if(null == animationFile || curAnimation == null)
			return;

		// get current animation
		int numAnimFrames = curAnimation.getAnimationFrameNum();

        if(numAnimFrames <= 0) 
        {
            curAnimationFrame = null;
            curAnimationFrameTime = 0;
            return;
        }
        else if(curAnimationFrame == null)
        {
            initCurAnimation();
            return;
        }
        
        if(numAnimFrames <= 0)
            return;
    	
        // curAnimationFrameTime counts innercycle steps. It is reset to 0 when the frame changes
        // and then incremented at the end of the same step, so the step that switches frames
        // already counts toward the new frame.
        if(curAnimationFrameTime >= curAnimationFrame.frameTime)
        {
            curAnimationFrameIndex++;          
            if(curAnimationFrameIndex >= numAnimFrames)
            {
                // Looping wraps the index back to 0 with modulo. Without looping and with a
                // delegate, the animation is stopped before the callback and the method returns
                // right after, so any animation the callback starts is left as the callback set
                // it.
                if(bLoop) {
                    curAnimationFrameIndex %= numAnimFrames;
                }else {
                	if(delegate != null) {
                		stopAnimation();
                		delegate.onAnimationFinish(this);
                		return;
                	}
                }
            }

            curAnimationFrame = curAnimation.getAnimationFrame(curAnimationFrameIndex);
            // A frame may replace the velocity on entry; otherwise the velocity carries over from
            // the previous frame.
            if(curAnimationFrame.bModifyVX) 
            	curVX = curAnimationFrame.vX;
            if(curAnimationFrame.bModifyVY) 
            	curVY = curAnimationFrame.vY;
            curAnimationFrameTime = 0;
            // Returning to frame 0 after a wrap also resets the accumulated offset, so each loop
            // starts from the origin.
            if(curAnimationFrameIndex == 0)
            {
                curPosX = 0;
                curPosY = 0;
            }
        }
        else
        {
            // On steps that do not change frame, the position moves by the current velocity, and
            // the velocity then grows by the frame's acceleration.
            curPosX += curVX;
            curPosY += curVY;
            curVX += curAnimationFrame.aX;
            curVY += curAnimationFrame.aY;
        }

        curAnimationFrameTime++;
    }
    
    public boolean isStopped() {
    	return bStopped;
    }
    
    /**
     * Pausing only freezes stepping; the current frame stays and is still drawn.
     */
    public void pause() {
    	pause = true;
    }
    public void resume() {
    	pause = false;
    }

	public void setDelegate(AnimationDelegate delegate) {
		this.delegate = delegate;
	}

	public void setAlpha(float alpha) {
	}

	public void setAnimationFile(AnimationFile animationFile) {
		this.animationFile = animationFile;
	}

	public void setImages(Bitmap[] images) {
		this.images = images;
	}
       
	public void setPosX(float x) {
		this.staticPosX = x;
	}
	
	public void setPosY(float y) {
		this.staticPosY = y;
	}

	public void setRotation(float rotation) {
	}

	public void setScaleX(float scale) {
	}

	public void setScaleY(float scale) {
	}

	public void setStaticPos(float x, float y) {
		staticPosX = x;
		staticPosY = y;
	}

    public void setVisible(boolean visible)	{
    	bVisible = visible;
    }

	/**
	 * @param index animation index
	 */
	public void startAnimation(int index) {
		// Loops by default.
		startAnimation(index, true);
	}
	public void startAnimation(int index, boolean bLoop) 
	{
		// With no file loaded, curAnimation is cleared and bStopped keeps its previous value.
		if(animationFile == null) {
			curAnimation = null;
		}
		else
		{
			curAnimationIndex = index;
			curAnimation = animationFile.getAnimation(curAnimationIndex);
			initCurAnimation();
			
			bStopped = false;
			this.bLoop = bLoop;
		}
	}
	
	// stop current animation, use to draw static image
	public void stopAnimation() {
		// Clearing curAnimation makes innercycle return early, so only startAnimation brings the
		// element back.
		bStopped = true;
		curAnimation = null;
		curAnimationFrame = null;	
	}
    

}
