/*
 * Shows a modal purchase panel for a gift pack: a 75%-opaque black cover over the whole screen, a
 * centred background image, a close hit area at the panel's top-right corner and a buy button near
 * its bottom edge. Both buttons send their commands to the listener passed in, and this class's
 * own actionPerformed does nothing. init also writes 1006 to the shared UserDataNew layerPayId.
 * Callers must forward cycle and touch events, which reach only the button group.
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
import a5game.motion.XNode;
import a5game.motion.XSprite;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

//百度超值礼包购买
public class BaiduItemGift extends XNode implements A5GameState, XActionListener{
	
	private XButton btn_buy = null;
	private XButton btn_close = null;
	private XActionListener listener;
	private XButtonGroup buttons = new XButtonGroup();
	
	public BaiduItemGift(XActionListener listener){
		this.listener = listener;
		init();
	}
	
	public void actionPerformed(XActionEvent event){
		
	}
	
	public void cycle(){
		if(buttons != null)buttons.cycle();
	}
	
	public void handleEvent(XMotionEvent event){
			if(buttons != null)buttons.handleEvent(event);
	}
	
	
	public void init(){
		super.init();
		UserDataNew.instance().layerPayId = 1006;
		float xx = ScreenManager.sharedScreenManager().getCenterX();
		float yy = ScreenManager.sharedScreenManager().getCenterY();
		
		XColorRect bleck = new XColorRect(0, 0, 
				(int)ScreenManager.sharedScreenManager().getWidth(), 
				(int)ScreenManager.sharedScreenManager().getHeight(), 0xFF000000);
		addChild(bleck);
		bleck.setAlpha(0.75f);
		
		/*底图*/
		XSprite bgsp = new XSprite("UI/zb_chaozhi_bg.png");
		bgsp.setPos(xx, yy);
		
		addChild(bgsp);
		//关闭
		btn_close = XButton.createNoImgButton((int)(xx + bgsp.getWidth() * 0.5f - 48),
						(int)(yy - bgsp.getHeight() * 0.5f), 48, 44);
		btn_close.init();
		btn_close.setActionListener(listener);
		// command handled by the listener to close this layer
		btn_close.setCommand(4163);
		buttons.addButton(btn_close);
		addChild(btn_close);
		
		
		btn_buy = XButton.createImgsButton(XTextureCache.getInstance().getBitmap("UI/zb_goumai.png"));
		btn_buy.setActionListener(listener);
		// command handled by the listener to start the purchase
		btn_buy.setCommand(4164);
		// Centres the button horizontally on the screen and puts its bottom 10 pixels above the
		// panel's bottom edge.
		btn_buy.setPos(xx - btn_buy.getWidth() * 0.5f,
				yy +bgsp.getHeight()*0.5f - btn_buy.getHeight() - 10);
		buttons.addButton(btn_buy);
		addChild(btn_buy);
		
	}

}
