/*
 * Draws one stat row of the car-port panel, where tiaoIndex 0, 1 or 2 selects which stat of the
 * car is shown. showNums sums the stat's per-level increments up to the saved level, adds the base
 * value, and clips the bar by the ratio to a fixed maximum. While the car is unlocked and below
 * its top level, showUpNums adds a node showing the next level's value with an arrow and
 * cross-fades it with the current number. LeveUpdate refreshes the row after an upgrade, and
 * changeUpNums removes the preview once the top level is reached. The level is read from
 * UserDataNew on every call, so it must be saved before these methods run.
 */
package com.raldador.tar.xui.components;

import a5game.common.XTextureCache;
import a5game.motion.XDelayTime;
import a5game.motion.XFadeTo;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotionInterval;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Rect;

import com.raldador.tar.data.AttributeExt;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.UserDataNew;

import java.util.ArrayList;

public class CarPortNewCell extends XNode {

	private XSprite bg;
	private XSprite lv;
	private int lvWidth;
	
	private ArrayList<CarInfo> carinfor;

	private XLabelAtlas now_num;
	private XLabelAtlas up_num;
	
	private int CarIndex;
	private int tiaoIndex;
	private XNode upNode;
	
	/**
	 * Fixed maximum for the selected stat (355, 290 or 312) that the bar is scaled against.
	 */
	private float maxNum;
	
	/**
	 * Current stat value, already scaled for display, which the next-level preview adds its
	 * increment to.
	 */
	private float nowSpeed;

	public CarPortNewCell(int carIndex,int tiao) {
		super();
		this.CarIndex=carIndex;
		this.tiaoIndex=tiao;
		init();
	}

	public void LeveUpdate(){
		
		// showNums must run first, since changeUpNums adds the next increment to the refreshed
		// nowSpeed.
		showNums();
		changeUpNums();
		int num=(int)nowSpeed;
		now_num.setString(""+num);
		
	}
	
	public void changeUpNums(){
		int CarIndex_Level=UserDataNew.instance().carInfos[CarIndex].level;
		
			// At the top level the current number may be stopped mid-fade, so its alpha is
			// restored to 1 and the preview node is dropped; below it, only the text of the up_num
			// built by showUpNums is updated.
			if(CarIndex_Level>=carinfor.get(CarIndex).upgrade.size()-1){
				now_num.stopAllMotions();
				now_num.setAlpha(1.0f);
				removeChild(upNode);
				upNode=null;
			}else{
				float maxSpeed=0.0f;
				if(tiaoIndex==0){
					maxSpeed=nowSpeed
							+(int)(carinfor.get(CarIndex).upgrade.get(CarIndex_Level+1).max_speed*3600.0f);
				}else if(tiaoIndex==1){
					maxSpeed=nowSpeed
							+carinfor.get(CarIndex).upgrade.get(CarIndex_Level+1).accelerate*10000;
				}else if(tiaoIndex==2){
					maxSpeed=nowSpeed+(int)(carinfor.get(CarIndex).upgrade.get(CarIndex_Level+1).curve_speed*3600.0f);
				}
				up_num.setString(""+(int)maxSpeed);
			}
		
	}
	
	/* (non-Javadoc)
	 * @see a5game.motion.XNode#getWidth()
	 */
	@Override
	public int getWidth() {
		// Reports the bar background's width, which CarPortLayer uses to position the rows.
		return bg.getWidth();
	}

	@Override
	public void init() {
		super.init();
		
		bg=new XSprite("UI/carport_tiao_bg.png");
		addChild(bg);
		
		lv=new XSprite("UI/carport_lvtiao.png");
		addChild(lv);
		lvWidth=lv.getWidth()/2;
		
		carinfor=GameConfig.instance().carTypes;

		showNums();
		
		int num=(int)nowSpeed;
		if(tiaoIndex==1){
			num=(int)nowSpeed;
		}
		
		now_num=new XLabelAtlas(48, "UI/carport-shuzi.png", ""+num, 10);
		now_num.init();
		now_num.setPos(now_num.getWidth()/2+10,-now_num.getHeight()/2-33);
		addChild(now_num);
		
		// Runs after now_num exists because the preview node copies its position.
		showUpNums();
		
		
	}
	
	public void showNums() {
		int CarIndex_Level=UserDataNew.instance().carInfos[CarIndex].level;
		if(tiaoIndex==0){
			float uplevel=0.0f;
			// The loop includes index 0 through the current level; e.g. a base of 180 plus two
			// increments of 7.2 gives 194.4, shown as 194.
			for(int i=0;i<=CarIndex_Level;i++){
				uplevel+=carinfor.get(CarIndex).upgrade.get(i).max_speed*3600.0f;
			}
			nowSpeed=uplevel+(int)(carinfor.get(CarIndex).maxSpeed*3600.0f);
			maxNum=355;
		}else if(tiaoIndex==1){
			float acc_speed=0.0f; 
			for(int i=0;i<=CarIndex_Level;i++){
				acc_speed+=carinfor.get(CarIndex).upgrade.get(i).accelerate;
			}
			nowSpeed=(carinfor.get(CarIndex).accSpeed+acc_speed)*10000f;
			maxNum=290;
		}else if(tiaoIndex==2){
			float curve_speed=0.0f;
			for(int i=0;i<=CarIndex_Level;i++){
				curve_speed+=carinfor.get(CarIndex).upgrade.get(i).curve_speed*3600.0f;
			}
			nowSpeed=curve_speed+(int)(carinfor.get(CarIndex).speedAddition*3600.0f);
			maxNum=312;
		}
		
		// 按当前数值占上限的比例裁剪进度条
		float Temp=nowSpeed/maxNum;
		// Assumes the bar sprite is centred, so the clip starts at minus half its width.
		lv.setClipRect(new Rect(-lvWidth, -lv.getHeight()/2, (int)(-lvWidth+lv.getWidth()*Temp),lv.getHeight()));
	}
	public void showUpNums() {
		int CarIndex_Level=UserDataNew.instance().carInfos[CarIndex].level;
		float maxSpeed=0.0f;
			
		// Locked cars and cars at the top level get no preview, leaving up_num and upNode unset.
		if(UserDataNew.instance().carInfos[CarIndex].unlocked==1){
			if(CarIndex_Level<carinfor.get(CarIndex).upgrade.size()-1){
				upNode=new XNode();
				upNode.init();
				upNode.setPos(now_num.getPosX(), now_num.getPosY());
				addChild(upNode);
				
				XTextureCache.getInstance().getBitmap("UI/carport_sum_lan.png");
				
				if(tiaoIndex==0){
					maxSpeed=nowSpeed
							+(int)(carinfor.get(CarIndex).upgrade.get(CarIndex_Level+1).max_speed*3600.0f);
					up_num=new XLabelAtlas(48, "UI/carport_sum_lan.png", ""+(int)maxSpeed, 10);
				}else if(tiaoIndex==1){
					maxSpeed=nowSpeed
							+carinfor.get(CarIndex).upgrade.get(CarIndex_Level+1).accelerate*10000;
					up_num=new XLabelAtlas(48, "UI/carport_sum_lan.png", ""+(int)maxSpeed, 10);
				}else if(tiaoIndex==2){
					maxSpeed=nowSpeed+(int)(carinfor.get(CarIndex).upgrade.get(CarIndex_Level+1).curve_speed*3600.0f);
					up_num=new XLabelAtlas(48, "UI/carport_sum_lan.png", ""+(int)maxSpeed, 10);
				}
				
				
				upNode.addChild(up_num);
				
				XSprite jiantou=new XSprite("UI/carport_jiantou.png");
				jiantou.setPos(up_num.getPosX()+up_num.getWidth()/2+jiantou.getWidth()/2, up_num.getPosY());
				upNode.addChild(jiantou);
				
				upNode.setAlpha(0.0f );
				// Over each 4-second cycle the current number fades out while the preview fades
				// in, then they swap back, and both hold for 2 seconds with only the current
				// number visible.
				XMotionInterval[] down=new XMotionInterval[3];
				down[0]=new XFadeTo(1.0f, 0.0f);
				down[1]=new XFadeTo(1.0f, 1.0f);
				down[2]=new XDelayTime(2.0f);
				
				XMotionInterval[] up=new XMotionInterval[3];
				up[0]=new XFadeTo(1.0f, 1.0f);
				up[1]=new XFadeTo(1.0f, 0.0f);
				up[2]=new XDelayTime(2.0f);
				
				XSequence downSequence=new XSequence(down);
				XRepeatForever downForever=new XRepeatForever(downSequence);
				now_num.runMotion(downForever);
				
				XSequence upSequence=new XSequence(up);
				XRepeatForever upForever=new XRepeatForever(upSequence);
				upNode.runMotion(upForever);
			}
		}
	}
	
	public void unlock(){
		showUpNums();
	}
	

}
