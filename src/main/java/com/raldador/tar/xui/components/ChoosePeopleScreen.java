/*
 * Builds a role-selection carousel. Portraits sit half a screen width apart; the arrow touch areas
 * slide them one slot at a time and wrap them around the ends. Choosing a role that is not yet
 * unlocked opens a confirm dialog, which spends one role card and opens a LotteryDetailedLayer.
 * init builds every node and calls showTime, and the entry animations must finish (bshowOver)
 * before any button group receives input or is cycled. The state field routes touches:
 * STATE_NORMAL to the main buttons, STATE_SURE to the dialog and STATE_SECOND to the detail layer,
 * while STATE_MOVE ignores touches until the slide delay ends.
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
import a5game.motion.XColorRect;
import a5game.motion.XDelayTime;
import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveBy;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

public class ChoosePeopleScreen extends XNode implements A5GameState,
		 XActionListener, XAnimationSpriteDelegate,
		XMotionDelegate {

	/**
	 * Z orders passed to addChild; the confirm dialog and the detail layer both go on LAYER_TOP,
	 * the highest value here.
	 */
	private final int LAYER_BG = 0;
	private final int LAYER_PEOPLE = 1;
	private final int LAYER_KUANG = 2;
	private final int LAYER_NEAR = 3;
	private final int LAYER_TEACH = 4;
	private final int LAYER_LEFT = 5;
	private final int LAYER_TOP = 6;

	/**
	 * Input phases; handleEvent shows which group each phase feeds, and onMotionFinish shows how
	 * STATE_MOVE ends.
	 */
	private final int STATE_NORMAL = 0;
	private final int STATE_MOVE = 1;
	private final int STATE_SURE = 2;
	private final int STATE_SECOND = 3;
	private int state;
	
	private float centerX;
	private float centerY;

	private XSprite menuBg;
	private XSprite peopleBg;
	private XButton chooseBtn;
	private XButtonGroup buttongroup;
	private XAnimationSprite left_anim;
	private XAnimationSprite right_anim;
	private XButton leftBtn;
	private XButton rightBtn;
	private XButton peopleBtn;
	private XSprite wenzi;
	private XAnimationSprite nameBg_anim;
	/**
	 * Parallel lists indexed by carousel slot: the portrait sprite and the name plate for the same
	 * slot.
	 */
	private ArrayList<XSprite> PeopleArr;
	private ArrayList<XSprite> PeopleNameArr;
	/**
	 * Carousel slot currently at screen centre; movePeople wraps it back into
	 * 0..PeopleArr.size()-1 for steps of ±1.
	 */
	private int peopleID;

	private XSprite teachTips;
	private XColorRect TeachRect;

	/**
	 * Resting y of chooseBtn, computed once in init from menuBg's final position so showTime can
	 * animate the button back to it.
	 */
	private float huoquY;
	/**
	 * True when the centred role is already unlocked; it stops chooseBtn and peopleBtn from
	 * opening the dialog.
	 */
	private Boolean bunlock;

	private XSprite namebg_img;// 选人界面的名字图片

	private XNode sureNode;
	private XSprite mengheiSpr;
	private XButton sureBtn;
	private XButton cancelBtn;
	private XButtonGroup suregroup;
	private LotteryDetailedLayer secondLayer;	//二级弹框

	private XActionListener listener;
	/**
	 * Set by onMotionFinish when the last entry fade ends; until then cycle skips the button
	 * groups and handleEvent drops every touch.
	 */
	private boolean bshowOver;
	/**
	 * A 0.3 s wait started by movePeople; when it finishes, STATE_MOVE ends and wrap-around runs.
	 */
	private XMotionInterval dely;
	private XMotion fadeOver;
	/**
	 * Maps a carousel slot to a role index in RoleConfig and in UserDataNew.roleInfos.
	 */
	private ArrayList<Integer> peopleVsID;

	public ChoosePeopleScreen(XActionListener li) {
		listener = li;
		init();
	}

	@Override
	public void actionPerformed(XActionEvent actionEvent) {
		Object obj = actionEvent.getSource();

		// Any button press first removes the teaching tip and its rect, if they are shown.
		if (teachTips != null) {
			removeChild(teachTips);
			teachTips = null;
			removeChild(TeachRect);
			TeachRect = null;
		}
		if (state == STATE_NORMAL) {
			// 点击抽取按钮，弹出确认框
			if (obj == chooseBtn && bunlock==false) {
				gotoSure();
			}
			// 如果点击了左边选择按钮
			if (obj == leftBtn) {
				// Each arrow shifts the carousel by one slot, and the name background replays
				// ACTION_TONG once.
				movePeople(-1);
				nameBg_anim.getAnimationElement().startAnimation(ACTION_TONG,
						false);
			}
			// 如果点击了右边的选择促发按钮
			if (obj == rightBtn) {
				movePeople(1);
				nameBg_anim.getAnimationElement().startAnimation(ACTION_TONG,
						false);
			}
			// 点击人物，弹出确认框
			if (obj == peopleBtn && bunlock==false) {
				gotoSure();
			}
		}

		// This is read after the NORMAL block; a press that has just opened the dialog matches
		// neither dialog button, so it does nothing here.
		if (state == STATE_SURE) {
			if (obj == sureBtn) {
				gotoSecond();
			}
			// Cancelling hides the dialog and leaves saved data untouched.
			if (obj == cancelBtn) {
				sureNode.setVisible(false);
				state = STATE_NORMAL;
			}
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// Drops the listed textures from the shared cache when the screen is torn down.
		XTextureCache.getInstance().removeTexture("UI/summ_bg.jpg");
		XTextureCache.getInstance().removeTexture("UI/lottery_ren2_bg.png");
		XTextureCache.getInstance().removeTexture("UI/lottery_main2_bg.png");
		XTextureCache.getInstance().removeTexture("UI/lottery_main3_bg.png");
		XTextureCache.getInstance().removeTexture("UI/lottery_chou1_btn.png");
		XTextureCache.getInstance().removeTexture("UI/lottery_chou2_btn.png");
		XTextureCache.getInstance().removeTexture("UI/lottery_main5_bg.png");
		XTextureCache.getInstance().removeTexture("UI/lottery_ming.png");
		XTextureCache.getInstance().removeTexture("UI/lottery_yihuode.png");
	}

	@Override
	public void cycle() {

		if (bshowOver==true) {
			buttongroup.cycle();
			suregroup.cycle();
		}
		// Only left_anim is cycled here; right_anim wraps the same AnimationElement instance.
		if (left_anim != null) {
			left_anim.cycle();
		}
		if (nameBg_anim != null) {
			nameBg_anim.cycle();
		}
		// secondLayer exists only after gotoSecond, which is the only place where state becomes
		// STATE_SECOND.
		if (state == STATE_SECOND) {
			secondLayer.cycle();
		}
	}

	/** 动画的动作id，展示 */
	private static final int ACTION_ZHANSHI = 0;

	/** 动画的动作id, 什么都不做，交给逻辑去做一些其他的事 */
	private static final int ACTION_TONG = 1;

	public void gotoSecond() {
		// 写入数据并保存到文件
		UserDataNew.instance().roleInfos[peopleVsID.get(peopleID)].unlocked = 1;
		UserDataNew.instance().rolesCard-=1;
		UserDataNew.instance().saveRoleInfo(false).saveRoleCard(true);
		Debug.logToServer("role("+peopleID+")");
		sureNode.setVisible(false);
		// 弹出抽奖二级界面
		secondLayer = new LotteryDetailedLayer(listener, peopleVsID.get(peopleID));
		addChild(secondLayer,LAYER_TOP);
		state = STATE_SECOND;
	}

	public void gotoSure() {
		// This only shows the dialog; the card is spent in gotoSecond, after sureBtn is pressed.
		sureNode.setVisible(true);
		state = STATE_SURE;
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		// Nothing is routed in STATE_MOVE, so taps during a slide are dropped.
		if (state == STATE_NORMAL&&bshowOver) {
			buttongroup.handleEvent(event);
		}
		if (state == STATE_SURE&&bshowOver) {
			suregroup.handleEvent(event);
		}
		if (state == STATE_SECOND&&bshowOver) {
			secondLayer.handleEvent(event);
		}

	}

	@Override
	public void init() {
		super.init();

		centerX = ScreenManager.sharedScreenManager().getCenterX();
		centerY = ScreenManager.sharedScreenManager().getCenterY();

		XSprite sum_bg = new XSprite("UI/summ_bg.jpg");
		sum_bg.setPos(centerX, centerY);
		addChild(sum_bg);

		// 弹框背景
		peopleBg = new XSprite("UI/lottery_ren2_bg.png");
		peopleBg.setPos(centerX, centerY);
		addChild(peopleBg, LAYER_BG);
		// 左边黑框
		XSprite left_img = new XSprite("UI/lottery_main2_bg.png");
		// The side frames are pinned to the screen edges, half their width in from the left, and
		// the right one is mirrored with scaleX -1.
		left_img.setPos(left_img.getWidth() / 2, centerY);
		addChild(left_img, LAYER_KUANG);
		// 右边黑框
		XSprite right_img = new XSprite("UI/lottery_main2_bg.png");
		right_img.setScaleX(-1);
		right_img.setPos(centerX * 2 - right_img.getWidth() / 2, centerY);
		addChild(right_img, LAYER_KUANG);
		// 下面黑框
		menuBg = new XSprite("UI/lottery_main3_bg.png");
		menuBg.setPos(centerX, centerY * 2 - menuBg.getHeight() / 2);
		addChild(menuBg, LAYER_NEAR);

		Bitmap[] btimg = new Bitmap[3];
		btimg[0] = XTextureCache.getInstance().getBitmap(
				"UI/lottery_chou1_btn.png");
		chooseBtn = XButton.createImgsButton(btimg);
		chooseBtn.setActionListener(this);
		// huoquY places the choose button half its height above menuBg's centre.
		huoquY = menuBg.getPosY() - chooseBtn.getHeight() / 2;
		chooseBtn.setPos(centerX - chooseBtn.getWidth() / 2, huoquY);
		addChild(chooseBtn, LAYER_NEAR);

		buttongroup = new XButtonGroup();
		buttongroup.addButton(chooseBtn);

		// 外框闪烁动画
		AnimationFile lightAnimFile = new AnimationFile();
		lightAnimFile.load("UI/anim/select_zuoyou.am");

		Bitmap[] imgs = new Bitmap[1];
		imgs[0] = XTextureCache.getInstance().getBitmap(
				"UI/anim/select_zuoyou.png");
		AnimationElement elem_zhengdui = new AnimationElement(lightAnimFile,
				imgs);

		left_anim = new XAnimationSprite(elem_zhengdui);
		left_anim.setPos(centerX - peopleBg.getWidth() / 2, centerY);
		addChild(left_anim, LAYER_LEFT);
		left_anim.getAnimationElement().startAnimation(ACTION_ZHANSHI);

		right_anim = new XAnimationSprite(elem_zhengdui);
		right_anim.setPos(centerX + peopleBg.getWidth() / 2, centerY);
		addChild(right_anim, LAYER_LEFT);
		right_anim.setScaleX(-1);
		right_anim.getAnimationElement().startAnimation(ACTION_ZHANSHI);

		// Invisible 200x200 touch areas centred on each arrow animation.
		leftBtn = XButton.createNoImgButton((int) left_anim.getPosX() - 100,
				(int) left_anim.getPosY() - 100, 200, 200);
		leftBtn.init();
		leftBtn.setActionListener(this);
		addChild(leftBtn);
		buttongroup.addButton(leftBtn);
		rightBtn = XButton.createNoImgButton(
				(int) right_anim.getPosX() - 100,
				(int) right_anim.getPosY() - 100, 200, 200);
		rightBtn.init();
		rightBtn.setActionListener(this);
		addChild(rightBtn);
		buttongroup.addButton(rightBtn);


		// peopleBtn covers the strip between the two arrow areas, from the screen top to 100 px
		// above the bottom, so tapping the portrait also opens the dialog.
		peopleBtn = XButton
				.createNoImgButton((int) left_anim.getPosX() + 100,
						0,
						(int) (right_anim.getPosX() - left_anim.getPosX() - 200),
						(int) centerY * 2 - 100);
		peopleBtn.init();
		peopleBtn.setActionListener(this);
		addChild(peopleBtn);
		buttongroup.addButton(peopleBtn);

		wenzi = new XSprite("UI/lottery_main5_bg.png");
		addChild(wenzi, LAYER_NEAR);

		// 名字背景动画
		AnimationFile namebgAnimFile = new AnimationFile();
		namebgAnimFile.load("UI/anim/ddddd.am");

		Bitmap[] imgs2 = new Bitmap[2];
		imgs2[0] = XTextureCache.getInstance().getBitmap(
				"UI/anim/lottery_main4_bg.png");
		imgs2[1] = XTextureCache.getInstance().getBitmap("UI/anim/name.png");
		AnimationElement namebg_Anim = new AnimationElement(namebgAnimFile,
				imgs2);

		nameBg_anim = new XAnimationSprite(namebg_Anim);

		nameBg_anim.setPos(centerX - 40, centerY * 2 - 100);
		nameBg_anim.setDelegate(this);
		addChild(nameBg_anim, LAYER_NEAR);

		PeopleArr = new ArrayList<XSprite>();
		PeopleNameArr = new ArrayList<XSprite>();
		// This is the default centred slot for the full roster. It requires at least five roles,
		// because isUnlock reads peopleVsID at this slot.
		peopleID = 4;

		int peopleNum = RoleConfig.instance().roleInfos.size();
		int peopleTypes = RoleConfig.instance().roleInfos.size();
		Debug.loge("选人界面", "peopleNum的值是1111" + peopleNum);

		int[] show=new int[8];
		// When guides[3] is 0, the screen shows eight fixed role indices and centres slot 3.
		if (UserDataNew.instance().guides[3]==0) {
			show[0]=1;
			show[1]=2;
			show[2]=5;
			show[3]=7;
			show[4]=9;
			show[5]=11;
			show[6]=13;
			show[7]=14;
			peopleID=3;
		}
		
		
		Debug.loge("选人界面", "peopleNum的值是2222" + peopleNum);
		peopleVsID=new ArrayList<Integer>();	//ID对应的人物类型
		//如果是第一次进入游戏
		if (UserDataNew.instance().guides[3]==0) {
			for (int i = 0; i < show.length; i++) {
				peopleVsID.add(show[i]);
				XSprite people = new XSprite("UI/" + RoleConfig.instance().roleInfos.get(show[i]).mainPic);
				addChild(people, LAYER_PEOPLE);
				PeopleArr.add(people);

				// Each name plate starts parked 100 px past the right screen edge; movePeople and
				// showTime slide only the centred one in.
				XSprite nameBg = new XSprite("UI/lottery_ming.png");
				nameBg.setPos(centerX * 2 + 100, centerY * 2 - 100);
				addChild(nameBg, LAYER_NEAR);
				//判断是否已经解锁，解锁显示已选图片
				if(UserDataNew.instance().roleInfos[show[i]].unlocked==1){
					XSprite unlock = new XSprite("UI/lottery_yihuode.png");
					people.addChild(unlock);
				}
				XSprite rolename = new XSprite("UI/" + RoleConfig.instance().roleInfos.get(show[i]).namePic);
				nameBg.addChild(rolename);
				PeopleNameArr.add(nameBg);
			}
		}else {	//不是第一次进入游戏
			for (int i = 0; i < peopleNum; i++) {
				peopleVsID.add(i);
				XSprite people = new XSprite("UI/" + RoleConfig.instance().roleInfos.get(i).mainPic);
				addChild(people, LAYER_PEOPLE);
				PeopleArr.add(people);

				XSprite nameBg = new XSprite("UI/lottery_ming.png");
				nameBg.setPos(centerX * 2 + 100, centerY * 2 - 100);
				addChild(nameBg, LAYER_NEAR);
				//判断是否已经解锁，解锁显示已选图片
				if(UserDataNew.instance().roleInfos[i].unlocked==1){
					XSprite unlock = new XSprite("UI/lottery_yihuode.png");
					people.addChild(unlock);
				}
				XSprite rolename = new XSprite("UI/" + RoleConfig.instance().roleInfos.get(i).namePic);
				nameBg.addChild(rolename);
				PeopleNameArr.add(nameBg);
			}
		}

		// Slot i sits at centerX*(1+i-peopleID). With peopleID 3 and centerX 400, slot 3 is at 400
		// (the centre), slot 0 at -800 and slot 7 at 2000. Portraits start transparent and hang 50
		// px below the bottom edge.
		for (int i = 0; i < PeopleArr.size(); i++) {
			PeopleArr
					.get(i)
					.setPos(
					centerX - centerX * peopleID + i * centerX,
					centerY * 2 - PeopleArr.get(i).getHeight() / 2 + 50);
			PeopleArr.get(i).setAlpha(0);
		}
		isUnlock();

		// 初始化“是否花费一张卡抽取角色”界面
		sureNode = new XNode();
		sureNode.init();
		sureNode.setPos(0, 0);
		addChild(sureNode, LAYER_TOP);
		sureNode.setVisible(false);
		// 遮罩
		XColorRect rect = new XColorRect(0, 0,
				(int) ScreenManager.sharedScreenManager().getWidth(),
				(int) ScreenManager.sharedScreenManager().getHeight(),
				Color.BLACK);
		sureNode.addChild(rect);
		rect.setAlpha(0.3f);
		// 弹框背景
		XSprite pauseBg = new XSprite("UI/pause_bg.png");
		pauseBg.setPos(centerX, centerY);
		sureNode.addChild(pauseBg);
		XSprite wenzi = new XSprite("UI/tankuang_text.png");
		wenzi.setPos(centerX, centerY-wenzi.getHeight()/2);
		sureNode.addChild(wenzi);
		suregroup=new XButtonGroup();
		btimg = new Bitmap[3];
		btimg[0] = XTextureCache.getInstance().getBitmap(
				"UI/pause_sure_n.png");
		sureBtn = XButton.createImgsButton(btimg);
		sureBtn.setActionListener(this);
		sureBtn.setPos(centerX + 50, centerY + 30);
		sureNode.addChild(sureBtn);
		suregroup.addButton(sureBtn);
		btimg = new Bitmap[3];
		btimg[0] = XTextureCache.getInstance().getBitmap(
				"UI/pause_cancel_n.png");
		cancelBtn = XButton.createImgsButton(btimg);
		cancelBtn.setActionListener(this);
		cancelBtn.setPos(centerX - 50 - cancelBtn.getWidth(), centerY + 30);
		sureNode.addChild(cancelBtn);
		suregroup.addButton(cancelBtn);
		// Input stays off until showTime's last fade reports back through onMotionFinish.
		bshowOver=false;
		showTime();
		state = STATE_NORMAL;
	}

	/**
	 * Reads the unlock flag of the role at the centred slot; it is called at the end of setup and
	 * after every slide finishes.
	 */
	public void isUnlock(){
		if(UserDataNew.instance().roleInfos[
		           							peopleVsID.get(peopleID)].unlocked==1){
			bunlock=true;
		}else {
			bunlock=false;
		}
	}
	/**
	 * 右边参数为1，表示向左移动；参数为负表示向右移动
	 * 
	 * @param num
	 */
	public void movePeople(int num) {

		// Every portrait moves by -num*centerX in 0.2 s, so +1 brings the right-hand neighbour to
		// the centre.
		for (int i = 0; i < PeopleArr.size(); i++) {
			XMoveBy move = new XMoveBy(0.2f, -num * centerX, 0);
			PeopleArr.get(i).runMotion(move);
		}
		// The old name plate jumps back off-screen before peopleID changes.
		PeopleNameArr.get(peopleID).setPos(centerX * 2 + 100, centerY * 2 - 100);
		peopleID += num;

		// For steps of ±1: from the last slot, +1 gives 0, and from slot 0, -1 gives size-1.
		if (peopleID >= PeopleArr.size()) {
			peopleID = 0;
		} else if (peopleID == -1) {
			peopleID = PeopleArr.size() - 1;
		}

		Debug.loge("peopleID为", "::" + peopleID);

		XMoveTo move = new XMoveTo(0.2f, centerX
				+ PeopleNameArr.get(peopleID).getWidth() / 2, centerY * 2 - 100);
		PeopleNameArr.get(peopleID).runMotion(move);

		 // The 0.3 s delay outlasts the 0.2 s slides, so onMotionFinish sees the portraits in
		 // their final positions; STATE_MOVE blocks input in the meantime.
		 dely = new XDelayTime(0.3f);
		runMotion(dely);
		dely.setDelegate(this);
		state = STATE_MOVE;
	}

	@Override
	public void onAnimationFinish(XAnimationSprite anim) {
	}

	@Override
	public void onMotionFinish(XMotion pMotion, XMotionNode node) {

		if (pMotion == dely) {
			state = STATE_NORMAL;
			isUnlock();
			// left matches the slot centred in init (3 or 4), so valid x positions stay between
			// centerX*(1-left) and centerX*(size-left).
			int left = 3;
			if (UserDataNew.instance().guides[3] == 0) {
				left = 3;
			}else {
				left = 4;
			}
			// 移出两端的人物绕到另一端
			for (int i = 0; i < PeopleArr.size(); i++) {

				// A portrait pushed one slot past either end is moved to the opposite end, using a
				// half-slot margin. Example with 8 roles, left 3 and centerX 400: the range is
				// -800..2000, and a left slide puts slot 0 at -1200, which is below -1000, so it
				// jumps to 2000.
				if (PeopleArr.get(i).getPosX() > 
				centerX + (PeopleArr.size() - left - 1) * centerX + centerX / 2) {
						PeopleArr.get(i).setPos(
						centerX	-left * centerX,
						centerY * 2 - PeopleArr.get(i).getHeight() / 2 + 50);
				}

				if (PeopleArr.get(i).getPosX() < centerX - left * centerX - centerX / 2) {
					PeopleArr.get(i).setPos(
							centerX + (PeopleArr.size() - left - 1) * centerX,
							centerY * 2 - PeopleArr.get(i).getHeight() / 2 + 50);
				}
			}

		}
		// fadeOver is right_anim's fade from showTime; when it ends, input is enabled.
		if (pMotion == fadeOver) {
			bshowOver=true;
		}
		
	}

	public void showTime() {
		// All entry motions run at once. Portraits and arrow animations fade in over 0.5 s, while
		// the title drops from above to the top edge and the menu bar and choose button rise 150
		// px in 0.3 s. Only right_anim's fade has a delegate, so bshowOver turns true when that
		// fade ends.
		bshowOver=false;
		for (int i = 0; i < PeopleArr.size(); i++) {
			XMotion fade = new XFadeTo(0.5f, 1);
			PeopleArr.get(i).runMotion(fade);
		}
		PeopleNameArr.get(peopleID).setPos(centerX * 2 + 100, centerY * 2 - 100);
		XMoveTo move = new XMoveTo(0.2f, centerX
				+ PeopleNameArr.get(peopleID).getWidth() / 2, centerY * 2 - 100);
		PeopleNameArr.get(peopleID).runMotion(move);
		
		// This is the wenzi field, not the local variable of the same name used in the dialog
		// setup.
		wenzi.setPos(centerX, -wenzi.getHeight());
		XMoveTo wenzimove=new XMoveTo(0.3f, centerX, wenzi.getHeight()/2);
		wenzi.runMotion(wenzimove);

		menuBg.setPos(centerX, centerY * 2 + 150);
		XMoveTo down = new XMoveTo(0.3f, centerX, centerY * 2 - menuBg.getHeight() / 2);
		menuBg.runMotion(down);

		chooseBtn.setPos(centerX, huoquY + 150);
		XMoveTo hq = new XMoveTo(0.3f, 
		centerX-chooseBtn.getWidth()/2, huoquY);
		chooseBtn.runMotion(hq);

		left_anim.setAlpha(0);
		XMotion fade1 = new XFadeTo(0.5f, 1);
		left_anim.runMotion(fade1);

		right_anim.setAlpha(0);
		fadeOver = new XFadeTo(0.5f, 1);
		fadeOver.setDelegate(this);
		right_anim.runMotion(fadeOver);
	}
}
