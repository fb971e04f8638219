/*
 * Race-result screen. The constructor turns the finishing rank into a star count, plays a matching
 * sound and builds the static layout through `init`. The rest of the screen appears as a chain
 * driven by `onMotionFinish`. The time panel's slide leads to `addDetails` (rank and coins). The
 * coin slide leads to `addStar`, whose final-tips slide leads to `showGift`. `showGift` either
 * sends a gift event to the listener or shows the continue and buy buttons. The continue button
 * fades the animated layer away. `cycle` and `handleEvent` feed the button group only while
 * `bTouch` is true.
 */
package com.raldador.tar.components;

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
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveBy;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XRotateBy;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.SoundManager;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

public class BaiduVsSummaryUI extends XNode implements A5GameState,
		XMotionDelegate, XAnimationSpriteDelegate, XActionListener {

	private XMotionInterval score_Se;// 赛道组合动作
	private XMotionInterval gold_Se;// 金币组合动作
	private XMotionInterval final_move;
	private XMotionInterval fadeout;// 消失动画

	private XSprite pass_tips;
	private XSprite gold_tips;
	private XSprite ranking_tips;
	private XSprite quanSpr;
	private XButtonGroup buttongroup;
	// 按钮
	private XButton buyCar_btn;
	private XButton goon_btn;
	private XButton buyCarBtn;

	// 动画精灵
	private XSprite[] star_an;
	private XSprite star_bg;
	private XAnimationSprite[] star_liang;
	private XAnimationSprite menuAnim;
	private XMotionInterval menuDely;

	private XActionListener listener;

	private String timeMs;
	private int score;
	private int rank;
	private int coinNum;
	private int star_num;
	private boolean newRecord; // 最高纪录

	private float screenWidth;
	private float screenHeight;

	private XNode allNode;

	private Boolean addStar;

	private boolean bTouch;
	private boolean buyCar29 = false;
	private boolean hasCarupBtn = false;

	public BaiduVsSummaryUI(XActionListener listener, int coinNum, int rank,
			String timeMs, boolean newRecord, int score) {
		this.listener = listener;
		this.coinNum = coinNum;
		this.rank = rank;
		this.newRecord = newRecord;
		this.score = score;
		this.timeMs = timeMs;

		// Rank 1 gives 3 stars and rank 2 gives 2. Ranks 3 and above end at 1, because the clamp
		// below lifts 0 up to 1.
		if (rank < 4) {
			star_num = 4 - rank;
		} else {
			star_num = 0;
		}

		if (star_num < 1)
			star_num = 1;

		// `(int)(Math.random()*1.9+1)` gives 1 or 2, and the 2.9 variant gives 1 to 3. So fewer
		// than three stars plays a random `game_finish_1` to `game_finish_3`, and three stars
		// plays `game_perfect_1` or `game_perfect_2`.
		if (star_num < 1)
			SoundManager.instance().playSound(
					"game_lose_"
							+ (int) (Math.random() * (double) 1.9F
									+ (double) 1.0F));
		else if (star_num < 3)
			SoundManager.instance().playSound(
					"game_finish_"
							+ (int) (Math.random() * (double) 2.9F
									+ (double) 1.0F));
		else
			SoundManager.instance().playSound(
					"game_perfect_"
							+ (int) (Math.random() * (double) 1.9F
									+ (double) 1.0F));

		init();
	}

	/**
	 * True while the last entry of `carInfos` is still locked (`unlocked == 0`).
	 */
	private boolean isShowGiftBag() {
		UserDataNew userData = UserDataNew.instance();

		if (userData.carInfos[userData.carInfos.length - 1].unlocked == 0)
			return true;
		else
			return false;
	}

	/**
	 * Continue forwards command 4146 to the outer listener, fades `allNode` out over 0.2 s and
	 * stops input. The strengthen button's event is forwarded only until `buy29Car` has been
	 * called.
	 */
	@Override
	public void actionPerformed(XActionEvent event) {
		Object obj = event.getSource();
		if (obj == goon_btn) {
			listener.actionPerformed(new XActionEvent(4146));
			fadeout = new XFadeTo(0.2F, 0.0F);
			fadeout.setDelegate(this);
			allNode.runMotion(fadeout);
			bTouch = false;
		} else if (obj == buyCarBtn && !buyCar29)
			listener.actionPerformed(event);
	}

	/**
	 * Built at most once, because `hasCarupBtn` guards it. It plays upgrade animation 4 once, and
	 * `onAnimationFinish` then switches it to animation 5. An invisible 200×100 button is placed
	 * up and left of the animation, with command 4151 routed through this class's
	 * `actionPerformed`.
	 */
	public void addCallback() {
		if (!hasCarupBtn) {

			AnimationFile aFile = new AnimationFile();
			aFile.load("UI/anim/qhcs.am");
			Bitmap[] sprites = {
					XTextureCache.getInstance().getBitmap(
							"UI/anim/qianghua_1.png"),
					XTextureCache.getInstance().getBitmap(
							"UI/anim/qianghua.png"),
					XTextureCache.getInstance().getBitmap("UI/anim/guang.png"),
					XTextureCache.getInstance().getBitmap(
							"UI/anim/qianghua_2.png"),
					XTextureCache.getInstance()
							.getBitmap("UI/anim/guang_1.png"),
					XTextureCache.getInstance().getBitmap(
							"UI/anim/qianghua_3.png") };
			AnimationElement element = new AnimationElement(aFile, sprites);
			menuAnim = new XAnimationSprite(element);
			menuAnim.setDelegate(this);
			// X equals `screenWidth`, so the animation is anchored on the right screen edge, 130
			// px above the bottom.
			menuAnim.setPos(screenWidth, screenHeight - 130);
			allNode.addChild(menuAnim);
			menuAnim.getAnimationElement().startAnimation(4, false);

			SoundManager.instance().playSound("game_upgrade"); // 晋级音效

			// 确认增强
			buyCarBtn = XButton.createNoImgButton(
					(int) (menuAnim.getPosX() - 200),
					(int) (menuAnim.getPosY() - 50), 200, 100);
			buyCarBtn.init();
			allNode.addChild(buyCarBtn);
			buyCarBtn.setActionListener(this);
			buyCarBtn.setCommand(4151);
			buttongroup.addButton(buyCarBtn);

			// After this 0.5 s delay ends, `onMotionFinish` calls `addOperationMenu`.
			menuDely = new XDelayTime(0.5F);
			menuDely.setDelegate(this);
			runMotion(menuDely);

			hasCarupBtn = true;

		}
	}

	/**
	 * Runs when the time panel has slid in. The rank panel starts one screen width to the right
	 * and moves left `screenWidth+50`, then back 50, giving a small overshoot.
	 */
	public void addDetails() {
		int totalLevelNum = UserDataNew.instance().lastPlayedLevel;
		int bigLevel = (totalLevelNum + 5) / 6;
		int smallLevel = totalLevelNum % 6 + 1;

		ranking_tips = new XSprite("UI/bdsummary_bgmc.png");
		ranking_tips.setPos(
				screenWidth / 2 - ranking_tips.getWidth() / 2 + 20
						+ screenWidth,
				screenHeight / 2 + ranking_tips.getHeight() / 2);
		allNode.addChild(ranking_tips);

		XSprite spr = new XSprite("UI/summ_mingci.png");
		spr.setPos(ranking_tips.getWidth() / 2 + spr.getWidth() / 2 + 10, 0);
		ranking_tips.addChild(spr);

		XLabelAtlas label = new XLabelAtlas(48, "UI/summ_mingci_num.png",
				"" + rank, 10);
		label.setPos(0, 0);
		spr.addChild(label);

		// 名次
		XMotionInterval rank_se1 = new XMoveBy(0.3F, -screenWidth - 50, 0.0F);
		XMotionInterval rank_se2 = new XMoveBy(0.1F, 50, 0.0F);
		XSequence rank_Se = new XSequence(rank_se1, rank_se2);
		ranking_tips.runMotion(rank_Se);

		// 金币
		gold_tips = new XSprite("UI/summ_final_coin.png");
		gold_tips.setPos(screenWidth / 2 - gold_tips.getWidth() / 2 + 60
				- screenWidth, 3 * screenHeight / 4 - gold_tips.getHeight() / 2);
		allNode.addChild(gold_tips);

		label = new XLabelAtlas(48, "UI/summ_font_yellow.png",
				";" + coinNum, 12);
		label.setPos(gold_tips.getWidth() / 2 + label.getWidth() / 2, 0);
		gold_tips.addChild(label);

		// The coin panel mirrors the rank panel from the left. Its completion is what starts
		// `addStar`.
		XMotionInterval gold_Se1 = new XMoveBy(0.3F, screenWidth + 50, 0.0F);
		XMotionInterval gold_Se2 = new XMoveBy(0.1F, -50, 0.0F);
		gold_Se = new XSequence(gold_Se1, gold_Se2);
		gold_Se.setDelegate(this);
		gold_tips.runMotion(gold_Se);
	}

	/**
	 * The pass banner starts one screen width off the left and slides right by `screenWidth` after
	 * `delay` seconds. Its `final_move` completion triggers `showGift`.
	 */
	public void addFinalTips(float delay) {
		String file = star_num > 0 ? "UI/summ_wmtg.png"
				: "UI/summ_shibai.png";
		pass_tips = new XSprite(file);
		pass_tips.setPos(pass_tips.getWidth() / 2 + 50 - screenWidth,
				star_bg.getPosY() + star_bg.getHeight() / 2
						+ pass_tips.getHeight() / 2 + 15);
		allNode.addChild(pass_tips);
		XDelayTime delay_01 = new XDelayTime(delay);
		XMotionInterval final_moveSe = new XMoveBy(0.3F, screenWidth, 0.0F);
		// On a three-star result, the glow set to scale 0 in `init` grows to 2.3 here.
		if (star_num == 3) {
			XMotionInterval quan_sacle = new XScaleTo(0.4F, 2.3F);
			quanSpr.runMotion(quan_sacle);
		}
		final_move = new XSequence(delay_01, final_moveSe);
		final_move.setDelegate(this);
		pass_tips.runMotion(final_move);
	}

	public void addOperationMenu() {
		Debug.loge("安安安安安啊", "安安安安安啊");
		// Only index 0 of each three-slot image array is filled.
		Bitmap[] imgs = new Bitmap[3];
		imgs[0] = XTextureCache.getInstance().getBitmap(
				"UI/bdsummary_gmxc.png");
		buyCar_btn = XButton.createImgsButton(imgs);
		buyCar_btn.setActionListener(listener);
		buyCar_btn.setCommand(4112);
		buyCar_btn.setPos(15, screenHeight - buyCar_btn.getHeight() - 10 + 100);
		allNode.addChild(buyCar_btn);
		buttongroup.addButton(buyCar_btn);
		// 动画
		XMotionInterval buyCar_Se1 = new XMoveBy(0.2F, 0, -130);
		// Both buttons are placed 100 px below their resting spot. They rise 130 and drop 30, a
		// net move of −100 with a bounce.
		XMotionInterval buyCar_Se2 = new XMoveBy(0.1F, 0, 30);
		XSequence sequnce = new XSequence(buyCar_Se1, buyCar_Se2);
		buyCar_btn.runMotion(sequnce);

		imgs = new Bitmap[3];
		imgs[0] = XTextureCache.getInstance().getBitmap(
				"UI/bdsummary_jxzb.png");
		goon_btn = XButton.createImgsButton(imgs);
		goon_btn.setActionListener(this);
		goon_btn.setCommand(4146);
		goon_btn.setPos(screenWidth - goon_btn.getWidth() - 10, screenHeight
				- goon_btn.getHeight() - 10 + 100);
		allNode.addChild(goon_btn);
		buttongroup.addButton(goon_btn);
		// 动画
		XMotionInterval goon_Se1 = new XMoveBy(0.2F, 0, -130);
		XMotionInterval goon_Se2 = new XMoveBy(0.1F, 0, 30);
		XSequence SeBtn = new XSequence(goon_Se1, goon_Se2);
		goon_btn.runMotion(SeBtn);
	}

	/**
	 * Lays one animated star over each of the first `star_num` placeholder stars, playing
	 * animation 0 once. `onAnimationFinish` then loops animation 1. The pass banner follows at
	 * once with no delay in either branch.
	 */
	public void addStar() {
		if (star_num >= 1) {

			star_liang = new XAnimationSprite[star_num];

			AnimationFile file;
			Bitmap[] image;
			AnimationElement ae;
			file = new AnimationFile();
			file.load("UI/anim/xx.am");
			image = new Bitmap[1];
			image[0] = XTool.createImage("UI/anim/xx.png");
			ae = new AnimationElement(file, image);

			for (int i = 0; i < star_liang.length; i++) {
				star_liang[i] = new XAnimationSprite(ae);
				star_liang[i].setPos(star_an[i].getPosX(), star_an[i].getPosY());
				star_bg.addChild(star_liang[i]);
				star_liang[i].setDelegate(this);
				star_liang[i].getAnimationElement().startAnimation(0, false);
			}
			addFinalTips(0);
			addStar = true;
		} else {
			addFinalTips(0);
		}
	}

	public void buy29Car() {
		buyCar29 = true;

	}

	/**
	 * Only `star_liang[0]` is advanced each frame. `menuAnim` is advanced only after `addCallback`
	 * has created it.
	 */
	@Override
	public void cycle() {
		if (bTouch) {
			buttongroup.cycle();
		}
		if (addStar) {
			if (star_num > 0) {
				star_liang[0].cycle();
			}
		}

		if (null != menuAnim)
			menuAnim.cycle();
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		if (bTouch) {
			buttongroup.handleEvent(event);
		}
	}

	/**
	 * Called from the constructor, so `star_num` and `timeMs` are already set. Backgrounds go
	 * directly on this node and everything else into `allNode`, so the continue fade leaves the
	 * background visible.
	 */
	@Override
	public void init() {
		super.init();
		bTouch = true;
		screenWidth = ScreenManager.sharedScreenManager().getWidth();
		screenHeight = ScreenManager.sharedScreenManager().getHeight();
		buttongroup = new XButtonGroup();

		// 背景
		if (star_num == 3) {
			XSprite bg_s1 = new XSprite("UI/summ_xiqing.jpg");
			bg_s1.setPos(screenWidth / 2, screenHeight / 2);
			addChild(bg_s1);
			// 把所欲有动画都放在同一结点下
			allNode = new XNode();
			allNode.init();
			addChild(allNode);
			// 镭射条
			XSprite tiao_Spr = new XSprite("UI/summ_tiao.jpg");
			tiao_Spr.setPos(tiao_Spr.getWidth() / 2, tiao_Spr.getHeight() / 2);
			allNode.addChild(tiao_Spr);
			// 旋转光芒
			quanSpr = new XSprite("UI/summ_guang.png");
			quanSpr.setPos(180, 160);
			allNode.addChild(quanSpr);
			// The glow starts at scale 0, hidden, while a forever-repeating 360° turn every 4.5 s
			// runs. `addFinalTips` later enlarges it.
			quanSpr.setScale(0.0F);
			XMotionInterval quan_roate = new XRotateBy(4.5F, 360F);
			XMotionInterval quan_repForever = new XRepeatForever(quan_roate);
			quanSpr.runMotion(quan_repForever);
		} else {
			XSprite bg_s1 = new XSprite("UI/summ_bg.jpg");
			bg_s1.setPos(screenWidth / 2, screenHeight / 2);
			addChild(bg_s1);
			// 把所欲有动画都放在同一结点下
			allNode = new XNode();
			allNode.init();
			addChild(allNode);
		}
		// 得分,时间,星
		star_bg = new XSprite("UI/summ_star_bg.png");
		star_bg.setPos(star_bg.getWidth() / 2, star_bg.getHeight() / 2 + 60);
		allNode.addChild(star_bg);

		// 分数
		XSprite achieve = new XSprite("UI/summ_final2_score.png");
		// The panel labelled with `timeMs` starts one screen width to the right and slides in over
		// 0.3 s.
		achieve.setPos(star_bg.getPosX() + star_bg.getWidth() / 4
				+ achieve.getWidth() / 2 + screenWidth, star_bg.getPosY()
				- star_bg.getHeight() / 4);
		allNode.addChild(achieve);

		XLabelAtlas la = new XLabelAtlas(48, "UI/summ_font_white.png",
				"" + timeMs, 12);
		la.setPos(la.getWidth() / 2 - 10, 0);
		achieve.addChild(la);
		XMotionInterval achieve_Se = new XMoveBy(0.3F, -screenWidth, 0.0F);
		achieve.runMotion(achieve_Se);

		// 时间
		XSprite spr_time = new XSprite("UI/summ_final2_time.png");
		spr_time.setPos(star_bg.getPosX() + star_bg.getWidth() / 4
				+ spr_time.getWidth() / 2 + 35 + screenWidth, star_bg
				.getPosY() + star_bg.getHeight() / 4);
		allNode.addChild(spr_time);

		// The stored result is read in milliseconds at index `lastPlayedLevel % 1000`.
		int timeTemp = (int) UserDataNew.instance().BaiduVsResults[UserDataNew
				.instance().lastPlayedLevel % 1000];
		int mins = timeTemp / 60000;
		int seconds = (timeTemp % 60000) / 1000;
		int mss = timeTemp % 1000;
		// The last field is hundredths of a second. For example, 83456 ms gives mins 1, seconds 23
		// and mss 456, shown as "01:23:45".
		String timeMS = String.format("%02d:%02d:%02d", mins, seconds, mss / 10);
		XLabelAtlas la_time = new XLabelAtlas(48, "UI/summ_font_white.png",
				timeMS, 12);
		la_time.setPos(la_time.getWidth() / 2 - 15, 0);
		spr_time.addChild(la_time);

		// 赛道
		XMotionInterval score_Se1 = new XDelayTime(0.3F);
		// The time panel waits 0.3 s so it slides in after the first panel. Finishing `score_Se`
		// starts `addDetails`.
		XMotionInterval score_Se2 = new XMoveBy(0.3F, -screenWidth, 0.0F);
		score_Se = new XSequence(score_Se1, score_Se2);
		score_Se.setDelegate(this);
		spr_time.runMotion(score_Se);

		// 星星

		star_an = new XSprite[3];
		// Three placeholder stars, spaced by star width plus 15 px, starting a third of
		// `star_bg`'s width left of its centre.
		for (int i = 0; i < star_an.length; i++) {
			star_an[i] = new XSprite("UI/summ_star_blue.png");
			star_an[i].setPos(
					-star_bg.getWidth() / 3
							+ (star_an[i].getWidth() + 15) * i, 0);
			star_bg.addChild(star_an[i]);
		}
		// `addStar` is a Boolean object, so it must be set here before `cycle` unboxes it.
		addStar = false;

	}

	/**
	 * Any star that finishes its one-shot intro switches to looping animation 1. The upgrade
	 * animation moves on to animation 5.
	 */
	@Override
	public void onAnimationFinish(XAnimationSprite sprite) {
		if (addStar) {
			if (star_num > 0) {
				for (int i = 0; i < star_liang.length; i++) {
					if (sprite == star_liang[i]) {

						star_liang[i].getAnimationElement().startAnimation(1,
								true);
					}
				}
			}
		}
		if (sprite == menuAnim)
			menuAnim
					.getAnimationElement()
					.startAnimation(5);
	}

	/**
	 * Several animations share this callback, so the completed motion is matched by identity to
	 * choose the next stage. `fadeout` hides the whole animated layer once it reaches zero alpha.
	 */
	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		if (motion == score_Se)
			addDetails();
		if (motion == gold_Se)
			addStar();
		if (motion == final_move)
			showGift();
		if (motion == fadeout) {
			allNode.setVisible(false);
		} else if (motion == menuDely) {
			addOperationMenu();
		}
	}

	/**
	 * With fewer than three stars and the last car still locked, the menu is not built here. Event
	 * 4151 goes to the listener instead.
	 */
	public void showGift() {
		if (star_num < 3 && isShowGiftBag()) {
			listener.actionPerformed(new XActionEvent(4151));
		} else {
			addOperationMenu();
		}
	}

}
