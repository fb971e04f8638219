/*
 * A tab cell for the settings panel: its index picks one of three images, and its reported size is
 * that image's size. setLight or setDark marks selection by scaling the image to 1.1 or 1.
 */
package com.raldador.tar.xui.components;

import a5game.motion.XNode;
import a5game.motion.XSprite;

// 游戏设置界面的菜单组件
public class SetupMenuCell extends XNode {
	private XSprite darkSpr;// 菜单的底图
	private int cellIndex;// 菜单的位置 0:游戏帮助 1:官方客服 2:设置声音

	public SetupMenuCell(int i) {
		cellIndex = i;
		init();
	}

	/**
	 * 获得菜单的高
	 * 
	 * @return
	 */
	public float getCellHeight() {
		return darkSpr.getHeight();
	}

	/**
	 * 获得菜单的宽
	 * 
	 * @return
	 */
	public float getCellWidth() {
		return darkSpr.getWidth();
	}

	public void init() {
		super.init();
		// An index outside 0 to 2 leaves darkSpr null, so the setPos below throws a
		// NullPointerException.
		switch (cellIndex) {
		case 0:
			darkSpr = new XSprite("UI/set_about1_btn.png");
			break;
		case 1:
			darkSpr = new XSprite("UI/set_service1_btn.png");
			break;
		case 2:
			darkSpr = new XSprite("UI/set_sut-up1_btn.png");
			break;
		default:
			break;
		}
		darkSpr.setPos(0, 0);
		addChild(darkSpr);

	}

	public void setDark() {
		darkSpr.setScale(1f);
	}
	
	public void setLight() {
		darkSpr.setScale(1.1f);
	}
}
