/*
 * Shows a dimmed, full-screen gift-bag panel with background, title, star art, four text images,
 * an animated title highlight, a get button and an exit button, all laid out from the screen
 * centre. The panel fades in when built and each time it is made visible again. The get button
 * reports straight to the owning listener. An exit click starts a fade-out, keeps the event, and
 * passes it to the owner only once the fade-out finishes. `payCallBack` unlocks every role and
 * saves. `cycle` and `handleEvent` only drive the button group and the title animation.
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
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

public class GiftBagAllStarLayer extends XNode implements A5GameState,
		XActionListener, XMotionDelegate {
	/**
	 * Owner that receives get-button clicks directly and, after the fade-out, the kept exit event.
	 */
	XActionListener listener;

	/**
	 * Fixed at 3, so `init` loads giftbag_bg_3.png and giftbag_title_3.png.
	 */
	int giftBagNum = 3;

	/**
	 * Screen size is read once, when the object is built; each position in `init` is an offset
	 * from the centre (w/2, h/2).
	 */
	float w = ScreenManager.sharedScreenManager().getWidth();
	float h = ScreenManager.sharedScreenManager().getHeight();

	XSprite bgSprite;
	XSprite starShowSprite;

	XSprite text1Sprite;
	XSprite text2Sprite;
	XSprite text3Sprite;
	XSprite text4Sprite;

	XButton exitButton;
	XButton getButton;

	XSprite titleBarSprite;

	XAnimationSprite titleBarXAS;

	XButtonGroup btnGroup;

	XMotion inTo;

	XMotion outTo;

	/**
	 * Cleared at the start of every `actionPerformed` call, so only an exit click leaves an event
	 * here for `onMotionFinish` to deliver.
	 */
	XActionEvent pendingEvent;
	/**
	 * Set to 0 in `init`, 1 when the fade-in ends and 2 when the fade-out ends.
	 */
	int inOutIndex;

	public GiftBagAllStarLayer(XActionListener listener) {
		this.listener = listener;
		init();
	}

	void UiInToEff() {
		// Stopping running motions first keeps a fade-out and a fade-in from acting on alpha
		// together; alpha is reset to 0 so the fade-in always starts from fully transparent.
		stopAllMotions();
		setAlpha(0);
		runMotion(inTo);
	}

	void UiOutToEff() {
		stopAllMotions();
		runMotion(outTo);
	}

	@Override
	public void actionPerformed(XActionEvent event) {
		Object source = event.getSource();
		pendingEvent = null;
		if (source == exitButton) {
			UiOutToEff();
			// The event is stored after the fade-out has started; the owner only gets it from
			// `onMotionFinish`.
			pendingEvent = event;
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// Frees only the star image loaded in `init`; the other textures stay in the cache.
		XTextureCache.getInstance().removeTexture("gift_allstar.png");
	}

	@Override
	public void cycle() {
		btnGroup.cycle();
		titleBarXAS.cycle();
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// Darkens the whole screen with black at 0.67 alpha, then draws the children over it.
		XTool.fillRect(canvas, 0, 0, w, h, 0xff000000, 0.67f);
		super.draw(canvas, paint);
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		btnGroup.handleEvent(event);
	}

	@Override
	public void init() {
		super.init();

		float x, y;

		int dw, dh;
		x = w / 2;
		y = h / 2;

		btnGroup = new XButtonGroup();

		bgSprite = new XSprite("UI/" + "giftbag_bg_" + giftBagNum + ".png");
		addChild(bgSprite);
		bgSprite.setPos(x, y);

		titleBarSprite = new XSprite("UI/" + "giftbag_title_" + giftBagNum
				+ ".png");
		x = w / 2 - 33;
		// The title sits 33 px left of centre and 6 px below the background's top edge.
		y = h / 2 - bgSprite.getHeight() / 2 + 6;
		addChild(titleBarSprite);
		titleBarSprite.setPos(x, y);

		Bitmap[] imgs = new Bitmap[3];
		imgs[0] = XTextureCache.getInstance().getBitmap(
				"UI/" + "achi_libao_getbtn0.png");
		getButton = XButton.createImgsButton(imgs);
		getButton.init();
		getButton.setActionListener(listener);
		getButton.setCommand(4138);
		dw = 30;
		dh = 15;
		// Bottom-right corner of the background, inset by 30 px horizontally and 15 px vertically:
		// x = right edge − button width − 30.
		x = w / 2 + bgSprite.getWidth() / 2 - getButton.getWidth() - dw;
		y = h / 2 + bgSprite.getHeight() / 2 - getButton.getHeight() - dh;
		addChild(getButton);
		btnGroup.addButton(getButton);
		getButton.setPos(x, y);

		imgs = new Bitmap[3];
		imgs[0] = XTextureCache.getInstance().getBitmap(
				"UI/" + "giftbag_exitbtn0_" + 1 + ".png");
		exitButton = XButton.createImgsButton(imgs);
		exitButton.init();

		// The exit button's right side lines up with the background's right edge, and its y is the
		// background's top edge.
		x = w / 2 + bgSprite.getWidth() / 2 - exitButton.getWidth();
		y = h / 2 - bgSprite.getHeight() / 2;

		exitButton.setActionListener(this);
		exitButton.setCommand(4107);
		addChild(exitButton);
		btnGroup.addButton(exitButton);
		exitButton.setPos(x, y);

		starShowSprite = new XSprite("UI/" + "gift_allstar.png");
		addChild(starShowSprite);
		dh = -12;
		dw = -1;
		// Lines the star art up with the background's left edge, 1 px further left and 12 px above
		// centre.
		x = w / 2 - bgSprite.getWidth() / 2 + starShowSprite.getWidth() / 2
				+ dw;
		y = h / 2 + dh;
		starShowSprite.setPos(x, y);

		text1Sprite = new XSprite("UI/" + "gift_allstartext1.png");
		addChild(text1Sprite);
		dw = +15;
		// Two thirds of the screen width plus 15; for example, w = 800 gives about 548.3.
		x = w / 3 * 2 + dw;
		y = h / 2 - bgSprite.getHeight() / 6;
		text1Sprite.setPos(x, y);

		text2Sprite = new XSprite("UI/" + "gift_allstartext2.png");
		addChild(text2Sprite);
		dw = +15;
		x = w / 3 * 2 + dw;
		// Places text2 below text1 with a 5 px gap, both in the same column.
		y = h / 2 - bgSprite.getHeight() / 6 + text1Sprite.getHeight()
				+ 5;
		text2Sprite.setPos(x, y);

		text3Sprite = new XSprite("UI/" + "gift_allstartext3.png");
		addChild(text3Sprite);
		dw = 0;
		dh = -65;
		x = w / 3 + dw;
		// text3 and text4 are measured up from the background's bottom edge: 65 px and 30 px above
		// it.
		y = h / 2 + bgSprite.getHeight() / 2 + dh;
		text3Sprite.setPos(x, y);

		text4Sprite = new XSprite("UI/" + "gift_allstartext4.png");
		addChild(text4Sprite);
		dw = 35;
		dh = -30;
		x = w / 3 + dw;
		y = h / 2 + bgSprite.getHeight() / 2 + dh;
		text4Sprite.setPos(x, y);

		Bitmap[] imgs2 = new Bitmap[1];
		imgs2[0] = XTextureCache.getInstance().getBitmap("UI/anim/btguang.png");

		AnimationFile am = new AnimationFile();
		am.load("UI/anim/gifttittle.am");
		titleBarXAS = new XAnimationSprite(am, imgs2);

		dw = -33;
		dh = 18;
		x = w / 2 + dw;
		y = h / 2 - bgSprite.getHeight() / 2 + dh;
		addChild(titleBarXAS);
		titleBarXAS.getAnimationElement().startAnimation(0);
		titleBarXAS.setPos(x, y);

		inOutIndex = 0;
		// Fades in to alpha 1 over 0.5 s and out to alpha 0 over 0.3 s; both report to
		// `onMotionFinish` through the delegate.
		inTo = new XFadeTo(0.5f, 1);
		inTo.setDelegate(this);
		outTo = new XFadeTo(0.3f, 0);
		outTo.setDelegate(this);
		UiInToEff();
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		if (motion == inTo) {
			inOutIndex = 0x1;
		}
		if (motion == outTo) {
			inOutIndex = 0x2;
			XActionEvent event = pendingEvent;
			listener.actionPerformed(event);
		}
	}

	public void payCallBack() {
		UserDataNew uD = UserDataNew.instance();
		for (int i = 0; i < uD.roleInfos.length; i++) {
			// Sets `unlocked` to 1 on every `roleInfos` entry before the single save.
			uD.roleInfos[i].unlocked = 1;
		}
		UserDataNew.instance().saveRoleInfo(true);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Showing the panel again replays the fade-in from alpha 0; hiding it starts no motion.
		if (visible) {
			UiInToEff();
		}
	}
}
