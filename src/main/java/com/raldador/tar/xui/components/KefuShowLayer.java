/*
 * Shows a modal panel with two text lines and a close button over a 75% black overlay. The panel
 * starts at scale 0, grows to 1.1 and then settles at 1.0. Only when that last step finishes does
 * bTouch let the close button act. Closing shrinks the panel to 0, and when that motion ends a new
 * XActionEvent is sent to the listener, which is left to remove the layer.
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
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;
import a5game.motion.XStringSprite;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.raldador.tools.ScreenManager;

public class KefuShowLayer extends XNode implements A5GameState, XActionListener, XMotionDelegate {
	private XSprite bg;
	private XActionListener listener;
	private XButtonGroup buttonGroup;
	private XButton closeBtn;
	private XMotionInterval beginMotion, endMotion;
	
	/**
	 * False while the panel animates in or out. It gates actionPerformed, so taps during either
	 * animation, or a second close tap, are ignored.
	 */
	private boolean bTouch;
	
	public KefuShowLayer(XActionListener listener) {
		this.listener = listener;
		bTouch = false;
		init();
	}
	
	@Override
	public void actionPerformed(XActionEvent event) {
		Object obj = event.getSource();	
		//点击了退出指令
		if(bTouch){
			if(obj==closeBtn){
				      // Cleared before the shrink starts, so one tap triggers the close only once.
				      bTouch = false;
				      endMotion = new XScaleTo( 0.2f, 0.0f );
				      endMotion.setDelegate( this );
				      bg.runMotion( endMotion );
			}
		}
	}

	@Override
	public void cycle() {
		buttonGroup.cycle();
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		buttonGroup.handleEvent(event);
	}

	@Override
	public void init() {
		super.init();
		/*半透黑色背景*/
		XColorRect rect = new XColorRect(0, 0, (int)ScreenManager.sharedScreenManager().getWidth(), (int)ScreenManager.sharedScreenManager().getHeight(),
				Color.BLACK);
		this.addChild(rect);
		rect.setAlpha(0.75f);
		
		float centerX = ScreenManager.sharedScreenManager().getCenterX();
		float centerY = ScreenManager.sharedScreenManager().getCenterY();
		
		XSprite quitTipsbg = bg = new XSprite("UI/prop_bg.png");
		quitTipsbg.setPos(centerX, centerY);
		this.addChild(quitTipsbg);
		
		buttonGroup = new XButtonGroup();
		
		/*关闭按钮*/
		Bitmap closeBitmaps[] = { XTextureCache.getInstance().getBitmap( "UI/jifei_exit_btn0.png" ), };
		XButton tmpCloseBtn = closeBtn = XButton.createImgsButton( closeBitmaps );
		tmpCloseBtn.setActionListener(this);
		// The button is a child of bg, so its position is relative to the panel center. The custom
		// touch point adds the screen center to get screen coordinates; for example, center y 320
		// with closeY 100 gives a touch y of 420.
		float closeX = - closeBtn.getWidth()/2;
		float closeY = quitTipsbg.getHeight()/4-5;
		tmpCloseBtn.setPos(closeX, closeY);
		tmpCloseBtn.setCustomTouchPos( (int)(centerX + tmpCloseBtn.getPosX()), (int)(centerY + tmpCloseBtn.getPosY()) );
		quitTipsbg.addChild(tmpCloseBtn);
		buttonGroup.addButton(tmpCloseBtn);
		
		float linePadLeft = -quitTipsbg.getWidth()/2+ 40;
		float linePadTop = -quitTipsbg.getHeight()/4;
		XStringSprite line1 = new XStringSprite("百度客服电话：4000000000",Color.WHITE,22,560);
		line1.setPos(linePadLeft, linePadTop);
		quitTipsbg.addChild(line1);
		
		XLabel line2 = new XLabel("官方唯一投诉热线，可优先获得服务",22);
		line2.setColor(0x00FEFF11);
		line2.setPos(linePadLeft, 15);
		quitTipsbg.addChild(line2);
		
		// Scale 0 keeps the panel invisible until showTime() grows it.
		quitTipsbg.setScale(0.0f);
		
		
		
		showTime();
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		// beginMotion is the second step of the sequence, so its end means the panel is fully
		// shown.
		if(motion == beginMotion){
			bTouch = true;
		}else if(motion == endMotion){
			listener.actionPerformed(new XActionEvent( 111));
		}
	}
	
	
	/**
	 * 展示客服信息框
	 */
	public void showTime(){
		// Scales up to 1.1 over 0.2 s, then back to 1.0 over 0.1 s, which gives a small overshoot.
		XScaleTo scaleToBigger = new XScaleTo( 0.2f, 1.1f );
		
		beginMotion = new XScaleTo( 0.1f, 1.0f );
		beginMotion.setDelegate( this );
		
		
		XSequence seq2 = new XSequence( scaleToBigger, beginMotion );
		bg.runMotion(seq2);
	}

}
