/*
 * Shows a modal gift-pack purchase panel over a 75% black dimming rectangle. init builds the
 * panel, a pulsing buy button and an image-less exit button, then showTime scales the panel from 0
 * to 1 in 0.2 s. Buttons stay inert until that motion reports its finish through onMotionFinish.
 * Buy sends event 4152 to the outer listener, while exit scales the panel out and sends 4153 when
 * that ends. In STATE_KEFU, input and cycles go to kefuLayer instead, and an event with id 111
 * removes it.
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
import a5game.motion.XRepeatForever;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

public class BuyCar29Layer extends XNode implements A5GameState,
													XActionListener,XMotionDelegate{
	private XNode showNode;
	private XButton buyBtn;
	private XActionListener listener;
	private XButton exitBtn;
	private XButtonGroup buttongroup;
	private final int STATE_NORMAL=0;
	private final int STATE_KEFU=1;
	private int state;
	private KefuShowLayer kefuLayer;
	/**
	 * False until the opening scale ends; it gates the buttons in cycle, handleEvent and
	 * actionPerformed.
	 */
	private boolean bTouch;

	public BuyCar29Layer(XActionListener listener) {
		super();
		this.listener = listener;
		init();
	}
	@Override
	public void actionPerformed(XActionEvent ae) {
		
		Object obj = ae.getSource();
		// Clicks count only after the opening animation and outside STATE_KEFU; any other event
		// with id 111 closes the kefu layer and returns to STATE_NORMAL.
		if(bTouch&&state == STATE_NORMAL){
			if(obj == buyBtn){
				listener.actionPerformed(new XActionEvent(4152));
				
			}
			else if(obj == exitBtn){
				goOut();
			}
			
		}
		else if (ae.getId()==111) {
			removeChild(kefuLayer);
			kefuLayer = null;
			state = STATE_NORMAL;
		}
	}
	@Override
	public void cycle() {
		if(bTouch&&state == STATE_NORMAL){
		buttongroup.cycle();
		}
		if(state == STATE_KEFU){
			kefuLayer.cycle();
		}
	}
	XMotionInterval goOut;
	/**
	 * Kept in a field so onMotionFinish can recognise it; the close event is sent only after the
	 * panel has shrunk to 0.
	 */
	public void goOut(){
		goOut = new XScaleTo(0.2f,0f);
		goOut.setDelegate(this);
		showNode.runMotion(goOut);
	}
	
	@Override
	public void handleEvent(XMotionEvent me) {
		if(bTouch&&state == STATE_NORMAL){
			buttongroup.handleEvent(me);
		}
		if (state == STATE_KEFU) {
			kefuLayer.handleEvent(me);
		}
	}
	@Override
	public void init() {
		super.init();
		
		UserDataNew.instance().layerPayId=1003;
		float centerX = ScreenManager.sharedScreenManager().getCenterX();
		float centerY = ScreenManager.sharedScreenManager().getCenterY();
		XColorRect rect = new XColorRect(0, 0, (int)ScreenManager.sharedScreenManager().getWidth(),
				(int)ScreenManager.sharedScreenManager().getHeight(), android.graphics.Color.BLACK);
		this.addChild(rect);
		rect.setAlpha(0.75f);
		showNode = new XNode();
		showNode.init();
		showNode.setPos(centerX,centerY);
		this.addChild(showNode);
		
		  String file = "UI/giftbag_bg1_4.png";

		// The debug flag swaps in an alternate background image.
		if(Debug.PAY_NOTAPPEAR29){
			file = "UI/giftbag_bg1_7.png";
		}
	    XSprite sprite= new XSprite(file);//礼包背景
		showNode.addChild(sprite);
		
		buttongroup = new XButtonGroup();
		XNode pic = new XNode();
		pic.init();
		pic.setPos(197, 120);
		showNode.addChild(pic);
		
		Bitmap[] bn = new Bitmap[1];//创造buybtn贴图
		bn[0] = XTextureCache.getInstance().getBitmap("UI/achi_libao_getbtn0.png");
		
		buyBtn = XButton.createImgsButton(bn);
		// The listener is this layer, so clicks pass through the bTouch and state checks before
		// anything is forwarded.
		buyBtn.setActionListener(this);
		buyBtn.setPos(-buyBtn.getWidth()/2, -buyBtn.getHeight()/2);
		pic.addChild(buyBtn);
		buttongroup.addButton(buyBtn);
		
		// pic sits at (197, 120) inside showNode, which is centred on screen. The touch area is
		// therefore given in screen coordinates: screen centre plus pic offset plus the button's
		// own -width/2, -height/2 offset.
		buyBtn.setCustomTouchPos((int)(pic.getPosX()+centerX+buyBtn.getPosX()), (int)(pic.getPosY()+centerY+buyBtn.getPosY()));
		
		XScaleTo scale1 = new XScaleTo(0.4f,1.15f);
		XScaleTo scale2= new XScaleTo(0.4f,1.0f);
		XSequence sq = new XSequence(scale1, scale2);
		XRepeatForever repeat = new XRepeatForever(sq);
		// Pulses 1.0 → 1.15 → 1.0 every 0.8 s, forever.
		pic.runMotion(repeat);
		
		exitBtn = XButton.createNoImgButton(680, 60, 75, 60);
		exitBtn.init();
		exitBtn.setActionListener(this);
		// Added to the layer rather than showNode, so it does not scale with the panel.
		this.addChild(exitBtn);
		buttongroup.addButton(exitBtn);
		// Touch stays off until showTime's motion finishes.
		bTouch = false;
		state = STATE_NORMAL;
		showTime();
	}
	
	
	
	XMotionInterval showScale;

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode obj) {
		if(motion == showScale){
			bTouch = true;
		}
		else if (motion == goOut) {
				listener.actionPerformed(new XActionEvent(4153));
		}
		
	}
	public void showTime(){
		
		showNode.setScale(0f);
		showScale = new XScaleTo(0.2f,1f);
		showScale.setDelegate(this);
		showNode.runMotion(showScale);
	}

	
	
}
