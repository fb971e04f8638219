/*
 * Shows a share popup: a 75% black overlay and a background sprite carrying three share buttons
 * and a back button, all in one XButtonGroup. showTime scales the background from 0 to 1.1 and
 * back to 1. When that sequence ends, bTouch is set and the buttons start getting events and
 * cycles. Any button starts exitThis, which shrinks the background to 0 and, on finish, sends
 * XActionEvent(5555) to the listener. Share buttons also pass text and image, set earlier through
 * setText and setImage, to RaldadorPay at once.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XColorRect;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tools.ScreenManager;

/**
 * 分享界面
 */
public class ShareLayer extends XNode implements A5GameState, XActionListener,
		XMotionDelegate {
	private XActionListener listener;// 监听
	private XMotionInterval beginMotion, exitMotion;
	private XSprite bg;// 背景图
	private XButton qqBtn, sinaBtn,otherBtn, backBtn;// 分享按钮
	private XButtonGroup buttongroup;// 组按钮

	private String text,image;
	
	private boolean bTouch;

	public ShareLayer(XActionListener l) {
		listener = l;
		init();
	}

	public void actionPerformed(XActionEvent event) {
		Object obj = event.getSource();
		// Share codes go to RaldadorPay: 1 is the first button, 2 the second, 16 the third; 0
		// (back) shares nothing.
		int shareType = 0;
		if (obj == qqBtn) {
			shareType = 1;
			exitThis();
		} else if (obj == sinaBtn) {
			shareType = 2;
			exitThis();
		} else if (obj == otherBtn) {
			shareType = 16;
			exitThis();
		} else if (obj == backBtn) {
			exitThis();
		}
		// The share call runs immediately, while the shrink is still animating. text and image are
		// null unless they were set after construction, since init clears them.
		if (shareType > 0)
		RaldadorPay.getInstance().share(shareType,text,image);
	}

	public void cycle() {
		if (bTouch) {
			buttongroup.cycle();
		}
	}

	public void exitThis() {
		// Clearing bTouch first keeps further taps from starting a second exit.
		bTouch = false;
		exitMotion = new XScaleTo(0.2f, 0);
		exitMotion.setDelegate(this);
		bg.runMotion(exitMotion);
	}

	public void handleEvent(XMotionEvent event) {
		if (!bTouch)
			return;
		buttongroup.handleEvent(event);
	}

	public void init() {
		super.init();

		XColorRect rect = new XColorRect(0, 0, (int) ScreenManager
				.sharedScreenManager().getWidth(), (int) ScreenManager
				.sharedScreenManager().getHeight(), 0xff000000);
		addChild(rect);
		rect.setAlpha(0.75f);

		float x = ScreenManager.sharedScreenManager().getCenterX();
		float y = ScreenManager.sharedScreenManager().getCenterY();

		// 大背景
		bg = new XSprite("UI/prop_bg.png");
		bg.setPos(x, y);
		addChild(bg);

		buttongroup = new XButtonGroup();

		qqBtn = XButton.createSpriteButton(new XSprite("UI/fenxiang_2.png"));
		qqBtn.setPos(0, -13);
		// The touch area is given in screen coordinates as a top-left corner: the bg-relative
		// position plus the screen center, minus half the button size. With center (400, 240), a
		// 100 by 60 button at (0, -13) starts at (350, 197).
		qqBtn.setCustomTouchPos((int) (qqBtn.getPosX() + x - qqBtn.getWidth()/2), (int) (qqBtn.getPosY() + y - qqBtn.getHeight()/2));
		qqBtn.setActionListener(this);
		bg.addChild(qqBtn);
		buttongroup.addButton(qqBtn);

		sinaBtn = XButton.createSpriteButton(new XSprite("UI/fenxiang_1.png"));
		// Placed left of qqBtn with a 30 px gap; otherBtn mirrors this on the right.
		sinaBtn.setPos(qqBtn.getPosX() - sinaBtn.getWidth() - 30, qqBtn.getPosY());
		sinaBtn.setCustomTouchPos((int) (sinaBtn.getPosX() + x - sinaBtn.getWidth()/2), (int) (sinaBtn.getPosY() + y - sinaBtn.getHeight()/2));
		sinaBtn.setActionListener(this);
		bg.addChild(sinaBtn);
		buttongroup.addButton(sinaBtn);
		
		otherBtn = XButton.createSpriteButton(new XSprite("UI/fenxiang_3.png"));
		otherBtn.setPos(qqBtn.getPosX() + qqBtn.getWidth() + 30, qqBtn.getPosY());
		otherBtn.setCustomTouchPos((int) (otherBtn.getPosX() + x - otherBtn.getWidth()/2), (int) (otherBtn.getPosY() + y - otherBtn.getHeight()/2));
		otherBtn.setActionListener(this);
		bg.addChild(otherBtn);
		buttongroup.addButton(otherBtn);
		
		Bitmap[] back = new Bitmap[3];
		back[0] = XTextureCache.getInstance().getBitmap("UI/select_back.png");
		backBtn = XButton.createImgsButton(back);
		backBtn.setActionListener(this);
		backBtn.setPos(-backBtn.getWidth()/2, bg.getHeight()/4-8);
		// This touch origin adds the screen center to the button position, with no half-size
		// shift.
		backBtn.setCustomTouchPos((int) (x + backBtn.getPosX()), (int) (y + backBtn.getPosY()));
		bg.addChild(backBtn);
		buttongroup.addButton(backBtn);

		bTouch = false;
		text = null;
		image = null;
		showTime();
	}



	public void onMotionFinish(XMotion motion, XMotionNode node) {
		// beginMotion is the second step of the sequence, so input opens only after both scale
		// steps, about 0.3 s.
		if (motion == beginMotion) {
			bTouch = true;
		} else if (motion == exitMotion) {
			listener.actionPerformed(new XActionEvent(5555));
		}
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setImage(String image) {
		this.image = image;
	}

	public void showTime() {
		bg.setScale(0);
		XScaleTo mot = new XScaleTo(0.2f, 1.1f);
		beginMotion = new XScaleTo(0.1f, 1f);
		beginMotion.setDelegate(this);
		XSequence se = new XSequence(mot, beginMotion);
		bg.runMotion(se);

	}
}
