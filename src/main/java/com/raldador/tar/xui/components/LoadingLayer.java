/*
 * Shows the loading screen: a fading-in logo, a loading animation, a percentage readout and a
 * full-screen button. It also keeps a small counter that tells the caller when to start loading
 * resources and when it may move on. loadingState goes up by one at each of four events. Callers
 * poll bStartLoading() for 2, feed progress through setProgress(), and poll bGotoNext() for 4.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XBitmapLabel;
import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tools.ScreenManager;

public class LoadingLayer extends XNode implements A5GameState,
		XAnimationSpriteDelegate,XMotionDelegate {
	
	XAnimationSprite loadingXASprite;//动画crigle
	XSprite titleSprite;//游戏logo 的sprite
	XSprite tipsSprite;//tips 的sprite
	XBitmapLabel percentLabel;//百分比 的label
	XSprite baifenhao;//百分比符号 的sprite
	XMotionInterval tFadeTo;//游戏logo的渐显动画效果
	/**
	 * A boxed Boolean, set in loadRes before any event can unbox it; it gates touch handling and
	 * the switch from animation 1 to animation 2.
	 */
	Boolean bLoadingEND;//资源是否加载完毕
	/**
	 * Reaches 2 once both the logo fade and animation 0 have finished, in either order; 3 after
	 * setProgress gets a value above 99; 4 when animation 2 ends.
	 */
	int loadingState;//动画播放状态,2时开始加载资源,4时可以跳转
	
	XButtonGroup btnGroup;//按钮group
	XButton gotoNextBTN;//跳转按钮
	
	//构造方法
	public LoadingLayer() {
		init();
	}

	@Override
	public void cycle() {
		btnGroup.cycle();
		loadingXASprite.cycle();
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		// Touches reach the full-screen button only after progress has passed 99, so tapping
		// during loading does nothing.
		if(bLoadingEND) btnGroup.handleEvent(event);
	}

	@Override
	public void init() {
		super.init();
		
		loadRes();
		
	}
	
	public Boolean bGotoNext(){
		if(loadingState==4)return true;
		else return false;
	}
	public Boolean bStartLoading(){
		if(loadingState==2)return true;
		else return false;
	}
	
	public void loadRes(){
		float screenW = ScreenManager.sharedScreenManager().getWidth();
		float screenH = ScreenManager.sharedScreenManager().getHeight();
		bLoadingEND = false;//没有加载完
		loadingState = 0;
		
		//游戏logo的渐显动画效果
		tFadeTo = new XFadeTo(0.4f,1.0f);
		tFadeTo.setDelegate(this);
		
		//初始化一个按钮组件
		btnGroup = new XButtonGroup();
		
		//全屏的跳转按钮
		gotoNextBTN = new XButton(0, 0, (int)screenW, (int)screenH);
		gotoNextBTN.init();
		gotoNextBTN.setPos(screenW/2, screenH/2);
		addChild(gotoNextBTN);
		
		//添加按钮组件
		btnGroup.addButton(gotoNextBTN);
		
		//加载loading动画文件
		AnimationFile loadingFile = new AnimationFile();
		loadingFile.load("UI/LOADING/loading.am");
		
		//找到新的位图
		Bitmap bg[] = new Bitmap[2];
        bg[0] = XTextureCache.getInstance().getBitmap("UI/LOADING/loading.png");
        bg[1] = XTextureCache.getInstance().getBitmap("UI/LOADING/beijing.png");
        
        //动画元素
        AnimationElement loadingElement = new AnimationElement(loadingFile,bg);
        
        //新建XASPRITE
        loadingXASprite = new XAnimationSprite(loadingElement);
        loadingXASprite.setPos(screenW / 2, screenH / 2);
        loadingXASprite.setDelegate(this);
        addChild(loadingXASprite);
        // Animation 0 plays once, and its end is handled in onAnimationFinish.
        loadingXASprite.getAnimationElement().startAnimation(0,false);
        
        //游戏logo图片
        titleSprite = new XSprite("UI/LOADING/loading_logo.png");
        // The logo's y is 70% of its own height, e.g. a 200 px tall logo is placed at y = 140.
        float logoY = titleSprite.getHeight()/10*7;
        titleSprite.setAlpha(0);
        titleSprite.setPos(screenW/2,logoY);
        addChild(titleSprite);
        
        //tips图片
        tipsSprite = new XSprite("UI/LOADING/loading_tips0.png");
        addChild(tipsSprite);
        // Tips x is four fifths of its own width; y is three quarters of the screen height plus
        // 1.7 times its own height.
        tipsSprite.setPos(tipsSprite.getWidth()/5*4 , screenH/4*3+tipsSprite.getHeight()*1.7f);
        //百分比label
        percentLabel = new XBitmapLabel(0,XTextureCache.getInstance().getBitmap("UI/LOADING/loading_shuzi.png"));
        float numYPos = screenH - percentLabel.getHeight()*3;
        // The label and percent sign are spaced in multiples of the label's width: the label sits
        // at screenW minus 14 widths, and the sign one width further right plus 1.1 of its own
        // width, with both about 3 label heights above the bottom.
        percentLabel.setPos(screenW-percentLabel.getWidth()*14,numYPos);
        addChild(percentLabel);
        
        //百分号的sprite
        baifenhao  = new XSprite("UI/LOADING/loading_baifenhao.png");
        baifenhao.setPos(screenW -percentLabel.getWidth()*13+baifenhao.getWidth()*1.1f , numYPos + baifenhao.getHeight()*0.6f );
        addChild(baifenhao);
        
        //执行动画效果
        titleSprite.runMotion(tFadeTo);
	}

	public void onAnimationFinish(XAnimationSprite sprite) {
		if( sprite == loadingXASprite )
		{
			if(sprite.getAnimationElement().getCurAnimationIndex()==0)//切换动画
			{
				// This is the animation side's step; together with the finished fade it brings
				// loadingState to 2.
				this.loadingState++;
				loadingXASprite.getAnimationElement().startAnimation(1,false);//开始动画1
			}else if(sprite.getAnimationElement().getCurAnimationIndex()==1)//切换动画
			{
				// Animation 1 replays until loading ends, so the waiting loop lasts exactly as
				// long as loading does.
				if(bLoadingEND)
					loadingXASprite.getAnimationElement().startAnimation(2,false);//开始动画2 '等待跳转'
				else
					loadingXASprite.getAnimationElement().startAnimation(1,false);//开始动画1 '重复'
			}else if(sprite.getAnimationElement().getCurAnimationIndex()==2)//切换动画
			{
				// The final step to 4, so bGotoNext turns true only after the closing animation
				// has played.
				this.loadingState++;
			}
        }
	}

	public void onMotionFinish(XMotion motion, XMotionNode node) {
		if( motion == tFadeTo)
		{
			//fade完成
			this.loadingState++;
		}
	}
	
	/**设置加载进度*/
	public void setProgress(int progress)
	{
		// Calls after completion are ignored, so the increment and the flag happen once even if
		// 100 is sent repeatedly.
		if(!this.bLoadingEND)
			{
				percentLabel.setNum(progress);
				
				// Only values of 100 or more finish loading; 99 just updates the label.
				if(progress > 99)
				{
					this.loadingState++;
					this.bLoadingEND = true;
				}
			}
	}
	
}
