/*
 * Draws a horizontal bar of max segments, 15 px apart: level segments with the lv texture, then
 * grey hui segments for the rest. Overlay segments with the huang or lan texture sit on the grey
 * ones, and only the first growNum are visible; levelUp and levelFull reveal more of them.
 */
package com.raldador.tar.xui.components;

import a5game.motion.XSprite;

public class CarportLevlCell extends XSprite{
private int max;
private int level;
private int growNum;
private int diamondNum;
private XSprite[] lvSprite,huangSprite,huiSprite,lanSprite;
int offX;
	public CarportLevlCell(int max,int level,int growNum,int diamondNum){
		super();
		this.max = max;
		this.level = level;
		this.growNum = growNum;
		this.diamondNum = diamondNum;
		init();
	}
  @Override
  public void init() {
	super.init();
	offX = 15;
	// Needs 0 <= level <= max, or the array sizes below are negative and creation throws
	// NegativeArraySizeException.
	lvSprite = new XSprite[level];
	for(int i = 0 ; i < lvSprite.length ; i ++){
		lvSprite[i] = new XSprite("UI/carport_tiao_lv.png");
		lvSprite[i].setPos(i*offX, 0);
		addChild(lvSprite[i]);
	}
	huiSprite = new XSprite[max-level];
	for(int i = 0 ; i < huiSprite.length ; i ++){
		huiSprite[i] = new XSprite("UI/carport_tiao_hui.png");
		huiSprite[i].setPos((i+level)*offX, 0);
		addChild(huiSprite[i]);
	}
	huangSprite = new XSprite[max-level];
	for(int i = 0 ; i < huangSprite.length ; i ++){
		// Example: level 3 and diamondNum 6 give i+1 < 3, so overlays 0 and 1 use huang and the
		// rest use lan.
		if(i+1 < diamondNum-level)
		 huangSprite[i] = new XSprite("UI/carport_tiao_huang.png");
		else
		 huangSprite[i] = new XSprite("UI/carport_tiao_lan.png");	
		huangSprite[i].setPos((i+level)*offX, 0);
		addChild(huangSprite[i]);
		// Hides overlays from index growNum onward; with growNum 0 all of them are hidden.
		if(i > growNum-1){
			huangSprite[i].setVisible(false);
		}
	}
  }
  public void levelFull(){
	  // Sets growNum to the full number of overlays, so every one becomes visible.
	  growNum = max - level;
	  for(int i = 0 ; i < huangSprite.length ; i ++){
			if(i < growNum){
				huangSprite[i].setVisible(true);
			}
      }
  }
  
  public void levelUp(){
	  // Reveals one more overlay. Neither method ever hides one again.
	  growNum += 1;
	  for(int i = 0 ; i < huangSprite.length ; i ++){
			if(i < growNum){
				huangSprite[i].setVisible(true);
			}
      }
  }
}
