/*
 * Shows a title sprite with a name sprite inside it, plus two animation sprites, guang and
 * liuguang, built on one shared AnimationElement. cycle advances both animations every frame and
 * fades the title in over 20 frames by counting zhen up. changeCity restarts the fade and guang's
 * animation, hides liuguang and starts a 3 to 8 second delay. When that delay ends, liuguang plays
 * once, and its finish schedules another delay, so liuguang repeats at random intervals.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XDelayTime;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tools.ScreenManager;

public class SelectTypeLayer extends XNode implements A5GameState,
		XMotionDelegate,XAnimationSpriteDelegate {
	private XSprite titleName;// 城市类型名字
	private XAnimationSprite guang;// 亮动画
	private XAnimationSprite liuguang;// 流光动画
	private int bliuguang = 0;// 是否播放流光动画
	XMotionInterval dely;// 延迟
	private int type;// 城市剧别类型（0:普通城市、1:捷克城市、2:大师城市）

	private float zhen;
	
	private static final int STATE_NORMAL = 0;
	private static final int STATE_MOVE = 1;
	private int state;

	public SelectTypeLayer(int type){
		this.type = type;
		init();
	}
	
	//鼠标事件处理
	public void handleEvent(XMotionEvent event){
	}
	
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		// The check is by identity, so only the delay stored last in dely shows liuguang. Clearing
		// bliuguang lets the next finish of liuguang schedule a new delay.
		if(motion == dely){
			liuguang.setVisible(true);
			liuguang.getAnimationElement().startAnimation(1, false);
			bliuguang = 0;
		}		
	}
	
	public void init() {
		super.init();
		changeType(type/2);
		
	}
	
	/**
	 * 切换城市，重新播放光效动画
	 * @param type 城市下标
	 */
	public void changeCity(int type){
		this.type = type/2;
		titleName.setAlpha(0);
		guang.getAnimationElement().startAnimation(0, false);
		liuguang.setVisible(false);
		// Math.random is in [0,1), so the delay runs from 3 to under 8 seconds; a random value of
		// 0.4 gives 5 seconds.
		float delytime  = (float) (3 +  Math.random()*5);
		dely= new XDelayTime(delytime);
		dely.setDelegate(this);
		runMotion(dely);
		// Resetting zhen to 0 makes cycle fade the title in again from alpha 0.
		zhen = 0;
		state = STATE_MOVE;
	}
	
	/**
	 * 改变城市剧别类型（0:普通城市、1:捷克城市、2:大师城市）
	 * @param cityType
	 */
	public void changeType(int cityType){
		float x = ScreenManager.sharedScreenManager().getCenterX();
		titleName = new XSprite("UI/select_citytitle_0.png");
		titleName.setPos(x, 90);
		addChild(titleName);
		
		XSprite name = new XSprite("UI/select_cityname_0.png");
		// The name is a child of titleName, so subtracting the title's position (x, 90) puts the
		// name's center at screen (60 + width/2, 93). Its left edge is at 60; a width of 100 puts
		// its center at 110.
		name.setPos(60 + name.getWidth()/2 -x, 93 - titleName.getPosY());
		titleName.addChild(name);
		
		//光
		AnimationFile animactionfile = new AnimationFile();
		animactionfile.load("UI/anim/select_liuguang.am");
		Bitmap[] unitImgs = { XTextureCache.getInstance().getBitmap(
				"UI/anim/select_guang1.png"), 
				XTextureCache.getInstance().getBitmap("UI/anim/select_liudong.png") };
		AnimationElement element = new AnimationElement(animactionfile, unitImgs);
		guang = new XAnimationSprite(element);			
		guang.setPos(x, 96);
		addChild(guang);
		
		liuguang = new XAnimationSprite(element);
		liuguang.setDelegate(this);
		liuguang.setPos(x, 96);
		addChild(liuguang);
	}
	
	public void cycle() {
		if(guang != null)
		guang.cycle();
		if(liuguang != null)
		liuguang.cycle();
		// Alpha climbs by 1/20 per frame: frame 1 gives 0.05 and frame 20 gives 1, after which
		// zhen stays at 20.
		if(zhen<20){
		zhen++;
			titleName.setAlpha(zhen/20);
		}
	}
	


	/**
	 * 动画播放完毕后的回调
	 * @param animationSprite
	 */
	public void onAnimationFinish(XAnimationSprite animationSprite) {
		// Setting bliuguang to 1 stops a second finish from queuing another delay before
		// onMotionFinish clears it.
		if(animationSprite == liuguang && bliuguang == 0){
			bliuguang = 1;
			float delytime  = (float) (3 +  Math.random()*5);
			dely = new XDelayTime(delytime);
			dely.setDelegate(this);
			runMotion(dely);
		}
	}
}
