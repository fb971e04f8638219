/*
 * Draws a horizontal bar of 15 px segments: `level` "lv" segments, then `max − level` grey ones. A
 * same-length run of overlay segments sits on top of the grey part, and only the first growNum
 * overlays are visible. levelUp and levelFull reveal more overlays and never hide any.
 */
package com.raldador.tar.components;

import a5game.motion.XSprite;

public class CarportLevlCell extends XSprite {

	private int level;
	private int max;
	private int growNum;
	private int diamondNum;


	private XSprite[] lvSprite;
	private XSprite[] huiSprite;
	private XSprite[] huangSprite;
	private XSprite[] lanSprite;


	int offX;

	public CarportLevlCell(int mx, int lv, int gnum, int dnum) {
		max = mx;
		level = lv;
		growNum = gnum;
		diamondNum = dnum;
		init();
	}

	@Override
	public void init() {
		super.init();

		offX = 15;

		lvSprite = new XSprite[level];
		for (int i = 0; i < lvSprite.length; i++) {
			lvSprite[i] = new XSprite("UI/carport_tiao_lv.png");
			lvSprite[i].setPos(offX * i, 0);
			addChild(lvSprite[i]);
		}

		huiSprite = new XSprite[max - level];
		for (int i = 0; i < huiSprite.length; i++) {
			huiSprite[i] = new XSprite("UI/carport_tiao_hui.png");
			huiSprite[i].setPos((level + i) * offX, 0);
			addChild(huiSprite[i]);
		}

		huangSprite = new XSprite[max - level];
		for (int i = 0; i < huangSprite.length; i++) {
			// Overlay i uses the huang image while i + 1 < diamondNum − level, otherwise lan. With
			// level 2 and diamondNum 5, overlays 0 and 1 are huang and the rest are lan.
			if ((i + 1) < (diamondNum - level)) {
				huangSprite[i] = new XSprite("UI/carport_tiao_huang.png");
			} else {
				huangSprite[i] = new XSprite("UI/carport_tiao_lan.png");
			}
			huangSprite[i].setPos((level + i) * offX, 0);
			addChild(huangSprite[i]);

			// Overlays at index growNum and beyond start hidden.
			if (i > (growNum - 1)) {
				huangSprite[i].setVisible(false);
			}
		}
	}

	public void levelFull() {
		growNum = max - level;
		for (int i = 0; i < huangSprite.length; i++) {
			if (i < growNum) {
				huangSprite[i].setVisible(true);
			}
		}
	}

	public void levelUp() {
		growNum++;
		for (int i = 0; i < huangSprite.length; i++) {
			if (i < growNum) {
				huangSprite[i].setVisible(true);
			}
		}
	}
}
