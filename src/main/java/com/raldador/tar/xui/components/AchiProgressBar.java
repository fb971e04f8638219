/*
 * Builds one achievement row: a background frame, a cup icon, a progress bar with a "progress /
 * completed" label, the description text, and either an award badge or a finished badge. The
 * constructor stores the flag and counts, then init creates every child and places it relative to
 * the frame's size. After that, cycle redraws the bar fill and label each frame, and once progress
 * reaches completed it swaps badge visibility and textures. The fill is drawn by clipping the
 * front bar image to a percentage of its width, not by scaling it.
 */
package com.raldador.tar.xui.components;

import a5game.common.XTextureCache;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XLabel;
import a5game.motion.XSprite;

import android.graphics.Rect;

import com.raldador.tar.service.Utils;

public class AchiProgressBar extends XSprite implements XAnimationSpriteDelegate{
	
	private XSprite barFront; 
	private XSprite barBack;
	private XLabel proNumLabel;
	private int showState;
	public boolean bAchieve;
	private int progress = 0;
	private int completed = 1;
	private String achieveIntro = null;
	private XSprite itemBG;
	private XSprite itemBGFront;
	private XLabel achiIntroLabel;
	private XSprite awardTitleSprite;
	private XSprite arriverSprite;
	private XSprite itemBgPmgHead;
	private XSprite cupIcon;
	private XAnimationSprite lightXASprite;
	private XAnimationSprite finishXASprite;
	/**
	 * Completed must be set before progress because setProgress caps the value at getCompleted();
	 * in the other order it would be capped at the default of 1.
	 */
	public AchiProgressBar(boolean bAchieve, int progress, int completed, String achiIntro){
		this.bAchieve = bAchieve;
		
		setCompleted(completed);
		setProgress(progress);
		setAchieveIntro(achiIntro);
		init();
	}
	
	public boolean bAchievement(){
		return this.progress >= this.completed;
	}
	
	@Override
	public void cycle(){
		super.cycle();
		
		// The fill is recomputed every frame from the counts; for example, progress 3 of 4 gives
		// 0.75 * 100 = 75 percent.
		setAchiProgress((int)((float)getProgress()/(float)getCompleted() * 100));
		proNumLabel.setString(getProgress() + " / " + getCompleted());
		
		// Badges and textures change only inside this branch, so a row whose progress is later set
		// back below the target keeps its finished look.
		if(progress >= completed){
			arriverSprite.setVisible(progress >= completed);
			awardTitleSprite.setVisible(progress >= completed? false: true);
			
			if(bAchieve){
				itemBG.setTexture(XTextureCache.getInstance().getBitmap("UI/achi_kuang1.png"));
			}

			String picname = progress < completed ? "UI/achi_icon0.png": "UI/achi_icon1.png";
			cupIcon.setTexture(XTextureCache.getInstance().getBitmap(picname));
		}
	}
	
	
	public String getAchieveIntro(){
		return this.achieveIntro;
	}
	
	public int getCompleted() {
		return completed;
	}

	/**
	 * The row's size is the frame sprite's size, so this method and getWidth need init to have
	 * created itemBG first.
	 */
	@Override
	public int getHeight() {
		return itemBG.getHeight();
	}

	public int getProgress() {
		return progress;
	}

	@Override
	public int getWidth() {
		return itemBG.getWidth();
	}
	
	@Override
	public void init(){
		super.init();
		
		showState = 0;
		String defizeroPic = "UI/achi_kuang0.png";
		if(bAchieve) {
			defizeroPic = "UI/achi_kuang1.png";	
		}
		
		itemBG = new XSprite(defizeroPic); 
		addChild(itemBG);

		String picname = progress < completed ? "UI/achi_icon0.png": "UI/achi_icon1.png";
		cupIcon = new XSprite(picname); 
		addChild(cupIcon);
		cupIcon.setPosX(-itemBG.getWidth()/2 + cupIcon.getWidth()/2 + 10);
		
		int adjy = 20;
		barBack = new XSprite("UI/achi_progressbar1.png");
		barBack.setAnchorPoint(0f, 0f);
		// getWidth returns an int, so this is integer division: a 100-pixel bar gives -33 * 2 =
		// -66.
		float bbposx = -barBack.getWidth()/3*2;
		
		addChild(barBack);
		barBack.setPos(bbposx, adjy);
		
		barFront = new XSprite("UI/achi_progressbar0.png");
		barFront.setAnchorPoint(0f, 0f);
		addChild(barFront);
		// Centres the front bar inside the back bar on both axes and keeps the same downward shift
		// adjy.
		float barFrontPx = -barBack.getWidth()/3*2 + (barBack.getWidth() - barFront.getWidth())/2;
		float barFrontPy = (barBack.getHeight() - barFront.getHeight())/2 + adjy;
		barFront.setPos(barFrontPx, barFrontPy);
		
		proNumLabel = new XLabel(getProgress() + " / " + getCompleted(), 17);
		// The bar's midpoint lies at bbposx plus half its width, about -w/6 for width w;
		// subtracting half the label width moves the label's centre there.
		float tx = -proNumLabel.getWidth()/2 - (barBack.getWidth()/3*2 - barBack.getWidth()/2);
		float ty = (barBack.getHeight() - barFront.getHeight())/2 + 18;
		addChild(proNumLabel);
		proNumLabel.setPos(tx, ty);
		
		achiIntroLabel = new XLabel(getAchieveIntro() + "", 20);
		float px = -itemBG.getWidth()/2 + cupIcon.getWidth()/2 * 3;
		float py = -achiIntroLabel.getHeight() * 1.5f;
		addChild(achiIntroLabel);
		achiIntroLabel.setPos(px, py);
		
		awardTitleSprite = new XSprite("UI/achi_award.png");
		float prx = itemBG.getWidth()/2 - awardTitleSprite.getWidth() * 1.5f - 8;
		float pry = -awardTitleSprite.getHeight()/3*2;
		addChild(awardTitleSprite);
		awardTitleSprite.setScale(0.8f);
		awardTitleSprite.setPos(prx, pry);
		awardTitleSprite.setVisible(progress < completed);
		
		arriverSprite = new XSprite("UI/achi_finish.png");
		float fx = itemBG.getWidth()/2 - arriverSprite.getWidth()/3*2 - 10;
		float fy = -13;
		addChild(arriverSprite);
		arriverSprite.setPos(fx, fy);
		arriverSprite.setVisible(progress >= completed?true:false);
		
		setAchiProgress((int)((float)getProgress()/(float)getCompleted() * 100));
	}

	
	public void onAnimationFinish(XAnimationSprite sprite) {
		
	}

	/**
	 * The parameter shadows the field and holds a percentage, which passes through Utils.clamp
	 * with bounds 0 and 100. It then becomes a clip width: 75 on a 200-pixel bar gives
	 * round(150.0) = 150 visible pixels.
	 */
	public void setAchiProgress(int progress){
		progress = Utils.clamp(0, 100, progress);
		int tx = Math.round((float)barFront.getWidth() * progress * 0.01f);
		barFront.setClipRect(new Rect( 0, 0, tx, barFront.getHeight()));
	}
	
	public void setAchieveIntro(String achieveIntro) {
		this.achieveIntro = achieveIntro;
	}
	
	public void setCompleted(int completed) {
		this.completed = completed;
	}

	public void setProgress(int progress) {
		// Stored progress never exceeds the current target; with completed 5, setProgress(7)
		// stores 5.
		this.progress = progress >= getCompleted() ? getCompleted(): progress;
	}
	
	public void showGetReward(){
		
	} 
}
