/*
 * Shows one pulsing warning sprite as a 2D blit until stopped. The constructor computes screen
 * ratios against an 854x480 layout, takes the sprite's rectangle from BlitDataCache, sizes it and
 * registers the sheet texture once. start chooses the upper or lower position. While active, each
 * update redraws the sprite with a cycling transparency.
 */
package com.raldador.tar.effects;

import com.raldador.tar.data.BlitData;
import com.raldador.tar.data.BlitDataCache;
import com.raldador.tar.service.Utils;
import com.raldador.tools.ScreenManager;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public class MissileWarnEffect {
	
	
	private boolean active = false;
	
	private Texture tex;
	private int texIndex = 0;
	private int[] trans = new int[]{3,6,10,6};
	
	private static final float ANIM_INTERVAL = 0.05f;
	private float tick = 0.0f;

	BlitData blit1;
	int srcWidth,srcHeight;
	int dstWidth,dstHeight;
	float ratioW = 1,ratioH = 1;
	int w = 0, h = 0;
	public MissileWarnEffect(){
		addTextures();
	}
	
	private void addTextures(){

		w = (int) ScreenManager.sharedScreenManager().getWidth();
		h = (int) ScreenManager.sharedScreenManager().getHeight();
		ratioW = Utils.getScreenWidth() / 854f;
		ratioH = Utils.getScreenHeight() / 480f;
		
		int x = (int) (((w >> 1) - 50) * ratioW);
		// Default spot is the lower one, the same as start(false).
		int y = (int) ((h >> 1)* ratioH);
		
		blit1 = BlitDataCache.get("jingshi.png").setPos(x, y);
		
		int srcWidth = blit1.sourceWidth;
		int srcHeight = blit1.sourceHeight;
		
		// Drawn at source size times the screen ratios.
		dstWidth = (int) (srcWidth * 1.0 * ratioW);
		dstHeight = (int) (srcHeight * 1.0 * ratioH);
		
		TextureManager tm = TextureManager.getInstance();
		if (!tm.containsTexture("game_gold.png")) {
			Texture t = new Texture(Utils.rawIS("game_gold.png"), true);
			t.enable4bpp(true);
			tm.addTexture("game_gold.png", t);
		}
		tex = TextureManager.getInstance().getTexture("game_gold.png");
	}
	
	private float tickFrame = 0;
	
	public void firstLoad(FrameBuffer buffer){
		buffer.blit(tex, blit1.srcX, blit1.srcY, blit1.destX, blit1.destY, blit1.sourceWidth, blit1.sourceHeight, dstWidth, dstHeight, 0, false);
	}
	
	public void start(boolean top){
		active = true;
		int x,y;
		// top lifts the sprite 130 reference pixels above the lower spot, where CountDownEffect
		// draws its digits.
		if(top){
			x = (int) (((w >> 1) - 50) * ratioW);
			y = (int) (((h >> 1) - 130) * ratioH);
		}else{
			x = (int) (((w >> 1) - 50) * ratioW);
			y = (int) ((h >> 1)* ratioH);
		}
		
		blit1.setPos(x, y);
	}
	
	public void stop() {
		active = false;
	}
	
	public void update(FrameBuffer buffer, float dt) {
		if (active) {
			
			// There is no time limit here: the transparency cycles through 3, 6, 10, 6 until stop
			// is called.
			tick += dt;
			if (tick >= ANIM_INTERVAL) {
				tick = 0f;
				texIndex++;
			}
			buffer.blit(tex, blit1.srcX, blit1.srcY, blit1.destX, blit1.destY, blit1.sourceWidth, blit1.sourceHeight, dstWidth, dstHeight, trans[texIndex % 4], false);
			
		}
	}

}
