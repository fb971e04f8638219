/*
 * Builds the car-port panel for one car: a background, three stars for the upgrade level, three
 * stat rows, and three alternative bottom nodes for locked, upgradable and fully upgraded cars.
 * init lays everything out from GameConfig and UserDataNew and picks the starting state, and the
 * field state then decides whether the button group gets ticks and touches. Pressing the upgrade
 * button either runs updateLevel, which spends gold, saves and refreshes every row, or forwards
 * the event to the owner's listener so it can offer coins. The owner calls judgeUnlock to switch
 * the panel once the car's unlocked flag turns to 1, and addTeach, updateTeachShow and
 * stopUpdateShow to run the tutorial hint on the button.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XBitmapLabel;
import a5game.motion.XColorRect;
import a5game.motion.XFadeTo;
import a5game.motion.XLabel;
import a5game.motion.XMoveBy;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

public class CarPortLayer extends XNode implements A5GameState,XActionListener ,XAnimationSpriteDelegate {
	
	/**
	 * One of these three values is stored in state; only STATE_NORMAL lets the button group
	 * receive ticks and touches.
	 */
	private final int STATE_NORMAL=0;
	private final int STATE_UNLOCK=1;
	private final int STATE_MAX=2;
	private XSprite right_bg;
	private XSprite font_gaizhuangdu;
	private XSprite[] star;
	private CarPortNewCell top_level;
	private CarPortNewCell speedup_level;
	private CarPortNewCell corener_level;
	private XButton updateBtn;
	private XNode unlockNode;
	
	//队列变化的几个node
	private XNode normalNode;
	private XNode updateNode;
	private XNode maxNode;
	

	/**
	 * Index of this car both in GameConfig.carTypes and in UserDataNew.carInfos.
	 */
	private int CarIndex;
	/**
	 * Current upgrade level, used as an index into the car's upgrade list; the last index (size-1)
	 * means fully upgraded, and the next cost is always read at CarInLevel+1.
	 */
	private int CarInLevel;
	private ArrayList<CarInfo> carinfor;
	private XActionListener listener;
	private XSprite up_font;
	private XBitmapLabel money_nums;
	/**
	 * Set once the panel shows an unlocked car, so judgeUnlock runs unLock at most once per panel.
	 */
	private boolean bUnlock;
	private XButtonGroup buttongroup;
	private XAnimationSprite jiantouAm;
	private XAnimationSprite manjiAm;
	
	
	private int state;
	
	private XColorRect teachRect;
	
	
	public CarPortLayer(int carIndex,XActionListener listener) {
		super();
		this.CarIndex=carIndex;
		this.listener=listener;
		init();
	}

		@Override
		public void actionPerformed(XActionEvent event) {
			// Only a tap in the normal state below the top level is handled; a tap in any other
			// case does nothing.
			Object object=event.getSource();
			if (state==STATE_NORMAL) {
				if (CarInLevel<carinfor.get(CarIndex).upgrade.size()-1) {
					if (object==updateBtn) {
						// The price is that of the next level, the same entry updateLevel charges
						// after it increments CarInLevel.
						if (UserDataNew.instance().getGold()>=carinfor.get(CarIndex).upgrade.get(CarInLevel+1).attrib_cost) {
							updateLevel();
						}else {
							// The shortfall is passed on, e.g. cost 500 with 320 gold gives 180,
							// from which BuyCoinsLayer.moneyID picks the id stored in realMoneyId
							// before the owner's listener gets the event.
							int nums=carinfor.get(CarIndex).upgrade.get(CarInLevel+1).attrib_cost-UserDataNew.instance().getGold();
							UserDataNew.instance().realMoneyId=BuyCoinsLayer.moneyID(nums);
							listener.actionPerformed(event);
						}
						
					}
				}
				
			}
		}
		
		/**
		 * Needs init to have run, because the arrow is placed from updateNode and updateBtn.
		 */
		public void addTeach() {
			
			 // A full-screen black rect at 70% alpha; its z of 1 is below the 2 given to
			 // normalNode and to the arrow.
			 teachRect=new XColorRect(0,0,(int)ScreenManager.sharedScreenManager().getWidth(),(int)ScreenManager.sharedScreenManager().getHeight(),Color.BLACK);
			 addChild(teachRect,1);
			 
			 teachRect.setAlpha(0.7f);
			 
			 AnimationFile file = new AnimationFile();
				file.load("UI/anim/jiantou.am");
				Bitmap[] bitmaps = new Bitmap[1];
				bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/jiantou.png");
				
				AnimationElement animationElement = new AnimationElement(file, bitmaps);
				jiantouAm = new XAnimationSprite(animationElement);
				 // The button sits inside updateNode, so its centre in layer space is the node
				 // position plus the button offset plus half its size.
				 jiantouAm.setPos(updateNode.getPosX()+updateBtn.getPosX()+updateBtn.getWidth()/2, updateNode.getPosY()+updateBtn.getPosY()+updateBtn.getHeight()/2);
				 addChild(jiantouAm,2);
				 jiantouAm.getAnimationElement().startAnimation(0);
		}

		@Override
		public void cycle() {
			// In the unlock and max states the upgrade button gets no ticks, so it cannot react.
			if (state==STATE_NORMAL&&buttongroup!=null) {
				buttongroup.cycle();
			}
			
			if (jiantouAm!=null){
				jiantouAm.cycle();
			}
			if (manjiAm!=null) {
				manjiAm.cycle();
			}
			
		}

		@Override
		public void handleEvent(XMotionEvent event) {
			if (state==STATE_NORMAL&&buttongroup!=null) {
				buttongroup.handleEvent(event);
			}
			
			// Any motion event dismisses the tutorial overlay and arrow, after the button group
			// has already had the event; both are created together in addTeach, so both are
			// removed together.
			if (teachRect!=null) {
				removeChild(teachRect);
				teachRect=null;
				removeChild(jiantouAm);
				jiantouAm=null;
			}

		}

		@Override
		public void init() {
			super.init();
			
			// The car's data must exist in both UserDataNew.carInfos and GameConfig.carTypes at
			// CarIndex.
			CarInLevel=UserDataNew.instance().carInfos[CarIndex].level;
			carinfor=GameConfig.instance().carTypes;
			right_bg=new XSprite("UI/carport_bg.png");
			right_bg.setPos(ScreenManager.sharedScreenManager().getWidth()-right_bg.getWidth()/2-5, ScreenManager.sharedScreenManager().getHeight()/2+20);
			addChild(right_bg);
			
			float Rx=right_bg.getPosX();
			float Ry=right_bg.getPosY();
			
			font_gaizhuangdu=new XSprite("UI/carport_font_gaizhuangdu.png");
			font_gaizhuangdu.setPos(font_gaizhuangdu.getWidth()+Rx, Ry-right_bg.getHeight()/2+25);
			addChild(font_gaizhuangdu);
			
			star=new XSprite[3];
			
			XSprite[] star_circle=new XSprite[3];
			for(int i=0;i<3;i++){
				star_circle[i]=new XSprite("UI/carport_star_an.png");
				star_circle[i].setPos(font_gaizhuangdu.getPosX()+20+i*40+font_gaizhuangdu.getWidth()/2, font_gaizhuangdu.getPosY()+2);
				star[i]=new XSprite("UI/select_star.png");
				star[i].setPos(font_gaizhuangdu.getPosX()+18+i*40+font_gaizhuangdu.getWidth()/2, font_gaizhuangdu.getPosY());
				Boolean bool=true;
				// Star i shows when i <= CarInLevel: level 0 lights one star, level 2 lights all
				// three.
				if(i>CarInLevel){
					bool=false;
				}
				star[i].setVisible(bool);
				addChild(star_circle[i]);
				addChild(star[i]);
			}
			
			//填充数值

			top_level=new CarPortNewCell(CarIndex, 0);
			top_level.setPos(Rx+40+top_level.getWidth()/2, Ry-right_bg.getHeight()/4+15);
			addChild(top_level);
			
			speedup_level=new CarPortNewCell(CarIndex, 1);
			speedup_level.setPos(Rx+40+top_level.getWidth()/2,top_level.getPosY()+66);
			addChild(speedup_level);
			
			corener_level=new CarPortNewCell(CarIndex, 2);
			corener_level.setPos(Rx+40+top_level.getWidth()/2, speedup_level.getPosY()+65);
			addChild(corener_level);
			
			Bitmap bitmap=XTextureCache.getInstance().getBitmap("UI/carport-shuzi.png");
			
			normalNode=new XNode();
			normalNode.init();
			addChild(normalNode,2);
			 
			unlockNode=new XNode();
			unlockNode.init();
			addChild(unlockNode);
			
			maxNode=new XNode();
			maxNode.init();
			addChild(maxNode);
			
			//下列按钮组初始化
			buttongroup=new XButtonGroup();
			Bitmap[] bitmaps_updatebtn=new Bitmap[3];
			bitmaps_updatebtn[0]=XTextureCache.getInstance().getBitmap("UI/carport_up_btn.png");
			
			
			updateBtn=XButton.createImgsButton(bitmaps_updatebtn);
			updateBtn.setActionListener(this);
			updateBtn.setCommand(4110);
			updateBtn.setAnchorPoint(0.5f, 0.5f);
			// With the anchor at the centre, the button is offset by half its size inside
			// updateNode.
			updateBtn.setPos(-updateBtn.getWidth()/2, -updateBtn.getHeight()/2);
			updateNode=new XNode();
			updateNode.init();
			updateNode.setPos(Rx+updateBtn.getWidth()-40, ScreenManager.sharedScreenManager().getHeight()-115+updateBtn.getHeight()/2);
			// The touch area is set once in absolute coordinates, so later motions on updateNode,
			// such as the pulse in updateTeachShow, do not move it.
			updateBtn.setCustomTouchPos((int)(updateNode.getPosX()+updateBtn.getPosX()), (int)(updateNode.getPosY()+updateBtn.getPosY()));

			normalNode.addChild(updateNode,2);
			updateNode.addChild(updateBtn);
			
			buttongroup.addButton(updateBtn);
			
			// At the top level num stays 0, but normalNode is then hidden.
			int num = 0;
			up_font=new XSprite("UI/juese_cost.png");
			normalNode.addChild(up_font);
			if(CarInLevel<carinfor.get(CarIndex).upgrade.size()-1){
				num=carinfor.get(CarIndex).upgrade.get(CarInLevel+1).attrib_cost;
		     } 
			money_nums=new XBitmapLabel(num, bitmap);
			money_nums.init();
			normalNode.addChild(money_nums);
			 
			// lastOffect comes to half the number width minus 10; e.g. a 60-pixel number shifts
			// the cost sprite 20 pixels left so the sprite and the number together sit over the
			// button.
			float fontWidthAlter=up_font.getWidth()/2+money_nums.getWidth()/2;
			float fontShowRX=up_font.getWidth()/2+10;
			float lastOffect= fontWidthAlter-fontShowRX;
			
			
			up_font.setPos(updateNode.getPosX()-lastOffect, updateNode.getPosY()-up_font.getHeight()/2-updateBtn.getHeight()/2);		
			money_nums.setPos(up_font.getPosX()+up_font.getWidth()/2+money_nums.getWidth()/2+5, up_font.getPosY()-money_nums.getHeight()/2);
			
			XSprite maxfont=new XSprite("UI/carport_shoujia.png");
			maxfont.setPos(up_font.getPosX()-20, up_font.getPosY()+30);
			unlockNode.addChild(maxfont);
			
			
			// The unlock price is the car's cost; when Debug.PAY_NOTAPPEAR29 is set, a cost of 29
			// is shown as 18.
			int miaoshu=carinfor.get(CarIndex).cost;
			if(Debug.PAY_NOTAPPEAR29&&miaoshu==29){
				miaoshu=18;
			}
			XBitmapLabel shoujia=new XBitmapLabel(miaoshu, bitmap);
			shoujia.setPos(maxfont.getPosX()+maxfont.getWidth()/2+shoujia.getWidth()/2+5, maxfont.getPosY()-shoujia.getHeight()/2);
			unlockNode.addChild(shoujia);
			// Only car types whose level divided by 10 equals 2 get the extra text label and
			// sprite beside the price.
			if(GameConfig.instance().carTypes.get(CarIndex).level/10==2){
				XLabel wenben=new XLabel("元", 18);
				wenben.setPos(shoujia.getPosX()+shoujia.getWidth()/2+2, shoujia.getPosY()-shoujia.getHeight()/2+5);
				unlockNode.addChild(wenben);
				XSprite rmb=new XSprite("UI/carport_rmb.png");
				rmb.setPos(maxfont.getPosX()+maxfont.getWidth()/2-rmb.getWidth()/2+3, maxfont.getPosY());
				unlockNode.addChild(rmb);			
			}
			//满级动画
			AnimationFile file = new AnimationFile();
			file.load("UI/anim/carport_manjishan.am");
			Bitmap[] bitmaps1 = new Bitmap[2];
			bitmaps1[0] = XTextureCache.getInstance().getBitmap("UI/anim/carport_manjishan.png");
			bitmaps1[1] = XTextureCache.getInstance().getBitmap("UI/carport_up_btn.png");
			AnimationElement animationElement = new AnimationElement(file, bitmaps1);
			manjiAm = new XAnimationSprite(animationElement);
			// manjiAm has its delegate set, so onAnimationFinish is told when its animations end.
			manjiAm.setPos(updateNode.getPosX(), updateNode.getPosY());
			addChild(manjiAm,3);
			manjiAm.setDelegate(this);
			
			
			
			
			bUnlock=false;
	 		// Locked cars show only unlockNode; unlocked cars show normalNode below the top level
	 		// and maxNode at it.
	 		if(UserDataNew.instance().carInfos[CarIndex].unlocked==0){
				normalNode.setVisible(false);
				maxNode.setVisible(false);
				state=STATE_UNLOCK;
			}else{
				if(CarInLevel<carinfor.get(CarIndex).upgrade.size()-1){
					maxNode.setVisible(false);
					unlockNode.setVisible(false);
					state=STATE_NORMAL;
				//////////////////满级封装/////////////////
				 }else{				
					normalNode.setVisible(false);
					unlockNode.setVisible(false);
					// The 15-pixel lift matches the XMoveBy run in updateLevel, so reaching the
					// top level now or in an earlier session leaves the animation in the same
					// place.
					manjiAm.setPos(manjiAm.getPosX(), manjiAm.getPosY()-15);
					manjiAm.getAnimationElement().startAnimation(2);
					state=STATE_MAX;
					
				 }
				bUnlock=true;
		 	}
		}
		public void judgeUnlock(){
			if(bUnlock==false&&UserDataNew.instance().carInfos[CarIndex].unlocked==1){
				unLock();
			}
		}
		@Override
		public void onAnimationFinish(XAnimationSprite sprite) {
			// Animation 1 is started when the top level is reached; when it ends, animation 2 is
			// started, the same one init starts for a car already at the top.
			if (sprite == manjiAm && manjiAm.getAnimationElement().curAnimationIndex == 1) {
				
				manjiAm.getAnimationElement().startAnimation(2);
				
			}
		}
		/**
		 * 淡入出场
		 */
		public void showTime(){
			// Starts fully transparent and fades to opaque over 0.5 seconds.
			this.setAlpha(0f);
			XFadeTo xft=new XFadeTo(0.5f, 1.0f);
			runMotion(xft);
		}
		
		public void stopUpdateShow() {
			// Scale is reset first because a pulse stopped mid-way can leave updateNode anywhere
			// between 1.0 and 1.15.
			updateNode.setScale(1.0f);
			updateNode.stopAllMotions();
		}
		
		/**
		 * 解锁动作
		 */
		public void unLock(){
			unlockNode.setVisible(false);
			normalNode.setVisible(true);
			// Each row runs showUpNums again, which now sees unlocked == 1 and adds its next-level
			// preview.
			top_level.unlock();
			speedup_level.unlock();
			corener_level.unlock();
			bUnlock=true;
			state=STATE_NORMAL;
		}
		
		/**
		 * 升级动作
		 */
		public void updateLevel(){
			// Incrementing first makes upgrade.get(CarInLevel) the entry of the level just
			// reached, the one whose cost actionPerformed checked.
			CarInLevel++;
			// The negated cost of the new level is passed to setGold.
			UserDataNew.instance().setGold(-carinfor.get(CarIndex).upgrade.get(CarInLevel).attrib_cost);
			// The rows read the level from UserDataNew, so it has to be stored before LeveUpdate
			// is called.
			UserDataNew.instance().carInfos[CarIndex].level=CarInLevel;
			UserDataNew.instance().car_setupcount++;
			if(!UserDataNew.instance().bUpdateCar){
				UserDataNew.instance().bUpdateCar=true;
			}
			
			UserDataNew.instance().saveCarSetUpCount(false).saveCarInfo(false, CarIndex).saveUpdateCar(false).saveGoldNum(true);
			Debug.logToServer("uCar("+CarIndex+","+CarInLevel+")");
			for(int i=0;i<star.length;i++){
				Boolean bool=true;
				if(i>CarInLevel){
					bool=false;
				}
				star[i].setVisible(bool);
			}
			top_level.LeveUpdate();
			speedup_level.LeveUpdate();
			corener_level.LeveUpdate();
			
			UpdateTips updateTips = new UpdateTips(0);
			this.addChild(updateTips);
			// Below the top level the next cost is shown and the number is re-centred because its
			// width may change; at the top level the normal node is swapped for the max node.
			if(CarInLevel<carinfor.get(CarIndex).upgrade.size()-1){
				int num=carinfor.get(CarIndex).upgrade.get(CarInLevel+1).attrib_cost;
				money_nums.setNum(num);
				money_nums.setPos(up_font.getPosX()+up_font.getWidth()/2+money_nums.getWidth()/2+5, up_font.getPosY()-money_nums.getHeight()/2);
				manjiAm.getAnimationElement().startAnimation(0, false);
		     } else {
		    	 manjiAm.getAnimationElement().startAnimation(1, false);
		    	 normalNode.setVisible(false);
		    	 unlockNode.setVisible(false);
				 maxNode.setVisible(true);
				 XMoveBy xby=new XMoveBy(0.3f,0,-15);
				 manjiAm.runMotion(xby);
		    	 state=STATE_MAX;
			 }
			
		}
		public void updateTeachShow(){
			// Pulses the button node to 1.15 and back, 0.4 seconds each way, until stopUpdateShow
			// stops it.
			XScaleTo xst1=new XScaleTo(0.4f, 1.15f);
			XScaleTo xst2=new XScaleTo(0.4f, 1.0f);
			XSequence xsq=new XSequence(xst1,xst2);
			XRepeatForever xsf=new XRepeatForever(xsq);
		    updateNode.runMotion(xsf);
			
		}
}
