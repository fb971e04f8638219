/*
 * Pops up the result of a lottery draw for the role at index lotteryNum, over a dimmed screen. It
 * shows the role picture clipped inside a panel, a name plate, a spinning light and a "got"
 * animation. Building it also records progress in UserDataNew: the first-draw guide flag and the
 * main or vice driver slot. The panel scales in, then onMotionFinish grows the light, slides the
 * name plate in and plays a sound. Pressing the confirm button may set another guide flag, drops
 * the dimming and passes the event to the outer listener.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.common.XTool;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XRotateBy;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.SoundManager;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

public class LotteryDetailedLayer extends XNode implements A5GameState,XActionListener,XMotionDelegate{
	private XSprite bg;
	private XButton queding_btn;
	private XButtonGroup buttongroup;
	private XNode clipNode;
	private XActionListener listener;
	private XSprite guang;//光
	private XSequence this_se;
	private XAnimationSprite fontAnim;
	private XSprite namebg1;
	private int lotteryNum;
	private int state ;//0 , 显示 1 消失状态
	
	private XButton kankan_btn;
	
	public LotteryDetailedLayer(XActionListener listener,int lotteryNum){
		this.listener = listener;
		this.lotteryNum = lotteryNum;
		init();
	}
	
	

	@Override
	public void cleanup() {
		super.cleanup();
		
		// Textures loaded by this popup are dropped from the shared cache after the base cleanup.
		XTextureCache.getInstance().removeTexture("UI/lottery_tankuang_bg.png");
		XTextureCache.getInstance().removeTexture("UI/lottery_guang.png");
	}


	@Override
	public void actionPerformed(XActionEvent event) {
		if(event.getSource() == queding_btn){
			int lottery_num = 0;
			// Counts every role with unlocked == 1; the log runs once per entry and shows the
			// running count.
			for(int i = 0;i<UserDataNew.instance().roleInfos.length;i++){
				if(UserDataNew.instance().roleInfos[i].unlocked==1)lottery_num++;
				Debug.loge("便利解锁的人物", ":::"+lottery_num);
			}
			// Only exactly three unlocked roles set guide 6; two or four leave it alone.
			if(lottery_num == 3){
				UserDataNew.instance().guides[6] = 1;
				UserDataNew.instance().saveGuide(true);
				Debug.loge("人物数量为3", "人物数量为3");
			}
			
			// Stops the dim overlay in draw before the listener is told.
			state = 1;
			listener.actionPerformed(event);
			return;
			
		}
		
	}
	
	@Override
	public void cycle() {
		buttongroup.cycle();
		if(fontAnim!=null)
		fontAnim.cycle();
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		if( state == 0  )
		{
			//画黑色背景 0.4
			XTool.fillRect(canvas, 0, 0, Common.viewWidth, Common.viewHeight, Color.BLACK, 0.4f);
		}
	}


	@Override
	public void handleEvent(XMotionEvent event) {
		
		buttongroup.handleEvent(event);
	}

	@Override
	public void init() {
		super.init();
		float x = ScreenManager.sharedScreenManager().getCenterX();
		float y = ScreenManager.sharedScreenManager().getCenterY();
		
		bg = new XSprite("UI/lottery_tankuang_bg.png");
		bg.setPos(x,y);
		addChild(bg);
		
		buttongroup = new XButtonGroup();
		
		Bitmap[] bms = new Bitmap[1];
		
		// This is checked before init fills a driver slot below, so it reflects the slots as they
		// were: with main set and vice empty it picks the ljxy image, even though this draw then
		// fills vice.
		if((UserDataNew.instance().driver_main_id!=-1)&&(UserDataNew.instance().driver_vice_id!=-1)){
			bms[0] = XTextureCache.getInstance().getBitmap("UI/lottery_qd1_btn.png");
		}else{
			bms[0] = XTextureCache.getInstance().getBitmap("UI/lottery_ljxy_btn.png");
		}
		queding_btn = XButton.createImgsButton(bms);
		queding_btn.init();
		queding_btn.setActionListener(this);
		queding_btn.setCommand(4122);
		// The button is a child of bg, so its position is relative to bg's centre; the touch
		// position is in screen coordinates, so the screen centre where bg sits is added.
		queding_btn.setPos( -queding_btn.getWidth()/2 , 165);
		queding_btn.setCustomTouchPos( (int)(x-queding_btn.getWidth()/2), (int)(y+165));
		bg.addChild(queding_btn);
		
		buttongroup.addButton(queding_btn);
		
		guang = new XSprite("UI/lottery_guang.png");
		bg.addChild(guang);
		// Starts at scale 0 while spinning 360 degrees every 4.5 s forever; onMotionFinish scales
		// it up to 1.
		guang.setScale(0);
		
		XRotateBy rb = new XRotateBy(4.5f,360f);
		XRepeatForever forever = new XRepeatForever(rb);
		guang.runMotion(forever);
		
		clipNode = new XNode();
		clipNode.init();
		bg.addChild(clipNode);
		// The clip rect is in bg coordinates: left −155, top −y, right 152, bottom 160.
		clipNode.setClipRect(new Rect(-155, (int)-y, 152, 160));
		
		XSprite headPic = new XSprite("UI/"+RoleConfig.instance().roleInfos.get(lotteryNum).mainPic);
		headPic.setAnchorPoint(0.5f,0);
		// Anchored at its top centre, so the picture hangs down from y = −205.
		headPic.setPos(0,-205);
		clipNode.addChild(headPic);
		
		XSprite hei = new XSprite("UI/lottery_hei_bg.png");
		// Places hei so its bottom edge lands at y = 157, taking its position as its centre.
		hei.setPos(0, 157-hei.getHeight()/2);
		clipNode.addChild(hei);
		
		namebg1 = new XSprite("UI/lottery_ming.png");
		// Starts three of its widths to the right; onMotionFinish slides it to half its width.
		namebg1.setPos(namebg1.getWidth()*3, hei.getPosY()-namebg1.getHeight()/2);
		clipNode.addChild(namebg1);
		
		XSprite headName = new XSprite("UI/"+RoleConfig.instance().roleInfos.get(lotteryNum).namePic);
		namebg1.addChild(headName);
		
		
		//加载获得文字动画文件
		AnimationFile fontAnim_sum = new AnimationFile();
		fontAnim_sum.load("UI/anim/huode.am");
		
		//找到新的位图
		Bitmap fontBms[] = new Bitmap[1];
        fontBms[0] = XTextureCache.getInstance().getBitmap("UI/anim/huode.png");
        
        //动画元素
        AnimationElement fontAnim_sum_e = new AnimationElement(fontAnim_sum,fontBms);
        
        //新建XASPRITE
        fontAnim = new XAnimationSprite(fontAnim_sum_e);
        fontAnim.setPos(0, -168);
        bg.addChild(fontAnim);
        fontAnim.getAnimationElement().startAnimation(0);
		
		// Scales from 0 up to 1.1 in 0.2 s, then back to 1 in 0.1 s, which gives an overshoot pop.
		XScaleTo sc = new XScaleTo(0.2f,1.1f);
		XScaleTo sc1 = new XScaleTo(0.1f,1f);
		
		bg.setScale(0f);
		
		this_se = new XSequence(sc,sc1);
		this_se.setDelegate(this);
		bg.runMotion(this_se);
		
		if(UserDataNew.instance().guides[3] == 0){//首次抽奖
			UserDataNew.instance().guides[3] = 1;
			UserDataNew.instance().saveGuide(true);
		}

		// The first drawn role fills the main slot and the next one fills vice; once both are set,
		// later draws change neither.
		if(UserDataNew.instance().driver_main_id == -1){
			UserDataNew.instance().driver_main_id = lotteryNum;
			UserDataNew.instance().saveDiverMainID(true);
		}else if(UserDataNew.instance().driver_vice_id == -1){
			UserDataNew.instance().driver_vice_id = lotteryNum;
			UserDataNew.instance().saveDiverViceID(true);
		}
		
		state = 0;//加载完毕显示静态画面
	}



	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		// Runs once the panel's pop-in sequence ends, so the light, name plate and sound follow
		// the scale-in.
		if(motion == this_se){
			
			XScaleTo fadeto_3 = new XScaleTo(0.2f,1.0f);
			guang.runMotion(fadeto_3);
			
			XMoveTo move7 = new XMoveTo(0.2f,namebg1.getWidth()/2, namebg1.getPosY());
			namebg1.runMotion(move7);
			
			SoundManager.instance().playSound("jiangli");
		}
	
	}
}
