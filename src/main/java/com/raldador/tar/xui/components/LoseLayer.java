/*
 * Builds a lose screen: a 75% black overlay, three panel images and two image buttons, with
 * touches and per-frame updates passed to the button group. Both buttons report to the listener
 * given to the constructor; only the second gets a command value here.
 */
package com.raldador.tar.xui.components;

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
import android.graphics.Color;

import com.raldador.tools.ScreenManager;

public class LoseLayer extends XNode implements A5GameState{
	private XButton again;
	private XButton update;
	private XButtonGroup buttongroup;
	private XActionListener listener;
	
	public LoseLayer(XActionListener listener){
		this.listener = listener;
		init();
	}

	@Override
	public void cycle() {
		buttongroup.cycle();
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		buttongroup.handleEvent(event);
	}

	@Override
	public void init() {
		super.init();
		float x = ScreenManager.sharedScreenManager().getCenterX();
		float y = ScreenManager.sharedScreenManager().getCenterY();
		
		XColorRect back = new XColorRect(0, 0, (int) ScreenManager.sharedScreenManager().getWidth(), (int) ScreenManager.sharedScreenManager().getHeight(), Color.BLACK);
		addChild(back);
		back.setAlpha(0.75f);
		
		XSprite mainback = new XSprite("UI/gov_2.png");
		mainback.setPos(x, y);
		addChild(mainback);
		
		XSprite titleBack = new XSprite("UI/gov_1.png");
		titleBack.setPos(x, 170);
		addChild(titleBack);
		
		XSprite f_title_Back = new XSprite("UI/gov_3.png");
		float titleBackBottomY = mainback.getPosY()+mainback.getHeight()/2;
		// Puts the lower panel 10 px below mainback's bottom edge, computed as its centre plus
		// half its height.
		f_title_Back.setPos(x, titleBackBottomY+f_title_Back.getHeight()/2+10);
		addChild(f_title_Back);
		
		buttongroup = new XButtonGroup();
		
		Bitmap[] againbms = new Bitmap[3];
		againbms[0] = XTextureCache.getInstance().getBitmap("UI/gov_5_0.png");
		againbms[1] = XTextureCache.getInstance().getBitmap("UI/gov_5_1.png");
		// The third image slot reuses the first image.
		againbms[2] = againbms[0];
		again = XButton.createImgsButton(againbms);
		again.setActionListener(listener);
		// again sits left of centre by its width plus 40 px, while update starts 30 px right of
		// centre and 15 px higher.
		again.setPos(x-again.getWidth()-40, ScreenManager.sharedScreenManager().getHeight()*3/4-20);
		addChild(again);
		
		buttongroup.addButton(again);
		
		
		
		Bitmap[] update_bms = new Bitmap[3];
		update_bms[0] = XTextureCache.getInstance().getBitmap("UI/gov_4_0.png");
		update_bms[1] = XTextureCache.getInstance().getBitmap("UI/gov_4_1.png");
		update_bms[2] = update_bms[0];
		update = XButton.createImgsButton(update_bms);
		update.setActionListener(listener);
		update.setCommand(4112);
		update.setPos(x+30, ScreenManager.sharedScreenManager().getHeight()*3/4-35);
		addChild(update);
		
		buttongroup.addButton(update);		
	
	}

	

	
}
