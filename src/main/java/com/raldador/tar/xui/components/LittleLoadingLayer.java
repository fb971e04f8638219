/*
 * Shows a small busy indicator near the bottom-right corner and ignores all input. A background
 * image 80 units in from that corner is scaled to 0.8 and rotated by -360 degrees every 1.5 s,
 * repeated forever. A frame animation drawn over it is started once and advanced only by cycle(),
 * so the owner must call cycle() every frame to keep it moving.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XRotateBy;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tools.ScreenManager;

public class LittleLoadingLayer extends XNode implements A5GameState {
	private XAnimationSprite loading;
	public LittleLoadingLayer(){
		init();
	}
	
	@Override
	public void cycle() {
		if(loading!=null){
			loading.cycle();
		}
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		
	}

	@Override
	public void init() {
		super.init();
		XSprite bg = new XSprite("UI/http_loading.png");
		bg.setPos(ScreenManager.sharedScreenManager().getWidth()-80,ScreenManager.sharedScreenManager().getHeight()-80);
		this.addChild(bg);
		bg.setScale(0.8f);
		XRotateBy r1=new XRotateBy(1.5f, -360);
		bg.runMotion(new XRepeatForever(r1));
		AnimationFile af = new AnimationFile();
		af.load("UI/anim/loading2.am");
		Bitmap bitmaps[] = { XTextureCache.getInstance().getBitmap( "UI/anim/loading2_01.png" ), };
		loading = new XAnimationSprite(af, bitmaps);
		loading.setPos(bg.getPosX()+50,bg.getPosY()+60);
		// The delegate is empty, so the end of the animation triggers no action.
		loading.setDelegate(new XAnimationSpriteDelegate() {
			@Override
			public void onAnimationFinish(XAnimationSprite animationSprite) {
			}
		});
		this.addChild(loading);
		loading.getAnimationElement().startAnimation(0);
	}
}
