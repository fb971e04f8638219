/*
 * Builds and runs a role-selection panel. It copies the unlock flags and levels of every role from
 * UserDataNew, lays out sprites, labels, buttons and effect animations around the role at
 * starIndex, and lets the user page left and right through the roles. Each cycle refreshes the
 * level, skill text and button visibility for that role. It rebuilds the whole panel through
 * cleanup and init when the saved unlock count changes or the node is made visible. Select and
 * strengthen presses are handled here and written back to UserDataNew, while the buy button and an
 * unaffordable strengthen press go to the listener given to the constructor.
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
import a5game.motion.XTeachLayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

public class MainDriverPort extends XNode implements A5GameState, XActionListener, XAnimationSpriteDelegate {
	/**
	 * 等级数字
	 */
	XBitmapLabel num;
	/**
	 * Position within unlockIndex of the role on show; when fewer than 16 roles are unlocked, the
	 * value unlockStarNum stands for the extra locked slot at the end of driverSprite.
	 */
	int starIndex;
	/**
	 * Per role id, the unlocked flag copied from UserDataNew, where 1 means unlocked; it is
	 * indexed in step with roleInfos.
	 */
	int[] unlockStar = new int[RoleConfig.instance().getCount()];
	/**
	 * True once at least 16 roles are unlocked; then driverSprite has no locked slot and paging
	 * wraps over unlocked roles only.
	 */
	boolean bAllStar;
	int unlockStarNum;
	/**
	 * Maps a position to a role id in ascending id order; for example flags 1,0,1,1 give {0,2,3}.
	 */
	int[] unlockIndex;
	XSprite[] driverSprite;
	float w;
	float h;
	XSprite commonSkillSprite0;
	XSprite commonSkillSprite1;
	XSprite specialsXSprite;
	XLabel commonSkillText0;
	XLabel commonSkillText1;
	XLabel commonSkillXLabel0;
	XLabel commonSkillXLabel1;
	XLabel specialsText;
	XSprite specialsIntro;
	XSprite willStartSprite;
	XSprite nameDriverSprite;
	public XButtonGroup btnGroup;
	XButton buyButton;
	XButton selectButton;
	XButton selectedButton;
	XAnimationSprite buyBtnEffXAS;
	XButton strengthenButton;
	XAnimationSprite strengthenBtnEffXAS;
	XAnimationSprite driverTileEffXAS;
	XSprite speadCoinSprite;
	XLabel costCoinLabel;
	XButton leftButton;
	XButton rightButton;
	private XAnimationSprite left_anim;
	private XAnimationSprite right_anim;
	XAnimationSprite levelEffXAS;
	XSprite maxSprite;
	/**
	 * Per role id, the level from 0 to 3; strengthening stops at 3, which counts as the top level.
	 */
	int[] starLevel = new int[RoleConfig.instance().getCount()];
	/**
	 * Unlock count taken by the last initIndex; cycleNewStar compares a fresh count against it to
	 * detect new unlocks.
	 */
	int unlockStarNumBefore;
	int[] lvMax = new int[3];
	String[] natureAddStrings = { "最高速", "弯道速度", "加速度" };
	String[] skillAddStrings = { "最高速度加成", "弯道速度加成", "加速度加成", "不消耗飞弹", "撞击无敌",
			"金币收益加成", "落雷伤害效果", "极速前进时间", "加速版效果", "磁铁获得几率", "飞弹获得概率" };

	/**
	 * Strengthen cost shown for levels 0, 1 and 2; each entry equals (level + 1) * 40000, the same
	 * amount actionPerformed checks and charges.
	 */
	int[] cost = { 40000, 80000, 120000 };
	private XAnimationSprite manjiAm;

	XActionListener listener = null;
	XActionEvent e1;
	int peopleLevel;
	StoryLayer storyLayer;

	//教程
	XTeachLayer teach = null;
	/**
	 * 构造函数
	 * 
	 * @param actionListener
	 */
	public MainDriverPort(XActionListener actionListener) {
		// Screen size must be read before init, because loadRes positions every element from w and
		// h.
		listener = actionListener;
		w = ScreenManager.sharedScreenManager().getWidth();
		h = ScreenManager.sharedScreenManager().getHeight();
		init();
	}

	@Override
	public void init() {
		super.init();
		// initIndex has to run before loadRes, which sizes driverSprite from unlockStarNum and
		// reads unlockIndex[starIndex].
		initIndex();
		loadRes();
		UiInToEff();
	}

	public int getStarIndex() {
		return starIndex;
	}

	public void levelup() {
		// Raises only the local copy of the shown role's level; UserDataNew is not written here,
		// unlike the strengthen path in actionPerformed.
		starLevel[unlockIndex[starIndex]]++;
	}

	/**
	 * Rebuilds the unlock snapshot from saved user data. starIndex is only set when driver_main_id
	 * is among the unlocked roles; otherwise it keeps its previous value (0 on first build), or
	 * becomes 0 if that value no longer names an unlocked role.
	 */
	void initIndex() {
		bAllStar = false;
		for (int i = 0; i < unlockStar.length; i++) {
			unlockStar[i] = UserDataNew.instance().roleInfos[i].unlocked;
		}

		unlockStarNum = 0;
		for (int i = 0; i < unlockStar.length; i++) {
			unlockStar[i] = UserDataNew.instance().roleInfos[i].unlocked;
			starLevel[i] = UserDataNew.instance().roleInfos[i].level;
			if (unlockStar[i] == 1) { // 已收佣
				unlockStarNum++;
			}
		}

		if (unlockStarNum >= 16) {
			bAllStar = true;
		}
		unlockStarNumBefore = unlockStarNum;
		unlockIndex = new int[unlockStarNum];
		int id = 0;
		for (int j = 0; j < unlockStar.length; j++) {
			if (unlockStar[j] == 1) {
				unlockIndex[id] = j;

				// driver_main_id is a role id, so it is matched against j, while starIndex
				// receives its position id.
				if (j == UserDataNew.instance().driver_main_id) {
					starIndex = id;
				}
				id++;
			}
		}
		if (starIndex >= unlockStarNum) {
			starIndex = 0;
		}
	}

	int starNumToIndex(int num) {
		return 0;
	}

	int indexToStarNum(int index) {
		return 0;
	}

	/**
	 * 加载图片
	 */
	public void loadRes() {
		peopleLevel = 1;

		// 背景
		XSprite bg = new XSprite("UI/juese_main_bg.png");
		bg.setPos(w / 2, h / 2 + 30);
		addChild(bg);

		// 特性
		commonSkillSprite0 = new XSprite("UI/juese_skill.png");
		commonSkillSprite0.setPos(w / 5 * 3 + 50, h / 3 - 12);
		addChild(commonSkillSprite0);

		commonSkillSprite1 = new XSprite("UI/juese_skill.png");
		commonSkillSprite1.setPos(w / 5 * 3 + 50, h / 3 - 12 + 60);
		addChild(commonSkillSprite1);

		// 特殊技能
		specialsXSprite = new XSprite("UI/juese_specials.png");
		specialsXSprite.setPos(w / 5 * 3 + 50, h / 3 - 12 + 120);
		addChild(specialsXSprite);

		commonSkillText0 = new XLabel("+", 18);
		commonSkillText0.setAnchorPointX(0);
		float y = h / 3 - 15;
		// Rows are 60 pixels apart starting at h / 3 - 15; the first skill line sits half a row
		// down and the second one and a half rows down.
		commonSkillText0.setPos(
				w / 5 * 3,
				y + 0.5f * 60
						- commonSkillText0.getHeight() / 3 * 2);
		addChild(commonSkillText0);

		commonSkillXLabel0 = new XLabel("+", 18);

		commonSkillXLabel0.setColor(0x00faa921);
		commonSkillXLabel0.setPosX(1);
		commonSkillXLabel0.setPos(
				commonSkillText0.getWidth() + w / 5 * 3 + 5,
				y + 0.5f * 60
						- commonSkillText0.getHeight() / 3 * 2);
		addChild(commonSkillXLabel0);

		commonSkillText1 = new XLabel("+", 18);
		commonSkillText1.setAnchorPointX(0);
		commonSkillText1.setPos(
				w / 5 * 3,
				h / 3 - 15
						+ 1.5f * 60
						- commonSkillText0.getHeight() / 2);
		addChild(commonSkillText1);

		commonSkillXLabel1 = new XLabel("+", 18);
		commonSkillXLabel1.setColor(0x00faa921);
		commonSkillXLabel1.setAnchorPointX(1);
		commonSkillXLabel1.setPos(
				commonSkillText1.getWidth() + w / 5 * 3 + 5,
				h / 3 - 15
						+ 1.5f * 60
						- commonSkillText0.getHeight() / 2);
		addChild(commonSkillXLabel1);

		willStartSprite = new XSprite("UI/juese_willstart.png");
		willStartSprite.setAnchorPointX(0);
		willStartSprite.setPos(w / 5 * 3, h / 3 - 15
				+ 60 * 2.5f
				+ willStartSprite.getHeight() / 2);
		addChild(willStartSprite);

		// With 16 or more unlocked there is one sprite per unlocked role; otherwise a role0
		// placeholder is appended at index unlockStarNum for the locked slot that paging can
		// reach.
		if (unlockStarNum >= 16) {
			driverSprite = new XSprite[unlockStarNum];
			for (int i = 0; i < driverSprite.length; i++) {
				driverSprite[i] = new XSprite("UI/"
						+ RoleConfig.instance().roleInfos
								.get(unlockIndex[i]).mainPic);
				addChild(driverSprite[i]);
				driverSprite[i].setVisible(false);
			}
		} else {
			driverSprite = new XSprite[unlockStarNum + 1];
			for (int i = 0; i < driverSprite.length; i++) {
				if (i < driverSprite.length - 1) {
					driverSprite[i] = new XSprite("UI/"
							+ RoleConfig.instance().roleInfos
									.get(unlockIndex[i]).mainPic);
				} else {
					driverSprite[i] = new XSprite("UI/role0.png");
				}

				addChild(driverSprite[i]);
				driverSprite[i].setVisible(false);
			}
		}

		// Only the sprite at starIndex is shown; setStarIndex later hides it and places the next
		// one at this same spot.
		driverSprite[starIndex].setAnchorPoint(0, 0);
		driverSprite[starIndex].setPos(w / 2 - 366 + 20 - 73, 54 - 35);
		driverSprite[starIndex].setVisible(true);

		XSprite driverTileSprite = new XSprite("UI/juese_main_driver.png");
		driverTileSprite.setPos(w / 6 - 30, h / 4 + 5);
		addChild(driverTileSprite);

		Bitmap[] bs = { XTextureCache.getInstance().getBitmap(
				"UI/anim/guangxiao2.png") };
		AnimationFile af = new AnimationFile();
		af.load("UI/anim/guangxiao2.am");
		driverTileEffXAS = new XAnimationSprite(af, bs);
		driverTileEffXAS.setPos(w / 6 - 30, h / 4 + 5);
		driverTileEffXAS.setScaleX(-1);
		addChild(driverTileEffXAS);
		driverTileEffXAS.getAnimationElement().startAnimation(0);

		// -1 means no main driver is set; an empty sprite still gives nameDriverSprite an object
		// for the later setTexture and setVisible calls.
		if (UserDataNew.instance().driver_main_id == -1) {
			nameDriverSprite = new XSprite();
		} else {
			nameDriverSprite = new XSprite("UI/"
					+ RoleConfig.instance().roleInfos
							.get(UserDataNew.instance().driver_main_id).namePic);
		}

		nameDriverSprite.setScale(0.7f);
		nameDriverSprite.setPos(w / 6 - 15, h / 4 + 43);
		addChild(nameDriverSprite);

		btnGroup = new XButtonGroup();

		Bitmap[] image1 = new Bitmap[3];
		image1[0] = XTextureCache.getInstance().getBitmap(
				"UI/juese_getstar0.png");
		// The buy button sends its command straight to the outer listener, so actionPerformed here
		// never sees it.
		buyButton = XButton.createImgsButton(image1);
		buyButton.init();
		addChild(buyButton, 1);
		btnGroup.addButton(buyButton);
		buyButton.setActionListener(listener);
		buyButton.setCommand(4106);
		buyButton.setPos(w / 3 - buyButton.getWidth() / 2 - 20,
				h / 5 * 4 - 12 + 12);

		Bitmap[] image2 = new Bitmap[3];
		image2[0] = XTextureCache.getInstance().getBitmap(
				"UI/selectbtn0.png");
		selectButton = XButton.createImgsButton(image2);
		selectButton.init();
		selectButton.setAlpha(0.95f);
		addChild(selectButton, 1);
		btnGroup.addButton(selectButton);
		selectButton.setActionListener(this);
		selectButton.setPos(w / 3 - buyButton.getWidth() / 2 - 20,
				h / 5 * 4 - 12 + 12);

		// Buy, select and selected buttons share one position; cycleButtonShow makes only one of
		// them visible at a time.
		selectedButton = XButton.createImgsButton("UI/selectbtn2.png");
		selectedButton.init();
		selectedButton.setAlpha(0.5f);
		addChild(selectedButton, 1);
		btnGroup.addButton(selectedButton);
		selectedButton.setPos(w / 3 - buyButton.getWidth() / 2 - 20,
				h / 5 * 4 - 12 + 12);

		Bitmap[] bs1 = { XTextureCache.getInstance().getBitmap(
				"UI/anim/goumai.png") };
		AnimationFile af1 = new AnimationFile();
		af1.load("UI/anim/goumai.am");
		buyBtnEffXAS = new XAnimationSprite(af1, bs1);
		buyBtnEffXAS.setPos(w / 3 - buyButton.getWidth() / 2 - 20
				+ buyButton.getWidth() / 2, h / 5 * 4 - 12 + 12
				+ buyButton.getHeight() / 2);
		addChild(buyBtnEffXAS);
		buyBtnEffXAS.getAnimationElement().startAnimation(0);

		Bitmap[] image3 = new Bitmap[3];
		image3[0] = XTextureCache.getInstance().getBitmap(
				"UI/juese_strengthen_btn0.png");
		strengthenButton = XButton.createImgsButton(image3);
		strengthenButton.init();
		addChild(strengthenButton, 1);
		btnGroup.addButton(strengthenButton);
		strengthenButton.setActionListener(this);
		strengthenButton.setCommand(4110);
		strengthenButton.setPos(w / 5 * 3 - 45 + strengthenButton.getWidth() / 2,
				h / 5 * 4 - 3);

		Bitmap[] bs2 = { XTextureCache.getInstance().getBitmap(
				"UI/anim/button2.png") };
		AnimationFile af2 = new AnimationFile();
		af2.load("UI/anim/button2.am");
		strengthenBtnEffXAS = new XAnimationSprite(af2, bs2);
		strengthenBtnEffXAS.setPos(w / 5 * 3 - 45 + strengthenButton.getWidth() / 2
				+ strengthenButton.getWidth() / 2, h / 5 * 4 - 3
				+ strengthenButton.getHeight() / 2);
		strengthenBtnEffXAS.setVisible(false);
		addChild(strengthenBtnEffXAS);
		strengthenBtnEffXAS.getAnimationElement().startAnimation(0);

		speadCoinSprite = new XSprite("UI/juese_cost.png");
		addChild(speadCoinSprite);
		speadCoinSprite.setPos(w / 5 * 3 + strengthenButton.getWidth() / 2 - 5,
				h / 5 * 4 - 20);

		costCoinLabel = new XLabel("0", 22);
		addChild(costCoinLabel);
		costCoinLabel.setPos(w / 5 * 3 + strengthenButton.getWidth() / 2
				+ speadCoinSprite.getWidth() / 2 + costCoinLabel.getWidth() / 2
				- 5, h / 5 * 4 - 20 - speadCoinSprite.getHeight() / 2);

		// Fully transparent sprites make the arrow buttons invisible touch areas; the visible
		// arrows are left_anim and right_anim placed at the same positions.
		XSprite XSprite1 = new XSprite();
		XSprite XSprite2 = new XSprite();
		XSprite1.setAlpha(0);
		XSprite2.setAlpha(0);
		XSprite2.setScaleX(-1);

		leftButton = XButton.createSpriteButton(XSprite1);
		leftButton.setActionListener(this);
		addChild(leftButton);
		btnGroup.addButton(leftButton);
		leftButton.setPos(w / 3 - buyButton.getWidth() / 8 * 7, h / 5 * 3);
		leftButton.setCustomTouchPos(
				(int) (w / 3 - buyButton.getWidth() / 8 * 7f - 30),
				(int) (h / 5 * 3 - 40));

		rightButton = XButton.createSpriteButton(XSprite2);
		rightButton.setActionListener(this);
		addChild(rightButton);
		btnGroup.addButton(rightButton);
		rightButton.setPos(w / 3 + buyButton.getWidth() / 3 * 2, h / 5 * 3);
		rightButton.setCustomTouchPos(
				(int) (w / 3 + buyButton.getWidth() / 3 * 2f - 30),
				(int) (h / 5 * 3 - 40));

		// 左右挑框
		AnimationFile acf = new AnimationFile();
		acf.load("UI/anim/select_zuoyou.am");
		Bitmap[] bs3 = { XTextureCache.getInstance().getBitmap(
				"UI/anim/select_zuoyou.png") };
		AnimationElement AE1 = new AnimationElement(acf, bs3);

		left_anim = new XAnimationSprite(AE1);
		addChild(left_anim);
		left_anim.getAnimationElement().startAnimation(0);
		left_anim.setPos(w / 3 - buyButton.getWidth() / 8 * 7, h / 5 * 3);

		// right_anim is built on the same AnimationElement AE1 as left_anim and mirrored with
		// scaleX -1; cycle advances only left_anim.
		right_anim = new XAnimationSprite(AE1);
		addChild(right_anim);
		right_anim.setScaleX(-1);
		right_anim.getAnimationElement().startAnimation(0);
		right_anim.setPos(w / 3 + buyButton.getWidth() / 3 * 2, h / 5 * 3);

		// The label shows level + 1, so stored levels 0 to 2 appear as 1 to 3.
		num = new XBitmapLabel(starLevel[unlockIndex[starIndex]] + 1,
				XTextureCache.getInstance().getBitmap("UI/juese_num.png"));
		num.setPos(w / 2 + bg.getWidth() / 2 - num.getWidth() - 40, h / 5 - 10);
		addChild(num);

		XSprite level = new XSprite("UI/juese_level.png");
		level.setPos(w / 2 + bg.getWidth() / 2 - num.getWidth()
				- level.getWidth() - 20, h / 5);
		addChild(level);

		// 等级增上动画
		Bitmap[] bs4 = { XTextureCache.getInstance().getBitmap(
				"UI/anim/guangxiao1.png") };
		AnimationFile af3 = new AnimationFile();
		af3.load("UI/anim/guangxiao1.am");
		levelEffXAS = new XAnimationSprite(af3, bs4);
		levelEffXAS.setPos(
				w / 2 + bg.getWidth() / 2 - num.getWidth() - level.getWidth()
						- 20 + 30, h / 5);
		addChild(levelEffXAS);
		levelEffXAS.getAnimationElement().startAnimation(0);

		maxSprite = new XSprite("UI/juese_max.png");
		maxSprite.setPos(w / 2 + bg.getWidth() / 2 - num.getWidth() - 32,
				h / 5);
		maxSprite.setVisible(false);
		addChild(maxSprite);

		
		{
			//满级动画特效
			AnimationFile manjiafile = new AnimationFile();
			manjiafile.load("UI/anim/carport_manjishan.am");
			Bitmap[] argmanjiabr = {
					XTextureCache.getInstance().getBitmap(
							"UI/anim/carport_manjishan.png"),
					XTextureCache.getInstance().getBitmap(
							"UI/juese_strengthen_btn0.png") };
			AnimationElement manjiaElement = new AnimationElement(
					manjiafile, argmanjiabr);
			// Rests 15 pixels above the strengthen button's centre, looping animation 2; with this
			// object as delegate, onAnimationFinish gets its finish callbacks.
			manjiAm = new XAnimationSprite(manjiaElement);
			manjiAm.setPos(strengthenButton.getPosX()+strengthenButton.getWidth()/2, strengthenButton.getPosY()+strengthenButton.getHeight()/2-15);
			addChild(manjiAm,3);
			manjiAm.setDelegate(this);
			manjiAm.getAnimationElement().startAnimation(
					2);
		}
	}

	@Override
	public void actionPerformed(XActionEvent e) {
		Object source = e.getSource();
		// With all roles unlocked, positions wrap over 0 to unlockStarNum - 1, so left from 0 goes
		// to the last unlocked role.
		if (source == leftButton) {
			if (bAllStar) {
				if (starIndex == 0) {
					setStarIndex(unlockStarNum - 1);
				} else {
					setStarIndex(starIndex - 1);
				}
				nameDriverSprite.setTexture(XTextureCache.getInstance().getBitmap(
						"UI/"
								+ RoleConfig.instance().roleInfos
										.get(unlockIndex[starIndex]).namePic));
			} else {
				// Otherwise positions run 0 to unlockStarNum, the last being the locked slot; with
				// 3 unlocked, left from 0 lands on 3, where the name texture is kept because
				// unlockIndex has no entry and cycleButtonShow hides the name.
				if (starIndex == 0) {
					setStarIndex(unlockStarNum);
				} else {
					setStarIndex(starIndex - 1);
				}
				if (starIndex != unlockStarNum) {
					nameDriverSprite.setTexture(XTextureCache.getInstance().getBitmap(
							"UI/"
									+ RoleConfig.instance().roleInfos
											.get(unlockIndex[starIndex]).namePic));
				}
			}
		} else if (source == rightButton) {
			// Mirrors the left button: the last position wraps to 0, and the locked slot is the
			// last stop when not all roles are unlocked.
			if (bAllStar) {
				if (starIndex == unlockStarNum - 1) {
					setStarIndex(0);
				} else {
					setStarIndex(starIndex + 1);
				}
				nameDriverSprite.setTexture(XTextureCache.getInstance().getBitmap(
						"UI/"
								+ RoleConfig.instance().roleInfos
										.get(unlockIndex[starIndex]).namePic));

			} else {
				if (starIndex == unlockStarNum) {
					setStarIndex(0);
				} else {
					setStarIndex(starIndex + 1);
				}
				if (starIndex != unlockStarNum) {
					nameDriverSprite.setTexture(XTextureCache.getInstance().getBitmap(
							"UI/"
									+ RoleConfig.instance().roleInfos
											.get(unlockIndex[starIndex]).namePic));
				}
			}
		} else if (source == selectButton) {
			// If the chosen role is already the vice driver, the two ids are swapped; for example
			// main 2, vice 5, choosing role 5 gives main 5 and vice 2.
			if (unlockIndex[starIndex] != UserDataNew.instance().driver_vice_id) { // 主副驾驶不能一样
				UserDataNew.instance().driver_main_id = unlockIndex[starIndex];
				UserDataNew.instance().saveDiverMainID(true);
			} else {
				int temp = UserDataNew.instance().driver_main_id;
				UserDataNew.instance().driver_main_id = unlockIndex[starIndex];
				UserDataNew.instance().driver_vice_id = temp;
				// Only the last save in the chain is passed true.
				UserDataNew.instance().saveDiverMainID(false)
						.saveDiverViceID(true);
			}
		} else if (source == strengthenButton) {
			// Levels 0 to 2 can still be raised; the price is (level + 1) * 40000, so level 1
			// needs 80000.
			if (starLevel[unlockIndex[starIndex]] < 3) {
				//检测钱是否足够 
				int needGold = (starLevel[unlockIndex[starIndex]]+1) * 40000;
				int selfGold = UserDataNew.instance().getGold();
				
				if (selfGold < needGold) {
					// The shortfall picks the money id; with 50000 gold against 80000 needed,
					// moneyID gets 30000, and the event, still sourced from strengthenButton, is
					// passed to the outer listener.
					UserDataNew.instance().realMoneyId = BuyCoinsLayer
							.moneyID(needGold - selfGold);
					listener.actionPerformed(e);
				} else {
					UserDataNew.instance().people_setupcount++;
					// The level is raised before charging, so the charge uses the new level: going
					// from 1 to 2 charges 2 * 40000 = 80000, equal to needGold.
					starLevel[unlockIndex[starIndex]]++;
					UserDataNew.instance().roleInfos[unlockIndex[starIndex]].level = starLevel[unlockIndex[starIndex]];
					//减钱
					UserDataNew.instance().setGold(-(starLevel[unlockIndex[starIndex]]*40000));
					// Role info, the upgrade counter and gold are saved together; only the last
					// save in the chain is passed true.
					UserDataNew.instance().saveRoleInfo(false)
					.savePeopleSetUpCount(false).saveGoldNum(true);
					
					addChild(new UpdateTips(1));
					//满级动画
					if(starLevel[unlockIndex[starIndex]]==3){
						manjiAm.setPos(strengthenButton.getPosX()+strengthenButton.getWidth()/2, strengthenButton.getPosY()+strengthenButton.getHeight()/2);
						manjiAm.getAnimationElement().startAnimation(1, false);
						manjiAm.runMotion(new XMoveTo(0.3f, strengthenButton.getPosX()+strengthenButton.getWidth()/2, strengthenButton.getPosY()+strengthenButton.getHeight()/2-15));
					}
					
					Debug.logToServer("uRole("+unlockIndex[starIndex]+","+UserDataNew.instance().roleInfos[unlockIndex[starIndex]].level+")");
				}
			}
		} 
	}

	/**
	 * 逻辑循环执行
	 */
	@Override
	public void cycle() {
		// cycleLevelNum and cycleButtonShow read starIndex and unlockIndex before cycleNewStar may
		// rebuild the panel.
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

	/**
	 * 逻辑循环执行
	 */
	void cycleButtonShow() {
		// 根据星数判断按钮
		if (starIndex == unlockStarNum) { // 还没获得这个所以没有强化按钮
			// The locked slot shows only the buy button and its effect; the name, strengthen
			// controls and level-max effect are hidden.
			selectedButton.setVisible(false);
			selectButton.setVisible(false);
			buyButton.setVisible(true);
			buyBtnEffXAS.setVisible(true);
			strengthenButton.setVisible(false);
			nameDriverSprite.setVisible(false);
			speadCoinSprite.setVisible(false);
			manjiAm.setVisible(false);
		} else {
			speadCoinSprite.setVisible(true);
			
			//是否满级
			if (starLevel[unlockIndex[starIndex]] <= 2) {
				// Below level 3 the strengthen button and cost icon show; at level 3 they give way
				// to manjiAm.
				strengthenButton.setVisible(true);
				speadCoinSprite.setVisible(true);
				manjiAm.setVisible(false);
			} else {
				strengthenButton.setVisible(false);
				speadCoinSprite.setVisible(false);
				manjiAm.setVisible(true);
				
			}
			buyButton.setVisible(false);

			nameDriverSprite.setVisible(true);

			// The role that is already the main driver gets the dimmed selected button instead of
			// the select button.
			if (unlockIndex[starIndex] == UserDataNew.instance().driver_main_id) {
				selectedButton.setVisible(true);
				selectButton.setVisible(false);
				buyBtnEffXAS.setVisible(false);
			} else {
				selectedButton.setVisible(false);
				selectButton.setVisible(true);
				buyBtnEffXAS.setVisible(true);
			}
		}
	}

	/**
	 * 逻辑循环执行
	 */
	void cycleLevelNum() {
		// The locked-slot check comes first because unlockIndex[starIndex] would be out of range
		// at starIndex == unlockStarNum.
		if (starIndex != unlockStarNum) {
			if (starLevel[unlockIndex[starIndex]] < 3) {
				num.setVisible(true);
				maxSprite.setVisible(false);
				num.setNum(starLevel[unlockIndex[starIndex]] + 1);

			} else {
				num.setVisible(false);
				maxSprite.setVisible(true);
			}
			// skill1_id indexes the 3 nature names and skill2_id the 11 skill names.
			commonSkillText0
					.setString(natureAddStrings[RoleConfig
		   			.instance().roleInfos.get(unlockIndex[starIndex]).skill1_id]
							+ "+");
			commonSkillText1
					.setString(skillAddStrings[RoleConfig
							.instance().roleInfos.get(unlockIndex[starIndex]).skill2_id]
							+ "+");

			// The attribute is shown times 100 with one decimal, so 0.125 becomes "12.5%".
			commonSkillXLabel0.setString(String.format(
					"%.1f%%",
					RoleConfig
							.instance()
							.getRoleAttr(unlockIndex[starIndex],starLevel[unlockIndex[starIndex]])
							.getAttrib(
									RoleConfig.instance().roleInfos
											.get(unlockIndex[starIndex]).skill1_id) * 100));
			commonSkillXLabel1.setString(String.format(
					"%.1f%%",
					RoleConfig
							.instance()
							.getRoleAttr(unlockIndex[starIndex],starLevel[unlockIndex[starIndex]])
							.getAttrib(
									RoleConfig.instance().roleInfos
											.get(unlockIndex[starIndex]).skill2_id) * 100));
			if (starLevel[unlockIndex[starIndex]] <= 2) {
				// The cost entry is picked by current level; level 2 shows 120000.
				costCoinLabel.setString(cost[starLevel[unlockIndex[starIndex]]]
						+ "");
				costCoinLabel.setVisible(true);
			} else {
				costCoinLabel.setVisible(false);
			}
			
			commonSkillXLabel0.setVisible(true);
			commonSkillXLabel1.setVisible(true);
			// Value labels are re-placed each cycle because the text widths change with setString.
			commonSkillXLabel0.setPosX(w / 5 * 3 + commonSkillText0.getWidth()
					+ 5);
			commonSkillXLabel1.setPosX(w / 5 * 3 + commonSkillText1.getWidth()
					+ 5);
		} else {
			// The locked slot shows placeholder text and hides the values, cost and level.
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
	 * 逻辑循环执行
	 */
	void cycleNewStar() {
		/** 新的解锁 */
		unlockStarNum = 0;
		// The unlock count is taken again from UserDataNew on every cycle and overwrites
		// unlockStarNum.
		for (int i = 0; i < unlockStar.length; i++) {
			unlockStar[i] = UserDataNew.instance().roleInfos[i].unlocked;
			if (unlockStar[i] == 1) { // 已收佣
				unlockStarNum++;
			}
		}
		if (unlockStarNumBefore != unlockStarNum) {
			// A changed count rebuilds everything; initIndex then recomputes unlockIndex and
			// resets starIndex to 0 if it is out of range.
			cleanup();
			init();
		}
	}

	/**
	 * 资源显示
	 * 
	 * @param canvas
	 * @param paint
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		// Drawn before the children, so the 40% black layer dims the screen below this panel but
		// not the panel.
		XTool.fillRect(canvas, 0, 0, w, h, 0xFF000000, 0.4f);
	}

	@Override
	public void handleEvent(XMotionEvent e) {
		// All touches go through btnGroup, which holds every button built in loadRes.
		btnGroup.handleEvent(e);
	}

	public void setStarIndex(int index) {
		// Choosing the shown index does nothing.
		if (index != starIndex) {
			driverSprite[starIndex].setVisible(false);
			driverSprite[index].setAnchorPoint(0, 0);
			driverSprite[index].setPos(w / 2 - 366 + 20 - 73, 54 - 35);
			// The locked placeholder sits 73 pixels further right and 35 lower than role sprites:
			// x = w/2 - 346, y = 54 instead of w/2 - 419, 19.
			if (index == unlockStarNum) {
				driverSprite[index].setPos(w / 2 - 366 + 20, 54);
			}
			driverSprite[index].setVisible(true);

			starIndex = index;
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Showing the panel rebuilds it from saved data, which also replays the fade-in from
		// UiInToEff.
		if (visible) {
			cleanup();
			init();
		}
	}

	/**
	 * 进场特效动画
	 */
	XMotion inTo;

	ArrayList<XMotion> inToList;

	XMotion outTo;

	ArrayList<XMotion> outToList;

	int inOutIndex;

	ArrayList<XNode> runNodeList;

	void UiInToEff() {
		// Starts fully transparent and fades to full opacity over 0.4 seconds.
		setAlpha(0);
		runMotion(new XFadeTo(0.4f, 1f));
	}

	@Override
	public void onAnimationFinish(XAnimationSprite arg0) {
		// Only the end of the one-off animation 1 sends manjiAm back to looping animation 2.
		if (arg0 == manjiAm&&manjiAm.getAnimationElement().curAnimationIndex == 1) {
			manjiAm.getAnimationElement().startAnimation(
					2);
		}
	}
}
