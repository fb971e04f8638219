/*
 * Full-screen black overlay at 0.75 alpha with a loading image centred on it, turning 360° every
 * 0.5 s for as long as the node exists; `cycle` and `handleEvent` ignore everything.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XMotionEvent;
import a5game.motion.XColorRect;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XRotateBy;
import a5game.motion.XSprite;

import com.raldador.tools.ScreenManager;

public class HttpPostLayer extends XNode implements A5GameState {

	private XColorRect bgColorRect;

	private XSprite loadingSprite;

	public HttpPostLayer() {
		init();
	}

	public void cycle() {

	}

	public void handleEvent(XMotionEvent event) {
	}

	public void init() {
		super.init();

		int w = (int) ScreenManager.sharedScreenManager().getWidth();
		int h = (int) ScreenManager.sharedScreenManager().getHeight();

		bgColorRect = new XColorRect(0, 0, w, h, 0xff000000);
		addChild(bgColorRect);
		bgColorRect.setAlpha(0.75f);

		loadingSprite = new XSprite("UI/" + "http_loading.png");
		// `>> 1` halves the whole-pixel screen size to find the centre.
		loadingSprite.setPos(w >> 1, h >> 1);
		addChild(loadingSprite);

		XRotateBy rotate = new XRotateBy(0.5f, 360);
		// Wrapping the rotation keeps it repeating without any call from `cycle`.
		XRepeatForever forever = new XRepeatForever(rotate);
		loadingSprite.runMotion(forever);
	}

}
