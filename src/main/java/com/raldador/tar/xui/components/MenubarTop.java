/*
 * Builds the bar's children in init, placing them by the screen width (centerX times two), and
 * registers both buttons in one XButtonGroup that cycle and handleEvent forward to. After init,
 * only the gold label changes: cycle compares it with the saved gold on every call. showTime only
 * moves the whole node, so it can run again each time the screen is shown.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XBitmapLabel;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

/**
 * Top bar of the home sub-screens: the back button (command 1000), the gold count and the
 * add-gold button (command 4115), both sent to the listener. showTime slides it in from above.
 */
public class MenubarTop extends XNode implements A5GameState {

	private XButtonGroup buttongroup;
	private XButton backButton;
	private XButton buyGoldButton;
	private XBitmapLabel goldNumLabel;
	private XActionListener listener;
	private int goldNumNow;

	/**
	 * The second and fourth arguments are not used by the bar.
	 */
	public MenubarTop(XActionListener listener, int unused, int gold, int unused2) {
		// Both fields are read by init, so they must be set before it runs.
		this.listener = listener;
		this.goldNumNow = gold;
		init();
	}

	@Override
	public void init() {
		super.init();
		float centerX = ScreenManager.sharedScreenManager().getCenterX();
		buttongroup = new XButtonGroup();

		Bitmap[] backBitmaps = new Bitmap[3];
		backBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/back_btn.png");
		backButton = XButton.createImgsButton(backBitmaps);
		backButton.init();
		addChild(backButton);
		buttongroup.addButton(backButton);
		backButton.setCommand(1000);
		backButton.setActionListener(listener);
		backButton.setPos(20, 0);

		Bitmap goldNumBitmap = XTextureCache.getInstance().getBitmap("UI/jidi_num.png");
		XSprite goldSprite = new XSprite("UI/jidi_gold_bg.png");
		goldSprite.init();
		addChild(goldSprite);
		goldSprite.setAnchorPoint(0.5f, 0);
		// x is the screen width less 145. With centerX 400 that gives 655, which is where the
		// sprite's centre sits, given the anchor set above.
		goldSprite.setPos(centerX * 2 - 225 + 80, 0);

		Bitmap[] buyGoldBitmaps = new Bitmap[3];
		buyGoldBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/jidi_addgold_btn.png");
		buyGoldButton = XButton.createImgsButton(buyGoldBitmaps);
		buyGoldButton.init();
		addChild(buyGoldButton);
		buttongroup.addButton(buyGoldButton);
		buyGoldButton.setActionListener(listener);
		buyGoldButton.setCommand(4115);
		// Sits one button width in from the sprite's right edge, which is the sprite's centre plus
		// half its width.
		buyGoldButton.setPos(centerX * 2 - 225 + 80 + goldSprite.getWidth() / 2 - buyGoldButton.getWidth(), 0);

		goldNumLabel = new XBitmapLabel(goldNumNow, goldNumBitmap);
		goldNumLabel.init();
		addChild(goldNumLabel);
		// Shares the sprite's x and is centred vertically on the buy button's height.
		goldNumLabel.setPos(centerX * 2 - 225 + 80, buyGoldButton.getHeight() / 2 - goldNumLabel.getHeight() / 2);
	}

	@Override
	public void cycle() {
		buttongroup.cycle();
		// The gold count follows the save, so gold bought or spent elsewhere shows at once.
		if (goldNumNow != UserDataNew.instance().getGold()) {
			goldNumNow = UserDataNew.instance().getGold();
			goldNumLabel.setNum(goldNumNow);
		}
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		buttongroup.handleEvent(event);
	}

	public void showTime() {
		// Starts 100 above its laid-out place. The sequence plays the half-second move first and
		// then the short one, one after the other.
		setPos(0, -100);
		XMoveTo move = new XMoveTo(0.5f, 0, 2);
		XMoveTo b_poit = new XMoveTo(0.1f, 0, 0);
		runMotion(new XSequence(move, b_poit));
	}
}
