package com.raldador.tar.effects;

import com.raldador.tar.service.Utils;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public class BlitEffectSpeed {
	
	
	private boolean active = false;
	// start(true) draws the lines a second time, added on top, for a white glare.
	private boolean whiteMode = false;
	
	private Texture tex;
	private int texIndex = 0;
	/**
	 * Transparency for each step, cycled every ANIM_INTERVAL. One full cycle takes 4 × 0.05 = 0.2
	 * seconds.
	 */
	private int[] trans = new int[]{3,6,10,6};
	
	private static final float ANIM_INTERVAL = 0.05f;
	private float tick = 0.0f;

	// The speed-line image is a square of TEX_SIZE pixels, stretched over the whole screen.
	private static final String TEX_NAME = "effect_speed_blit.png";
	private static final int TEX_SIZE = 128;

	public BlitEffectSpeed(){
		addTextures();
	}
	
	private void addTextures(){
		TextureManager tm = TextureManager.getInstance();
		if (!tm.containsTexture(TEX_NAME)) {
			Texture t = new Texture(Utils.rawIS(TEX_NAME), true);
			t.enable4bpp(true);
			tm.addTexture(TEX_NAME, t);
		}
		tex = tm.getTexture(TEX_NAME);
	}
	
	/**
	 * Draws once so the texture is uploaded before the first boost.
	 */
	public void firstLoad(FrameBuffer buffer){
		buffer.blit(tex, 0, 0, 0, 0, TEX_SIZE, TEX_SIZE, buffer.getWidth(), buffer.getHeight(), 0, false);
	}
	
	public void start(){
		start(false);
	}
	
	public void start(boolean addWhiteMode){
		active = true;
		whiteMode = addWhiteMode;
	}
	
	public void stop() {
		active = false;
	}
	
	/**
	 * Keeps flickering over the whole screen until stop(); no timer ends it.
	 */
	public void update(FrameBuffer buffer, float dt) {
		if (active) {
			
			tick += dt;
			if (tick >= ANIM_INTERVAL) {
				// Resetting instead of subtracting drops the remainder. At most one step is taken
				// per update, however large dt is.
				tick = 0f;
				texIndex++;
			}
			int t = trans[texIndex % 4];
			buffer.blit(tex, 0, 0, 0, 0, TEX_SIZE, TEX_SIZE, buffer.getWidth(), buffer.getHeight(), t, false);
			if (whiteMode) {
				// The last argument makes this pass additive, drawn over the first.
				buffer.blit(tex, 0, 0, 0, 0, TEX_SIZE, TEX_SIZE, buffer.getWidth(), buffer.getHeight(), t, true);
			}
		}
	}

}
