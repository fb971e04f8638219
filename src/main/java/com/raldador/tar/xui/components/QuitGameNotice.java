/*
 * Builds a modal quit confirmation: a translucent black full-screen rectangle, a centered
 * background with a text sprite, and two image buttons. Both buttons report to the listener given
 * at construction, each with its own command code. cycle and handleEvent do nothing but pass
 * through to the button group.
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

import com.raldador.tools.ScreenManager;

public class QuitGameNotice extends XNode implements A5GameState{
	private XSprite bgSprite;
	private XSprite textSprite;
	private XButton cancelButton;
	private XButton sureButton;
	private XButtonGroup buttonGroup;
	private XActionListener	listener = null;
	
	public QuitGameNotice(XActionListener lis) {
		// The listener must be stored before init runs, because init hands it to both buttons; a
		// null listener is passed on as is.
		listener = lis;
		this.init();
	}
	 
	@Override
	public void cycle() {
		buttonGroup.cycle();
	}

	@Override
	public void handleEvent(XMotionEvent e) {
		buttonGroup.handleEvent(e);
	}

	@Override
	public void init() {
		super.init();
		
		buttonGroup = new XButtonGroup();
		int w =(int) ScreenManager.sharedScreenManager().getWidth();
		int h =(int) ScreenManager.sharedScreenManager().getHeight();
		
		XColorRect colorRect = new XColorRect(0,0,w,h,0xFF000000);
        this.addChild(colorRect);
        colorRect.setAlpha(0.62f);
		
		bgSprite = new XSprite("UI/pause_bg.png");
		// w>>1 halves the width, so on an 800x480 screen the background is centered at (400, 240).
		bgSprite.setPos(w>>1,h>>1);
		addChild(bgSprite);
		// The text and both buttons are placed as offsets from the background's center.
		int bgx = (int)bgSprite.getPosX();
		int bgy = (int)bgSprite.getPosY();
		
		textSprite = new XSprite("UI/pause_text_quit.png");
		textSprite.setPos(bgx,bgy-20);
		addChild(textSprite);
		
		Bitmap normal = XTextureCache.getInstance().getBitmap("UI/pause_cancel_n.png");
		// Only the first of the three image slots is filled; the other two stay null when given to
		// createImgsButton.
		Bitmap bitmaps[] = new Bitmap[3];
		bitmaps[0] = normal;
		cancelButton = XButton.createImgsButton(bitmaps);
		cancelButton.setPos(bgx-175,bgy+31);
		cancelButton.setActionListener(listener);
		// The command code is how the shared listener tells this button apart from the other one
		// (4135).
		cancelButton.setCommand(4136);
		addChild(cancelButton);
		// Adding to the group is what lets cycle and handleEvent reach the button.
		buttonGroup.addButton(cancelButton);
	
		normal = XTextureCache.getInstance().getBitmap("UI/pause_sure_n.png");
		bitmaps = new Bitmap[3];
		bitmaps[0] = normal;
		sureButton = XButton.createImgsButton(bitmaps);
		sureButton.setPos(bgx+30,bgy+31);
		sureButton.setActionListener(listener);
		sureButton.setCommand(4135);
		addChild(sureButton);
		buttonGroup.addButton(sureButton);
	}

}
