/*
 * Runs the game's title screen: the constructor calls init, which shows the background and starts
 * logo segment 0. onAnimationFinish then chains the rest: when segment 0 ends, the menu buttons
 * slide in and a short screen shake plays. When segment 1 ends, the light sweep, the blinking
 * hint, the full-screen start button and five stars are added. Idle effects repeat through
 * XDelayTime motions whose finish returns to onMotionFinish. An int state picks which child gets
 * cycle and touch events (button group, setup layer, gift-code frame or story layer), and
 * actionPerformed switches it as layers open and close. Gift codes grant rewards through
 * UserDataNew, and pressing the start button forwards command 2000 to the outer listener.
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
import a5game.motion.XDelayTime;
import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.service.SoundManager;
import com.raldador.tar.service.Utils;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

/**
 * Acts as its own delegate for animation and motion completions and as the listener for most of
 * its buttons, so all sequencing returns to the callbacks below.
 */
public class MainScreen extends XNode implements A5GameState,
		XAnimationSpriteDelegate, XMotionDelegate, XActionListener {

	private XSprite bg;
	private XAnimationSprite logo;
	private XAnimationSprite liuguang;
	private XAnimationSprite[] starAnim;
	private XSprite floatYuan;
	private XSprite floatJin;// 浮动
	private XMotionInterval move1;
	private XMotionInterval move2;
	private XSprite start_tips;

	private XMotionInterval startDely;
	private XMotionInterval dely;
	/**
	 * One delay per star, index-matched with starAnim, so onMotionFinish can tell which star to
	 * restart.
	 */
	private XMotionInterval[] starDely;
	private XMotionInterval dely1;

	private XButtonGroup buttongroup;
	private XButton go_btn;
	private XButton exit_btn;
	private XButton set_btn;
	private XButton kefu_btn;
	private XButton moregameBtn;
	private XButton libao_btn;
	private XButton gonggao_btn;
	private SetupLayer setupLayer;
	private InputGiftCodeFrame inputlayer;
	private StoryLayer storylayer;

	private XActionListener listener;

	private float centerX;
	private float centerY;
	/**
	 * Only the STATE_ constants below are assigned here; cycle and handleEvent branch on it.
	 */
	private int state;
	private int STATE_NORMAL = 0;
	private final int STATE_SET = 1;
	private final int STATE_INPUT = 2;
	private final int STATE_STORY = 3;
	/**
	 * Becomes true once go_btn fires. The start, settings, service, more-games and gift branches
	 * all require false, so after starting no other menu action runs and command 2000 is sent
	 * once.
	 */
	private Boolean bstartGame;
	private LittleLoadingLayer loading;
	private float Direction;
	private Boolean bMove;
	private Boolean bzhendong;
	/**
	 * Counts cycle ticks for the screen shake while bzhendong is true; it goes back to 0 when the
	 * shake ends.
	 */
	private int zhen;
	/**
	 * 主界面初始化
	 */
	public MainScreen(XActionListener listener) {
		this.listener = listener;
		init();
	}

	// 漂浮动画
	private void addFloat() {

		// Called once, after logo segment 1 ends. It adds the blinking start hint and the
		// screen-wide start button.
		start_tips = new XSprite("UI/main/kaishi.png");
		start_tips.setPos(centerX, centerY * 2 - 80);
		start_tips.setAlpha(0);
		addChild(start_tips, 6);
	
		// Per loop: a zero-length fade in, a 0.5 s hold, a 0.5 s fade out and a 0.5 s hold,
		// repeated forever.
		XMotionInterval[] myArray = { new XFadeTo(0, 1.0F),
				new XDelayTime(0.5F), new XFadeTo(0.5F, 0),
				new XDelayTime(0.5F) };
		XSequence xSequence = new XSequence(myArray);
		XRepeatForever xRepeatForever = new XRepeatForever(xSequence);
		start_tips.runMotion(xRepeatForever);
		
		// Spans (0,0) to twice the center coordinates, so a tap anywhere on screen can fire it.
		go_btn = XButton.createNoImgButton(0, 0, (int) centerX * 2,
				(int) centerY * 2);
		go_btn.init();
		addChild(go_btn);
		// 设置音效
		go_btn.setDefaultClickSound(null);
		go_btn.setActionListener(this);
		go_btn.setCommand(2000);

		addChild(go_btn);
		// Touches reach go_btn through buttongroup, which handleEvent feeds only in STATE_NORMAL.
		// While a layer is open, the start button does not respond.
		buttongroup.addButton(go_btn);

	}

	@Override
	public void actionPerformed(XActionEvent event) {
		Object source = event.getSource();
		// Hides the sweep and hint, shows a small loading layer at z 100 and hands control to the
		// outer listener.
		if (source == go_btn && bstartGame == false) {
			liuguang.setVisible(false);
			start_tips.setVisible(false);
			loading = new LittleLoadingLayer();
			// Offset relative to this node; for example, with centerX 640 it is placed at (-560,
			// -30).
			loading.setPos(-centerX + 5 + 75, -30);
			addChild(loading, 100);
			listener.actionPerformed(new XActionEvent(2000));
			bstartGame = true;
		}
		// set_btn opens the setup layer as type 2 and kefu_btn as type 1. Both go through
		// showOther and enter STATE_SET.
		if (source == set_btn && bstartGame == false)
			showOther(2);

		if (source == kefu_btn && bstartGame == false)
			showOther(1);

		if (source == exit_btn) {
			bstartGame.booleanValue();
		}
		if (source == moregameBtn && bstartGame == false) {
			RaldadorPay.getInstance().moreGame();
		} else if (source == libao_btn && bstartGame == false) {

			// The code frame is offered until both playerGift and TvGift are true; MiGift is not
			// part of this check.
			if (UserDataNew.instance().playerGift && UserDataNew.instance().TvGift) {
				// The Toast is shown from a Runnable posted to XTool's handler rather than
				// directly, so it runs on that handler's thread.
				XTool.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
						Toast.makeText(Utils.getActivity(), "您已经领取过了，祝您游戏愉快！",
								Toast.LENGTH_SHORT).show();
                    }
                });
			} else {
				addInput();
			}

		}

		// These state and id checks run after the source checks for the same event. In STATE_SET,
		// id 123 removes and drops the setup layer and returns to STATE_NORMAL.
		if (state == STATE_SET && event.getId() == 123) {
			this.removeChild(setupLayer);
			setupLayer = null;
			state = STATE_NORMAL;

		}
		// In STATE_INPUT, id 124 closes the frame with no reward. Ids 125, 126 and 127 each close
		// it, grant and save a reward, then open a StoryLayer and move to STATE_STORY.
		if (state == STATE_INPUT) {
			int btnId = event.getId();
			if (btnId == 124) {
				this.removeChild(inputlayer);
				inputlayer = null;
				state = STATE_NORMAL;

			} else if (btnId == 125) {

				// A random role from peopleGift, a setGold(8000) call and two missiles, recorded
				// under playerGift.
				this.removeChild(inputlayer, true);
				peopleGift();// 礼包
				UserDataNew.instance().setGold(8000);// 金币8000
				UserDataNew.instance().addMissle(2);// 导弹*2
				UserDataNew.instance().playerGift = true;
				// Each save returns the data object so the calls chain; only the last one in the
				// chain is passed true.
				UserDataNew.instance().saveRoleInfo(false).saveGoldNum(false)
						.savePlayerGift(false).saveMissle(true);

				storylayer = new StoryLayer(65, this);
				this.addChild(storylayer, 20);
				state = STATE_STORY;

			} else if (btnId == 126) {

				this.removeChild(inputlayer, true);

				peopleGift();// 礼包
				UserDataNew.instance().setGold(8000);// 金币8000
				UserDataNew.instance().addMissle(2);// 导弹*2
				// Same reward as 125 but recorded under TvGift. Once both flags are set, the gift
				// button only shows the toast.
				UserDataNew.instance().TvGift = true;
				UserDataNew.instance().saveRoleInfo(false).saveGoldNum(false)
						.saveTvGift(false).saveMissle(true);

				storylayer = new StoryLayer(66, this);
				this.addChild(storylayer, 20);
				state = STATE_STORY;

			} else if (btnId == 127) {

				this.removeChild(inputlayer, true);
				// 小米赠送米骑士
				UserDataNew.instance().carInfos[2].unlocked = 1;
				UserDataNew.instance().carIndex = 2;
				UserDataNew.instance().MiGift = true;
				UserDataNew.instance().saveCarIndex(false)
						.saveCarInfo(false, 2).saveMiGift(true);

				// Each reward opens its own story id: 65 for 125, 66 for 126 and 69 for 127.
				storylayer = new StoryLayer(69, this);
				this.addChild(storylayer, 20);
				state = STATE_STORY;
			}

		} else if (state == STATE_STORY) {
			int btnId = event.getId();
			// Id 4109 removes the story layer and returns to STATE_NORMAL, so touches reach the
			// menu buttons again.
			if (btnId == 4109) {

				this.removeChild(storylayer, true);
				state = STATE_NORMAL;

			}
		}
	}

	public void addInput() {
		// The frame is given this screen, whose actionPerformed handles ids 124 to 127 while in
		// STATE_INPUT.
		inputlayer = new InputGiftCodeFrame(this);
		this.addChild(inputlayer, 20);

		state = STATE_INPUT;
	}

	// 添加菜单按钮
	public void addMenu() {

		// Each button starts off screen, at x = 2*centerX + 200 on the right or -200 on the left,
		// and slides in over 0.5 s to 15 px from the edge. For example, with centerX 640 and a 60
		// px wide button, set_btn moves from x 1480 to 1205.
		Bitmap[] imgs = new Bitmap[3];
		imgs[0] = XTextureCache.getInstance().getBitmap("UI/main/shezhi.png");
		set_btn = XButton.createImgsButton(imgs);
		set_btn.setPos(centerX * 2 + 200, 15);

		this.addChild(set_btn, 10);
		set_btn.setActionListener(this);

		buttongroup.addButton(set_btn);

		XMoveTo xMoveTo = new XMoveTo(0.5F, centerX * 2 - 15 - set_btn.getWidth(), 15);
		set_btn.runMotion(xMoveTo);
		
		imgs = new Bitmap[3];
		imgs[0] = XTextureCache.getInstance().getBitmap("UI/main/kefu.png");
		kefu_btn = XButton.createImgsButton(imgs);
		// Placed 15 px below set_btn. set_btn's y is already 15, because its motion changes only
		// x.
		kefu_btn.setPos(
				centerX * 2 + 200,
				set_btn.getPosY() + set_btn.getHeight() + 15);
		kefu_btn.setActionListener(this);
		this.addChild(kefu_btn, 10);
		buttongroup.addButton(kefu_btn);

		xMoveTo = new XMoveTo(0.5F, centerX * 2 - 15 - kefu_btn.getWidth(), set_btn.getPosY() + set_btn.getHeight() + 15);
		kefu_btn.runMotion(xMoveTo);
		
		imgs = new Bitmap[3];
		imgs[0] = XTextureCache.getInstance().getBitmap("UI/main/guanbi.png");
		exit_btn = XButton.createImgsButton(imgs);
		exit_btn.setPos(-200, (centerY * 2 - exit_btn.getHeight() - 30));
		// Unlike the other buttons, exit_btn reports to the outer listener with command 4139, so
		// closing is handled outside this screen.
		exit_btn.setActionListener(listener);
		exit_btn.setCommand(4139);
		this.addChild(exit_btn, 10);
		buttongroup.addButton(exit_btn);
		xMoveTo = new XMoveTo(0.5F, 15, (centerY * 2 - exit_btn.getHeight() - 30));
		exit_btn.runMotion(xMoveTo);

		// The button exists only when the pay service reports more games. Otherwise moregameBtn
		// stays null and its branch in actionPerformed cannot match.
		if (RaldadorPay.getInstance().hasMoreGame()) {
			imgs = new Bitmap[3];
			imgs[0] = XTextureCache.getInstance().getBitmap(
					"UI/main/gengduoyouxi.png");
			moregameBtn = XButton.createImgsButton(imgs);
			moregameBtn.setPos(-200, kefu_btn.getPosY() + 5);
			moregameBtn.setActionListener(this);
			this.addChild(moregameBtn, 10);
			buttongroup.addButton(moregameBtn);

			// The target y is the one just set (kefu_btn's y + 5), so only x animates.
			xMoveTo = new XMoveTo(0.5F, 15, moregameBtn.getPosY());
			moregameBtn.runMotion(xMoveTo);
		}

		imgs = new Bitmap[3];
		imgs[0] = XTextureCache.getInstance().getBitmap("UI/main/jihuo.png");
		libao_btn = XButton.createImgsButton(imgs);
		libao_btn.setPos(centerX * 2 + 200, (centerY * 2 - libao_btn.getHeight() - 30));
		libao_btn.setActionListener(this);
		this.addChild(libao_btn, 10);
		buttongroup.addButton(libao_btn);

		xMoveTo = new XMoveTo(0.5F, (centerX * 2 - libao_btn.getWidth() - 15), (centerY * 2 - libao_btn.getHeight() - 30));
		libao_btn.runMotion(xMoveTo);
		
		// Returning to STATE_NORMAL lets buttongroup take touches once the menu exists.
		state = STATE_NORMAL;
	}

	/**
	 * 初始化主界面上的星光
	 */
	public void addStar() {

		// 加入星光
		for (int i = 0; i < starAnim.length; i++) {
			// Each star loads its own file and element, so the five play independently. Each
			// starts on a random segment from 0 to 2 without looping, and its end reaches
			// onAnimationFinish.
			AnimationFile file = new AnimationFile();
			file.load("UI/main/xingguang.am");
			Bitmap[] imgs = new Bitmap[1];
			imgs[0] = XTextureCache.getInstance().getBitmap(
					"UI/main/xingguang.png");
			AnimationElement element = new AnimationElement(file, imgs);
			starAnim[i] = new XAnimationSprite(element);
			starAnim[i].setDelegate(this);
			this.addChild(starAnim[i], 6);
			starAnim[i].getAnimationElement().startAnimation(count(),
					false);

		}
		// Positions are offsets from the logo. Indices 0 to 4 require starAnim to hold exactly
		// five sprites, as allocated in init.
		starAnim[0].setPos(centerX - 165,
				logo.getPosY() + 20);
		starAnim[1].setPos(centerX - 45,
				logo.getPosY() - 24);
		starAnim[2].setPos(centerX - 10,
				logo.getPosY() - 63);
		starAnim[3].setPos(centerX + 57,
				logo.getPosY() + 10);
		starAnim[4].setPos(centerX + 136,
				logo.getPosY() + 52);
	}

	/**
	 * 释放资源
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		listener = null;
		
	}

	public int count() {

		// Math.random()*2.9 lies in [0, 2.9), so the cast yields segment 0, 1 or 2; for example,
		// 0.8 gives 2.32, which becomes 2.
		return (int) (Math.random() * 2.9F);
	}

	public float countTime() {
		// The pause in seconds, in [0, 2), before a star replays.
		return (float) (Math.random() * 2.0F);
	}

	@Override
	public void cycle() {
		if(loading != null){
			loading.cycle();
		}
		// The button group ticks in both STATE_NORMAL and STATE_SET, but in STATE_SET touches go
		// only to the setup layer.
		if (state == STATE_NORMAL)
			buttongroup.cycle();
		if (state == STATE_SET)
			buttongroup.cycle();
		if (state == STATE_INPUT) {
			inputlayer.cycle();

		} else if (state == STATE_STORY) {
			storylayer.cycle();
		}

		// addStar fills the slots in order and index 4 is last, so a non-null last slot means all
		// five exist.
		if (starAnim[4] != null) {
			for (int i = 0; i < starAnim.length; i++)
				starAnim[i].cycle();

		}

		if (logo != null){
			logo.cycle();
		}

		if (liuguang != null) {
			liuguang.cycle();
		}
		// Starts after logo segment 0. On ticks 2, 4 and so on up to 12, the whole node is offset
		// by a few pixels; tick 14 puts it back at (0,0) and resets, so the shake lasts 14 cycles.
		if(bzhendong){
			zhen++;
		    if(zhen==2){
		    	setPos(3,3);
		    }
		    if(zhen==4){
		    	setPos(-3,-3);
		    }
		    if(zhen==6){
		    	setPos(2,-1);
		    }
		    if(zhen==8){
		    	setPos(-2,1);
		    }
		    if(zhen==10){
		    	setPos(2,0);
		    }
		    if(zhen==12){
		    	setPos(-3,-1);
		    }
		    if(zhen==14){
		    	setPos(0,0);
		    	bzhendong=false;
		    	zhen=0;
		    }
		}

	}

	@Override
	public void handleEvent(XMotionEvent event) {

		// Each touch goes to one target chosen by state. showOther, addInput and the gift branches
		// create their layer before switching state, so the target is non-null.
		if (state == STATE_NORMAL)
			buttongroup.handleEvent(event);

		if (state == STATE_SET)
			setupLayer.handleEvent(event);
		if (state == STATE_INPUT)
			inputlayer.handleEvent(event);
		else if (state == STATE_STORY)
			storylayer.handleEvent(event);
	}

	/**
	 * 初始化主界面：按钮，动画等
	 */
	@Override
	public void init() {
		super.init();
		centerX = ScreenManager.sharedScreenManager().getCenterX();
		centerY = ScreenManager.sharedScreenManager().getCenterY();
		
		buttongroup = new XButtonGroup();
		bg = new XSprite("UI/main/beijing1111.jpg");
		// Positioning the sprite at half its own size puts its top-left corner at the node origin.
		bg.setPos(bg.getWidth() / 2, bg.getHeight() / 2);
		// 背景图片
		this.addChild(bg, 2);
		
		// 加入logo动画
		AnimationFile file = new AnimationFile();
		file.load("UI/main/LOGO.am");

		Bitmap[] imgs = new Bitmap[2];
		imgs[0] = XTextureCache.getInstance().getBitmap("UI/main/zi.png");
		imgs[1] = XTextureCache.getInstance().getBitmap("UI/main/guang.png");
		AnimationElement element = new AnimationElement(file, imgs);

		logo = new XAnimationSprite(element);
		logo.setPos(centerX, centerY - 150);
		logo.setDelegate(this);
		// Segment 0 starts here, and its end drives the rest of the screen through
		// onAnimationFinish.
		this.addChild(logo, 3);
		// 播放第0段动画，不循环
		logo.getAnimationElement().startAnimation(0, false);
		SoundManager.instance().playSound("logo1");
		// Length 5 must match the fixed indices used in addStar and in both delegate callbacks.
		starAnim = new XAnimationSprite[5];
		starDely = new XMotionInterval[5];

		// These are set before the first cycle because cycle unboxes bzhendong and actionPerformed
		// compares bstartGame, so neither Boolean may be null.
		bstartGame = false;
		this.Direction=0;
		this.bMove=true;
		this.zhen=0;
		this.bzhendong=false;
	}

	@Override
	public void onAnimationFinish(XAnimationSprite animation) {
		// Logo segment 0 leads to segment 1 plus the menu and shake; segment 1 leads to looping
		// segment 2 plus all idle decorations.
		if (animation == logo) {
			if (logo.getAnimationElement().curAnimationIndex == 0) {

				logo.getAnimationElement().startAnimation(1, false);
				addMenu();
				bzhendong=true;
				SoundManager.instance().playSound("logo2");

			} else if (logo.getAnimationElement().curAnimationIndex == 1) {
				logo.getAnimationElement().startAnimation(2, true);
				// 加入流光
				AnimationFile file = new AnimationFile();
				file.load("UI/main/guang.am");
				Bitmap[] imgs = new Bitmap[1];
				imgs[0] = XTextureCache.getInstance().getBitmap(
						"UI/main/qie4.png");
				AnimationElement element = new AnimationElement(file, imgs);
				liuguang = new XAnimationSprite(element);
				liuguang.setDelegate(this);
				liuguang.setPos(centerX, centerY);
				this.addChild(liuguang, 2);
				liuguang.getAnimationElement().startAnimation(0, false);
				addFloat();
				addStar();
			}

		}
		if (animation == liuguang) {
			// 随机延时，开始动画
			float time = (float) (5.0F + Math.random() * 3.0F);
			dely = new XDelayTime(time);
			dely.setDelegate(this);
			runMotion(dely);
		}
		// After each star ends, a random pause is queued, and onMotionFinish restarts that star on
		// a new random segment.
		if (animation == starAnim[0]) {// 开始星光动画
			float time1 = countTime();
			starDely[0] = new XDelayTime(time1);
			starDely[0].setDelegate(this);
			runMotion(starDely[0]);
		}
		if (animation == starAnim[1]) {// 开始星光动画
			float time1 = countTime();
			starDely[1] = new XDelayTime(time1);
			starDely[1].setDelegate(this);
			runMotion(starDely[1]);
		}
		if (animation == starAnim[2]) {// 开始星光动画
			float time1 = countTime();
			starDely[2] = new XDelayTime(time1);
			starDely[2].setDelegate(this);
			runMotion(starDely[2]);
		}
		if (animation == starAnim[3]) {// 开始星光动画
			float time1 = countTime();
			starDely[3] = new XDelayTime(time1);
			starDely[3].setDelegate(this);
			runMotion(starDely[3]);
		}
		if (animation == starAnim[4]) {// 开始星光动画
			float time1 = countTime();
			starDely[4] = new XDelayTime(time1);
			starDely[4].setDelegate(this);
			runMotion(starDely[4]);
		}
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {

		if (motion == starDely[0]) {
			starAnim[0].getAnimationElement().startAnimation(
					count(), false);

		}
		if (motion == starDely[1]) {
			starAnim[1].getAnimationElement().startAnimation(
					count(), false);

		}
		if (motion == starDely[2]) {
			starAnim[2].getAnimationElement().startAnimation(
					count(), false);

		}
		if (motion == starDely[3]) {
			starAnim[3].getAnimationElement().startAnimation(
					count(), false);

		}
		if (motion == starDely[4]) {
			starAnim[4].getAnimationElement().startAnimation(
					count(), false);

		}
		// dely is cleared here and recreated when the sweep next finishes, so each pause is a
		// fresh XDelayTime.
		if (motion == dely) {
			dely = null;
			liuguang.getAnimationElement().startAnimation(0, false);
		}

		// Resets the sprite just past the left edge and moves it just past the right edge, over 5
		// s for floatJin and 25 s for floatYuan. It registers this as delegate again so the next
		// finish repeats the pass.
		if (motion == move1) {
			floatJin.setPos(-floatJin.getWidth() / 2, centerY);
			move1 = new XMoveTo(5.0F, 2 * centerX + floatJin.getWidth() / 2,
					centerY);
			move1.setDelegate(this);
			floatJin.runMotion(move1);
		}
		if (motion == move2) {
			floatYuan.setPos(-floatYuan.getWidth() / 2, centerY);
			move2 = new XMoveTo(25.0F, 2 * centerX + floatYuan.getWidth() / 2,
					centerY);
			move2.setDelegate(this);
			floatYuan.runMotion(move2);
		}

	}

	public void peopleGift() {
		// 人品礼包（随机）
		ArrayList<Integer> array = new ArrayList<Integer>();
		// These are candidate role ids, so roleInfos needs an entry at index 15 or higher.
		array.add(1);
		array.add(2);
		array.add(3);
		array.add(11);
		array.add(9);
		array.add(5);
		array.add(7);
		array.add(13);
		array.add(14);
		array.add(15);

		// Removes already unlocked ids. The i-- re-checks the index the removal shifted into, and
		// the break stops once the list is empty.
		for (int i = 0; i < array.size(); i++) {
			if (UserDataNew.instance().roleInfos[array.get(i)].unlocked == 1) {
				array.remove(i);
				if (array.size() == 0)
					break;
				i--;
			}
		}
		if (array.size() != 0) {

			// Using size - 0.1 keeps the cast below size: with 3 left, Math.random()*2.9 gives 0,
			// 1 or 2. If every listed role is already unlocked, nothing is granted.
			int rand = (int) (Math.random() * (array.size() - 0.1F));
			UserDataNew.instance().roleInfos[array.get(rand)].unlocked = 1;
		}
	}

	public void showOther(int type) {
		// The layer's type comes from the caller (2 for settings, 1 for service), and its z of 11
		// puts it above the menu buttons at z 10.
		setupLayer = new SetupLayer(this, type);

		this.addChild(setupLayer, 11);
		state = STATE_SET;
	}
}
