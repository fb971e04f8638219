/*
 * Shows a one-shot full-screen effect: a half-transparent black overlay with an animation sprite
 * centred on it, and a sound played once when the node is built. The sprite is advanced from draw.
 * When its animation ends, the delegate callback removes the sprite and then removes this whole
 * node from its parent, so the effect dismisses itself without any call from the code that created
 * it.
 */
package com.raldador.tar.xui.components;

import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XColorRect;
import a5game.motion.XNode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.tar.service.SoundManager;
import com.raldador.tools.ScreenManager;

public class UpdateTips extends XNode implements XAnimationSpriteDelegate {
	private XAnimationSprite tips;
	private int type;
	
	public UpdateTips(int type) {
		this.type = type;
		
		init();
	}
	
	/*
	 * (non-Javadoc)
	 * @see a5game.motion.XNode#draw(android.graphics.Canvas, android.graphics.Paint)
	 */
	@Override
	public void draw(Canvas canvas, Paint p) {
		super.draw(canvas, p);
		
		// tips is null once the animation has finished, which stops cycling in the time between
		// the finish callback and the node leaving the tree.
		if (tips != null) {
			tips.cycle();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see a5game.motion.XNode#init()
	 */
	@Override
	public void init() {
		super.init();
		
		XColorRect modelFront = new XColorRect(0, 0, (int) ScreenManager.sharedScreenManager().getWidth(), (int) ScreenManager.sharedScreenManager().getHeight(), 0xff000000);
		addChild(modelFront);
		modelFront.setAlpha(0.5f);
		
		AnimationFile aniFile = new AnimationFile();
	    aniFile.load("UI/anim/carport_qianghua.am");
		// The two bitmaps are handed to AnimationElement together with the loaded .am file.
		Bitmap[] bmps = new Bitmap[2];
		bmps[0] = XTextureCache.getInstance().getBitmap("UI/anim/carport_shengji.png");
		bmps[1] = XTextureCache.getInstance().getBitmap("UI/anim/carport_shengji1.png");
		AnimationElement element = new AnimationElement(aniFile, bmps);
		tips = new XAnimationSprite(element);
		tips.setPos(ScreenManager.sharedScreenManager().getCenterX(), ScreenManager.sharedScreenManager().getCenterY());
		addChild(tips);
		// The delegate is set before the animation starts, so the finish callback is sure to reach
		// onAnimationFinish.
		tips.setDelegate(this);
		tips.getAnimationElement().startAnimation(0, false);
		
		SoundManager.instance().playSound("jiangli");
	}
	
	/*
	 * (non-Javadoc)
	 * @see a5game.motion.XAnimationSpriteDelegate#onAnimationFinish(a5game.motion.XAnimationSprite)
	 */
	@Override
	public void onAnimationFinish(XAnimationSprite sprite) {
		// Only this node's own sprite triggers the teardown; any other sprite reporting to this
		// delegate is ignored.
		if (sprite == tips) {
			removeChild(tips);
			tips = null;
			
			removeFromParent();
		}
	}

}
