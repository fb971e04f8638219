/*
 * Builds the competition main screen: a background, a left panel of three item rows (missile,
 * racing and shield counts from UserDataNew), a right side with the start button and a prize
 * sprite, and a top bar with back, ranking, gold count and buy-gold buttons. The host drives it
 * through cycle and handleEvent, which reach one shared button group only in the normal state. An
 * item's buy button either spends gold through callback or, when gold is short, stores a money id
 * and posts event 4110 to the listener. showTime slides the three nodes in, and when the top bar's
 * sequence ends, onMotionFinish shows the looping start-button animation. Calling setVisible flags
 * the state so that the next cycle replays this entrance.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XBitmapLabel;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tar.data.G;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.BaiduCompetition;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tools.ScreenManager;

/**
 * 比赛主界面
 */
public class BaiduVsMain1 extends XNode implements A5GameState,
		XActionListener, XMotionDelegate {

	/**
	 * Screen centre; doubling a value gives the full width or height, which anchors sprites to the
	 * right and bottom edges.
	 */
	private float centerX, centerY;

	private XActionListener listener;

	private XButtonGroup buttongroup;

	/**
	 * Each node moves as one unit in showTime: leftNode holds the item rows, rightNode the start
	 * area, and showNode the top bar.
	 */
	private XNode leftNode, rightNode;
	private XNode showNode;

	private XButton buyGoldButton;
	/**
	 * Last gold value shown, so cycle rebuilds the label only when the stored gold actually
	 * changes.
	 */
	private int goldNumNow;
	private XBitmapLabel goldNumLabel;

	// 道具添加+1
	private XButton btn_item_add;

	/*
	 * 左侧菜单
	 */
	private XButton startBtn;// 开始
	private XButton daoBtn;// 导弹
	private XButton jisuBtn;// 疾速
	private XButton hudunBtn;// 护盾

	private XButton paihangBtn;// 排行按钮
	private XLabelAtlas daoNum, jisuNum, hudunNum;

	// 退出按钮
	private XButton backButton;

	/**
	 * 0 means missile, 1 racing, 2 shield; the button handler sets it just before callback reads
	 * it.
	 */
	private int buyState;// 记录要购买的道具的标记

	private XAnimationSprite menuAm;

	// 规则页
	private BaiduVsRuleLayer ruleLayer;

	// 停留的子状态
	private int state;
	/**
	 * STATE_AGAINCOME is set by setVisible and consumed on the next cycle, which drops back to
	 * STATE_NORMAL.
	 */
	private final int STATE_NORMAL = 0;
	private final int STATE_RULE = 1;
	private final int STATE_AGAINCOME = 2;

	// 动作
	private XSequence AmSe;

	public BaiduVsMain1(XActionListener listener) {

		this.listener = listener;
		init();
	}

	public void actionPerformed(XActionEvent e) {
		Object obj = e.getSource();

		// The start button's event goes to the outer listener unchanged; this class does not start
		// anything itself.
		if (obj == startBtn) {

			listener.actionPerformed(e);
		}
		// Id 123 is what BaiduVsRuleLayer posts once its slide-out ends; clearing the field stops
		// cycle and handleEvent from forwarding to the removed layer.
		if (ruleLayer != null && e.getId() == 123) {

			removeChild(ruleLayer);
			ruleLayer = null;
			state = STATE_NORMAL;
		}

		if (obj == daoBtn) {
			buyState = 0;
			// The price indices are 2 for missile, 1 for racing and 5 for shield; callback and the
			// price labels in init use the same indices, so they must change together.
			if (UserDataNew.instance().getGold() >= G.PROP_PRICE[2]) {// 金币够买导弹

				callback();
			} else {// 金币不够

				// Only the shortfall is passed on, e.g. a price of 300 with 120 gold gives
				// moneyID(180).
				UserDataNew.instance().realMoneyId = BuyCoinsLayer
						.moneyID(G.PROP_PRICE[2]
								- UserDataNew.instance().getGold());
				listener.actionPerformed(new XActionEvent(4110));
			}

		}
		if (obj == jisuBtn) {
			buyState = 1;
			if (UserDataNew.instance().getGold() >= G.PROP_PRICE[1]) {// 金币够买疾速

				callback();
			} else {// 金币不够

				UserDataNew.instance().realMoneyId = BuyCoinsLayer
						.moneyID(G.PROP_PRICE[1]
								- UserDataNew.instance().getGold());
				listener.actionPerformed(new XActionEvent(4110));
			}

		}
		if (obj == hudunBtn) {
			buyState = 2;
			if (UserDataNew.instance().getGold() >= G.PROP_PRICE[5]) {// 金币够买护盾

				callback();
			} else {// 金币不够

				UserDataNew.instance().realMoneyId = BuyCoinsLayer
						.moneyID(G.PROP_PRICE[5]
								- UserDataNew.instance().getGold());
				listener.actionPerformed(new XActionEvent(4110));
			}

		}
	}

	/**
	 * 添加+1动画
	 */
	public void addPlus(float x, float y) {
		PlusShow tip = new PlusShow();
		tip.setPos(x, y);
		addChild(tip);
	}

	/**
	 * 超值礼包购买成功
	 */
	public void buyGiftSuccese() {
		// The button exists only if init's gift condition held, so this does nothing otherwise.
		if (btn_item_add != null) {
			btn_item_add.setVisible(false);
			freshItemNum();
		}
	}

	/**
	 * 确认购买
	 */
	public void callback() {
		// When an addX(1) call returns false, that branch is skipped and no gold is taken; setGold
		// receives the negated price.
		if (buyState == 0 && UserDataNew.instance().addMissle(1)) {
			UserDataNew.instance().setGold(-G.PROP_PRICE[2]);
			daoNum.setString(UserDataNew.instance().getMissle() + "");
			// These three points are the +1 positions of the missile, racing and shield rows;
			// freshItemNum uses the same points.
			addPlus(103, 144);
		} else if (buyState == 1 && UserDataNew.instance().addRacing(1)) {
			UserDataNew.instance().setGold(-G.PROP_PRICE[1]);
			jisuNum.setString(UserDataNew.instance().getRacing() + "");
			addPlus(103, 248);

		} else if (buyState == 2 && UserDataNew.instance().addShield(1)) {
			UserDataNew.instance().setGold(-G.PROP_PRICE[5]);
			hudunNum.setString(UserDataNew.instance().getShield() + "");
			addPlus(103, 368);
		}
		// Runs after every call, even when no branch matched.
		UserDataNew.instance().saveGoldNum(true);

	}

	public void cycle() {

		// Checked first, so the replayed entrance and the normal update both happen in the same
		// frame.
		if (state == STATE_AGAINCOME) {
			showTime();
			state = STATE_NORMAL;
		}

		if (state == STATE_NORMAL) {
			buttongroup.cycle();

			// Picks up gold changes made anywhere, including callback, on the frame after they
			// happen.
			if (goldNumNow != UserDataNew.instance().getGold()) {

				goldNumNow = UserDataNew.instance().getGold();
				goldNumLabel.setNum(goldNumNow);
			}
		}
		// The rule layer and the start animation keep updating whatever the state is.
		if (ruleLayer != null) {
			ruleLayer.cycle();
		}
		if (menuAm != null) {
			menuAm.cycle();
		}
	}

	/**
	 * 刷新
	 */
	public void freshItemNum() {
		daoNum.setString(UserDataNew.instance().getMissle() + "");
		jisuNum.setString(UserDataNew.instance().getRacing() + "");
		hudunNum.setString(UserDataNew.instance().getShield() + "");

		addPlus(103, 144);
		addPlus(103, 248);
		addPlus(103, 368);
	}

	public void handleEvent(XMotionEvent event) {

		// Outside the normal state, only the rule layer receives touches.
		if (state == STATE_NORMAL) {
			buttongroup.handleEvent(event);
		}
		if (ruleLayer != null) {
			ruleLayer.handleEvent(event);
		}
	}

	public void init() {

		// Children are added in draw order: background, left, right, then top bar; menuAm is added
		// later and sits above all of them.
		super.init();

		centerX = ScreenManager.sharedScreenManager().getCenterX();
		centerY = ScreenManager.sharedScreenManager().getCenterY();

		XSprite bg = new XSprite("UI/recharge_bg.jpg");// 添加背景
		bg.setScale(1.01f);
		bg.setPos(centerX, centerY);
		addChild(bg);

		leftNode = new XNode();// 左边节点
		leftNode.init();
		addChild(leftNode);
		rightNode = new XNode();
		rightNode.init();
		addChild(rightNode);// 右边节点

		showNode = new XNode();
		showNode.init();
		addChild(showNode);

		// 左侧矩形底框
		XSprite leftZhao = new XSprite("UI/vs_dikuang.png");
		// Bottom-left placement: x is 20 plus half the width, y is the full height minus half the
		// height minus 10.
		leftZhao.setPos(20 + leftZhao.getWidth() / 2, centerY * 2
				- leftZhao.getHeight() / 2 - 10);
		leftNode.addChild(leftZhao);

		buttongroup = new XButtonGroup();

		// 道具添加+1
		if (BaiduCompetition.getInstance().hasBaiduGift()&&!UserDataNew.instance().baidu_item&&
				(RaldadorPay.getInstance().getPayType()==0)) {
			btn_item_add = XButton.createImgsButton(XTextureCache.getInstance().getBitmap("UI/zb_chaozhi_btn.png"));
			btn_item_add.setActionListener(listener);
			btn_item_add.setCommand(4162);
			// As a child of leftZhao, it is placed relative to the frame's centre, 4 pixels in
			// from its right edge and 5 below its top.
			btn_item_add.setPos(-btn_item_add.getWidth() - 4 + leftZhao.getWidth() * 0.5f, -leftZhao.getHeight() * 0.5f+5);
			leftZhao.addChild(btn_item_add);
			btn_item_add.setCustomTouchPos(310,71);
			buttongroup.addButton(btn_item_add);
		}

		Bitmap bitmaps[] = new Bitmap[3];

		bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/vs_go_n.png");

		// 添加开始
		startBtn = XButton.createImgsButton(bitmaps);
		startBtn.setActionListener(this);
		startBtn.setCommand(4147);
		startBtn.setPos(centerX * 2 - startBtn.getWidth() - 10, centerY * 2
				- startBtn.getHeight() - 5);
		rightNode.addChild(startBtn);
		buttongroup.addButton(startBtn);

		// 奖池显示
		XSprite findSprite = new XSprite("UI/vs_jiang.png");
		findSprite.setPos(centerX * 2 - findSprite.getWidth() / 2 - 30,
				startBtn.getPosY() - findSprite.getHeight() / 2 - 10);
		rightNode.addChild(findSprite);

		// 矩形光圈
		XSprite daoSprite = new XSprite("UI/vs_kkk.png");
		// The first row is placed from the frame's position; each later row sits one row height
		// plus 2 further along y.
		daoSprite.setPos(leftZhao.getPosX(), leftZhao.getPosY()
				- daoSprite.getHeight() / 2 - 34);
		leftNode.addChild(daoSprite);

		XSprite jisuSprite = new XSprite("UI/vs_kkk.png");
		jisuSprite.setPos(leftZhao.getPosX(), daoSprite.getPosY()
				+ daoSprite.getHeight() / 2 + jisuSprite.getHeight() / 2 + 2);
		leftNode.addChild(jisuSprite);

		XSprite hudunSprite = new XSprite("UI/vs_kkk.png");
		hudunSprite.setPos(leftZhao.getPosX(), jisuSprite.getPosY()
				+ jisuSprite.getHeight() / 2 + hudunSprite.getHeight() / 2 + 2);
		leftNode.addChild(hudunSprite);

		// 导弹图标
		XSprite t = new XSprite("UI/skill_L_0.png");
		// Each icon sits a third left and a quarter up from its row's centre, with the glow sprite
		// at layer 0 behind the icon at layer 1.
		t.setPos(-daoSprite.getWidth()/3, -daoSprite.getHeight() / 4);
		t.setScale(0.73f);
		daoSprite.addChild(t, 1);
		
		XSprite g = new XSprite("UI/vs_guang.png");
		g.setPos(t.getPosX(), t.getPosY());
		daoSprite.addChild(g, 0);//导弹

		// 疾速图标，水平翻转
		XSprite jisuIcon = new XSprite("UI/skill_R_0.png");
		// A negative x scale mirrors the icon horizontally while keeping the 0.73 size.
		jisuIcon.setScaleX(-0.73f);
		jisuIcon.setScaleY(0.86f);
		jisuIcon.setPos(-jisuSprite.getWidth() / 3, -jisuSprite.getHeight()
				/ 4);

		jisuSprite.addChild(jisuIcon, 1);
		
		XSprite g1 = new XSprite("UI/vs_guang.png");
		g1.setPos(jisuIcon.getPosX(), jisuIcon.getPosY());
		jisuSprite.addChild(g1, 0);//极速

		// 护盾图标
		XSprite s = new XSprite("UI/vs_hudun.png");
		s.setPos(-hudunSprite.getWidth() / 3, -hudunSprite.getHeight() / 4);

		hudunSprite.addChild(s, 1);

		
		XSprite g2 = new XSprite("UI/vs_guang.png");
		g2.setPos(s.getPosX(), s.getPosY());
		hudunSprite.addChild(g2, 0);//护盾

		// 导弹t

		XSprite feidanSprite = new XSprite("UI/vs_feidan.png");
		feidanSprite.setPos(g.getPosX() + g.getWidth() / 2
				+ feidanSprite.getWidth() / 2 + 10, g.getPosY());
		daoSprite.addChild(feidanSprite);

		// 疾速t
		XSprite feimaoSprite = new XSprite("UI/vs_jisu.png");
		feimaoSprite.setPos(g1.getPosX() + g1.getWidth() / 2
				+ feimaoSprite.getWidth() / 2 + 10, g1.getPosY());
		jisuSprite.addChild(feimaoSprite);
		// 护盾t

		XSprite hudunFontTier = new XSprite("UI/vs_hudun_text.png");
		hudunFontTier.setPos(g2.getPosX() + g2.getWidth() / 2
				+ hudunFontTier.getWidth() / 2 + 10, g2.getPosY());
		hudunSprite.addChild(hudunFontTier);

		Bitmap[] daoBtns = new Bitmap[3];
		daoBtns[0] = XTextureCache.getInstance().getBitmap(
				"UI/vs_huoqu_n.png");

		// 导弹获取
		daoBtn = XButton.createImgsButton(daoBtns);
		daoBtn.setActionListener(this);
		daoBtn.setPos(daoSprite.getPosX() + daoSprite.getWidth() / 4
				- daoBtn.getWidth() / 2,
				daoSprite.getPosY()+daoSprite.getHeight() / 4 - daoBtn.getHeight()/ 2+3);
		leftNode.addChild(daoBtn);
		buttongroup.addButton(daoBtn);

		Bitmap[] jisuBtns = new Bitmap[3];
		// The racing and shield buttons reuse the missile button's bitmap.
		jisuBtns[0] = daoBtns[0];

		// 疾速获取
		jisuBtn = XButton.createImgsButton(jisuBtns);
		jisuBtn.setActionListener(this);
		jisuBtn.setPos(jisuSprite.getPosX() + jisuSprite.getWidth() / 4
				- jisuBtn.getWidth() / 2,
				jisuSprite.getPosY() + jisuSprite.getHeight() / 4 - jisuBtn.getHeight() / 2+3);
		leftNode.addChild(jisuBtn);
		buttongroup.addButton(jisuBtn);

		// 护盾获取
		hudunBtn = XButton.createImgsButton(new Bitmap[] { jisuBtns[0] });
		hudunBtn.setActionListener(this);
		hudunBtn.setPos(hudunSprite.getPosX() + hudunSprite.getWidth() / 4
				- hudunBtn.getWidth() / 2,
				hudunSprite.getPosY() + hudunSprite.getHeight() / 4	 - hudunBtn.getHeight() / 2+3);
		leftNode.addChild(hudunBtn);
		buttongroup.addButton(hudunBtn);

		XSprite daoJinbi = new XSprite("UI/vs_jinbiBg.png");
		daoJinbi.setPos(t.getPosX() + 15, t.getPosY() + 58);
		daoSprite.addChild(daoJinbi);

		XSprite jisuJinbi = new XSprite("UI/vs_jinbiBg.png");
		jisuJinbi.setPos(jisuIcon.getPosX() + 15,
				jisuIcon.getPosY() + 58);
		jisuSprite.addChild(jisuJinbi);

		XSprite hudunJinbi = new XSprite("UI/vs_jinbiBg.png");
		hudunJinbi.setPos(s.getPosX() + 15,
				s.getPosY() + 58);
		hudunSprite.addChild(hudunJinbi);
		//金币数量
		//daoJinbi
		XLabelAtlas daoPrice = new XLabelAtlas(48, "UI/duobao_num.png",G.PROP_PRICE[2]+ "",
				10);
		daoPrice.setPos(10, 0);
		daoJinbi.addChild(daoPrice);
		//jisuJinbi
		XLabelAtlas jisuPrice = new XLabelAtlas(48, "UI/duobao_num.png", G.PROP_PRICE[1]+ "",
				10);
		jisuPrice.setPos(10, 0);
		jisuJinbi.addChild(jisuPrice);
		//hudunJinbi
		XLabelAtlas hudunPrice = new XLabelAtlas(48, "UI/duobao_num.png",G.PROP_PRICE[5] + "",
				10);
		hudunPrice.setPos(10, 0);
		hudunJinbi.addChild(hudunPrice);

		// 添加排行榜
		Bitmap[] paihangBtns = new Bitmap[3];
		paihangBtns[0] = XTextureCache.getInstance().getBitmap(
				"UI/vs_paihang_n.png");
		paihangBtn = XButton.createImgsButton(paihangBtns);
		paihangBtn.setActionListener(listener);
		paihangBtn.setCommand(4133);
		paihangBtn.setPos(110, 0);
		showNode.addChild(paihangBtn);
		buttongroup.addButton(paihangBtn);

		// 添加道具数量
		daoNum = new XLabelAtlas(48, "UI/select_score_lable.png",
				UserDataNew.instance().getMissle() + "", 11);
		daoNum.setPos(t.getPosX()-t.getWidth()/3+2, t.getPosY()-t.getHeight()/4-3);
		daoNum.setScale(1.3f);
		daoSprite.addChild(daoNum,1);

		jisuNum = new XLabelAtlas(48, "UI/select_score_lable.png",
				UserDataNew.instance().getRacing() + "", 11);
		jisuNum.setPos(jisuIcon.getPosX() - jisuIcon.getWidth() / 3 + 2,
				jisuIcon.getPosY() - jisuIcon.getHeight() / 4 - 3);
		jisuNum.setScale(1.3f);
		jisuSprite.addChild(jisuNum,1);

		hudunNum = new XLabelAtlas(48, "UI/select_score_lable.png",
				UserDataNew.instance().getShield() + "", 11);
		hudunNum.setPos(s.getPosX() - s.getWidth()/3+4,
				s.getPosY() - s.getHeight() / 4 - 3);
		hudunNum.setScale(1.3f);
		hudunSprite.addChild(hudunNum,1);

		// 添加退出按钮
		Bitmap[] backBitmaps = new Bitmap[3];
		backBitmaps[0] = XTextureCache.getInstance()
				.getBitmap("UI/back_btn.png");
		backButton = XButton.createImgsButton(backBitmaps);
		backButton.init();
		showNode.addChild(backButton);
		buttongroup.addButton(backButton);
		backButton.setCommand(4000);
		backButton.setActionListener(listener);
		backButton.setPos(20, 0);

		// 右上角金币数字
		Bitmap goldNumBitmap = XTextureCache.getInstance().getBitmap(
				"UI/jidi_num.png");

		XSprite goldSprite = new XSprite("UI/jidi_gold_bg.png");
		goldSprite.init();
		showNode.addChild(goldSprite);
		// With anchor (0.5, 0) the sprite hangs from its top centre, placed at x equal to the full
		// width minus 145.
		goldSprite.setAnchorPoint(0.5f, 0);
		goldSprite.setPos(centerX * 2 - 225 + 80, 0);

		// 购买按钮
		Bitmap buytiliBitmaps[] = new Bitmap[3];
		buytiliBitmaps[0] = XTextureCache.getInstance().getBitmap(
				"UI/jidi_addgold_btn.png");

		buyGoldButton = XButton.createImgsButton(buytiliBitmaps);
		buyGoldButton.init();
		showNode.addChild(buyGoldButton);
		buttongroup.addButton(buyGoldButton);
		buyGoldButton.setActionListener(listener);
		buyGoldButton.setCommand(4115);

		// Lines the button's x up with the right half of the gold background, using the same base
		// x plus half the sprite width.
		buyGoldButton.setPos(centerX * 2 - 225 + 80 + goldSprite.getWidth() / 2
				- buyGoldButton.getWidth(), 0);

		goldNumNow = UserDataNew.instance().getGold();
		goldNumLabel = new XBitmapLabel(goldNumNow, goldNumBitmap);
		goldNumLabel.init();
		showNode.addChild(goldNumLabel);
		// The number is centred vertically against the buy button's height.
		goldNumLabel.setPos(centerX * 2 - 225 + 80, buyGoldButton.getHeight()
				/ 2 - goldNumLabel.getHeight() / 2);

		state = STATE_NORMAL;

		// Runs the entrance animation as soon as the screen is built.
		showTime();

	}

	@Override
	public void onMotionFinish(XMotion mtn, XMotionNode node) {

		// Only the top bar's sequence triggers this; the side nodes' sequences have no delegate.
		// The animation is loaded once, then only shown again on later entrances.
		if (mtn == AmSe) {
			if (menuAm == null) {
				AnimationFile file = new AnimationFile();
				file.load("UI/anim/zhengbadonghua.am");
				Bitmap bAnm[] = { XTextureCache.getInstance().getBitmap(
						"UI/anim/zhengbasai_dong.png"), };
				menuAm = new XAnimationSprite(file, bAnm);
				// Centred on the start button, 4 pixels to the right.
				menuAm.setPos(startBtn.getPosX() + startBtn.getWidth() / 2 + 4,
						startBtn.getPosY() + startBtn.getHeight() / 2);
				addChild(menuAm);
				menuAm.getAnimationElement().startAnimation(0);
			} else {
				menuAm.setVisible(true);
			}
		}
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		// Set on both show and hide, so the entrance is replayed on the next cycle either way.
		state = STATE_AGAINCOME;
	}

	public void showTime() {

		// Hidden until the top bar lands, so the animation does not appear while the panels are
		// still moving.
		if (menuAm != null) {
			menuAm.setVisible(false);
		}

		// The left node starts one screen width off the left edge, overshoots to x = 10 in 0.5 s,
		// then settles at 0 in 0.1 s; the right node mirrors this.
		leftNode.setPos(-centerX * 2, 0);
		XMoveTo lm = new XMoveTo(0.5f, 10, 0);

		XMoveTo lm1 = new XMoveTo(0.1f, 0, 0);

		XSequence AmLe = new XSequence(lm, lm1);

		leftNode.runMotion(AmLe);

		rightNode.setPos(centerX * 2, 0);
		XMoveTo lm2 = new XMoveTo(0.5f, -10, 0);
		XMoveTo lm3 = new XMoveTo(0.1f, 0, 0);
		XSequence AmRe = new XSequence(lm2, lm3);
		rightNode.runMotion(AmRe);

		showNode.setPos(0, -100);
		XMoveTo lm4 = new XMoveTo(0.5f, 0, 2);
		XMoveTo lm5 = new XMoveTo(0.1f, 0, 0);
		// Kept in a field so that onMotionFinish can tell this sequence apart from the others.
		AmSe = new XSequence(lm4, lm5);
		AmSe.setDelegate(this);
		showNode.runMotion(AmSe);

	}
}
