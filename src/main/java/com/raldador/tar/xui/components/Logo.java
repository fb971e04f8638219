/*
 * Plays the start-up logo sequence on a white screen and reports completion to a listener. The
 * line image fades in alongside the square image. When the line's fade ends, the skygame animation
 * starts advancing; when that animation finishes, the whole node fades out. When the fade-out
 * ends, the listener gets an action event carrying the id given to the constructor.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.common.XTool;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raldador.tools.ScreenManager;

/**
 * Logo动画
 * */
public class Logo extends XNode implements A5GameState,XAnimationSpriteDelegate,XMotionDelegate{
	
	XActionListener listener ;
	
	XSprite gamelaySprite;
	XSprite lineSprite;
	
	XAnimationSprite skyGameXAS;
	
	boolean startAS;
	
	XMotion inToMotion;
	XMotion outToMotion; 
	
	int eventID = 0;
	
	XActionEvent event;
	
	/**
	 * Field initialisers run before the constructor body, so the screen size is ready when the
	 * constructor calls init.
	 */
	float w = ScreenManager.sharedScreenManager().getWidth();
	float h = ScreenManager.sharedScreenManager().getHeight();
	
	//构造方法
	public Logo(XActionListener listener,int EVENT_ID) {
		this.listener = listener;
		// Must be set before init, which builds the action event from it.
		eventID = EVENT_ID;
		init();
	}

	@Override
	public void cycle() {
		// Animation 0 was started in init but only advances here, once the line fade has finished.
		if(skyGameXAS != null && startAS)
		skyGameXAS.cycle();
	}

	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		//画白色背景
		XTool.fillRect(canvas, 0, 0, w, h, Color.WHITE, 1.0f);
	}

	@Override
	public void handleEvent(XMotionEvent event) {

	}

	@Override
	public void init() {
		super.init();
		
		startAS = false;
		
		event = new XActionEvent(eventID);
		
		//正方形的game
		gamelaySprite = new XSprite("UI/gamelay.png");
		addChild(gamelaySprite);
		gamelaySprite.setAlpha(0.0f);
		gamelaySprite.setPos( w/2-gamelaySprite.getWidth()/2 - 10, h/2);
		
		//正方形的线
		lineSprite = new XSprite("UI/logoline.png");
		addChild(lineSprite);
		lineSprite.setPos(w/2, h/2);
		lineSprite.setAlpha(0.0f);
		
		//加载skygame文件
		AnimationFile skyGameAM = new AnimationFile();
		skyGameAM.load("UI/anim/logo.am");
		
		//找到新的位图
		Bitmap bg[] = new Bitmap[1];
        bg[0] = XTextureCache.getInstance().getBitmap("UI/anim/skygame.png");
        
		skyGameXAS = new XAnimationSprite(skyGameAM, bg);
		addChild(skyGameXAS);
		// The square sits left of centre by half its width plus 10 px; the animation sits right of
		// centre by the same amount and is lowered by half the square's height.
		skyGameXAS.setPos(w/2+gamelaySprite.getWidth()/2+10, h/2+gamelaySprite.getHeight()/2);
		skyGameXAS.setDelegate(this);
		skyGameXAS.getAnimationElement().startAnimation(0,false);
		
		inToMotion = new XFadeTo(1.1f,1.0f);
		inToMotion.setDelegate(this);
		outToMotion = new XFadeTo(1.0f,0.0f);
		outToMotion.setDelegate(this);
		
		gamelaySprite.runMotion(new XFadeTo(1.0f,1.0f));
		lineSprite.runMotion(inToMotion);
		
	}
	
	public void onAnimationFinish(XAnimationSprite sprite) {
		if (sprite == skyGameXAS) {
			// Fades out the whole node, children included, and switches the sprite to animation 1.
			runMotion(outToMotion);
			skyGameXAS.getAnimationElement().startAnimation(1);
		}
	}
	
	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		if(motion == inToMotion )
		{
			startAS = true;
		}
		if(motion == outToMotion)
		{
			listener.actionPerformed(event);
		}
	}
	
}
