/*
 * Builds and runs the achievement popup: a centred panel that scales in, shows a scrollable,
 * clipped list of achievement rows, and lets the player claim gold for achievements they have
 * reached. init lays out the panel and calls initCount, which turns AchiConfig entries and
 * UserDataNew progress (read through getPmg) into rows: first the reached-but-unclaimed
 * achievements, then one row per achievement type. initscrollHandler then sizes the scroll range
 * from those rows. Each cycle copies ScollY, which the XScrollHandler edits through the scroll
 * accessors, onto the list sprite, its clip rectangle and the buttons' touch positions. Claims
 * write to UserDataNew and pop a scaling reward hint; exit runs a shrink motion whose finish hands
 * the stored event to the outer listener.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XScrollHandler;
import a5game.common.XScrollNode;
import a5game.common.XTextureCache;
import a5game.common.XTool;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XDelayTime;
import a5game.motion.XLabel;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.raldador.tar.data.AchiConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.SoundManager;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Acts as its own listener for buttons, motions and the animation sprite, and as the XScrollNode
 * whose offsets the scroll handler reads and writes.
 */
public class AchievementFrame extends XNode implements A5GameState,
		XActionListener, XScrollNode, XMotionDelegate,
		XAnimationSpriteDelegate {

	final static int CMD_ACTION_PAGE_EXIT = 0x1007;
	XSprite frameBg;
	/**
	 * Exit event kept from actionPerformed until outTo finishes, when onMotionFinish forwards it
	 * to listener; null until exit is pressed.
	 */
	XActionEvent e1;
	XButton exitButton;
	/**
	 * Parallel per-row arrays: index i in these arrays and in hintStrings describes the same list
	 * row, rows below achiUnGetCount being unclaimed achievements and the rest one per achievement
	 * type.
	 */
	AchiProgressBar[] achiProBars;
	XButton[] achiButtons;
	XLabel degreeLabel;
	XScrollHandler handler;
	XButtonGroup btnGroup, achiListBtnGroup;
	/**
	 * Made visible and started in onMotionFinish after the entry motion, and only when bAchiUnGet
	 * is set.
	 */
	XAnimationSprite secessHintAS;
	XSprite hintBg;
	XSprite[] awardItems;
	XLabelAtlas[] hintBtnXNum;
	XLabel hintTextLabel;
	String[] hintStrings;

	boolean bAchiUnGet = false; // 是否有成就没有领取
	int achiCount = 0; // 未领取成就数量加组成就数量
	int achiAmount = 0; // 成就总数量
	int achiUnGetCount = 0; // 未领取成就数量
	Vector<Integer> achiUnGetV; // 管理未领取成就的下标的集合

	int[] achiGroupGetNums; // 表示一组成就中达成的成就数量
	int[] achiGroupNums; // 表示一组成就中成就的数量

	/**
	 * Screen size read once at construction; used for centring, touch ranges, the clip rectangle
	 * and off-screen culling.
	 */
	float w = ScreenManager.sharedScreenManager().getWidth();
	float h = ScreenManager.sharedScreenManager().getHeight();

	/**
	 * The finish of inTo and outTo drives inOutIndex in onMotionFinish; sequence is the reward
	 * popup's grow, hold and vanish chain.
	 */
	XMotion inTo;
	XMotion outTo;
	XSequence sequence;
	private XActionListener listener;
	/**
	 * ScollX and ScollY are the offsets the scroll handler edits; TouchTop and TouchBottom are
	 * screen rows bounding the visible list band, and TotalHeight is how far the list may scroll
	 * up.
	 */
	float ScollX, ScollY, TouchTop, TouchBottom, TouchHeight, TotalHeight;
	XSprite achiListSprite;

	// 0：动画中，1：已打开可操作，2：已关闭
	int inOutIndex;


	private ArrayList<AchiProgressBar> arrangeList; // 主界面过关成就列表进度条缓存控制list
	/**
	 * Holds row indices appended in ascending order, so element 0 is the topmost row still
	 * awaiting a claim.
	 */
	private ArrayList<Integer> AchiIndexList; // 主界面过关成就列表进度条缓存控制list
	/**
	 * Negative ScollY target computed in actionPerformed and applied once by cycle on the next
	 * frame.
	 */
	float getUpMoveCount; // 领取奖励后，缓存控制主界面成就进度条列表上移计数
	boolean bGetUpMove; // 领取奖励后，缓存控制主界面成就进度条列表上移判断标志位



	/**
	 * listener is stored before init because init already starts the entry motion whose finish
	 * logic uses the frame's state.
	 */
	public AchievementFrame(XActionListener lis) {
		this.listener = lis;
		init();
	}

	/**
	 * Collects, in ascending order, the config indices that are reached but not yet claimed and
	 * sets bAchiUnGet; achiUnGetCount is not reset here, so entries go after any already counted.
	 */
	private void initCountList() {
		achiAmount = AchiConfig.instance().getCount();
		achiUnGetV = new Vector<Integer>();
		for (int i = 0; i < achiAmount; i++) {
			int countAive = AchiConfig.instance().achiDatas.get(i).achieveCount;
			// Reached means getPmg meets the configured target. Example: target 10, progress 12,
			// bAchieveID false, so the index is added.
			if (getPmg(i) >= countAive
					&& !UserDataNew.instance().bAchieveID[i]) {
				achiUnGetV.add(achiUnGetCount, new Integer(i));
				achiUnGetCount++;
			}
		}
		bAchiUnGet = achiUnGetCount > 0 ? true : false;
	}

	/**
	 * Starts from half size so inTo grows the panel back to scale 1.
	 */
	public void UiInToEff() {
		setScale(0.5f);
		runMotion(inTo);
	}

	@Override
	public void actionPerformed(XActionEvent e) {

		Object source = e.getSource();
		Log.d("zneil", "exit");
		// Exit does not close at once: it shrinks the panel, and onMotionFinish forwards the
		// stored event once outTo ends.
		if (source == exitButton) {
			Log.d("zneil", "exit");
			runMotion(outTo);
			e1 = e;
		}

		// Row i maps to config index achiUnGetV.get(i), which exists for rows below
		// achiUnGetCount; initCount hides the buttons of the per-type rows.
		for (int i = 0; i < achiButtons.length; i++) {
			if (source == achiButtons[i]) {
				SoundManager.instance().playSound("jiangli");
				// Stopping motions and resetting scale to 0 lets a second claim restart the popup
				// from the beginning even while the previous sequence is still running.
				hintBg.stopAllMotions();
				hintBg.setVisible(true);
				hintBg.setScale(0);

				hintBg.runMotion(sequence);
				hintTextLabel.setString(hintStrings[i]);
				achiButtons[i].setVisible(false);
				// The claimed flag and the award amount are written to UserDataNew first, then
				// both are saved through the chained calls below.
				UserDataNew.instance().bAchieveID[Integer.valueOf(achiUnGetV
						.get(i))] = true;
				
				UserDataNew.instance().setGold(AchiConfig.instance().achiDatas.get(Integer
						.valueOf(achiUnGetV.get(i))).awardAmount);
				UserDataNew.instance().savebAchieve(false, Integer.valueOf(achiUnGetV.get(i))).saveGoldNum(true);
				achiProBars[i].bAchieve = true;
				achiProBars[i].cycle(); // 调用一次，达到即时刷新一次领取成就背景
				// Cleared so the success animation is not started again when the entry motion
				// replays.
				bAchiUnGet = false;
				
				//缓存领取过的  成就控制list
				if (arrangeList.size() > 0) {
					arrangeList.remove(achiProBars[i]);
					// Integer.valueOf selects remove(Object); a plain int would call remove(int)
					// and drop the element at position i instead of the value i.
					AchiIndexList.remove(Integer.valueOf(i));
					if (arrangeList.size() > 0) {
						bGetUpMove = true;
						// Target that brings the first remaining unclaimed row to the top:
						// -(height + 5) × index, using achiProBars[0]'s height for every row.
						// Example: height 80, first remaining row 3, so -(240 + 15) = -255.
						getUpMoveCount = -(achiProBars[0].getHeight()
								* AchiIndexList
										.get(0).intValue() + AchiIndexList.get(0) * 5);
					}
				}

			}
		}
	}

	@Override
	public void cycle() {
		// State 2 is set when outTo finishes; if the frame is still cycled afterwards it resets to
		// 0 and replays the scale-in.
		if(inOutIndex==2){
			inOutIndex=0;
			UiInToEff();
		}
		
		handler.cycle();
		btnGroup.cycle();
		achiListBtnGroup.cycle();
		achiListSprite.cycle();
		
		if (bGetUpMove) {
			// A pending jump from a claim replaces ScollY once; the flag is cleared so later
			// frames keep the handler's value.
			ScollY = getUpMoveCount;
			bGetUpMove = false;
		}
		
		achiListSprite.setPosY((int) ScollY);

		// The rectangle is in list coordinates: the panel sits at h/2 and the list is shifted by
		// ScollY, so screen row TouchTop becomes TouchTop - h/2 - ScollY. Example: h 480, TouchTop
		// 100, ScollY -200 gives a top of 60.
		achiListSprite.setClipRect(new Rect((int) (-w / 2),
				(int) (TouchTop - h / 2 - ScollY),
				(int) w,
				(int) (TouchBottom - h / 2 - ScollY)));

		for (int i = 0; i < achiProBars.length; i++) {
			// Buttons move with the list, so their touch positions are recomputed every frame as
			// screen centre plus local position plus ScollY.
			achiButtons[i].setCustomTouchPos(
					(int) (w / 2 + achiButtons[i].getPosX()), (int) (h / 2
							+ achiButtons[i].getPosY() + ScollY));
			
			//成就进度条缓存控制逻辑，如果成就进度条在控制范围外则不渲染能提升性能
			if (XTool.isRectIntersected(
					achiProBars[i].getToWorldPosX()
							- achiProBars[i].getWidth() / 2, achiProBars[i]
							.getToWorldPosY()
							- achiProBars[i].getHeight() / 2, achiProBars[i]
							.getWidth(), achiProBars[i].getHeight(), 0, 0, w, h)) {
				// The bar's world centre minus half its size gives its world rectangle, tested
				// against the screen 0,0,w,h; a bar that only partly overlaps the screen stays
				// visible.
				achiProBars[i].setVisible(true);
			} else {
				achiProBars[i].setVisible(false);
			}
		}
		
		secessHintAS.cycle();
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {

		// Dims a 2w by 2h area centred on the panel before the children draw, so the backdrop
		// reaches past the panel on every side.
		XTool.fillRect(canvas, -w, -h, 2 * w, h + this.h, Color.BLACK, 0.6f);
		super.draw(canvas, paint);
	}

	//新的成就列表
	public void fillAchiList() {

		// One row for each of the first 42 AchiConfig entries, with no folding by type, so
		// achiDatas and bAchieveID need at least 42 entries; it expects achiListSprite and
		// achiListBtnGroup already made by init.
		achiCount = 42;

		hintStrings = new String[achiCount];
		for (int i = 0; i < hintStrings.length; i++) {
			hintStrings[i] = " 金币 x "
					+ AchiConfig.instance().achiDatas.get(i).awardAmount;
		}
		achiProBars = new AchiProgressBar[achiCount];
		achiButtons = new XButton[achiProBars.length];
		awardItems = new XSprite[achiProBars.length];
		hintBtnXNum = new XLabelAtlas[achiProBars.length];
		// Each bar here gets the user's progress field as its current value rather than a getPmg
		// result.
		int pN = UserDataNew.instance().progress;
		for (int i = 0; i < achiProBars.length; i++) {

			int countAive = AchiConfig.instance().achiDatas.get(i).achieveCount;
			if (i >= 42) {
				pN = 0;
			}

			achiProBars[i] = new AchiProgressBar(UserDataNew.instance().bAchieveID[i],
					pN, countAive,AchiConfig.instance().achiDatas.get(i).achiContent);
			achiListSprite.addChild(achiProBars[i]);
			Log.e("pN", "关卡进度添加" + pN);
			Log.e(
					"achiProBars[i].getProgress",
					"" + achiProBars[i].getProgress());
			// Rows are spaced height + 5 apart, starting one row above 15. Example: height 80 puts
			// row 0 at -70, row 1 at 15 and row 2 at 100.
			achiProBars[i].setPos(0, (achiProBars[i].getHeight() + 5) * (i - 1)
					+ 15);
			// 加入领取按钮
			achiButtons[i] = XButton.createImgsButton("UI/achi_getbtn0.png");
			achiButtons[i].setActionListener(this);

			achiListSprite.addChild(achiButtons[i]);
			achiListBtnGroup.addButton(achiButtons[i]);
			achiButtons[i].setPos(achiProBars[i]
					.getWidth()
					/ 2
					- achiButtons[i].getWidth()
					* 1.1f + 4, (achiProBars[i].getHeight() + 5) * (i - 1)
					- achiButtons[i].getHeight() / 2 + 8);
			achiButtons[i].setVisible(achiProBars[i].bAchievement()
					&& !UserDataNew.instance().bAchieveID[i]);

			awardItems[i] = new XSprite("UI/achi_award_gold.png");
			achiButtons[i].addChild(awardItems[i]);
			awardItems[i].setPos(achiProBars[i]
					.getWidth()
					/ 2
					- achiButtons[i].getWidth()
					* 1.1f + awardItems[i].getWidth() + 10, (achiProBars[i]
							.getHeight() + 5)
					* i
					- awardItems[i].getHeight() * 2.2f - 3);

			hintBtnXNum[i] = new XLabelAtlas(48, "UI/achi_awardnum.png", ":"
					+ AchiConfig.instance().achiDatas.get(i).awardAmount,
					11);
			achiButtons[i].addChild(hintBtnXNum[i]);
			hintBtnXNum[i].setPos(achiProBars[i]
					.getWidth()
					/ 2
					- achiButtons[i].getWidth()
					* 1.1f
					+ awardItems[i].getWidth()
					+ 25
					+ hintBtnXNum[i].getWidth() / 2, (achiProBars[i].getHeight() + 5)
					* i
					- awardItems[i].getHeight() * 2.2f - 3);
		}

	}

	/**
	 * Returns the current count for achievement i, chosen by its achiType; types with no case
	 * return 0. Example: type 7 with car levels 1, 2 and 3 returns 2.
	 */
	int getPmg(int i) { // 通过成就类型获得现有进度
		int pmg = 0;

		int countAive = AchiConfig.instance().achiDatas.get(i).achieveCount;
		switch (AchiConfig.instance().achiDatas.get(i).achiType) {
		case 0:
			// Type 0 uses the achievement index as a stage index, so stageInfos must have more
			// than i entries; the result is 0 or 1.
			pmg = UserDataNew.instance().stageInfos[i].star >= 3 ? 1 : 0;
			break;
		case 1:
		// Types 1 and 2 share one count: the number of stages with at least three stars.
		case 2:
			for (int j = 0; j < UserDataNew.instance().stageInfos.length; j++) {
				if (UserDataNew.instance().stageInfos[j].star >= 3) {
					pmg = pmg + 1;
				}
			}
			break;
		case 3:
			for (int k = 0; k < UserDataNew.instance().roleInfos.length; k++) {
				if (UserDataNew.instance().roleInfos[k].unlocked == 1) {
					pmg = pmg + 1;
				}
			}
			break;
		case 4:
			pmg = UserDataNew.instance().matchcount;
			break;
		case 5:
			pmg = UserDataNew.instance().car_setupcount;
			break;
		case 6:
			pmg = UserDataNew.instance().people_setupcount;
			break;
		case 7:
			for (int f = 0; f < UserDataNew.instance().carInfos.length; f++) {
				if (UserDataNew.instance().carInfos[f].level >= 2) {
					pmg = pmg + 1;
				}
			}
			break;
		case 8:
			for (int g = 0; g < UserDataNew.instance().roleInfos.length; g++) {
				if (UserDataNew.instance().roleInfos[g].level >= 3) {
					pmg = pmg + 1;
				}
			}
			break;
		case 9:
			for (int h = 0; h < UserDataNew.instance().carInfos.length; h++) {
				if (UserDataNew.instance().carInfos[h].unlocked == 1) {
					pmg = pmg + 1;
				}
			}
			break;

		}
		return pmg;
	}

	/**
	 * The handler built in initscrollHandler is given this frame as its XScrollNode and works
	 * through these accessors; cycle applies the offsets to the list.
	 */
	public float getScrollX() {
		return ScollX;
	}

	public float getScrollY() {
		return ScollY;
	}

	/**
	 * Events pass on only while inOutIndex is 1, so taps and drags are ignored until the entry
	 * motion has finished.
	 */
	public void handleEvent(XMotionEvent e) {
		if(inOutIndex == 1){
			achiListBtnGroup.handleEvent(e);
			btnGroup.handleEvent(e);
			handler.handleEvent(e);
		}
	}

	/**
	 * Order matters: frameBg must exist before the touch band is measured, the rows must exist
	 * before initscrollHandler reads the list's children, and hintStrings must be filled before
	 * the hint label is built.
	 */
	public void init() {
		super.init();
		inOutIndex=0;
		bAchiUnGet = false;
		getUpMoveCount = 0;
		bGetUpMove = false;
		setPos(w / 2, h / 2);
		// A 0.06 scale-in to full size and a 0.1 shrink to half size; both report to
		// onMotionFinish.
		inTo = new XScaleTo(0.06f, 1);
		inTo.setDelegate(this);
		outTo = new XScaleTo(0.1f, 0.5f);
		outTo.setDelegate(this);
		btnGroup = new XButtonGroup();

		achiListBtnGroup = new XButtonGroup(); // 任务按钮组添加，初始化确定范围
		frameBg = new XSprite("UI/achi_main_bg.png");
		addChild(frameBg);
		// The touch band is the background's vertical extent trimmed by 60 at the top and 64 at
		// the bottom. Example: h 480, background 400 high gives 100 to 376, height 276.
		TouchTop = h / 2 - frameBg.getHeight() / 2 + 60;
		TouchBottom = h - (h / 2 - frameBg.getHeight() / 2) - 64;
		TouchHeight = TouchBottom - TouchTop;

		//  放置封装好的成就进度列表
		achiListSprite = new XSprite();

		addChild(achiListSprite);

		initCount();
		initscrollHandler(achiListSprite);

		int achiPua = 0;
		// Counts claimed achievements for the completion label.
		for (int i = 0; i < UserDataNew.instance().bAchieveID.length; i++) {
			if (UserDataNew.instance().bAchieveID[i]) {
				achiPua++;
			}
		}
		// Completion shows claimed plus reached-but-unclaimed over the total. Example: 5 claimed,
		// 2 waiting, 40 total gives 7 / 40.
		degreeLabel = new XLabel("完成度：" + (achiPua + achiUnGetCount) + " / "
				+ AchiConfig.instance().getCount(), 21);
		addChild(degreeLabel);
		degreeLabel.setPos(frameBg.getWidth() / 2 - degreeLabel.getWidth()
				* 1.2f, -frameBg.getHeight() / 2 + degreeLabel.getHeight()
				+ 310);

		// The exit button is created without images, then given this listener and the exit
		// command, and registered in btnGroup so handleEvent reaches it.
		exitButton = XButton.createNoImgButton(677, 56, 54, 43);
		exitButton.init();
		exitButton.setActionListener(this);
		exitButton.setCommand(CMD_ACTION_PAGE_EXIT);
		addChild(exitButton);
		btnGroup.addButton(exitButton);

		AnimationFile animationFile = new AnimationFile();
		animationFile.load("UI/anim/chengjiudacheng.am");
		Bitmap[] sufrace = new Bitmap[1];
		sufrace[0] = XTextureCache.getInstance().getBitmap(
				"UI/anim/chengjiudacheng.png");
		secessHintAS = new XAnimationSprite(animationFile, sufrace);
		addChild(secessHintAS);
		secessHintAS.setDelegate(this);
		secessHintAS.setVisible(false);

		// The popup grows past full size, settles, holds for 0.5 and shrinks to 0; the steps add
		// up to 0.8 in the motions' time units.
		XMotionInterval bigAction = new XScaleTo(0.1f, 1.05f);
		XMotionInterval smallAction = new XScaleTo(0.03f, 0.95f);
		XMotionInterval defaultAction = new XScaleTo(0.02f, 1);
		XDelayTime delayTime = new XDelayTime(0.5f);
		XMotionInterval clearAction = new XScaleTo(0.15f, 0);

		sequence = new XSequence(new XMotionInterval[] { bigAction,
				smallAction, defaultAction, delayTime, clearAction });
		sequence.setDelegate(this);

		hintBg = new XSprite("UI/achi_awardpopup.png");
		// ScollX has just been zeroed by initscrollHandler, so the popup sits at the panel's
		// vertical centre.
		hintBg.setPosY(ScollX);
		addChild(hintBg);
		// Uses hintStrings[0] only to size and centre the label; actionPerformed swaps in the
		// row's text.
		hintTextLabel = new XLabel(hintStrings[0], 30);
		hintTextLabel.setPos(-hintTextLabel.getWidth() / 2, 0);
		hintBg.addChild(hintTextLabel);
		hintBg.setVisible(false);
		hintBg.setScale(0);

		UiInToEff();
	}

	/**
	 * Builds every list row and the data behind it; it must run after achiListSprite and
	 * achiListBtnGroup exist.
	 */
	public void initCount() {
		achiAmount = AchiConfig.instance().getCount(); // 成就总数量
		achiUnGetV = new Vector<Integer>(); // 过往未领取的成就下标

		// 收集已达成但未领取的成就
		for (int i = 0; i < achiAmount; i++) {
			int countAive = AchiConfig.instance().achiDatas.get(i).achieveCount;
			if (getPmg(i) >= countAive
					&& !UserDataNew.instance().bAchieveID[i]) {
				achiUnGetV.add(achiUnGetCount, new Integer(i)); // 未领取成就添加到末尾
				achiUnGetCount++; // 未领取成就数量++
			}
		}
		bAchiUnGet = achiUnGetCount > 0 ? true : false; // 如果表中超过0个则置为true，否则false

		// 处理复数(累加)成就
		achiGroupNums = new int[AchiConfig.instance().getTypeCount()];
		achiGroupGetNums = new int[AchiConfig.instance().getTypeCount()];
		int achiGroupFinsherNums = 0;
		for (int i = 0; i < AchiConfig.instance().getTypeCount(); i++) {
			achiGroupNums[i] = 0;
			achiGroupGetNums[i] = 0;
			for (int j = 0; j < achiAmount; j++) {
				int countAive = AchiConfig.instance().achiDatas.get(j).achieveCount;
				int pmg = getPmg(j);
				if (i == AchiConfig.instance().achiDatas.get(j).achiType) {
					achiGroupNums[i]++;
					if (pmg >= countAive) {
						achiGroupGetNums[i]++;
					}
				}
			}
			if (achiGroupGetNums[i] >= achiGroupNums[i]) {
				achiGroupFinsherNums++;
			}

		}// 如果achiGroupFinsherNums最后 与 AchiConfig.instance().getTypeCount()
		// 数量相等，则表示所有成就都达成了

		// 显示数量 = 未领取成就数 + 成就组数
		achiCount = achiUnGetCount + AchiConfig.instance().getTypeCount();
		// Example: 3 waiting achievements and 10 types give 13 rows, the waiting ones first.
		achiProBars = new AchiProgressBar[achiCount];
		achiButtons = new XButton[achiProBars.length];
		awardItems = new XSprite[achiProBars.length];
		hintBtnXNum = new XLabelAtlas[achiProBars.length];
		hintStrings = new String[achiCount];

		Log.e("折叠成就数据", " 成就总数achiAmount " + achiAmount + " 显示成就计数achiCount "
				+ achiCount + " 未领取计数achiUnGetCount " + achiUnGetCount
				+ " 每组成就数achiGroupNums[0] " + achiGroupNums[0]
				+ " 每组成就完成数achiGroupGetNums " + achiGroupGetNums[0]);

		// 添加未领取成就到列表
		arrangeList = new ArrayList<AchiProgressBar>();
		AchiIndexList = new ArrayList<Integer>();
		// Each waiting row shows the config entry at achiUnGetV.get(i) together with its own
		// progress and reward.
		for (int i = 0; i < achiUnGetCount; i++) {
			int index = achiUnGetV.get(i);
			int pN = getPmg(index);
			hintStrings[i] = " 金币 x "
					+ AchiConfig.instance().achiDatas.get(index).awardAmount;
			int countAive = AchiConfig.instance().achiDatas.get(index).achieveCount;
			achiProBars[i] = new AchiProgressBar(UserDataNew.instance().bAchieveID[index],
					pN, countAive,
					AchiConfig.instance().achiDatas.get(index).achiContent);

			achiListSprite.addChild(achiProBars[i]);
			// Same spacing as the other rows: height + 5 per row, offset by one row and 15.
			achiProBars[i].setPos(0, (achiProBars[i].getHeight() + 5) * (i - 1)
					+ 15);
			Bitmap[] bitmaps = new Bitmap[3];
			bitmaps[0] = XTextureCache.getInstance().getBitmap(
					"UI/achi_getbtn0.png");
			achiButtons[i] = XButton.createImgsButton(bitmaps);
			achiButtons[i].setActionListener(this);
			achiListSprite.addChild(achiButtons[i]);
			achiListBtnGroup.addButton(achiButtons[i]);
			achiButtons[i].setPos(achiProBars[i].getWidth() / 2
					- achiButtons[i].getWidth() * 1.1f + 8, (achiProBars[i]
					.getHeight() + 5)
					* (i - 1)
					- achiButtons[i].getHeight()
					/ 2
					+ 15);
			achiButtons[i].setVisible(achiProBars[i].bAchievement()
					&& !UserDataNew.instance().bAchieveID[index]);
			
			// 取出进入缓存控制的本层成就类
			if (achiButtons[i].getVisible()) {
				// Only rows with a visible claim button enter the cache lists, so arrangeList and
				// AchiIndexList stay in step.
				arrangeList.add(achiProBars[i]);
				AchiIndexList.add(i);
			}
			
			awardItems[i] = new XSprite("UI/achi_award_gold.png");
			achiButtons[i].addChild(awardItems[i]);
			// The award icon and number are children of the button, so they hide and show with it.
			awardItems[i].setPos(achiProBars[i].getWidth() / 2
					- achiButtons[i].getWidth() * 1.1f
					+ awardItems[i].getWidth() + 23, (achiProBars[i].getHeight() + 5)
					* i - awardItems[i].getHeight() * 2.2f - 4);

			hintBtnXNum[i] = new XLabelAtlas(48, "UI/achi_awardnum.png", ":"
					+ AchiConfig.instance().achiDatas.get(index).awardAmount,
					11);
			achiButtons[i].addChild(hintBtnXNum[i]);
			hintBtnXNum[i]
					.setPos(achiProBars[i].getWidth()
							/ 2
							- achiButtons[i].getWidth()
							* 1.1f
							+ awardItems[i].getWidth()
							+ 38
							+ hintBtnXNum[i].getWidth()
							/ 2,
							(achiProBars[i].getHeight() + 5) * i
									- awardItems[i].getHeight() * 2.2f - 5);

		}

		// 遍历每组类型的成就(判断逻辑：先求其类型的下标之和（方法：循环遍历其前面组成就的数量add）然后加上本组达成数量即achiGroupGetNums=下标index)
		for (int i = achiUnGetCount; i < achiCount; i++) {

			// 本组还有未达成的成就，显示下一个未达成的成就
			if (achiGroupGetNums[i - achiUnGetCount] < achiGroupNums[i
					- achiUnGetCount]) {

				// j is the first config index of this type, taken as the sum of the sizes of the
				// earlier types; this holds only if achiDatas is grouped by type in type order.
				int j = 0; // 求其类型的下标之和，总数j
				for (int k = 0; k < i - achiUnGetCount; k++) {
					j = j + achiGroupNums[k];
				}

				hintStrings[i] = " 金币 x "
						+ AchiConfig.instance().achiDatas.get(
								j + achiGroupGetNums[i - achiUnGetCount])
								.awardAmount;

				// Picks the entry right after the reached ones, which assumes the entries within a
				// type are ordered so the reached ones come first. Example: earlier types hold 3
				// entries and 2 of this type are reached, so index 5.
				int pN = getPmg(j + achiGroupGetNums[i - achiUnGetCount]);
				int countAive = AchiConfig.instance().achiDatas
						.get(j + achiGroupGetNums[i - achiUnGetCount]).achieveCount;
				achiProBars[i] = new AchiProgressBar(
						UserDataNew.instance().bAchieveID[j
								+ achiGroupGetNums[i - achiUnGetCount]],
						pN,
						countAive,
						AchiConfig.instance().achiDatas.get(
								j + achiGroupGetNums[i - achiUnGetCount]).achiContent);

				achiListSprite.addChild(achiProBars[i]);
				achiProBars[i].setPos(0, (achiProBars[i].getHeight() + 5) * (i - 1)
						+ 15);
				achiButtons[i] = XButton.createImgsButton("UI/achi_getbtn0.png");
				achiButtons[i].setActionListener(this);
				achiListSprite.addChild(achiButtons[i]);
				achiListBtnGroup.addButton(achiButtons[i]);
				achiButtons[i].setPos(achiProBars[i].getWidth() / 2
						- achiButtons[i].getWidth() * 1.1f + 4,
						(achiProBars[i].getHeight() + 5) * (i - 1)
								- achiButtons[i].getHeight() / 2 + 6);
				// 通过：根据进度条成就判断 && 数据库根据成就下标取出对应的成就状态判断
				achiButtons[i]
						.setVisible(achiProBars[i].bAchievement()
								&& !UserDataNew.instance().bAchieveID[j
										+ achiGroupGetNums[i - achiUnGetCount]]);

				awardItems[i] = new XSprite("UI/achi_award_gold.png");
				achiButtons[i].addChild(awardItems[i]);
				awardItems[i].setPos(achiProBars[i].getWidth() / 2
						- achiButtons[i].getWidth() * 1.1f
						+ awardItems[i].getWidth() + 10,
						(achiProBars[i].getHeight() + 5) * i
								- awardItems[i].getHeight() * 2.2f - 3);

				hintBtnXNum[i] = new XLabelAtlas(48, "UI/achi_awardnum.png",
						":"
								+ AchiConfig.instance().achiDatas.get(j
										+ achiGroupGetNums[i - achiUnGetCount])
										.awardAmount, 11);
				achiButtons[i].addChild(hintBtnXNum[i]);
				hintBtnXNum[i]
						.setPos(achiProBars[i].getWidth()
								/ 2
								- achiButtons[i].getWidth()
								* 1.1f
								+ awardItems[i].getWidth()
								+ 25
								+ hintBtnXNum[i].getWidth()
								/ 2,
								(achiProBars[i].getHeight() + 5) * i
										- awardItems[i].getHeight() * 2.2f - 3);

			} else { // 表示原成就类型的复数(累加)成就已经达成了

				int j = 0; // 求其类型的下标之和，总数j
				for (int k = 0; k < i - achiUnGetCount; k++) {
					j = j + achiGroupNums[k];
				}
				hintStrings[i] = " 金币 x "
						+ AchiConfig.instance().achiDatas.get(
								j + achiGroupGetNums[i - achiUnGetCount] - 1).awardAmount;

				// With the whole group reached, the row shows the group's last entry. Example: j 3
				// and 5 reached gives index 7.
				int pN = getPmg(j + achiGroupGetNums[i - achiUnGetCount] - 1);
				int countAive = AchiConfig.instance().achiDatas
						.get(j + achiGroupGetNums[i - achiUnGetCount] - 1).achieveCount;
				achiProBars[i] = new AchiProgressBar(
						UserDataNew.instance().bAchieveID[j
								+ achiGroupGetNums[i - achiUnGetCount] - 1],
						pN,
						countAive,
						AchiConfig.instance().achiDatas.get(
								j + achiGroupGetNums[i - achiUnGetCount] - 1).achiContent);

				achiListSprite.addChild(achiProBars[i]);
				achiProBars[i].setPos(0, (achiProBars[i].getHeight() + 5) * (i - 1)
						+ 15);
				achiButtons[i] = XButton.createImgsButton("UI/achi_getbtn0.png");
				achiButtons[i].setActionListener(this);
				achiListSprite.addChild(achiButtons[i]);
				achiListBtnGroup.addButton(achiButtons[i]);
				achiButtons[i].setPos(achiProBars[i].getWidth() / 2
						- achiButtons[i].getWidth() * 1.1f + 4,
						(achiProBars[i].getHeight() + 5) * (i - 1)
								- achiButtons[i].getHeight() / 2 + 6);
				// 通过：根据进度条成就判断 && 数据库根据成就下标取出对应的成就状态判断
				achiButtons[i]
						.setVisible(achiProBars[i].bAchievement()
								&& !UserDataNew.instance().bAchieveID[j
										+ achiGroupGetNums[i - achiUnGetCount]
										- 1]);

				awardItems[i] = new XSprite("UI/achi_award_gold.png");
				achiButtons[i].addChild(awardItems[i]);
				awardItems[i].setPos(achiProBars[i].getWidth() / 2
						- achiButtons[i].getWidth() * 1.1f
						+ awardItems[i].getWidth() + 10,
						(achiProBars[i].getHeight() + 5) * i
								- awardItems[i].getHeight() * 2.2f - 3);

				hintBtnXNum[i] = new XLabelAtlas(48, "UI/achi_awardnum.png",
						":"
								+ AchiConfig.instance().achiDatas.get(j
										+ achiGroupGetNums[i - achiUnGetCount]
										- 1).awardAmount, 11);
				achiButtons[i].addChild(hintBtnXNum[i]);
				hintBtnXNum[i]
						.setPos(achiProBars[i].getWidth()
								/ 2
								- achiButtons[i].getWidth()
								* 1.1f
								+ awardItems[i].getWidth()
								+ 25
								+ hintBtnXNum[i].getWidth()
								/ 2,
								(achiProBars[i].getHeight() + 5) * i
										- awardItems[i].getHeight() * 2.2f - 3);

			}

			// Per-type rows never keep a claim button, whatever was set above; claims go only
			// through the waiting rows.
			achiButtons[i].setVisible(false);
		}

	}

	/**
	 * The list holds pairs of a bar and its button, so the row count is half the child count; at
	 * least one child is needed.
	 */
	public void initscrollHandler(XNode sl) {
		handler = new XScrollHandler(this);
		handler.setDirection(0);
		handler.setTouchRage(0, 0, w, h);

		Vector<XNode> children = sl.getChildren();

		// 子节点为进度条与按钮成对添加，故行数为子节点数的一半
		TotalHeight = (children.elementAt(0).getHeight() + 5)
				* (children.size() / 2) - TouchHeight;

		// Example: 10 rows of height 80 and a 276-high band give TotalHeight 850 - 276 = 574, so
		// ScollY ranges from -574 to 0.
		handler.setRimTop(-TotalHeight);
		handler.setRimBottom(0);

		ScollX = 0;
		ScollY = 0;
	}

	public void onAnimationFinish(XAnimationSprite aimation) {

	}

	/**
	 * Drives the state machine: popup hidden when its sequence ends, state 1 after the scale-in,
	 * and after the shrink the exit event goes out and the state becomes 2.
	 */
	public void onMotionFinish(XMotion motion, XMotionNode enable) {
		if (motion == sequence) {
			hintBg.setVisible(false);
		}
		if (motion == inTo) {
			inOutIndex = 1;
			if (bAchiUnGet) {
				secessHintAS.setVisible(true);
				secessHintAS.getAnimationElement().startAnimation(0, false);
			}
		}
		if (motion == outTo) {
			listener.actionPerformed(e1);
			inOutIndex = 2;
		}

	}

	public void setScrollX(float x) {
		ScollX = x;
	}

	public void setScrollY(float y) {
		ScollY = y;
	}

}
