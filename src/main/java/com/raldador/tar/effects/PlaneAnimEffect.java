/*
 * Displays a flat, double-sided textured quad that can run a texture-frame animation, a scale
 * animation or both, and hides itself when they finish. Callers attach textures through one of the
 * setters, may set a dismiss delay, then call play or startScaleAnimation and call update every
 * frame. stop hides the quad and halts both animators. isPlaying reports visibility, so it turns
 * false once update has called stop.
 */
package com.raldador.tar.effects;

import com.raldador.tar.service.Utils;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public class PlaneAnimEffect extends Object3D {
	private static final long serialVersionUID = 7859659166890811961L;

	private boolean active;
	
	private TextureFrameAnimation animFrame;
	private Animator3D animTransform;
	
	private float dismissDelay = -1f;
	
	public PlaneAnimEffect(float frameW, float frameH, float cX, float cY, float z) {
		super(2);
		
		/*
		 * x - horizontal
		 * y - vertical
		 * z - depth
		 */
		SimpleVector p1 = new SimpleVector(cX - 0.5f * frameW, cY + 0.5f * frameH, z);
		// The quad is frameW by frameH, centred on (cX, cY) in the plane at depth z.
		SimpleVector p2 = new SimpleVector(cX - 0.5f * frameW, cY - 0.5f * frameH, z);
		SimpleVector p3 = new SimpleVector(cX + 0.5f * frameW, cY - 0.5f * frameH, z);
		SimpleVector p4 = new SimpleVector(cX + 0.5f * frameW, cY + 0.5f * frameH, z);
		
		/*
		 * p1 +-------+ p4
		 *    |       |
		 *    |       |
		 * p2 +-------+ p3
		 */
		
		addTriangle(p3, 1, 0, p2, 0, 0, p1, 0, 1);
		// UVs run u from 0 at the left edge to 1 at the right, and v from 0 on the lower edge to 1
		// on the upper.
		addTriangle(p3, 1, 0, p1, 0, 1, p4, 1, 1);
		
		setTransparency(255);
		// Visible from both sides
		setCulling(false);
		build();
		setVisibility(false);
	}
	
	public boolean isPlaying(){
		return getVisibility();
	}
	
	public void play() {
		active = true;
		setVisibility(true);
		if (animFrame != null) {
			animFrame.start();
		}
	}
	
	public void setDismissDelay(float delay) {
		this.dismissDelay = delay;
	}
	
	public void setSingleTexture(String texture) {
		TextureManager tm = TextureManager.getInstance();
		
		if (!tm.containsTexture(texture)) {
			tm.addTexture(texture, new Texture(Utils.rawIS(texture), true));
		}
		
		setTexture(texture);
	}
	
	public void setTextureAnimation(String baseName, int frames, float fps, boolean loop) {
		TextureManager tm = TextureManager.getInstance();
		String seq;
		
		for (int i = 0; i < frames; i++) {
			seq = Utils.getSequenceFileName(baseName, i);
			if (!tm.containsTexture(seq)) {
				tm.addTexture(seq, new Texture(Utils.rawIS(seq), true));
			}
		}
		
		// Frames load under the names Utils.getSequenceFileName gives for indices 0 to frames-1;
		// the animator is stopped right away, so nothing runs until play.
		animFrame = new TextureFrameAnimation(baseName, frames, fps, loop);
		animFrame.attachToObject(this);
		animFrame.stop();
	}
	
	public void setTextureAnimation(String textureFileName, int sliceW, int sliceH, int frames, float fps, boolean loop) {
		TextureManager tm = TextureManager.getInstance();
		
		if (!tm.containsTexture(textureFileName)) {
			tm.addTexture(textureFileName, new Texture(Utils.rawIS(textureFileName), true));
		}
		
		setTexture(textureFileName);
		
		// Here the whole file is the texture, and the animator gets the slice size and frame count
		// instead of per-frame names.
		animFrame = new TextureFrameAnimation(sliceW, sliceH, frames, fps, loop);
		animFrame.attachToObject(this);
		animFrame.stop();
	}
	
	/**
	 * Only the scale animator starts here; play starts the frame animator, not this one.
	 */
	public void startScaleAnimation(float from, float to, float step, int x, int y) {
		
		if (animTransform == null) {
			animTransform = new Animator3D();
		}
		
		animTransform.zoom(from, to, step, x, y);
		
		active = true;
		setVisibility(true);
	}
	
	public void stop() {
		active = false;
		setVisibility(false);
		
		if (animFrame != null) {
			animFrame.stop();
		}

		if (animTransform != null) {
			animTransform.clearAnimation();
		}
	}
	
	public void update(float dt) {
		if (active) {
			
			boolean animFrameIsAnimating = false;
			boolean animTransformationIsAnimating = false;
			
			if (animFrame != null) {
				animFrame.update(dt);
				animFrameIsAnimating = animFrame.isAnimating();
			}
			
			if (animTransform != null) {
				animTransform.update(dt);
				animTransformationIsAnimating = animTransform.isAnimating();
				
				// A negative scale from the animator is clamped to zero before it is applied.
				float scale = animTransform.getScaleX();
				if (scale < 0f) {
					scale = 0f;
				}
				
				setScale(scale);
			}
			
			// A dismissDelay of -1 means no delay. Example: with delay 0.5 and dt 0.2 it goes to
			// 0.3, 0.1, then -0.1, so the quad stops on the third update once both animations are
			// done. With no animator and no delay it stops on the first update after play. stop
			// does not restore the delay, so a replay needs setDismissDelay again.
			if (dismissDelay >= 0f) {
				dismissDelay -= dt;
			}
			if (!animFrameIsAnimating && !animTransformationIsAnimating && dismissDelay < 0) {
				stop();
			}
		}
	}
}
