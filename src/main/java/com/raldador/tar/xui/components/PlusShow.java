/*
 * Plays a short "plus" pop: a 0.8-scaled sprite drifts 30 units up while fading out over 0.5. When
 * the move finishes, the node deletes the sprite and removes itself from its parent.
 */
package com.raldador.tar.xui.components;

import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveBy;
import a5game.motion.XNode;
import a5game.motion.XSprite;

public class PlusShow extends XNode implements XMotionDelegate {
	
	XSprite spr;
	private XMotionInterval moveTo;
	
	@Override
	public void init() {
		super.init();
		spr = new XSprite("UI/plus.png");
		addChild(spr);
		spr.setScale(0.8f);
		XMotionInterval gone = new XFadeTo(0.5f,0.0f);
		moveTo = new XMoveBy(0.5f,0.0f,-30.0f);
		moveTo.setDelegate(this);
		// Both motions run on the sprite together, so the rise and the fade finish at the same
		// time.
		spr.runMotion(moveTo);
		spr.runMotion(gone);

	}
	
	public PlusShow(){
		init();
	}

	@Override
	public void onMotionFinish(XMotion action, XMotionNode node) {
			// Only the move triggers cleanup; the fade has no delegate.
			if(action == moveTo){
				removeChild(spr,true);
				removeFromParent();
			}
	}

}
