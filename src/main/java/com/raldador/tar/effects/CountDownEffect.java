/*
 * Draws a three-two-one countdown as 2D blits from one sheet texture, pulsing each digit's
 * transparency. The constructor loads the sheet's rectangle data and places all three digits at
 * one spot scaled from an 854x480 layout. It also registers the texture once. After start, each
 * update call takes the frame buffer and elapsed time and picks the digit from the total time
 * since start, until three seconds pass.
 */
package com.raldador.tar.effects;

import com.raldador.tar.data.BlitData;
import com.raldador.tar.data.BlitDataCache;
import com.raldador.tar.service.Utils;
import com.raldador.tools.ScreenManager;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public class CountDownEffect {
	
	
	private boolean active = false;
	
	private Texture tex;
	private int texIndex = 0;
	private int[] trans = new int[]{3,6,10,6};
	
	private static final float ANIM_INTERVAL = 0.05f;
	private float tick = 0.0f;

	BlitData blit1,blit2,blit3;
	int srcWidth,srcHeight;
	int dstWidth,dstHeight;
	public CountDownEffect(){
		addTextures();
	}
	
	private void addTextures(){
		BlitDataCache.load("UI/game_gold_time.json");
		
		int w = (int) ScreenManager.sharedScreenManager().getWidth();
		int h = (int) ScreenManager.sharedScreenManager().getHeight();
		float ratioW = Utils.getScreenWidth() / 854f;
		float ratioH = Utils.getScreenHeight() / 480f;
		
		// Example: if both ScreenManager and Utils report 854x480, the ratios are 1 and w>>1 is
		// 427, so x is 377 and y is 240-130 = 110.
		int x = (int) (((w >> 1) - 50) * ratioW);
		int y = (int) (((h >> 1) - 130) * ratioH);
		
		blit1 = BlitDataCache.get("1.png").setPos(x, y);
		blit2 = BlitDataCache.get("2.png").setPos(x, y);
		blit3 = BlitDataCache.get("3.png").setPos(x, y);
		
		int srcWidth = blit1.sourceWidth;
		int srcHeight = blit1.sourceHeight;
		
		// Digits are drawn 20% larger than the source rectangle, times the screen ratios; all
		// three take their size from "1.png".
		dstWidth = (int) (srcWidth * 1.2 * ratioW);
		dstHeight = (int) (srcHeight * 1.2* ratioH);
		TextureManager tm = TextureManager.getInstance();
		if (!tm.containsTexture("GAME_GOLD_TIME")) {
			Texture t = new Texture(Utils.rawIS("game_gold_time.png"), true);
			t.enable4bpp(true);
			tm.addTexture("GAME_GOLD_TIME", t);
		}
		tex = TextureManager.getInstance().getTexture("GAME_GOLD_TIME");
	}
	
	private float tickFrame = 0;
	
	/**
	 * Draws all three digits once at source size with transparency 0, whether or not the effect is
	 * active.
	 */
	public void firstLoad(FrameBuffer buffer){
		buffer.blit(tex, blit3.srcX, blit3.srcY, blit3.destX, blit3.destY, blit3.sourceWidth, blit3.sourceHeight, blit3.sourceWidth, blit3.sourceHeight, 0, false);
		buffer.blit(tex, blit2.srcX, blit2.srcY, blit2.destX, blit2.destY, blit2.sourceWidth, blit2.sourceHeight, blit2.sourceWidth, blit2.sourceHeight, 0, false);
		buffer.blit(tex, blit1.srcX, blit1.srcY, blit1.destX, blit1.destY, blit1.sourceWidth, blit1.sourceHeight, blit1.sourceWidth, blit1.sourceHeight, 0, false);
	}
	
	public void start(){
		active = true;
	}
	
	public void stop() {
		active = false;
	}
	
	public void update(FrameBuffer buffer, float dt) {
		if (active) {
			tickFrame += dt;
			// Under 1 s the "3" shows, from 1 to 2 s the "2", and from 2 to 3 s the "1"; at 3 s
			// the effect deactivates and resets its clock. stop leaves tickFrame as it is, so
			// start after stop resumes from the elapsed time.
			if(tickFrame>=3){
				active = false;
				tickFrame = 0;
				return;
			}
			if(tickFrame >= 2.0f){
				tick += dt;
				// Every ANIM_INTERVAL texIndex steps on, and texIndex % 4 cycles the transparency
				// through 3, 6, 10, 6.
				if (tick >= ANIM_INTERVAL) {
					tick = 0f;
					texIndex++;
				}
				buffer.blit(tex, blit1.srcX, blit1.srcY, blit1.destX, blit1.destY, blit1.sourceWidth, blit1.sourceHeight, dstWidth, dstHeight, trans[texIndex % 4], false);
				return;
			}
			
			if(tickFrame >=1.0f){
				tick += dt;
				if (tick >= ANIM_INTERVAL) {
					tick = 0f;
					texIndex++;
				}
				buffer.blit(tex, blit2.srcX, blit2.srcY, blit2.destX, blit2.destY, blit2.sourceWidth, blit2.sourceHeight, dstWidth, dstHeight, trans[texIndex % 4], false);
				return;
			}
			
			tick += dt;
			if (tick >= ANIM_INTERVAL) {
				tick = 0f;
				texIndex++;
			}
			buffer.blit(tex, blit3.srcX, blit3.srcY, blit3.destX, blit3.destY, blit3.sourceWidth, blit3.sourceHeight, dstWidth, dstHeight, trans[texIndex % 4], false);
			
		}
	}

}
