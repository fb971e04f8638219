/*
 * Builds and runs the vice-driver selection screen: it reads each role's unlocked flag and level
 * from UserDataNew, lists the unlocked roles in unlockIndex, and lets the player browse them with
 * the left and right buttons, upgrade the shown role, or make it the vice driver. When not every
 * role is unlocked, one extra slot after the last unlocked role stands for buying a new one. init
 * runs initIndex before loadRes because loadRes sizes and places its sprites from those indices.
 * Each cycle call refreshes labels and button visibility from starIndex, and rebuilds the whole
 * screen once the count of unlocked roles changes.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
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
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XBitmapLabel;
import a5game.motion.XFadeTo;
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

/**
 * 介面：副車手界面
 */
public class ViceDriverPort extends XNode implements A5GameState, XActionListener,XAnimationSpriteDelegate{
	/**
	 * Receives touch events in handleEvent and is cycled each frame; every button created in
	 * loadRes is added to it.
	 */
	public XButtonGroup btnGroup;
	XActionEvent e1;
	XActionListener listener = null;
	XButton leftButton;
	XButton rightButton;
	XButton buyButton;
	XButton strengthenButton;
	/**
	 * One sprite per unlocked role, in unlockIndex order, plus a trailing placeholder sprite when
	 * fewer than 16 roles are unlocked; only the sprite at starIndex is visible.
	 */
	XSprite[] driverSprite;
	private XAnimationSprite left_anim;
	private XAnimationSprite right_anim;
	int peopleLevel;
	
	boolean bAllStar;
	/**
	 * Both arrays are indexed by role id and sized from RoleConfig, and the loops read
	 * UserDataNew.roleInfos at the same indices.
	 */
	int[] unlockStar = new int[RoleConfig.instance().getCount()];
	int[] starLevel = new int[RoleConfig.instance().getCount()];
	/**
	 * Position inside unlockIndex of the shown role, or unlockStarNum when the buy placeholder is
	 * shown.
	 */
	int starIndex;
	int unlockStarNum;
	int unlockStarNumBefore;
	/**
	 * Role ids of the unlocked roles in ascending order, e.g. flags {1,0,1,1} give {0,2,3}.
	 */
	int[] unlockIndex;
	XSprite drivermainBg;//主车手背景
	
	ArrayList<XNode> runNodeList;
	XMotion inTo;
	XMotion outTo;
	ArrayList<XMotion> inToList;
	ArrayList<XMotion> outToList;
	int inOutIndex;
	
	/**
	 * Indexed by a role's skill1_id, so that id must be 0 to 2.
	 */
	String[] natureAddStrings = {"最高速", "弯道速度", "加速度"};
	/**
	 * Indexed by a role's skill2_id, so that id must be 0 to 10.
	 */
	String[] skillAddStrings = {"最高速度加成", "弯道速度加成", "加速度加成", "不消耗飞弹", "撞击无敌", "金币收益加成", "落雷伤害效果", "极速前进时间", "加速板效果", "磁铁获得几率", "飞弹获得概率"};
	XSprite commonSkillSprite0;
	XSprite commonSkillSprite1;
	XSprite specialsXSprite;
	XSprite willStartSprite;
	XLabel specialsText;
	XSprite specialsIntro;//特殊能力介绍
	XSprite nameDriverSprite;//要切换的车手
	XLabel commonSkillText0;
	XLabel commonSkillText1;
	XLabel commonSkillXLabel0;
	XLabel commonSkillXLabel1;
	
	XLabel costCoinLabel;
	XSprite speadCoinSprite;
	/**
	 * Upgrade price indexed by the current level, matching (level + 1) * 40000 in actionPerformed:
	 * level 0 costs 40000, level 2 costs 120000.
	 */
	int[] cost = {40000, 80000, 120000};
	XAnimationSprite levelEffXAS;
	XAnimationSprite driverTileEffXAS;
	XAnimationSprite strengthenBtnEffXAS;
	XBitmapLabel num;
	XSprite maxSprite;
	float w = ScreenManager.sharedScreenManager().getWidth();
	float h = ScreenManager.sharedScreenManager().getHeight();
	XButton selectButton;
	XButton selectedButton;
	XAnimationSprite buyBtnEffXAS;
	public ViceDriverPort(XActionListener al){
		listener  = al;
		init();
	}
	@Override
	public void init(){
		super.init();
		// initIndex must run first, because loadRes reads unlockIndex, starIndex and unlockStarNum
		// to build the driver sprites and labels.
		initIndex();
		loadRes();
		UiInToEff();
	}

	/**
	 * Rebuilds the unlock count, the list of unlocked role ids and starIndex from saved user data.
	 */
	void initIndex() {
		bAllStar = false;
		for(int i = 0; i < unlockStar.length; i++){
			unlockStar[i] = UserDataNew.instance().roleInfos[i].unlocked;
		}
		unlockStarNum = 0;
		for(int i = 0; i < unlockStar.length; i++){
			unlockStar[i] = UserDataNew.instance().roleInfos[i].unlocked;
			starLevel[i] = UserDataNew.instance().roleInfos[i].level;
			if(unlockStar[i] == 1){
				unlockStarNum ++;
			}
		}
		// With 16 or more roles unlocked there is no buy placeholder, and browsing wraps over the
		// unlocked roles only.
		bAllStar = unlockStarNum >= 16 ? true : false;
		// Kept so cycleNewStar can tell when a role was unlocked since this build.
		unlockStarNumBefore = unlockStarNum;
		unlockIndex = new int[unlockStarNum];
		int index= 0;
		for(int i = 0; i < unlockStar.length; i++){
			if(unlockStar[i] == 1){
				unlockIndex[index] = i;
				// starIndex starts on the saved vice driver; if that id is not among the unlocked
				// roles, starIndex keeps its earlier value.
				if(i == UserDataNew.instance().driver_vice_id){
					starIndex = index;
				}
				index++;
			}
		}
	}
	/**
	 * Starts fully transparent and fades to opaque over 0.4 seconds each time init runs.
	 */
	void UiInToEff(){
		setAlpha(0f);
		runMotion(new XFadeTo(0.4f, 1.0f));
	}
	/**
	 * Advances the buttons and animations, then updates the level text, the button visibility and
	 * the unlock check, in that order.
	 */
	@Override
	public void cycle(){
		btnGroup.cycle();
		strengthenBtnEffXAS.cycle();
		buyBtnEffXAS.cycle();
		driverTileEffXAS.cycle();
		levelEffXAS.cycle();
		manjiAm.cycle();
		left_anim.cycle();
		cycleLevelNum();
		cycleButtonShow();
		cycleNewStar();
	}
	void cycleLevelNum() {
		
		// Equal to unlockStarNum only on the buy placeholder, where the stats are hidden and shown
		// as question marks.
		if(starIndex != (unlockStarNum)){
			// Levels run from 0 to 3; the badge shows level + 1, so level 2 reads 3, and level 3
			// shows the max sprite instead.
			if(starLevel[unlockIndex[starIndex]] < 3){
				num.setVisible(true);
				maxSprite.setVisible(false);
				num.setNum(starLevel[unlockIndex[starIndex]] + 1);
			}else{
				num.setVisible(false);
				maxSprite.setVisible(true);
			}
			commonSkillText0.setString(natureAddStrings[RoleConfig.instance().roleInfos.get(unlockIndex[starIndex]).skill1_id] + "+");
			
			commonSkillText1.setString(skillAddStrings[RoleConfig.instance().roleInfos.get(unlockIndex[starIndex]).skill2_id] + "+");
			commonSkillXLabel0.setVisible(true);
			// The attribute is a fraction multiplied by 100 and printed with one decimal, so 0.05
			// shows as "5.0%".
			commonSkillXLabel0.setString(String.format("%.1f%%",RoleConfig.instance().getRoleAttr(unlockIndex[starIndex],starLevel[unlockIndex[starIndex]]).getAttrib(RoleConfig.instance().roleInfos.get(unlockIndex[starIndex]).skill1_id)*100.f));
			commonSkillXLabel1.setVisible(true);
			commonSkillXLabel1.setString(String.format("%.1f%%",RoleConfig.instance().getRoleAttr(unlockIndex[starIndex],starLevel[unlockIndex[starIndex]]).getAttrib(RoleConfig.instance().roleInfos.get(unlockIndex[starIndex]).skill2_id)*100.f));
			if(starLevel[unlockIndex[starIndex]] <= 2){
				costCoinLabel.setString( cost[starLevel[unlockIndex[starIndex]]] + "");
				costCoinLabel.setVisible(true);
			}else{
				costCoinLabel.setVisible(false);
			}
			// Places each value 5 pixels to the right of its caption, whose width changes with the
			// skill name.
			commonSkillXLabel0.setPosX(w/2 - drivermainBg.getWidth()/100*45 + commonSkillText0.getWidth() + 5);
			commonSkillXLabel1.setPosX(w/2 - drivermainBg.getWidth()/100*45 + commonSkillText1.getWidth() + 5);
		}else{
			commonSkillText0.setString("????");
			commonSkillText1.setString("????");
			commonSkillXLabel0.setVisible(false);
			commonSkillXLabel1.setVisible(false);
			costCoinLabel.setVisible(false);
			num.setVisible(false);
			maxSprite.setVisible(false);
		}
	}
	/**
	 * Counts unlocked roles again each frame, so an unlock made elsewhere, such as through the buy
	 * button's listener, shows up here.
	 */
	void cycleNewStar(){
		unlockStarNum = 0;
		for(int i = 0; i < unlockStar.length; i++){
			unlockStar[i] = UserDataNew.instance().roleInfos[i].unlocked;
			if(unlockStar[i] == 1){
				unlockStarNum ++;
			}
		}
		// Any change in the count rebuilds the screen through cleanup and init, which refreshes
		// unlockIndex, the sprites and unlockStarNumBefore.
		if(unlockStarNumBefore != unlockStarNum){
			cleanup();
			init();
		}
	}
	/**
	 * On the placeholder only the buy button and its effect show; on a role, the upgrade button
	 * and cost show below level 3, and the max animation shows at level 3.
	 */
	void cycleButtonShow() {
		if(starIndex == unlockStarNum){
			selectedButton.setVisible(false);
			selectButton.setVisible(false);
			buyButton.setVisible(true);
			buyBtnEffXAS.setVisible(true);
			strengthenButton.setVisible(false);
			nameDriverSprite.setVisible(false);
			speadCoinSprite.setVisible(false);
			manjiAm.setVisible(false);
		}else{
			if(starLevel[unlockIndex[starIndex]] <= 2){
				strengthenButton.setVisible(true);
				speadCoinSprite.setVisible(true);
				manjiAm.setVisible(false);
			}else{
				strengthenButton.setVisible(false);
				speadCoinSprite.setVisible(false);
				
				manjiAm.setVisible(true);
			}
			buyButton.setVisible(false);
			nameDriverSprite.setVisible(true);
			// The role that is already the vice driver gets the dimmed selected button instead of
			// the select button.
			if(unlockIndex[starIndex] == UserDataNew.instance().driver_vice_id){
				selectedButton.setVisible(true);
				buyBtnEffXAS.setVisible(false);
				selectButton.setVisible(false);
			}else{
				selectedButton.setVisible(false);
				selectButton.setVisible(true);
				buyBtnEffXAS.setVisible(true);
			}
		}
		// With one role or none unlocked, the select button and its effect stay hidden whatever
		// slot is shown.
		if(unlockStarNum <= 1){
			buyBtnEffXAS.setVisible(false);
			selectButton.setVisible(false);
		}
	}
	@Override
	public void handleEvent(XMotionEvent event){
		btnGroup.handleEvent(event);
	}
	public int getStarIndex() {
		return starIndex;
	}
	/**
	 * Swaps which driver sprite is visible; the placeholder goes 25 pixels further up and 73
	 * pixels further right than a role portrait.
	 */
	public void setStarIndex(int starIndex) {
		if(starIndex != this.starIndex){
			driverSprite[this.starIndex].setVisible(false);
			driverSprite[starIndex].setAnchorPoint(0, 0);
			float x = w/2 - 25 - 73;
			float y = 29;
			if(starIndex == unlockStarNum){
				x = w/2 - 25;
				y = 54;
			}
			driverSprite[starIndex].setPos(x, y);
			driverSprite[starIndex].setVisible(true);
			this.starIndex = starIndex;
		}
	}
	@Override
	public void actionPerformed(XActionEvent e) {
		Object source = e.getSource();
		// Upgrades the shown role by one level, up to level 3.
		if(source == strengthenButton){//强化按钮逻辑 
			if(starLevel[unlockIndex[starIndex]] < 3){
			// Price for the next level: level 1 costs (1+1)*40000 = 80000.
			int price = (starLevel[unlockIndex[starIndex]]+1)*40000;
			if(UserDataNew.instance().getGold() <price){
				// Stores a purchase id computed from the shortfall, e.g. 80000 - 50000 = 30000,
				// then passes the event on to the outer listener.
				UserDataNew.instance().realMoneyId=BuyCoinsLayer.moneyID(price-UserDataNew.instance().getGold());
				listener.actionPerformed(e);
			}else{
				UserDataNew.instance().people_setupcount ++;
				starLevel[unlockIndex[starIndex]] ++;
				UserDataNew.instance().roleInfos[unlockIndex[starIndex]].level = starLevel[unlockIndex[starIndex]];
				// The level was already incremented, so newLevel * 40000 equals the price computed
				// above; it is passed to setGold as a negative number.
				UserDataNew.instance().setGold(-starLevel[unlockIndex[starIndex]]*40000);
				UserDataNew.instance().saveRoleInfo(false).savePeopleSetUpCount(false).saveGoldNum(true);//只存一次
				addChild(new UpdateTips(1));
				// Reaching level 3 plays the one-shot animation 1 of manjiAm at the button center
				// and slides it 15 pixels up; onAnimationFinish then returns it to animation 2.
				if(starLevel[unlockIndex[starIndex]] == 3){
					manjiAm.setPos(strengthenButton.getPosX() + strengthenButton.getWidth() /2, strengthenButton.getPosY() + strengthenButton.getHeight()/2);
					manjiAm.getAnimationElement().startAnimation(1,false);
					manjiAm.runMotion(new XMoveTo(0.3f, strengthenButton.getPosX() + strengthenButton.getWidth() /2, strengthenButton.getPosY() + strengthenButton.getHeight()/2 - 15));
				}
				Debug.logToServer("uRole("+(unlockIndex[starIndex])+","+UserDataNew.instance().roleInfos[unlockIndex[starIndex]].level+")");
			}
		}
		}else if(source == leftButton){//左按钮
			// With every role unlocked, the index wraps over 0 to unlockStarNum - 1; e.g. with 16
			// roles, left from 0 goes to 15.
			if(bAllStar){ //已全部获得
				// 切换车手运行逻辑
				if(starIndex == 0){
					setStarIndex(unlockStarNum - 1);
				}else{
					setStarIndex(starIndex - 1);
				}
				nameDriverSprite.setTexture(XTextureCache.getInstance().getBitmap("UI/"+RoleConfig.instance().roleInfos.get(unlockIndex[starIndex]).namePic));
			}else{
				// Otherwise the placeholder at unlockStarNum is part of the loop: with 3 roles,
				// left from 0 goes to 3 and right from 3 goes to 0.
				if(starIndex == 0){
					setStarIndex(unlockStarNum);
				}else{
					setStarIndex(starIndex - 1);
				}
				// The name sprite is only changed for a real role, because the placeholder has no
				// entry in unlockIndex.
				if(starIndex != unlockStarNum){
					nameDriverSprite.setTexture(XTextureCache.getInstance().getBitmap("UI/"+RoleConfig.instance().roleInfos.get(unlockIndex[starIndex]).namePic));
				}
			}
		}else if(source == rightButton){
			if(bAllStar){
				if(starIndex == unlockStarNum - 1){
					setStarIndex(0);
				}else{
					setStarIndex(starIndex + 1);
				}
				nameDriverSprite.setTexture(XTextureCache.getInstance().getBitmap("UI/"+RoleConfig.instance().roleInfos.get(unlockIndex[starIndex]).namePic));
			}else{
				if(starIndex == unlockStarNum){
					setStarIndex(0);
				}else{
					setStarIndex(starIndex + 1);
				}
				if(starIndex != unlockStarNum){
					nameDriverSprite.setTexture(XTextureCache.getInstance().getBitmap("UI/"+RoleConfig.instance().roleInfos.get(unlockIndex[starIndex]).namePic));
				}
			}
		}else if(source == selectButton){
			// If the chosen role is not the main driver, it becomes the vice driver directly.
			if(unlockIndex[starIndex] != UserDataNew.instance().driver_main_id){
			
				UserDataNew.instance().driver_vice_id = unlockIndex[starIndex];
				UserDataNew.instance().saveDiverViceID(true);
			}else{
				// Choosing the current main driver swaps the two: with main 2 and vice 5,
				// selecting 2 gives vice 2 and main 5.
				int dM = UserDataNew.instance().driver_vice_id;
				UserDataNew.instance().driver_vice_id = unlockIndex[starIndex];
				UserDataNew.instance().driver_main_id = dM;
				// As in the upgrade branch, only the last save in the chain is passed true.
				UserDataNew.instance().saveDiverMainID(false).saveDiverViceID(true);
			}
		}
	}
	private XAnimationSprite manjiAm;
	public void loadRes(){
		peopleLevel = 1;
		drivermainBg = new XSprite("UI/juese_main_bg.png");
		drivermainBg.setScaleX(-1.0f);
		drivermainBg.setPos(w/2,h/2 + 30);
		addChild(drivermainBg);
		
		commonSkillSprite0 = new XSprite("UI/juese_skill.png");
		float x = w/2 - drivermainBg.getWidth()/100*45+ 50;
		float y = h/3-12;
		commonSkillSprite0.setPos(x, y);
		addChild(commonSkillSprite0);
		
		commonSkillSprite1 = new XSprite("UI/juese_skill.png");
		y = h/3-12 + 60;
		commonSkillSprite1.setPos(x, y);
		addChild(commonSkillSprite1);
		
		specialsXSprite = new XSprite("UI/juese_specials.png");
		y = h/3-12 + 120;
		specialsXSprite.setPos(x, y);
		addChild(specialsXSprite);
		
		commonSkillText0 = new XLabel("+", 18);
		commonSkillText0.setAnchorPointX(0);
		x = w/2 - drivermainBg.getWidth()/100*45;
		y = h/3 - 15 + 0.5f*60 - commonSkillText0.getHeight()/3*2;
		commonSkillText0.setPos(x, y);
		addChild(commonSkillText0);
		commonSkillXLabel0 = new XLabel("+", 18);
		commonSkillXLabel0.setPosX(1);
		commonSkillXLabel0.setColor(0xfaa921);
		commonSkillXLabel0.setPos(x + commonSkillText0.getWidth() , y);
		addChild(commonSkillXLabel0);
		
		commonSkillText1 = new XLabel("+", 18);
		commonSkillText1.setAnchorPointX(0);
		y = h/3 - 15 + 1.5f*60 - commonSkillText1.getHeight()/2;
		commonSkillText1.setPos(x, y);
		addChild(commonSkillText1);
		// Holds placeholder text until cycleLevelNum replaces it on the next cycle.
		commonSkillXLabel1 = new XLabel(starLevel[unlockIndex[starIndex]]*5 + "%", 18);
		commonSkillXLabel1.setAnchorPointX(1);
		commonSkillXLabel1.setColor(0xfaa921);
		commonSkillXLabel1.setPos(x + commonSkillText1.getWidth()  , y);
		addChild(commonSkillXLabel1);
		
		willStartSprite = new XSprite("UI/juese_willstart.png");
		willStartSprite.setAnchorPointX(0);
		y = h/3 - 15 + 60*2.5f + willStartSprite.getHeight()/2;
		willStartSprite.setPos(x, y);
		addChild(willStartSprite);
		
		// 未全部解锁时多一个占位车手，用于购买
		if(unlockStarNum < 16){
			// The extra last entry is the placeholder, so driverSprite.length is unlockStarNum + 1
			// and any starIndex up to unlockStarNum has a sprite.
			driverSprite = new XSprite[unlockStarNum + 1];
			for(int i = 0; i < driverSprite.length; i++){
				if(i < driverSprite.length - 1){
					driverSprite[i] = new XSprite("UI/" +RoleConfig.instance().roleInfos.get(unlockIndex[i]).mainPic);
				}else{
					driverSprite[i] = new XSprite("UI/" +"role0.png");
				}
				addChild(driverSprite[i]);
				driverSprite[i].setVisible(false);
			}
		}else{
			driverSprite = new XSprite[unlockStarNum];
			for(int i = 0; i < driverSprite.length; i++){
				driverSprite[i] = new XSprite("UI/" +RoleConfig.instance().roleInfos.get(unlockIndex[i]).mainPic);
				addChild(driverSprite[i]);
				driverSprite[i].setVisible(false);
			}
		}
		// Only the starting slot is made visible here; setStarIndex moves visibility when
		// browsing.
		driverSprite[starIndex].setAnchorPoint(0,0);
		
		x = w/2 - 25 - 73;
		driverSprite[starIndex].setPos(x, 19);
		driverSprite[starIndex].setVisible(true);
		
		XSprite viceDriverSprite = new XSprite("UI/juese_vice_driver.png");
		x = w/6*5 + 30;
		y = h/4 + 5;
		viceDriverSprite.setPos(x, y);
		addChild(viceDriverSprite);
		
		Bitmap driverTileBitmaps[] = new Bitmap[1];
		driverTileBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/guangxiao2.png");
		AnimationFile driverTileAF = new AnimationFile();
		driverTileAF.load("UI/anim/guangxiao2.am");
		driverTileEffXAS = new XAnimationSprite(driverTileAF, driverTileBitmaps);
		driverTileEffXAS.setPos(x, y);
		driverTileEffXAS.setScaleX(-1);
		addChild(driverTileEffXAS);
		driverTileEffXAS.getAnimationElement().startAnimation(0);
		// A vice id of -1 stands for no vice driver yet, so the main driver's name is shown
		// instead.
		if(UserDataNew.instance().driver_vice_id == -1){
			nameDriverSprite = new XSprite("UI/"+RoleConfig.instance().roleInfos.get(UserDataNew.instance().driver_main_id).namePic);
		}else{
		nameDriverSprite = new XSprite("UI/"+RoleConfig.instance().roleInfos.get(UserDataNew.instance().driver_vice_id).namePic);
		}
		nameDriverSprite.setScale(0.7f);
		x = w/6*5 + 5;
		y = h/4 + 43;
		nameDriverSprite.setPos(x, y);
		addChild(nameDriverSprite);
		
		btnGroup = new XButtonGroup();
		Bitmap buyButtonBitmaps[] = new Bitmap[3];
		buyButtonBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/juese_getstar0.png");
		buyButton =  XButton.createImgsButton(buyButtonBitmaps);
		buyButton.init();
		addChild(buyButton,1);
		btnGroup.addButton(buyButton);
		// The buy button reports to the outer listener with command 4106, so this class does not
		// handle buying itself.
		buyButton.setActionListener(listener);
		buyButton.setCommand(4106);
		x = w/3*2 - buyButton.getWidth()/2 + 20;
		y = h/5*4;
		buyButton.setPos(x, y);
		
		Bitmap buySelectButtonBitmaps[] = new Bitmap[3];
		buySelectButtonBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/selectbtn0.png");
		selectButton =  XButton.createImgsButton(buySelectButtonBitmaps);
		selectButton.init();
		selectButton.setAlpha(0.95f);
		addChild(selectButton,1);
		btnGroup.addButton(selectButton);
		// The select and upgrade buttons report to this class, which handles them in
		// actionPerformed.
		selectButton.setActionListener(this);
		selectButton.setPos(x, y);
		
		selectedButton = XButton.createImgsButton("UI/selectbtn2.png");
		selectedButton.init();
		selectedButton.setAlpha(0.5f);
		addChild(selectedButton,1);
		btnGroup.addButton(selectedButton);
		selectedButton.setPos(x, y);
		
		Bitmap amGetStarBitmaps[] = new Bitmap[1];
		amGetStarBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/goumai.png");
		AnimationFile buyStarAF = new AnimationFile();
		buyStarAF.load("UI/anim/goumai.am");
		buyBtnEffXAS = new XAnimationSprite(buyStarAF, amGetStarBitmaps);
		buyBtnEffXAS.setPos(x + buyButton.getWidth()/2, y + buyButton.getHeight()/2);
		addChild(buyBtnEffXAS);
		buyBtnEffXAS.getAnimationElement().startAnimation(0);
		
		Bitmap strengthenButtonBitmaps[] = new Bitmap[3];
		strengthenButtonBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/juese_strengthen_btn0.png");
		strengthenButton = XButton.createImgsButton(strengthenButtonBitmaps);
		strengthenButton.init();
		addChild(strengthenButton,1);
		btnGroup.addButton(strengthenButton);
		strengthenButton.setActionListener(this);
		strengthenButton.setCommand(4110);
		x = w/5*3 - 30+strengthenButton.getWidth()/2 - w/2;
		y = h/5*4 - 3;
		strengthenButton.setPos(x, y);
		
		Bitmap amstrengthenBtnBitmaps[] = new Bitmap[1];
		amstrengthenBtnBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/button2.png");
		AnimationFile strengthenBtnAF = new AnimationFile();
		strengthenBtnAF.load("UI/anim/button2.am");
		strengthenBtnEffXAS = new XAnimationSprite(strengthenBtnAF, amstrengthenBtnBitmaps);
		strengthenBtnEffXAS.setPos(x + strengthenButton.getWidth()/2, y + strengthenButton.getHeight()/2);
		addChild(strengthenBtnEffXAS);
		strengthenBtnEffXAS.setVisible(false);
		strengthenBtnEffXAS.getAnimationElement().startAnimation(0);
		
		speadCoinSprite = new XSprite("UI/juese_cost.png");
		addChild(speadCoinSprite);
		x = w/5*3  + strengthenButton.getWidth()/2- w/2+10;
		y = h/5*4-20;
		speadCoinSprite.setPos(x, y);
		
		costCoinLabel = new XLabel("0", 22);
		addChild(costCoinLabel);
		x = w/5*3  + strengthenButton.getWidth()/2- w/2 + speadCoinSprite.getWidth() / 2 + costCoinLabel.getWidth() / 2 +10;
		y = h/5*4-20-speadCoinSprite.getHeight()/2;
		costCoinLabel.setPos(x, y);
		
		XSprite leftSprite = new XSprite();
		XSprite rightSprite = new XSprite();
		leftSprite.setAlpha(0);
		rightSprite.setAlpha(0);
		rightSprite.setScaleX(-1);
		leftButton = XButton.createSpriteButton(leftSprite);
		leftButton.setActionListener(this);
		addChild(leftButton);
		btnGroup.addButton(leftButton);
		x = w/4*3 - buyButton.getWidth()/8*7 - 30 + 20;
		y = h/5*3-10;
		leftButton.setPos(x, y);
		// The touch area starts 30 pixels left of and 40 pixels above the button, because the
		// arrow sprites themselves are fully transparent.
		leftButton.setCustomTouchPos((int)(x-30), (int)(y-40));
		
		rightButton = XButton.createSpriteButton(rightSprite);
		rightButton.setActionListener(this);
		addChild(rightButton);
		btnGroup.addButton(rightButton);
		x = w/4*3 + buyButton.getWidth()/3*2 - 60 + 20;
		y = h/5*3-10;
		rightButton.setPos(x, y);
		rightButton.setCustomTouchPos((int)(x-30), (int)(y-40));

		AnimationFile arrowAf = new AnimationFile();
		arrowAf.load("UI/anim/select_zuoyou.am");
		
		Bitmap amCardPortButtonBitmaps[] = new Bitmap[1];
		amCardPortButtonBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/select_zuoyou.png");
		AnimationElement arrowElement = new AnimationElement(arrowAf, amCardPortButtonBitmaps);
		
		left_anim = new XAnimationSprite(arrowElement);
		addChild(left_anim);
		left_anim.getAnimationElement().startAnimation(0);
		x = w/4*3 - buyButton.getWidth()/8*7 - 60 + 20;
		y = h/5*3-10;
		left_anim.setPos(x, y);
		
		addChild(left_anim);
		// Both arrows are built from the same AnimationElement, arrowElement.
		right_anim = new XAnimationSprite(arrowElement);
		addChild(right_anim);
		right_anim.setScaleX(-1);
		right_anim.getAnimationElement().startAnimation(0);
		x = w/4*3 + buyButton.getWidth()/3*2 - 60 + 20;
		y = h/5*3-10;
		right_anim.setPos(x, y);
		
		
		XSprite levelSprite = new XSprite("UI/juese_level.png");
		x = w/2 - drivermainBg.getWidth()/2 + levelSprite.getWidth()/2 + 10;
		y = h/5 ;
		levelSprite.setPos(x, y);
		addChild(levelSprite);
		
		Bitmap amLevelBitmaps[] = new Bitmap[1];
		amLevelBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/guangxiao1.png");
		AnimationFile levelAF = new AnimationFile();
		levelAF.load("UI/anim/guangxiao1.am");
		levelEffXAS = new XAnimationSprite(levelAF, amLevelBitmaps);
		levelEffXAS.setPos(x + 30, y);
		addChild(levelEffXAS);
		levelEffXAS.getAnimationElement().startAnimation(0);
		
		// Starts with level + 1 for the starting role; cycleLevelNum keeps it current.
		num = new XBitmapLabel((starLevel[unlockIndex[starIndex]] + 1), XTextureCache.getInstance().getBitmap("UI/juese_num.png"));
		x = w/2 - drivermainBg.getWidth()/2 + num.getWidth() + levelSprite.getWidth() + 10;
		y = h/5 -10;
		num.setPos(x, y);
		addChild(num);
		
		maxSprite = new XSprite("UI/juese_max.png");
		x = w/2 - drivermainBg.getWidth()/2  + num.getWidth() +  levelSprite.getWidth() + maxSprite.getWidth() / 2 ;
		y = h/5 ;
		maxSprite.setPos(x, y);
		maxSprite.setVisible(false);
		addChild(maxSprite);
		
		
		AnimationFile amFontArrowAf = new AnimationFile();
		amFontArrowAf.load("UI/anim/carport_manjishan.am");
		
		Bitmap amFontArrowBitmaps[] = new Bitmap[2];
		amFontArrowBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/carport_manjishan.png");
		// The second bitmap is the upgrade button image, which the max animation file can draw.
		amFontArrowBitmaps[1] = XTextureCache.getInstance().getBitmap("UI/juese_strengthen_btn0.png");
		AnimationElement fontArrowAe = new AnimationElement(amFontArrowAf, amFontArrowBitmaps);	
		manjiAm = new XAnimationSprite(fontArrowAe);
		manjiAm.setPos(strengthenButton.getPosX() + strengthenButton.getWidth() /2, strengthenButton.getPosY() + strengthenButton.getHeight()/2 - 15);
		addChild(manjiAm,3);
		manjiAm.setDelegate(this);
		// Animation 2 is the looping idle state; animation 1 plays once when a role reaches max
		// level.
		manjiAm.getAnimationElement().startAnimation(2);
	}
	@Override
	public void onAnimationFinish(XAnimationSprite sprite) {
		// Only the end of the one-shot animation 1 hands back to animation 2, so other animations
		// that finish are left alone.
		if(sprite == manjiAm && manjiAm.getAnimationElement().curAnimationIndex == 1){
			manjiAm.getAnimationElement().startAnimation(2);
		}
	}
	@Override
	public void setVisible(boolean visible){
		super.setVisible(visible);
		// Showing the screen always rebuilds it from saved data, so upgrades or selections made
		// elsewhere are picked up.
		if(visible){
			cleanup();
			init();
		}else{
			// The level number is hidden on the placeholder and at max level; in those cases
			// starIndex is reset to 0 when hiding.
			if(!num.getVisible()){
				starIndex = 0;
			}
		}
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint){
		super.draw(canvas, paint);
		// Dims the whole screen with 40% black before the children are drawn.
		XTool.fillRect(canvas, 0, 0,  w, h, 0xff000000, 0.4f);
	}
	
}
