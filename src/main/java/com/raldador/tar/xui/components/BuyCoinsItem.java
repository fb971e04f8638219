/*
 * Builds a composite sprite that displays an rmb amount, a coin amount, a pass award number and a
 * flash animation, all positioned relative to bgSprite's size. The bFristBuy flag chooses which
 * background is added, shifts the text and animation offsets, and toggles the visibility of the
 * award icon, award label and firstBuySprite. Both constructors store their numbers before calling
 * init, which reads them for layout. cycle then advances the flash animation each frame.
 */
package com.raldador.tar.xui.components;

import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XBitmapLabel;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

public class BuyCoinsItem extends XSprite{
	XSprite bgSprite, bgSprite1, passAwardsSprite, rmbSprite,percentItem, coinsSprite;
	XBitmapLabel passAwardLabel,rmbNumLabel,coinsNumLabel;
	XAnimationSprite effAS;
	public XSprite firstBuySprite;//首充标记
	
	int rmbNum,passAwardNum,coinsNum;
	boolean bFristBuy = false;
	
	/**
	 * This form leaves bFristBuy false, so init lays the item out with bgSprite1 as the
	 * background.
	 */
	public BuyCoinsItem(int rmbNum,int passAwardNum,int coinsNum){
		this.rmbNum = rmbNum;
		this.passAwardNum = passAwardNum;
		this.coinsNum = coinsNum;
		init();
	}
	
	public BuyCoinsItem(int rmbNum,int passAwardNum,int coinsNum,boolean bFristBuy){
		this.rmbNum = rmbNum;
		this.passAwardNum = passAwardNum;
		this.coinsNum = coinsNum;
		this.bFristBuy = bFristBuy;
		init();
	}

	/**
	 * Size is always read from bgSprite, even when bgSprite1 is the child actually added, so these
	 * need init to have run first.
	 */
	public int getWidth() {
		return bgSprite.getWidth();
	}

	public int getHeight() {
		return bgSprite.getHeight();
	}

	@Override
	public void cycle() {
		super.cycle();
		if(this.effAS!=null){
			effAS.cycle();
		}
	}

	public void init(){
		super.init();
		bgSprite = new XSprite("UI/jifei_buycoins_btn.png");
		bgSprite1 = new XSprite("UI/jifei_kuang0.png");
		bgSprite1.setPosY(5);
		float effScaleY = 1;
		int effOffsetY = 0;
		int rmbOffsetY = 0;
		// When the flag is true, the effect is stretched to 1.1 and placed at 4; otherwise the rmb
		// texts move up by 8 and the effect sits at 6.
		if(bFristBuy){
			addChild(bgSprite);
			effScaleY = 1.1f;
			effOffsetY = 4;
		}else{
			addChild(bgSprite1);
			rmbOffsetY = -8;
			effOffsetY = 6;
		}
		AnimationFile effFile = new AnimationFile();
		effFile.load("UI/anim/jifei_shan.am");
		Bitmap []bitmaps = new Bitmap[]{XTextureCache.getInstance().getBitmap("UI/anim/jifei_kuangshan.png")};
		effAS = new XAnimationSprite(effFile, bitmaps);
		addChild(effAS);
		effAS.setPosY(effOffsetY);
		effAS.setScaleY(effScaleY);
		// Starts animation 0 at construction; cycle keeps it advancing each frame.
		this.effAS.getAnimationElement().startAnimation(0);
		passAwardsSprite = new XSprite("UI/vip_jinbi.png");
		addChild(passAwardsSprite);
		float passAwardsY = -bgSprite.getHeight()/2+passAwardsSprite.getHeight()*1.5f;
		float passAwardsX = -17;
		passAwardsSprite.setPos(passAwardsX, passAwardsY);
		passAwardsSprite.setVisible(bFristBuy);
		
		passAwardLabel = new XBitmapLabel(passAwardNum,XTextureCache.getInstance().getBitmap("UI/jifei_num.png"));
		passAwardLabel.setAnchorPointX(0);
		addChild(passAwardLabel);
		passAwardLabel.setScale(0.8f);
		// The digit count shifts the label right by 4 per extra digit; for passAwardNum 50 that
		// gives half the icon width + 4 + 4 - 10, i.e. 2 left of the icon's right edge.
		float passAwardLabelX = passAwardsSprite.getWidth()/2+4+(((""+passAwardNum).length()-1)*4)-10;
		float passAwardLabelY = -bgSprite.getHeight()/2+passAwardsSprite.getHeight()*1.5f-passAwardLabel.getHeight()/2+2;
		passAwardLabel.setPos(passAwardLabelX, passAwardLabelY);
		passAwardLabel.setVisible(bFristBuy);
		
		percentItem = new XSprite("UI/jifei_percent.png");
		float percentX = passAwardsSprite.getWidth()/2+passAwardLabel.getWidth()*0.8f-10-(passAwardNum>99?2:0);
		float percentY = -bgSprite.getHeight()/2+passAwardsSprite.getHeight()*1.2f;
		percentItem.setPos(percentX, percentY);
		percentItem.setVisible(bFristBuy);
		
		
		rmbNumLabel = new XBitmapLabel(rmbNum,XTextureCache.getInstance().getBitmap("UI/jifei_num.png"));
		addChild(rmbNumLabel);
		rmbNumLabel.setAnchorPoint(0, 0.5f);
		float rmbNumLabelY = bgSprite.getHeight()/2 - rmbNumLabel.getHeight()*1.5f+rmbOffsetY;
		float rmbNumLabelX = 20;
		rmbNumLabel.setPos(rmbNumLabelX, rmbNumLabelY);
		
		rmbSprite = new XSprite("UI/jifei_yuan.png");
		addChild(rmbSprite);
		float rmbSpriteY = bgSprite.getHeight()/2 - rmbSprite.getHeight()+rmbOffsetY;
		// A single-digit rmbNum gets an extra 10 pixel gap before the currency sprite; for 6 the
		// gap is 10, for 12 it is 0.
		float rmbSpriteX = 20+rmbNumLabel.getWidth()+(rmbNum<=9?10:0);
		rmbSprite.setPos(rmbSpriteX, rmbSpriteY);
		
		coinsNumLabel = new XBitmapLabel(coinsNum,XTextureCache.getInstance().getBitmap("UI/jifei_coins_num0.png"));
		addChild(coinsNumLabel);
		float coinsNumX = 0;
		// Larger amounts have more digits, so the label is squeezed: 250000 takes the middle
		// branch with offset 17 and x scale 27/28.
		if(coinsNum<100000){
			coinsNumX = rmbSprite.getWidth()+20;
		}else if(coinsNum<1000000){
			coinsNumX = rmbSprite.getWidth()+17;
			coinsNumLabel.setScaleX(27f/28);
		}else{
			coinsNumX = rmbSprite.getWidth()+15;
			coinsNumLabel.setScaleX(25f/28);
			coinsNumLabel.setScaleY(27f/28);
		}
		// In the non-flagged layout, rmbOffsetY of -8 lifts this label by a further 9.6 pixels.
		float coinsNumY = -bgSprite.getHeight()/2+coinsNumLabel.getHeight()*2+15+(rmbOffsetY*1.2f);
		coinsNumLabel.setPos(coinsNumX, coinsNumY);
		
		firstBuySprite = new XSprite("UI/vip_shouchong.png");
		addChild(firstBuySprite);
		float firstBuyX = -bgSprite.getWidth()/2+firstBuySprite.getWidth()/5-8;
		float firstBuyY = -bgSprite.getHeight()/2+firstBuySprite.getHeight()/4;
		firstBuySprite.setPos(firstBuyX, firstBuyY);
		firstBuySprite.setVisible(bFristBuy);
		
		
		
		int id = 1;
		// The coin image is chosen by amount: 700000 or more uses 3, 150000 to 699999 uses 2, and
		// anything smaller uses 1.
		if(coinsNum>=700000)id = 3;
		else if(coinsNum>=150000)id = 2;
		coinsSprite = new XSprite("UI/daily_coin_"+id+".png");
		float coinsX = -bgSprite.getWidth()/2+coinsSprite.getWidth()/2+13;
		float coinsY = coinsSprite.getHeight()/10;
		coinsSprite.setPos(coinsX, coinsY);
		
		
		addChild(coinsSprite);
		
	}




	
}
