/*
 * Builds the competition stage-select screen: a dimmed background, a title that fades in, two
 * highlight animations over the title, a top bar with rank and back buttons, five stage tiles and
 * the total of all stored result times. cycle advances the animations, the title fade, the buttons
 * and the tiles every frame; handleEvent passes touches on only in STATE_NORMAL. The second
 * highlight replays after a random 3–8 s pause, through onAnimationFinish scheduling a delay and
 * onMotionFinish restarting it. The buttons and tiles report to the listener given to the
 * constructor, and showTime replays the intro.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XColorRect;
import a5game.motion.XDelayTime;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

public class BaiduVsSelectLayer extends XNode implements XActionListener, A5GameState, XMotionDelegate, XAnimationSpriteDelegate {
	
	private float centerX;
	private float centerY;
	
	
	private XAnimationSprite guang;
	private XAnimationSprite liuguang;
	private BaiduVsRuleLayer rulelayer;
	/**
	 * 1 while a replay delay is pending, 0 once the highlight is playing again; this stops a
	 * second delay from being queued.
	 */
	private int bliuguang=0;
	private XActionListener listener;
	/**
	 * Kept so onMotionFinish can tell the replay delay apart from other motions run on this node.
	 */
	private XMotionInterval dely;
	
	private XNode showNode;
	private XButton rankBtn;
	private XButton backBtn;
	private BaiduVsSelectCell[] cell;
	private XButtonGroup buttonGroup;
	private int state;
	private final int STATE_NORMAL = 1;
	private final int STATE_RULE = 2;
	/**
	 * Frame counter for the title fade; showTime resets it to 0.
	 */
	private int zhen;
	private XSprite titleName;
	
	
	
	
	@Override
	public void onAnimationFinish(XAnimationSprite xAnimationSprite) {
		if(xAnimationSprite==liuguang){
			if(bliuguang==0){
				bliuguang=1;
				// Gives a pause in the range [3, 8) seconds.
				float time=(float) (3+5*Math.random());
				dely=new XDelayTime(time);
				dely.setDelegate(this);
				runMotion(dely);
			}
		}
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode xMotionNode) {
		if(motion==dely){
			liuguang.setVisible(true);
			// Plays animation 1 once; its finish calls onAnimationFinish, which schedules the next
			// pause.
			liuguang.getAnimationElement().startAnimation(1, false);
			bliuguang=0;
		}
	}

	
	public BaiduVsSelectLayer(XActionListener l) {	
		listener = l;
		init();
	}

	@Override
	public void actionPerformed(XActionEvent e) {
		Object source=e.getSource();
		
		
		
	}

	@Override
	public void cycle() {
		if(guang!=null){
			guang.cycle();
		}
			
		if(liuguang!=null){
			liuguang.cycle();
		}
		
		// Alpha rises by 1/20 per frame, so it reaches 0.5 after 10 cycles and full opacity after
		// 20.
		if(zhen<20){
			zhen++;
			titleName.setAlpha(zhen/20f);
		}
		
		if(buttonGroup!=null){
			buttonGroup.cycle();
		}

		if(cell!=null){
			for(int i=0;i<cell.length;i++){
				 cell[i].cycle();
			}
		}
	}
	@Override
	public void handleEvent(XMotionEvent event) {
	
		// In any other state, no touch reaches the buttons or tiles.
		if (state == STATE_NORMAL) {		
			if (buttonGroup != null) {
				buttonGroup.handleEvent(event);
			}
			
			if(cell!=null){
				for(int i=0;i<cell.length;i++){
					 cell[i].handleEvent(event);
				}
			}
			
		} 
	}

	@Override
	public void init() {
		super.init(); 
		
		centerX = ScreenManager.sharedScreenManager().getCenterX();
		centerY = ScreenManager.sharedScreenManager().getCenterY();
		
		//背景图
		XSprite b = new XSprite("UI/recharge_bg.jpg");		
		b.setScale(1.01f);
		b.setPos(centerX,centerY);
		addChild(b);
		
		XColorRect bg=new XColorRect(0, 0, (int)ScreenManager.sharedScreenManager().getWidth(), (int)ScreenManager.sharedScreenManager().getHeight(),Color.BLACK );
		addChild(bg);
		bg.setAlpha(0.5f);
		
		titleName=new XSprite("UI/select_citytitle_0.png");
		titleName.setPos(centerX, 90);
		addChild(titleName);
		
		XSprite vs=new XSprite("UI/select_vs.png");
		// Coordinates are relative to titleName's center, so the left edge lands at screen x 60
		// and the y offset is 93−90=3.
		vs.setPos(vs.getWidth()/2+60-centerX, 93-titleName.getPosY());
		titleName.addChild(vs);
		
		
		AnimationFile af=new AnimationFile();
		af.load("UI/anim/select_liuguang.am");
		Bitmap[] bgliu=new Bitmap[]{
				XTextureCache.getInstance().getBitmap("UI/anim/select_guang1.png"),
				XTextureCache.getInstance().getBitmap("UI/anim/select_liudong.png")
		};
		AnimationElement ase=new AnimationElement(af, bgliu);
		
		guang=new XAnimationSprite(ase);
		guang.setPos(centerX, 96);
		addChild(guang);

		
		liuguang=new XAnimationSprite(ase);
		liuguang.setDelegate(this);
		liuguang.setPos(centerX, 96);
		addChild(liuguang);

		buttonGroup=new XButtonGroup();
		
		showNode=new XNode();
		showNode.init();
		addChild(showNode);
		
		Bitmap[] brbtn=new Bitmap[3];
		brbtn[0]=XTextureCache.getInstance().getBitmap("UI/vs_paihang_n.png");
		rankBtn=XButton.createImgsButton(brbtn);
		rankBtn.setActionListener(listener);
		rankBtn.setCommand(4133);
		// Sits against the right edge of the screen at the top of the sliding bar.
		rankBtn.setPos(ScreenManager.sharedScreenManager().getWidth()-rankBtn.getWidth(), 0);
		showNode.addChild(rankBtn);
		buttonGroup.addButton(rankBtn);
		
		Bitmap[] biarr=new Bitmap[3];
		biarr[0]=XTextureCache.getInstance().getBitmap("UI/back_btn.png");
		backBtn=XButton.createImgsButton(biarr);
		backBtn.init();
		showNode.addChild(backBtn);
		buttonGroup.addButton(backBtn);
		backBtn.setPos(20, 0);
		backBtn.setCommand(4132);
		backBtn.setActionListener(listener);
		
		
		cell=new BaiduVsSelectCell[5];
		for(int i=0;i<cell.length;i++){
			cell[i]=new BaiduVsSelectCell(i,listener);
			// Indices 0–2 fill row 0 and indices 3–4 restart the columns in row 1; for example,
			// i=4 gives corn 3 and row 1, so the tile lands at (426, 376).
			int corn=i>2?3:0;
			int row=i>2?1:0;
			cell[i].setPos((i-corn)*270+156, row*170+206);
			addChild(cell[i]);
		}
		
		XSprite zongji=new XSprite("UI/select_zongji.png");
		// centerX*2 and centerY*2 are the screen size, so the badge sits in the bottom-right
		// corner.
		zongji.setPos(centerX*2-zongji.getWidth()/2, centerY*2-zongji.getHeight()/2);
		addChild(zongji);
		
		long userdTimeAll=0;
		// Adds up every stored result in milliseconds and formats the total the same way as each
		// tile.
		for(int i=0;i<UserDataNew.instance().BaiduVsResults.length;i++){
			userdTimeAll+=UserDataNew.instance().BaiduVsResults[i];
		}
		int mimute=(int) userdTimeAll/60000;
		int miao=(int) (userdTimeAll%60000 /1000);
		int hmiao=(int) (userdTimeAll%1000);
		XLabelAtlas pname = new XLabelAtlas(48, "UI/select_shuzi2.png", String.format("%02d:%02d:%02d", mimute,miao ,hmiao/10), 11);
		pname.setPos(zongji.getPosX()+24, zongji.getPosY()+9);
		addChild(pname);
		
		
		state =STATE_NORMAL;
		showTime();
	}
	

	public void showTime() {
		titleName.setAlpha(0);
		guang.getAnimationElement().startAnimation(0, false);
		liuguang.setVisible(false);
		float time=(float) (3+5*Math.random());
		dely=new XDelayTime(time);
		dely.setDelegate(this);
		runMotion(dely);
		
		// The bar starts 100 px above the screen, moves to y=2 in 0.5 s, then settles at 0 in 0.1
		// s.
		showNode.setPos(0, -100);
		XMoveTo move = new XMoveTo(0.5f,  0,2);
		XMoveTo move2 = new XMoveTo(0.1f,  0,0);
		XSequence seq=new XSequence(move, move2);
		showNode.runMotion(seq);
		
		// Setting zhen to 0 makes cycle fade the title in from the alpha 0 set above.
		zhen=0;
	}
	
}
