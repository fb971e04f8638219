/*
 * Builds one lottery slot icon: a background plus a role picture at 60% scale, chosen by sum
 * modulo 7 (sum 9 gives role2.png), clipped to a 110 × 320 box.
 */
package com.raldador.tar.xui.components;

import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Rect;

public class LotteryIcon extends XNode{
	private XSprite bg;
	private int sum;

	

	public LotteryIcon(int sum){
		this.sum = sum;
		init();
	}


	@Override
	public void init() {
		super.init();
		
		bg = new XSprite("UI/lottery_ren1_bg.png");
		bg.setPos(0, 0);
		
		int roleNum = sum%7;
		
		XSprite role = new XSprite("UI/role"+roleNum+".png");
		role.setScale(0.6f);
		
		
		addChild(bg);
		addChild(role);
		
		role.setClipRect(new Rect(-55,-160, 55, 160));
	}
	
}
