/*
 * Builds a modal notice overlay: a dimmed full-screen black rectangle, a centred panel, an
 * instruction image and two buttons. The controlMode passed in chooses the instruction image,
 * where 1 selects the sensor variant and any other value the touch variant. The cancel and confirm
 * buttons send commands 4130 and 4131 to the external listener. cycle() and handleEvent() only
 * forward to the button group, which is what makes the buttons react.
 */
package com.raldador.tar.components;

import a5game.client.A5GameState;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XColorRect;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tools.ScreenManager;

public class GameNotice extends XNode implements A5GameState{
	
	private XButtonGroup buttonGroup;
	private XSprite bgSprite;
	private XSprite textSprite;
	private XButton sureButton;
	private XButton cancelButton;
	private XActionListener listener;
	private int controlMode;

	/**
	 * Listener and mode must be stored before init(), because init() reads both when wiring the
	 * buttons and choosing the text image.
	 */
	public GameNotice(XActionListener listener, int conMode){
		this.listener = listener;
		this.controlMode = conMode;
		init();
	}

	@Override
	public void cycle() {
		
		buttonGroup.cycle();
	}

	@Override
	public void handleEvent(XMotionEvent event){
		
		buttonGroup.handleEvent(event);
	}

	@Override
	public void init() {
		super.init();
		
		this.buttonGroup = new XButtonGroup();
		
		final int SCREEN_WIDTH = (int) ScreenManager.sharedScreenManager().getWidth();
		final int SCREEN_HEIGHT = (int) ScreenManager.sharedScreenManager().getHeight();
		
		// Added first so it draws beneath the panel and buttons.
		XColorRect bgColorRect = new XColorRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xff000000);
		addChild(bgColorRect);
		bgColorRect.setAlpha(0.62f);
		
		bgSprite = new XSprite("UI/pause_bg.png");
		bgSprite.setPos(SCREEN_WIDTH >> 1, SCREEN_HEIGHT >> 1);
		addChild(bgSprite);
		
		// Button and text positions are offsets from the panel's centre, so moving the panel moves
		// them too.
		final int SPRITE_X = (int) bgSprite.getPosX();
		final int SPRITE_Y = (int) bgSprite.getPosY();
		
		final String text_path;
		if(1 == controlMode)
		{
			text_path = "UI/pause_text_sensor.png";
		}else
		{
			text_path = "UI/pause_text_touch.png";
		}
		
		textSprite = new XSprite(text_path);
		textSprite.setPos(SPRITE_X, SPRITE_Y - 20);
		addChild(textSprite);
		
		// Each button gets three images, and the first and third reuse the normal image, so only
		// the second image changes.
		Bitmap[] bm1 = new Bitmap[3];
		bm1[0] = XTextureCache.getInstance().getBitmap("UI/pause_cancel_n.png");
		bm1[1] = XTextureCache.getInstance().getBitmap("UI/pause_cancel_p.png");
		bm1[2] = XTextureCache.getInstance().getBitmap("UI/pause_cancel_n.png");
		
		cancelButton = XButton.createImgsButton(bm1);
		cancelButton.setPos(SPRITE_X - 175, SPRITE_Y + 31);
		cancelButton.setActionListener(listener);
		cancelButton.setCommand(4130);
		addChild(cancelButton);
		
		buttonGroup.addButton(cancelButton);
		
		Bitmap[] bm2 = new Bitmap[3];
		bm2[0] = XTextureCache.getInstance().getBitmap("UI/pause_sure_n.png");
		bm2[1] = XTextureCache.getInstance().getBitmap("UI/pause_sure_p.png");
		bm2[2] = XTextureCache.getInstance().getBitmap("UI/pause_sure_n.png");
		
		sureButton = XButton.createImgsButton(bm2);
		sureButton.setPos(SPRITE_X + 30, SPRITE_Y + 31);
		sureButton.setActionListener(listener);
		sureButton.setCommand(4131);
		addChild(sureButton);
		
		buttonGroup.addButton(sureButton);
	}

}
