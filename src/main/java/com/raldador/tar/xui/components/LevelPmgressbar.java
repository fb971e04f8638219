/*
 * Draws a level bar as a row of slot sprites spaced 26 units apart: up to 10 empty backgrounds,
 * with the first `level` slots filled. When growNum is positive, growNum highlighted slots with a
 * looping animation follow the filled ones as a preview of coming levels. cycle() recomputes
 * visibility and preview positions from level every frame, so levelUp() and levelFull() only
 * change the counter and the view follows on the next cycle.
 */
package com.raldador.tar.xui.components;

import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

public class LevelPmgressbar extends XSprite{
	int max,level,offX,growNum;
	XSprite[] willUpgradeSprite ,upgradedSprite, bgSprites;
	XAnimationSprite[] willUpgradeXAS;
	
	public LevelPmgressbar(int max,int level,int growNum){
			this.max = max;
			this.level = level;
			this.growNum = growNum;
		init();
	}
	
	/**
	 * 是否达到顶级
	 * @return
	 */
	public Boolean bLevelFull(){
		if(level >= max) {
			return true;
		}
		return false;
	}
	
	@Override
	public void cycle() {
		super.cycle();
		for(int i = 0; i <upgradedSprite.length; i++){
			upgradedSprite[i].setVisible(true);
			// Example: with max 5 and level 2, slots 0 and 1 show; after levelUp(), slot 2 appears
			// on the next cycle.
			if(i >= level){
				upgradedSprite[i].setVisible(false);
			}
		}
		/*动态更新即将升级的部分*/
		if(growNum > 0){
			for(int i = 0; i <willUpgradeSprite.length; i++){
				willUpgradeXAS[i].cycle();
				willUpgradeXAS[i].setVisible(level < max);
				// The preview tracks the filled part: with level 3 and growNum 1 it moves to x =
				// 3*26 = 78. Once level reaches max, the preview is hidden.
				willUpgradeXAS[i].setPos((level+i)*offX, 0);
				if(level < max){
					willUpgradeSprite[i].setPos((level+i)*offX, 0);
				}else {
					willUpgradeSprite[i].setVisible(false);
				}
			}
		}
	}
	
	/**
	 * 初始化
	 */
	@Override
	public void init() {
		super.init();
		offX = 26;
		//底
		bgSprites = new XSprite[10];
		for(int i = 0; i <bgSprites.length; i++){
			bgSprites[i] = new XSprite("UI/juese_lv_empty.png");
			bgSprites[i].setPos(offX*i, 0);
			this.addChild(bgSprites[i]);
			if(i >= max){
				bgSprites[i].setVisible(false);
			}
		}
		/*即将升级部分*/
		if(growNum > 0){
			willUpgradeSprite = new XSprite[growNum];
			willUpgradeXAS = new XAnimationSprite[growNum];
			//初始化动画配置
			Bitmap bitmaps[] = { XTextureCache.getInstance().getBitmap( "UI/anim/shengji.png" ), };
			AnimationFile af = new AnimationFile();
			af.load("UI/anim/shengji.am");
			for(int i = 0; i <willUpgradeSprite.length; i++){
				willUpgradeSprite[i] = new XSprite("UI/juese_lv_full.png");
				// Preview sprites are attached only if the bar is not already full when it is
				// built.
				if(level < max){
					willUpgradeSprite[i].setPos((level+i)*offX, 0);
					this.addChild(willUpgradeSprite[i]);
				}
				
				willUpgradeXAS[i] = new XAnimationSprite(af, bitmaps);
				willUpgradeXAS[i].setPos((level+i)*offX, 0);
				this.addChild(willUpgradeXAS[i]);
				willUpgradeXAS[i].setVisible(level < max);
				willUpgradeXAS[i].getAnimationElement().startAnimation(0);
			}
		}
		//已升级部分
		upgradedSprite = new XSprite[max];
		for(int i = 0; i <upgradedSprite.length; i++){
			upgradedSprite[i] = new XSprite("UI/juese_lv_add.png");
			upgradedSprite[i].setPos(offX*i, 0);
			this.addChild(upgradedSprite[i]);
			if(i >= level){
				upgradedSprite[i].setVisible(false);
			}
		}
	}
	
	public void levelFull(){
		if(level < max){
			// Raises level to exactly max.
			level +=  max - level;
		}
	}
	public void levelUp(){
		if(level < max){
			level +=  1;
		}
	}
	
	
}
