/*
 * Shows one selectable stage tile for the competition: an image button for the stage, a record
 * badge, and the stored result time for that stage as minutes:seconds:hundredths. The tile fades
 * in after a delay that grows with its stage index and is drawn at 0.82 scale. A tap sets the
 * competition start menu, stores the level as 1000 plus the stage index and forwards event 4161 to
 * the listener. The parent must call cycle, handleEvent and setPos so the button animates,
 * receives touches and keeps its touch area in place.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XDelayTime;
import a5game.motion.XFadeTo;
import a5game.motion.XLabel;
import a5game.motion.XNode;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.BaiduCompetition;

public class BaiduVsSelectCell extends XNode implements A5GameState,XActionListener{

	private XButtonGroup buttongroup;
	private XButton btn;
	private int stageNum;
	private XActionListener listener;

	public BaiduVsSelectCell(int stagenum,XActionListener al) {
		listener = al;
		stageNum = stagenum;
		init();
	}

	@Override
	public void actionPerformed(XActionEvent e) {
		if(e.getSource()==btn){
			BaiduCompetition.getInstance().setMenuToBaiduStart();
			// The competition level id is offset by 1000, so stage 3 is stored as 1003.
			UserDataNew.instance().lastPlayedLevel=1000+stageNum;
			listener.actionPerformed(new XActionEvent(4161));
		}
	}
	
	@Override
	public void cycle() {
		if(buttongroup!=null)
			buttongroup.cycle();
	}
	
	@Override
	public void handleEvent(XMotionEvent event) {
		if(buttongroup!=null)
			buttongroup.handleEvent(event);
	}
	
	@Override
	public void init() {
		super.init();
		
		buttongroup=new XButtonGroup();
		
		//按钮
		btn=XButton.createImgsButton(new Bitmap[]{XTextureCache.getInstance().getBitmap("UI/loading_"+stageNum+".png")});
		// Centers the button on the node origin, so the tile's position is its middle.
		btn.setPos(-btn.getWidth()/2, -btn.getHeight()/2);
		addChild(btn, 2);
		buttongroup.addButton(btn);
		btn.setActionListener(this);
		
		XSprite xsprite2=new XSprite("UI/select_jilu.png");
		xsprite2.setPos(13, btn.getHeight()/2+xsprite2.getHeight()/2-13);
		addChild(xsprite2, 1);
		
		// The stored result is in milliseconds; for 83456 it gives mimute 1, miao 23, hmiao 456,
		// shown as "01:23:45".
		long useTime=UserDataNew.instance().BaiduVsResults[stageNum];
		int mimute=(int) useTime/60000;
		int miao=(int) (useTime%60000 /1000);
		int hmiao=(int) (useTime%1000);
		XLabel  pname=new XLabel(String.format("%02d:%02d:%02d", mimute,miao ,hmiao/10), 22);
		pname.setPos(4,  xsprite2.getPosY()-6);
		addChild(pname, 1);
		
		setAlpha(0);
		// Each stage waits 0.2 s longer than the one before it, so stage 4 starts fading after 0.8
		// s and the tiles appear in turn.
		XDelayTime dely=new XDelayTime(0.2f*stageNum);
		XFadeTo fade=new XFadeTo(0.3f, 1);
		XSequence seq=new XSequence(dely, fade);
		runMotion(seq);
		setScale(0.82f);
		
		// Uses the inverse of the 0.82 node scale set above on the badge.
		xsprite2.setScale(1/0.82f);
	}
	
	
	@Override
	public void setPos(float x, float y) {
		super.setPos(x, y);
		// The touch rectangle is given in absolute coordinates and mirrors the half-size offset
		// from init, so it stays on the drawn button after each move.
		btn.setCustomTouchPos((int)(x-btn.getWidth()/2),(int)(y-btn.getHeight()/2));
	}
}
