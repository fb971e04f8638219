/*
 * Shows the competition rules as an overlay: a 75% black screen cover, a centred frame holding the
 * text from UserDataNew.baiduRules, and a close button. On creation the content fades in and
 * slides down from 100 pixels above. Pressing close runs the reverse slide and fade, and when the
 * slide ends it posts event 123 to the listener, which must remove the layer; BaiduVsMain1 does
 * this.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.motion.XColorRect;
import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSprite;
import a5game.motion.XStringSprite;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

/**
 * 百度比赛规则
 */
public class BaiduVsRuleLayer extends XNode implements A5GameState,
		XActionListener, XMotionDelegate {

	XActionListener listener;
	XButtonGroup buttongroup;
	
	private XButton exitBtn;
	
	private XNode worldNode;

	/**
	 * The motions are kept in fields so that onMotionFinish can recognise moveout.
	 */
	private XMotionInterval movein;
	private XMotionInterval moveout;

	public BaiduVsRuleLayer(XActionListener listener) {

		this.listener = listener;
		init();

	}

	public void actionPerformed(XActionEvent e) {

		Object obj = e.getSource();

		if (obj == exitBtn) {

			// Only the move has this layer as delegate, so the fade alone never posts the close
			// event.
			moveout = new XMoveTo(0.2f,0, - 100);
			moveout.setDelegate(this);
			worldNode.runMotion(moveout);
			
			XFadeTo xf = new XFadeTo(0.2f, 0);
			worldNode.runMotion(xf);
		}

	}

	public void cycle() {

		buttongroup.cycle();

	}

	public void handleEvent(XMotionEvent event) {

		buttongroup.handleEvent(event);

	}

	public void init() {

		super.init();

		XColorRect bgRect = new XColorRect(0, 0, (int) ScreenManager
				.sharedScreenManager().getWidth(), (int) ScreenManager
				.sharedScreenManager().getHeight(), 0xff000000);
		addChild(bgRect);
		// The cover is added directly to the layer rather than to worldNode, so it does not fade
		// or slide with the content.
		bgRect.setAlpha(0.75f);

		
		worldNode = new XNode();
		worldNode.init();
		addChild(worldNode);
		
		// 规则背景框
		XSprite rankRule = new XSprite("UI/vs_guizeBg.png");
		rankRule.setPos(ScreenManager.sharedScreenManager().getCenterX(),
				ScreenManager.sharedScreenManager().getCenterY());
		worldNode.addChild(rankRule);

		buttongroup = new XButtonGroup();

		// 添加退出按钮
		XSprite exitSprite = new XSprite("UI/duobao_x_btn.png");
		exitBtn = XButton.createSpriteButton(exitSprite);
		// The touch range is an offset from the button's position, so the 50x50 square stays
		// centred on it after setPos below.
		exitBtn.setTouchRange((int)(exitBtn.getPosX()-25),(int)(exitBtn.getPosY()-25),50,50);
		exitBtn.setActionListener(this);
		exitBtn.setPos(rankRule.getPosX() + rankRule.getWidth() / 2 - 70
				+ exitBtn.getWidth() / 2, rankRule.getPosY()
				- rankRule.getHeight() / 2 + exitBtn.getHeight() / 2);
		worldNode.addChild(exitBtn);
		buttongroup.addButton(exitBtn);

		String rule = UserDataNew.instance().baiduRules;

		XStringSprite string = new XStringSprite(rule, 0xffffffff, 23, 570);

		string.setPos(-rankRule.getWidth() / 2 + 20, -rankRule.getHeight() / 2
				+ 30);
		rankRule.addChild(string);
		
		// Starting values for the entrance: fully transparent and 100 pixels above the final
		// position.
		worldNode.setAlpha(0);
		worldNode.setPos(0, -100);
		
		movein = new XMoveTo(0.2f, 0, 0);
		XFadeTo xf = new XFadeTo(0.2f, 1);
		worldNode.runMotion(movein);
		worldNode.runMotion(xf);

	}

	@Override
	public void onMotionFinish(XMotion mtn, XMotionNode node) {
		if (mtn == moveout) {
			listener.actionPerformed(new XActionEvent(123));
		}

		
	}


}
