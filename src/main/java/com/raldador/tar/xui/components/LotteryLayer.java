/*
 * Sets up a node that allocates an array of 16 LotteryIcon slots on init; its per-frame and touch
 * handlers do nothing.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionListener;
import a5game.common.XMotionEvent;
import a5game.motion.XNode;

public class LotteryLayer extends XNode implements A5GameState{
	private XActionListener listener;
	private LotteryIcon[] icon;
	private int iconNum = 16;
	
	public LotteryLayer(){
		listener = listener;
		init();
	}
	
	
	@Override
	public void cycle() {
		
	}




	@Override
	public void handleEvent(XMotionEvent event) {
		
	}

	@Override
	public void init() {
		super.init();
		icon = new LotteryIcon[iconNum];
		
		for(int i = 0 ;i < icon.length;i++){
			
		}
		
	}





}
