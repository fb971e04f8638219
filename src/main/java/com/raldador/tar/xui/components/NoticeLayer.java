/*
 * Shows a modal notice panel over a 75% black full-screen overlay. The panel holds a background
 * sprite, a button and a NoticeHandlerCell, and eases into place from above. Input stays blocked
 * until the slide's inner move reports it has finished, which sets bTouch. After that, cycle and
 * handleEvent forward frames and touches to the button group and the cell. The button and a corner
 * hit area only write log messages.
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
import a5game.motion.XColorRect;
import a5game.motion.XEaseIn;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.util.Log;

import com.raldador.tools.ScreenManager;

public class NoticeLayer extends XNode implements 
A5GameState, XActionListener, XMotionDelegate {

	private XSprite bg;
	private XButtonGroup buttongroup;
	private XNode worldNode;
	private XMotionInterval move;
    private XButton know_btn;
  
	/**
	 * Gate for all input handling: false from init until the slide-in move finishes, so taps
	 * during the animation are dropped.
	 */
	private Boolean bTouch;
	
	NoticeHandlerCell cell;
	
	@Override
	public void onMotionFinish(XMotion action, XMotionNode node) {
			if(action == move){
				bTouch = true;
			}
	}

	public NoticeLayer(){
		init();
	}
	
	public void init() {
		super.init();
		float centerX = ScreenManager.sharedScreenManager()
		.getCenterX();
		float centerY = ScreenManager.sharedScreenManager()
		.getCenterY();
		
		XColorRect rect= new XColorRect(
				0,
				0,
				(int)ScreenManager.sharedScreenManager().getWidth(),
				(int)ScreenManager.sharedScreenManager().getHeight(),
				 0xff000000);
		addChild(rect);
		// Alpha is applied after adding, dimming everything behind the panel while the rect spans
		// the whole screen.
		rect.setAlpha(0.75f);
		
		// the panel starts one screen above and slides down into view
		worldNode = new XNode();
		worldNode.init();
		worldNode.setPos(0,-ScreenManager.sharedScreenManager().getHeight());
		addChild(worldNode);
		
		bg = new XSprite("UI/set_bg.png");
		bg.setPos(centerX,centerY);
		
		worldNode.addChild(bg);

		buttongroup = new XButtonGroup();
		
		Bitmap[] know_im = new Bitmap[3];
		know_im[0] = XTextureCache.getInstance().getBitmap("UI/set_know1_btn.png");
		know_im[1] = XTextureCache.getInstance().getBitmap("UI/set_know2_btn.png");
		// The third state image reuses the first, so that state looks identical to the normal one.
		know_im[2] = know_im[0];
		
        know_btn = XButton.createImgsButton(know_im);
        know_btn.setActionListener(this);
        // Centres the button horizontally and places it a quarter screen below centre, minus 15;
        // for an 800-high screen with centreY 400, y = 400 + 200 - 15 = 585.
        know_btn.setPos(centerX - know_btn.getWidth()/2,centerY + ScreenManager.sharedScreenManager().getHeight()/4 - 15);     
        worldNode.addChild(know_btn);
        buttongroup.addButton(know_btn);
        
        cell = new NoticeHandlerCell();
        worldNode.addChild(cell);
		
		move = new XMoveTo(1,0,0);
		// The delegate is set on the inner move, not the ease wrapper, which is why onMotionFinish
		// compares against move.
		move.setDelegate(this);
		XMotionInterval ease = new XEaseIn(move,4.0f);
		worldNode.runMotion(ease);

		bTouch = false;
	}
	

	@Override
	public void cycle() {
		buttongroup.cycle();
		cell.cycle();
	}
	
	@Override
	public void actionPerformed(XActionEvent e) {
		if(!bTouch){
			return;
		}
		Object btn = e.getSource();
		if(btn == know_btn ){
			Log.e("公告界面","做退出公告处理");
			return;
		}
	}

	@Override
	public void handleEvent(XMotionEvent e) {
		if(!bTouch){
			return;
		}
		float x = e.getX();
		float y = e.getY();
		// Buttons and cell receive the event before the close-area test, so a touch can reach
		// both.
		buttongroup.handleEvent(e);
		cell.handleEvent(e);
		
		// close area in the top-right corner of the background
		if(XTool.isPointInRect(x, y, bg.getPosX()+bg.getWidth()/2-50,
				bg.getPosY()-bg.getHeight()/2, 50, 50)){
			if(e.getAction() == 0){
				Log.e("设置界面","关闭按钮~~~");
			}
		}
		
	}

	

}
