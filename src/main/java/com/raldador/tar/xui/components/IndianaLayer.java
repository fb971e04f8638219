/*
 * Runs a card-draw prize screen as an overlay node: init lays out a dimmed backdrop, the prize
 * cards in pages of four, the draw, free, page-arrow, continue, exit and VIP buttons, and then
 * calls restar to place the cards. A draw tap goes through actionPerformed, which checks gold,
 * sets pai_state and calls startLottery. startLottery picks prizes through lottery, freeLottery,
 * indianaFreeRule, indianaCar and indianaGold, and each pick builds a result card with addSprite
 * or inline code. The motion it starts ends in onMotionFinish, which sets state to STATE_MOVEEND
 * so that cycle counts frames in zhen and flips the result cards at fixed frames. The continue
 * button removes the results and calls restar. A six-hour free-draw cooldown is read from and
 * written to UserDataNew.indianaTime, and cycle ticks its on-screen countdown once a second.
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
import a5game.motion.XColorRect;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XRotateBy;
import a5game.motion.XScaleTo;
import a5game.motion.XSprite;
import a5game.motion.XTeachLayer;

import android.graphics.Bitmap;
import android.util.Log;

import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.IndianaConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.SoundManager;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Acts as the game state for the screen, as the click listener for its own buttons and as the
 * delegate that learns when the button-area scale motion ends.
 */
public class IndianaLayer extends XNode implements A5GameState,XActionListener,XMotionDelegate  {
	
	/**
	 * Screen width and height, read once in init; every absolute position below is derived from
	 * them.
	 */
	private float w, h;
	private XActionListener listener;
	private XNode worldNode,lotteryNode,otherNode;
	/**
	 * Page p holds cards 4p to 4p+3; only the page at index paiStage is meant to be visible while
	 * browsing.
	 */
	private XNode[] paiNode;//存放不同页的牌
	private ArrayList<IndianaConfig.IndianaInfo> indianaArr;
	/**
	 * Four x offsets, relative to a page node at the screen centre, filled by restar; they serve
	 * as the grid columns and as the spots the four result cards fly to.
	 */
	private float[] pointX;//记录洗牌位置
	/**
	 * Index of the visible page; movePai wraps it at both ends.
	 */
	private int paiStage=0;//记录牌的页数
	private XSprite[] paiSpr;
	private XSprite[] paiPropSpr;
	private XButtonGroup goonGroup,lotteryGroup,exitGroup;
	private XButton oneBtn,fourBtn,goonBtn,leftBtn,rightBtn,exitBtn,vipBtn,freeBtn;
	private XAnimationSprite leftAm,rightAm,exitAm,goldAm;
	private XMotionInterval btnScale;
    private float bgwidth,bgheight;
	private XSprite guangBg;
	private int goldNum;
	private XLabelAtlas goldAtl,countdown;
	private final int STATE_NORMAL=0;
	private final int STATE_MOVE=1;
	private final int STATE_MOVEEND=2;
	/**
	 * pai_state takes one of these STATE_DUOBAO_* values.
	 */
	private final int STATE_DUOBAO_ONE=4;    
	private final int STATE_DUOBAO_FOUR=5;
	private final int STATE_DUOBAO_FREE=3;	
	private final int STATE_LINGJIANG=6;
	private final int STATE_DUOBAO_FREE_VIP=7;

	/**
	 * Animation phase: STATE_NORMAL while browsing, STATE_MOVE while the button area scales,
	 * STATE_MOVEEND while cycle flips cards, STATE_LINGJIANG once the prize is shown.
	 */
	private int state;
	private int pai_state;//抽奖类型
	/**
	 * 1 while a free draw is available, 0 while cooling down; the countdown block in cycle only
	 * runs at 0.
	 */
	private int bFree =0;
	private ArrayList<XSprite> ResultArr,PropArr;//结果的牌和牌面上的信息
	/**
	 * Frame counter for the flip sequence; restar sets it to -1, so the first STATE_MOVEEND frame
	 * is 0 and the zhen==4 step happens on the fifth cycle.
	 */
	private int zhen;
	private XSprite oneLotterySpr,oneAs;
	private XSprite[] fourLotterySpr,fourAs;
	private XNode oneLotteryNode,fourLotteryNode;
	/**
	 * Time in milliseconds of the last countdown refresh; 0 means the one-second timer in cycle
	 * has not started yet.
	 */
	private long time =0;
	private XSprite nofree;//免费时间倒计时
	
	/**
	 * init runs from the constructor, so listener must be set first: init uses it for the exit
	 * button and for the guide event.
	 */
	public IndianaLayer(XActionListener listener){
		this.listener=listener;
		this.init();
	}
	
	/**
	 * Builds the whole screen once. The order matters because later widgets are placed relative to
	 * earlier ones (bg size, oneBtn position) and restar at the end needs paiSpr, goonBtn and
	 * guangBg to exist.
	 */
	public void init(){
		super.init();
		w=ScreenManager.sharedScreenManager().getWidth();
		h=ScreenManager.sharedScreenManager().getHeight();
		indianaArr=IndianaConfig.instance().indianaInfo;
		// A full-screen black rectangle at 75% alpha, added first so it sits behind every other
		// child.
		XColorRect colorR=new XColorRect(0, 0, (int)ScreenManager.sharedScreenManager().getWidth(),
				(int)ScreenManager.sharedScreenManager().getHeight(), 0xFF000000);
		this.addChild(colorR);
		colorR.setAlpha(0.75f);
		
		worldNode=new XNode();
		worldNode.init();
		worldNode.setPos(0, 0);
		this.addChild(worldNode);		
		
		XSprite bg=new XSprite("UI/duobao_kuang_bg.png");		
		bg.setPos(w/2,h/2);	
		worldNode.addChild(bg);

		//退出和vip

        this.exitGroup = new XButtonGroup();
        XSprite vip_font=new XSprite("UI/vip_font.png");
        vip_font.setPos( bg.getPosX(),bg.getPosY()+178);
        worldNode.addChild(vip_font);

        // The VIP button is only created for players below VIP level 1, so vipBtn stays null for
        // VIP players and buyVIPcallback checks for that.
        if (UserDataNew.instance().getVipLevel() < 1) {
			this.vipBtn= XButton.createImgsButton(new Bitmap[] { XTextureCache
					.getInstance().getBitmap("UI/vip_djck.png")});
            this.vipBtn.setPos(584, 386);
			worldNode.addChild(this.vipBtn);
			this.vipBtn.setActionListener(this);
            this.exitGroup.addButton(this.vipBtn);
		}


        // The board's size is kept because the arrows, exit button, gold counter and button touch
        // areas are all offset from its edges.
        bgwidth=bg.getWidth();
        bgheight=bg.getHeight();
		goldNum=UserDataNew.instance().getGold();
	    goldAtl=new XLabelAtlas(48,"UI/select_score_lable.png",goldNum+"",11);
		goldAtl.setPos(goldAtl.getWidth()/2-250, goldAtl.getHeight()-bg.getHeight()/2+10);
		bg.addChild(goldAtl);

        exitBtn = XButton.createSpriteButton(new XSprite("UI/duobao_x_btn.png"));
        // The touch range is an offset from the button's position, so the 50x50 square stays
        // centred on it after setPos below.
        exitBtn.setTouchRange((int)(exitBtn.getPosX()-25), (int)(exitBtn.getPosY()-25), 50, 50);
        // Exit clicks go straight to the outer listener with command 4120, not to this class's
        // actionPerformed.
        exitBtn.setActionListener(listener);
        exitBtn.setCommand(4120);
        exitBtn.setPos(w/2 + bgwidth/2-68+exitBtn.getWidth()/2, h/2 - bgheight/2-2+exitBtn.getHeight()/2);
        worldNode.addChild(exitBtn);
        exitGroup.addButton(exitBtn);

		
		// Holds the three draw buttons; startLottery scales this node and restar sets its scale
		// back to 1.
		lotteryNode=new XNode();
		lotteryNode.init();
		lotteryNode.setPos(w/2,h/2);	
		worldNode.addChild(lotteryNode);
		lotteryGroup=new XButtonGroup();
		//抽奖按钮按钮
		this.addChild(lotteryNode);	
		
		// Only the first of the three bitmap slots is filled.
		Bitmap[] oneLotteryBmps=new Bitmap[3];
		oneLotteryBmps[0]=XTextureCache.getInstance().getBitmap(
                "UI/duobao_1ci_btn.png");
		oneBtn=XButton.createImgsButton(oneLotteryBmps);
		oneBtn.setActionListener(this);
		oneBtn.setCommand(4110);
		
		oneBtn.setPos(-oneBtn.getWidth()/2, bgheight/5.0f-2 );
		 oneBtn.setTouchRange((int)(w/2),(int)(h/2+bgheight/5.0f-15-12-oneBtn.getHeight()/2),
          oneBtn.getWidth(),oneBtn.getHeight()); 
		lotteryNode.addChild(oneBtn);	
		lotteryGroup.addButton(oneBtn);


		
		
		// The free button is offered when no free draw was ever recorded (indianaTime 0) or six
		// whole hours have passed; otherwise the countdown badge takes its place and freeBtn stays
		// null until cycle creates it.
		long now = System.currentTimeMillis();
		if (UserDataNew.instance().indianaTime != 0
				&& !isCD(now)) {
			//没cd
			bFree = 0;
			addCountDown();
		} else {
			bFree = 1;
			Bitmap[] freeBtnBmps =new Bitmap[3];
			freeBtnBmps[0]=XTextureCache.getInstance().getBitmap(
                    "UI/duobao_mf_btn.png");	
			freeBtn=XButton.createImgsButton(freeBtnBmps);
			freeBtn.setActionListener(this);
			freeBtn.setPos(oneBtn.getPosX()-freeBtn.getWidth()-40,oneBtn.getPosY());
			freeBtn.setTouchRange((int)(w/2+freeBtn.getPosX()+freeBtn.getWidth()*1.5f+30),(int)(h/2+bgheight/5.0f-12-oneBtn.getHeight()),
	          freeBtn.getWidth(),freeBtn.getHeight()); 
			lotteryNode.addChild(freeBtn);
			lotteryGroup.addButton(freeBtn);
		}
		
		//四次抽奖按钮
		Bitmap[] fourLotteryBmps=new Bitmap[3];
		fourLotteryBmps[0]=XTextureCache.getInstance().getBitmap(
                "UI/duobao_4ci_btn.png");
		fourBtn=XButton.createImgsButton(fourLotteryBmps);
		fourBtn.setActionListener(this);
		// Shares command 4110 with oneBtn; the command travels on the event forwarded to the outer
		// listener when gold is short.
		fourBtn.setCommand(4110);	
		fourBtn.setPos(oneBtn.getWidth()/2+40,oneBtn.getPosY() );
		fourBtn.setTouchRange((int)(w/2+fourBtn.getPosX()-fourBtn.getWidth()/2),(int)(h/2+bgheight/5.0f-17-oneBtn.getHeight()),
	          fourBtn.getWidth(),fourBtn.getHeight()); 
		lotteryNode.addChild(fourBtn);
		lotteryGroup.addButton(fourBtn);
		
		// 左右切换按钮
		otherNode=new XNode();
		otherNode.init();
		worldNode.addChild(otherNode);
		
		// An image-less 80x80 hit box centred on the left arrow animation: its left edge is the
		// arrow centre minus 40, e.g. an arrow at x=100 gives a box from 60 to 140.
		leftBtn =XButton.createNoImgButton((int)(w/2 -bgwidth/2+35-40), (int)(h/2-10-40), 80, 80);	
		leftBtn.init();
		leftBtn.setActionListener(this);
		otherNode.addChild(leftBtn);
		lotteryGroup.addButton(leftBtn);
		
		rightBtn =XButton.createNoImgButton((int)(w/2+bgwidth/2-35-40), (int)(h/2-10-40), 80, 80);
		rightBtn.init();
		rightBtn.setActionListener(this);
		otherNode.addChild(rightBtn);
		lotteryGroup.addButton(rightBtn);
		
		
		// One AnimationElement is built from the arrow file and passed to both arrow sprites.
		AnimationFile amFile=new AnimationFile();
		amFile.load("UI/anim/select_zuoyou.am");
		Bitmap[] storeBmps=new Bitmap[1];
		storeBmps[0]=XTextureCache.getInstance().getBitmap("UI/anim/select_zuoyou.png");
		AnimationElement amEle=new AnimationElement(amFile,storeBmps);
		
		leftAm=new XAnimationSprite(amEle);
		leftAm.setPos(w/2-bgwidth/2+35, h/2-10);
		otherNode.addChild(leftAm);
		leftAm.getAnimationElement().startAnimation(0);
		
		rightAm=new XAnimationSprite(amEle);
		// A negative x scale mirrors the left-arrow animation to point right.
		rightAm.setScaleX(-1);
		rightAm.setPos(w/2+bgwidth/2-35, h/2-10);
		otherNode.addChild(rightAm);	
		rightAm.getAnimationElement().startAnimation(0);		
		
		AnimationFile gold=new AnimationFile();
		gold.load("UI/anim/jinbi.am");
		Bitmap[] jinbi=new Bitmap[1];
		jinbi[0]=XTextureCache.getInstance().getBitmap("UI/anim/JTX.png");
		AnimationElement gold_anim=new AnimationElement(gold,jinbi);
		
		goldAm=new XAnimationSprite(gold_anim);
		goldAm.setPos(w/2-bgwidth/2+32, h/2-bgheight/2+25);	
		worldNode.addChild(goldAm);
		goldAm.getAnimationElement().startAnimation(0);	
		
		//文字
		XSprite textSpr=new XSprite("UI/duobao_wenzi_text.png");
		textSpr.setAnchorPoint(0, 0);
		textSpr.setPos(w/2-bgwidth/2+25, h/2-bgheight/4);
		otherNode.addChild(textSpr);
		
		//旋转的光
		guangBg = new XSprite("UI/duobao_guang_tex.png");		
		guangBg.setPos(w/2,h/2-5);
		worldNode.addChild(guangBg);
		
		// The glow turns 360 degrees every 4.5 seconds forever; it is hidden while browsing and
		// shown when the prize is revealed.
		XRotateBy rotate=new XRotateBy( 4.5f,360);
		guangBg.setScale(0.8f) ;
	    XRepeatForever foreve=new XRepeatForever(rotate);
	    guangBg.runMotion(foreve);
	    
	    //牌面
	    int num=indianaArr.size();
	    // Page count rounds up: 10 prizes give (10+3)/4 = 3 pages, with the last page holding
	    // prizes 8 and 9.
	    paiNode=new XNode[(num+3)/4];//牌面一页四个
	    
	    for(int a=0;a<paiNode.length;a++){
	    	paiNode[a]=new XNode();
	    	paiNode[a].init();
	    	paiNode[a].setPos(w/2, h/2);
	    	worldNode.addChild(paiNode[a]);
	    }

			// paiSpr[b] and paiPropSpr[b] correspond one-to-one with indianaArr entry b; the prize
			// art goes 20 px above the card centre.
			paiSpr=new XSprite[num];
			paiPropSpr=new XSprite[num];
			for(int b=0;b<paiSpr.length;b++){	
			int type=indianaArr.get(b).type;
	        paiSpr[b]=new XSprite("UI/duobao_pai_bg.png");
	        // Prize type 0 is gold, 1 missiles, 2 racing boosts and 3 a car, whose num is an index
	        // into GameConfig.carTypes rather than an amount.
	        if(type==0){//钱
	        	 paiPropSpr[b]=new XSprite("UI/duobao_jinbi.png");
	        	 paiPropSpr[b].setPos(0, -20);
		         paiSpr[b].addChild(paiPropSpr[b]);		         
		         XSprite mohu=new XSprite("UI/duobao_jinbi2.png");
		         
		         XLabelAtlas labelNum = new  XLabelAtlas(48,"UI/duobao_num.png",indianaArr.get(b).num+"",10);
		         labelNum.setPos(mohu.getWidth()/2,paiSpr[b].getHeight()/2-mohu.getHeight()/2+2);
		         paiPropSpr[b].addChild(labelNum);
		         // UI/duobao_jinbi2.png模糊的金币
		         mohu.setPos(-labelNum.getWidth()/2, paiSpr[b].getHeight()/2-mohu.getHeight()/2+2);
		         paiPropSpr[b].addChild( mohu);
		         
	        }else if(type==1){//导弹
	        	paiPropSpr[b]=new XSprite("UI/duobao_huojian.png");
	        	 paiPropSpr[b].setPos(0, -20);
		         paiSpr[b].addChild(paiPropSpr[b]);
		         // The icon-x-number row starts 20 px in for a one-digit count and 12 px for
		         // longer counts, so the wider number shifts the row left by 8 px.
		         int x =0;
		         if (indianaArr.get(b).num<10){
		        	 x=20;
		         }else{
		        	 x=12;
		         }
		         XSprite m1=new XSprite("UI/duobao_daodan.png");
		         m1.setPos( x+(-paiSpr[b].getWidth()/2+m1.getWidth()/2), paiSpr[b].getHeight()/2-m1.getHeight()/2+2);	
		         paiPropSpr[b].addChild(m1);
		         XSprite mulX=new XSprite("UI/duobao_x.png");
		         mulX.setPos(m1.getPosX()+m1.getWidth()/2+mulX.getWidth()/2, m1.getPosY());	
		         paiPropSpr[b].addChild(mulX);
		         XLabelAtlas labelNum = new  XLabelAtlas(48,"UI/duobao_num.png",indianaArr.get(b).num+"",10);
		         labelNum.setPos(mulX.getPosX()+mulX.getWidth()/2+labelNum.getWidth()/2,mulX.getPosY() );
		         paiPropSpr[b].addChild(labelNum);
	        }else if(type==2){//赛车
	        	paiPropSpr[b]=new XSprite("UI/duobao_jisu.png");
	        	 paiPropSpr[b].setPos(0, -20);		        
		         paiSpr[b].addChild(paiPropSpr[b]);

		         int x =0;
		         
		        if(indianaArr.get(b).num<10){
		        	 x=20;
		         }else{
		        	 x=12;
		         }
		       
		         XSprite m1=new XSprite("UI/duobao_jisu2.png");
		         m1.setPos( x+(-paiSpr[b].getWidth()/2+m1.getWidth()/2), paiSpr[b].getHeight()/2-m1.getHeight()/2+2);	
		         paiPropSpr[b].addChild(m1);
		         XSprite mulX=new XSprite("UI/duobao_x.png");
		         mulX.setPos(m1.getPosX()+m1.getWidth()/2+mulX.getWidth()/2, m1.getPosY());	
		         paiPropSpr[b].addChild(mulX);
		         XLabelAtlas labelNum = new  XLabelAtlas(48,"UI/duobao_num.png",indianaArr.get(b).num+"",10);
		         labelNum.setPos(mulX.getPosX()+mulX.getWidth()/2+labelNum.getWidth()/2,mulX.getPosY() );
		         paiPropSpr[b].addChild(labelNum);
	        }else if(type==3){//汽车
	        	// For cars, num selects the car picture and name image from carTypes.
	        	int index=indianaArr.get(b).num;
	        	paiPropSpr[b]=new XSprite();		
		        paiPropSpr[b].init();
		        paiPropSpr[b].setPos(0, -20);
		        paiSpr[b].addChild(paiPropSpr[b]);
		        
		        XSprite carSpr=new XSprite("UI/"+GameConfig.instance().carTypes.get(index).car_pic_index);
		        carSpr.setScale(0.4f);
		        carSpr.setPos(0,0);		        
		        paiPropSpr[b].addChild(carSpr);
		        
		        XSprite carNameSpr=new XSprite("UI/"+GameConfig.instance().carTypes.get(index).carName);
		        carNameSpr.setPos(0, paiSpr[b].getHeight()/2 - carNameSpr.getHeight()/2 +5);	
		        carNameSpr.setScale(0.6f);
		        paiPropSpr[b].addChild(carNameSpr);
	        }

	        // Card b goes on page b/4; every page after the first is hidden, so page 0 shows
	        // first.
	        paiNode[b/4].addChild(paiSpr[b]);
	        
	        if(b/4!=0){
	        	paiNode[b/4].setVisible(false);
       }
       }	
			
			//点击抽奖后的效果牌
			
			oneLotteryNode=new XNode();
			// Result cards are built later by addSprite and indianaGold, which add them straight
			// to worldNode; these two nodes only get their position set here.
			oneLotteryNode.init();
			oneLotteryNode.setPos(w/2,  h/2 );	
			worldNode.addChild(oneLotteryNode);
			
			fourLotteryNode=new XNode();
			fourLotteryNode.init();
			fourLotteryNode.setPos(w/2,  h/2 );	
			worldNode.addChild(fourLotteryNode);
			
			//继续按钮
	        Bitmap[] lotteryEndBmps=new Bitmap[3];
	        lotteryEndBmps[0]=XTextureCache.getInstance().getBitmap(
                    "UI/duobao_jx_btn.png");
	        // The continue button is placed in screen coordinates on worldNode and stays hidden
	        // until the flip sequence reaches frame 44.
	        goonBtn=XButton.createImgsButton(lotteryEndBmps);
	        goonBtn.setActionListener(this);
	        goonBtn.setPos(w/2-goonBtn.getWidth()/2, h/2+bgheight/5.0f-12);
			
			goonGroup=new XButtonGroup();
			worldNode.addChild(goonBtn);
			goonGroup.addButton(goonBtn);
				
			// restar reads paiSpr[0], so the prize config must hold at least one entry.
			restar();

        // While guide 5 is unfinished, a teach layer that highlights the free button, with an
        // arrow animation at the button's centre, is sent to the outer listener as event 4121.
        if (UserDataNew.instance().guides[5] == 0) {
        	//有新手
                XTeachLayer teachLayer = new XTeachLayer(0xFF000000, this.freeBtn);
                AnimationFile amFile2 = new AnimationFile();
                amFile2.load("UI/anim/jiantou.am");
                Bitmap[] storeBmps2 = new Bitmap[1];
                storeBmps2[0] = XTextureCache.getInstance().getBitmap("UI/anim/jiantou.png");
                AnimationElement amEle2 = new AnimationElement(amFile2, storeBmps2);
                amEle2.startAnimation(0);
                amEle2.setPosX(this.freeBtn.getPosX() + this.freeBtn.getWidth() / 2.0f);
                amEle2.setPosY(this.freeBtn.getPosY() + this.freeBtn.getHeight() / 2.0f);
                teachLayer.addAnim(amEle2);
                this.listener.actionPerformed(new XActionEvent(teachLayer,
                        4121));
        }
        
	}
       /**
        * Shows the cooldown badge in the free button's slot, left of oneBtn, with a label holding
        * the remaining time from countDown.
        */
       public void addCountDown(){
    	   nofree=new XSprite("UI/duobao_mfjs_btn.png");
			nofree.setPos(oneBtn.getPosX()-nofree.getWidth()/2-40,oneBtn.getPosY()+nofree.getHeight()/2);//免费		
    		lotteryNode.addChild(nofree);
    		countdown = new XLabelAtlas(48,"UI/select_score_lable.png",countDown(),11);
    		countdown.setPos(0, countdown.getHeight()- 10);
    		nofree.addChild(countdown);

       }
	/**
	 * Releases the board texture and the picture of every car listed in the prize config, since
	 * init loads those per screen.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		XTextureCache.getInstance().removeTexture("UI/duobao_kuang_bg.png");
		//卸载汽车纹理
		for(int i=0;i<indianaArr.size();i++)
		{
			if(indianaArr.get(i).type==3)
			{
				int index = indianaArr.get(i).num;
				XTextureCache.getInstance().removeTexture("UI/" + GameConfig.instance().carTypes.get(index).car_pic_index);
			}
		}
	}

	/**
	 * Called after a VIP purchase: swaps the VIP button for the free button, and does nothing when
	 * the VIP button was never created.
	 */
	public void buyVIPcallback() {
		if (this.vipBtn != null) {
			this.vipBtn.setVisible(false);
			freeBtn.setVisible(true);
		}
	}
     /**
      * Formats a millisecond span as HH:mm:ss by treating it as a time of day in GMT: 3,723,000 ms
      * gives "01:02:03". A negative span wraps to the previous day, so -1000 gives "23:59:59".
      */
     public  String count (long gtime){
    	 
	    	SimpleDateFormat fo = new SimpleDateFormat("HH:mm:ss");
			fo.setTimeZone(TimeZone.getTimeZone("Etc/GMT0"));
		    Calendar c = Calendar.getInstance();
		    // setTimeInMillis on the next line replaces the fields set here.
		    c.set(0, 0, 0, 0, 0, 0);
	        c.setTimeInMillis(gtime);
	        return fo.format(c.getTime());
    }
    
    /**
     * Remaining cooldown is six hours minus the time since the last free draw: a draw two hours
     * ago yields "04:00:00".
     */
    public String countDown(){
    	long limit=6*60*60*1000;//六个小时
    	long currentTime=System.currentTimeMillis();
    	long second=limit-(currentTime-UserDataNew.instance().indianaTime);//剩余时间
    	String time=count( second);
    	return time;
    }
	
	/**
	 * Called every frame: advances animations and button groups, refreshes the gold label, steps
	 * the flip sequence and ticks the free-draw countdown.
	 */
	@Override
	public void cycle() {
		if(exitAm!=null){
			exitAm.cycle();
		}		
		exitGroup.cycle();
		lotteryGroup.cycle();		
		goonGroup.cycle();
		
		if(leftAm!=null){
			leftAm.cycle();
		}
		
		if(goldAm!=null){
			goldAm.cycle();
		}
		
		//当前金币的
        if (goldNum != UserDataNew.instance().getGold()) {
                // The label text and its centred x are updated only when the stored gold differs
                // from the last shown value.
                goldNum = UserDataNew.instance().getGold();
                this.goldAtl.setString(goldNum + "");
                this.goldAtl.setPos(this.goldAtl.getWidth() / 2-250, this.goldAtl.getPosY());
        }
		
		
		
		//点击抽奖的效果(牌翻盖)
		if(state==STATE_MOVEEND){
				// Every branch increments zhen first and acts only on exact frame values, so each
				// step fires once per draw.
				if(pai_state==STATE_DUOBAO_ONE){
					zhen++;
					
					// Frame 4 shows every page node but hides every grid card, leaving only the
					// result card visible, with its prize art hidden.
					if(zhen==4){
						for(int a=0;a<this.paiNode.length;a++){
							paiNode[a].setVisible(true);
						 }                    
						for(int b=0;b<this.paiSpr.length;b++){
						paiSpr[b].setVisible(false);
					    }
				
						ResultArr.get(0).setVisible(true);
					    Bitmap beimian = XTextureCache.getInstance().getBitmap("UI/duobao_pai2_bg.png");						
						ResultArr.get(0).setTexture(beimian);
					    PropArr.get(0).setVisible(false);
					}
					// Frames 8 to 39 show the card back; frame 40 shows the second face texture
					// and frame 44 shows the normal face with the prize.
					if(zhen==8){
						//背面		
						Bitmap beimian = XTextureCache.getInstance().getBitmap("UI/beimian.png");							
						ResultArr.get(0).setTexture(beimian);
					}
					if(zhen==40){
						//正面
						Bitmap zhengmian = XTextureCache.getInstance().getBitmap("UI/duobao_pai2_bg.png");							
						ResultArr.get(0).setTexture(zhengmian);
					}
					if(zhen==44){
						//正面
						Bitmap zhengmian = XTextureCache.getInstance().getBitmap("UI/duobao_pai_bg.png");						
						ResultArr.get(0).setTexture(zhengmian);
				        PropArr.get(0).setVisible(true);
				       
					    goonBtn.setVisible(true);
			    		guangBg.setVisible(true);
			    		XScaleTo scaleBy=new XScaleTo(0.5f,1);
			    		guangBg.runMotion(scaleBy);
			    		// STATE_LINGJIANG stops further frame counting and lets handleEvent pass
			    		// clicks to the exit group again.
			    		state=STATE_LINGJIANG;
			    		SoundManager.instance().playSound("jiangli");
					}
		    }else if(pai_state==STATE_DUOBAO_FOUR||pai_state==STATE_DUOBAO_FREE_VIP){
		    	// The four-card sequence is shared by paid four-draws and the VIP free draw; it
		    	// adds a spread step at frame 15.
		    	zhen++;					
		    	if(zhen==4){
		    		for(int a=0;a<this.paiNode.length;a++){
						paiNode[a].setVisible(true);
					 }                      
		    		for(int b=0;b<this.paiSpr.length;b++){
						paiSpr[b].setVisible(false);
					}
					for(int c=0;c<4;c++){
						ResultArr.get(c).setVisible(true);
					    Bitmap beimian = XTextureCache.getInstance().getBitmap("UI/duobao_pai2_bg.png");	
						ResultArr.get(c).setTexture(beimian);
					    PropArr.get(c).setVisible(false);
					}
				}
				if(zhen==8){
						for(int c=0;c<4;c++){
							//背面		
							Bitmap beimian = XTextureCache.getInstance().getBitmap("UI/beimian.png");							
							ResultArr.get(c).setTexture(beimian);
						}
					}
				// All four cards start stacked at the screen centre and move over 0.5 s to the
				// column positions in pointX.
				if(zhen==15){	//移动到各自的位置								
					for(int d=0;d<4;d++){
						XMoveTo move=new XMoveTo(0.5f, w/2+pointX[d], h/2-5);	
							ResultArr.get(d).runMotion(move);	
							
					}
				}
				if(zhen==40){
					//正面
						for(int e=0;e<4;e++){	
						Bitmap zhengmian = XTextureCache.getInstance().getBitmap("UI/duobao_pai2_bg.png");	
						ResultArr.get(e).setTexture(zhengmian);
						}
					}
				if(zhen==44){
							//正面	
					for(int f=0;f<4;f++){	
					Bitmap zhengmian = XTextureCache.getInstance().getBitmap("UI/duobao_pai_bg.png");						
					ResultArr.get(f).setTexture(zhengmian);
					PropArr.get(f).setVisible(true);	
					}
					goonBtn.setVisible(true);
					guangBg.setVisible(true);
					XScaleTo scaleBy=new XScaleTo(0.5f,1);
					guangBg.runMotion(scaleBy);		
					
					// The VIP free draw starts the six-hour cooldown only after the reveal
					// finishes: it saves the time, shows the countdown badge and stops the free
					// button from being offered.
					if(pai_state==STATE_DUOBAO_FREE_VIP)
					{
						freeBtn.setVisible(false);
						// 记录免费抽奖时间
						UserDataNew.instance().indianaTime = System.currentTimeMillis();
						UserDataNew.instance().saveIndianaTime(true);
						// 显示免费倒计时
						addCountDown();
						bFree = 0;
					}
					
					SoundManager.instance().playSound("jiangli");
					state=STATE_LINGJIANG;
				    }

		    }    else if(pai_state==STATE_DUOBAO_FREE){
		    	// The non-VIP free draw runs the single-card sequence and also starts the cooldown
		    	// at frame 44.
		    	zhen++;
					
					if(zhen==4){
						for(int a=0;a<this.paiNode.length;a++){
							paiNode[a].setVisible(true);
						 }                        
						for(int b=0;b<this.paiSpr.length;b++){
						paiSpr[b].setVisible(false);
					}
							ResultArr.get(0).setVisible(true);
						Bitmap beimian = XTextureCache.getInstance().getBitmap("UI/duobao_pai2_bg.png");			
						ResultArr.get(0).setTexture(beimian);
						PropArr.get(0).setVisible(false);
					}
					if(zhen==8){
						//背面		
						Bitmap beimian = XTextureCache.getInstance().getBitmap("UI/beimian.png");	
						ResultArr.get(0).setTexture(beimian);
					}
					if(zhen==40){
						//正面
						Bitmap zhengmian = XTextureCache.getInstance().getBitmap("UI/duobao_pai2_bg.png");	
						ResultArr.get(0).setTexture(zhengmian);
					}
					if(zhen==44){
						//正面
						Bitmap zhengmian = XTextureCache.getInstance().getBitmap("UI/duobao_pai_bg.png");	
						ResultArr.get(0).setTexture(zhengmian);
					    PropArr.get(0).setVisible(true);
				        goonBtn.setVisible(true);
			    		guangBg.setVisible(true);
			    		XScaleTo scaleBy=new XScaleTo(0.5f,1);
			    		guangBg.runMotion(scaleBy);
			    		// Sets indianaTime to now, so isCD stays false and the countdown in this
			    		// same cycle call begins counting six hours from here.
			    		freeBtn.setVisible(false);
			    		// 记录免费抽奖时间
						UserDataNew.instance().indianaTime = System.currentTimeMillis();
						UserDataNew.instance().saveIndianaTime(true);
			    		// 显示免费倒计时
			    		addCountDown();
			    		bFree = 0;
			    		state=STATE_LINGJIANG;
			    		SoundManager.instance().playSound("jiangli");
			    		//玩免费次数，再加新手引导
						if (UserDataNew.instance().guides[10] == 0) {
					      // After the first free draw, the exit-button guide is shown once;
					      // gotoExitTeach marks guide 10 so it never repeats.
					      gotoExitTeach();
					     }
	    		         if (exitAm != null) {
				          exitAm.setVisible(true);
			            }			    		
						}
		    }
		}
		
		//定时器，倒计时处理
		if(bFree == 0 )
		{
			// The first call only stamps the time; later calls refresh the label when at least
			// 1000 ms have passed.
			if(time==0){
				time = System.currentTimeMillis();
				
			} else {
				long current = System.currentTimeMillis();
				// On each tick the label is rewritten before the cooldown check, so the badge
				// shows the remaining time until the tick that ends the cooldown hides it.
				if(current - time >= 1000) {
					time = current;
					countdown.setString(countDown());
					// When six whole hours have passed, the free button is shown again, or created
					// the same way init does if it never existed, and the badge is hidden.
					if(isCD(time))
					{
						bFree = 1;
						if (freeBtn != null)
						{
							freeBtn.setVisible(true);
						}
						else
						{
							Bitmap[] freeBtnBmps =new Bitmap[3];
							freeBtnBmps[0]=XTextureCache.getInstance().getBitmap(
		                    "UI/duobao_mf_btn.png");	
				          
							freeBtn=XButton.createImgsButton(freeBtnBmps);
							freeBtn.setActionListener(this);
							freeBtn.setPos(oneBtn.getPosX()-freeBtn.getWidth()-40,oneBtn.getPosY());
							freeBtn.setTouchRange((int)(w/2+freeBtn.getPosX()+freeBtn.getWidth()*1.5f+30),(int)(h/2+bgheight/5.0f-12-oneBtn.getHeight()),
					          freeBtn.getWidth(),freeBtn.getHeight()); 
							lotteryNode.addChild(freeBtn);
							lotteryGroup.addButton(freeBtn);
						}
						nofree.setVisible(false);
					}
				}
			}
		}
	}
	//做新手引导的表现
	 public void gotoGoonTeach()
	{
  	// Highlights the continue button with a teach layer and an arrow animation at its centre, sent
  	// to the outer listener as event 4121.
  	XTeachLayer teachLayer = new XTeachLayer(0xFF000000, this.goonBtn);
      AnimationFile amFile = new AnimationFile();
      amFile.load("UI/anim/jiantou.am");
      Bitmap[] storeBmps = new Bitmap[1];
      storeBmps[0] = XTextureCache.getInstance().getBitmap("UI/anim/jiantou.png");
      AnimationElement amEle = new AnimationElement(amFile, storeBmps);
      amEle.startAnimation(0);
      amEle.setPosX(this.goonBtn.getPosX() + this.goonBtn.getWidth() / 2.0f);
      amEle.setPosY(this.goonBtn.getPosY() + this.goonBtn.getHeight() / 2.0f);
      teachLayer.addAnim(amEle);
      this.listener.actionPerformed(new XActionEvent(teachLayer,
          4121));
  }                

  /**
   * The guide flag is set and saved before the arrow is built, so it shows once; startLottery
   * hides exitAm and the free-draw reveal shows it again.
   */
  public void gotoExitTeach()
  {
      // Guide 10 marks the exit-button guide as done.
      UserDataNew.instance().guides[10] = 1;
      UserDataNew.instance().saveGuide(true);
      AnimationFile amFile2 = new AnimationFile();
      amFile2.load("UI/anim/tuichu.am");
      Bitmap[] storeBmps2 = new Bitmap[1];
      storeBmps2[0] = XTextureCache.getInstance().getBitmap("UI/anim/tuichu.png");
      AnimationElement amEle2 = new AnimationElement(amFile2, storeBmps2);
      this.exitAm = new XAnimationSprite(amEle2);
      this.exitAm.getAnimationElement().startAnimation(0);
      this.exitAm.setPos(this.exitBtn.getPosX(), this.exitBtn.getPosY());
      worldNode.addChild(this.exitAm);
  }
	
	/**
	 * 添加抽到的奖券
	 */
	public void addSprite(int RandomIndex,int xx)
	{
		// Single and non-VIP free draws build one result card in the oneLotterySpr/oneAs fields
		// and append it to ResultArr and PropArr; cycle reads index 0 of both.
		if(this.pai_state==STATE_DUOBAO_ONE||pai_state==STATE_DUOBAO_FREE){
			int type =indianaArr.get(RandomIndex).type;	
			oneLotterySpr= new XSprite("UI/duobao_pai_bg.png");		
			oneLotterySpr.setPos(w/2,  h/2-20 );
			if(type==0){//钱
				oneAs=new XSprite("UI/duobao_jinbi.png");
				
				XSprite mohu=new XSprite("UI/duobao_jinbi2.png");
		         
		         XLabelAtlas labelNum = new  XLabelAtlas(48,"UI/duobao_num.png",indianaArr.get(RandomIndex).num+"",10);
		         labelNum.setPos(mohu.getWidth()/2,oneLotterySpr.getHeight()/2-labelNum.getHeight()/2+2);
		         oneAs.addChild(labelNum);
		         //模糊的金币
		         mohu.setPos(-labelNum.getWidth()/2, labelNum.getPosY());
		         oneAs.addChild( mohu);
		         
			}else if(type==1){//导弹
				oneAs=new XSprite("UI/duobao_huojian.png");
				int x =0;
				
		        if(indianaArr.get(RandomIndex).num<10){
		        	 x=20;
		         }else{
		        	 x=12;
		         }
                 
		         XSprite m1=new XSprite("UI/duobao_daodan.png");
		         m1.setPos( x+(-oneLotterySpr.getWidth()/2+m1.getWidth()/2), oneLotterySpr.getHeight()/2-m1.getHeight()/2+2);	
		         oneAs.addChild(m1);
		         XSprite mulX=new XSprite("UI/duobao_x.png");
		         mulX.setPos(m1.getPosX()+m1.getWidth()/2+mulX.getWidth()/2, m1.getPosY());	
		         oneAs.addChild(mulX);
		         XLabelAtlas labelNum = new  XLabelAtlas(48,"UI/duobao_num.png",indianaArr.get(RandomIndex).num+"",10);
		         labelNum.setPos(mulX.getPosX()+mulX.getWidth()/2+labelNum.getWidth()/2,mulX.getPosY() );
		         oneAs.addChild(labelNum);
			}else if(type==2){//赛车
				oneAs=new XSprite("UI/duobao_jisu.png");
				int y =0;
				
		        if(indianaArr.get(RandomIndex).num<10){
		        	 y=20;
		         }else{
		        	 y=12;
		         }
		       
		         XSprite m2=new XSprite("UI/duobao_jisu2.png");
		         m2.setPos( y+(-oneLotterySpr.getWidth()/2+m2.getWidth()/2), oneLotterySpr.getHeight()/2-m2.getHeight()/2+2);	
		         oneAs.addChild(m2);
		         XSprite mulX=new XSprite("UI/duobao_x.png");
		         mulX.setPos(m2.getPosX()+m2.getWidth()/2+mulX.getWidth()/2, m2.getPosY());	
		         oneAs.addChild(mulX);
		         XLabelAtlas labelNum = new  XLabelAtlas(48,"UI/duobao_num.png",indianaArr.get(RandomIndex).num+"",10);
		         labelNum.setPos(mulX.getPosX()+mulX.getWidth()/2+labelNum.getWidth()/2,mulX.getPosY() );
		         oneAs.addChild(labelNum);
			}else if(type==3){//汽车		
				int index=indianaArr.get(RandomIndex).num;
				oneAs=new XSprite();		
		        oneAs.init();
		        
		        XSprite carSpr=new XSprite("UI/"+GameConfig.instance().carTypes.get(index).car_pic_index);
		        carSpr.setScale(0.4f);
		        carSpr.setPos(0,0);
		        oneAs.addChild(carSpr);
		        
		        XSprite carNameSpr=new XSprite("UI/"+GameConfig.instance().carTypes.get(index).carName);
		        carNameSpr.setPos(0, oneLotterySpr.getHeight()/2 - carNameSpr.getHeight()/2 +5);
		        carNameSpr.setScale(0.6f);
		        oneAs.addChild(carNameSpr);
			}
			
			oneAs.setPos(0, -20 );
			oneLotterySpr.addChild(oneAs);
			worldNode.addChild(oneLotterySpr);
			oneLotterySpr.setVisible(false);
			ResultArr.add(oneLotterySpr);//存储抽中的牌
	    	PropArr.add(oneAs);//存储奖品
			}else if(pai_state==STATE_DUOBAO_FOUR||pai_state==STATE_DUOBAO_FREE_VIP){
				int type =indianaArr.get(RandomIndex).type;
				
				fourLotterySpr[xx]=new XSprite("UI/duobao_pai_bg.png");//底
				fourLotterySpr[xx].setPos(w/2,  h/2-5 );
				if(type==0){//钱
					fourAs[xx]=new XSprite("UI/duobao_jinbi.png");
					
					XSprite mohu=new XSprite("UI/duobao_jinbi2.png");
					XLabelAtlas labelNum = new  XLabelAtlas(48,"UI/duobao_num.png",indianaArr.get(RandomIndex).num+"",10);
			         labelNum.setPos(mohu.getWidth()/2,fourLotterySpr[xx].getHeight()/2-labelNum.getHeight()/2+2);
			         fourAs[xx].addChild(labelNum);
			         //模糊的金币
			         mohu.setPos(-labelNum.getWidth()/2, labelNum.getPosY());
			         fourAs[xx].addChild(mohu);
					
				}else if(type==1){//导弹
					fourAs[xx]=new XSprite("UI/duobao_huojian.png");
					int x =0;
					
			        if(indianaArr.get(RandomIndex).num<10){
			        	 x=20;
			         }else{
			        	 x=12;
			         }
			        XSprite m1=new XSprite("UI/duobao_daodan.png");
			         m1.setPos( x+(-fourLotterySpr[xx].getWidth()/2+m1.getWidth()/2), fourLotterySpr[xx].getHeight()/2-m1.getHeight()/2+2);	
			         fourAs[xx].addChild(m1);
			         XSprite mulX=new XSprite("UI/duobao_x.png");
			         mulX.setPos(m1.getPosX()+m1.getWidth()/2+mulX.getWidth()/2, m1.getPosY());	
			         fourAs[xx].addChild(mulX);
			         XLabelAtlas labelNum = new  XLabelAtlas(48,"UI/duobao_num.png",indianaArr.get(RandomIndex).num+"",10);
			         labelNum.setPos(mulX.getPosX()+mulX.getWidth()/2+labelNum.getWidth()/2,mulX.getPosY() );
			         fourAs[xx].addChild(labelNum);
				}else if(type==2){//赛车
					
					fourAs[xx]=new XSprite("UI/duobao_jisu.png");
					int y =0;
					
			        if(indianaArr.get(RandomIndex).num<10){
			        	 y=20;
			         }else{
			        	 y=12;
			         }
			         XSprite m2=new XSprite("UI/duobao_jisu2.png");
			         m2.setPos( y+(-fourLotterySpr[xx].getWidth()/2+m2.getWidth()/2), fourLotterySpr[xx].getHeight()/2-m2.getHeight()/2+2);	
			         fourAs[xx].addChild(m2);
			         XSprite mulX=new XSprite("UI/duobao_x.png");
			         mulX.setPos(m2.getPosX()+m2.getWidth()/2+mulX.getWidth()/2, m2.getPosY());	
			         fourAs[xx].addChild(mulX);
			         XLabelAtlas labelNum = new  XLabelAtlas(48,"UI/duobao_num.png",indianaArr.get(RandomIndex).num+"",10);
			         labelNum.setPos(mulX.getPosX()+mulX.getWidth()/2+labelNum.getWidth()/2,mulX.getPosY() );
			         fourAs[xx].addChild(labelNum);
				}else if(type==3){//汽车
					int index=indianaArr.get(RandomIndex).num;
					fourAs[xx]=new XSprite();	
					fourAs[xx].init();		
					
			        XSprite carSpr=new XSprite("UI/"+GameConfig.instance().carTypes.get(index).car_pic_index);
			        carSpr.setScale(0.4f);
			        carSpr.setPos(0,0);
			        fourAs[xx].addChild(carSpr);
			        
			        XSprite carNameSpr=new XSprite("UI/"+GameConfig.instance().carTypes.get(index).carName);
			        carNameSpr.setPos(0, fourLotterySpr[xx].getHeight()/2 - carNameSpr.getHeight()/2 +5);
			        carNameSpr.setScale(0.6f);
			        fourAs[xx].addChild(carNameSpr);
				}
				fourAs[xx].setPos(0, -20 );
	         
				fourLotterySpr[xx].addChild(fourAs[xx]);
				worldNode.addChild(fourLotterySpr[xx]);
				fourLotterySpr[xx].setVisible(false);
		         ResultArr.add(fourLotterySpr[xx]);
		         PropArr.add(fourAs[xx]);
				
		}
    }	
		
	
	/**
	 * Counts whole hours since the last free draw by integer division: 5 h 59 min gives 5 (still
	 * cooling), 6 h 0 min gives 6 (free again). An indianaTime of 0 gives a huge span and so true.
	 */
	public boolean isCD(long time)
	{
		// The int cast is applied after dividing by 3,600,000, so the millisecond difference
		// cannot overflow here.
		int hour = (int) ((time - UserDataNew.instance().indianaTime) / (60 * 60 * 1000));				
		if(hour >= 6)
		{
			//6小时
			return true;
		} else {
			return false;
		}
	}
	
	
	
	/**
	 * 新手引导中送汽车，从_index号车起解锁第一辆未解锁的车；都已解锁时按普通抽奖
	 * @param _index
	 * @param val
	 */
	public void indianaCar(int _index,int val)
	{
		// Stays 0 when no locked car exists from _index up to car 6; every caller passes 1, 2 or
		// 4, so 0 means none was found.
		int index = 0;
		// Only the first locked car is unlocked and saved; the break keeps later locked cars
		// locked.
		for(int i = _index; i<7; i++)
		{
			if(UserDataNew.instance().carInfos[i].unlocked != 1)
			{
				index = i;
				UserDataNew.instance().carInfos[i].unlocked = 1;
				UserDataNew.instance().saveCarInfo(true);
				break;
			}
		}
		// With a car unlocked, its prize card comes from the config entry of type 3 whose num
		// equals that car index.
		if(index > 0)
		{
			boolean shown = false;
			for(int a=0;a<indianaArr.size();++a){
			// Matches on type and num, so only the car entry for that index is shown. If none
			// matches, a regular draw supplies the card.
			if(indianaArr.get(a).type==3 && indianaArr.get(a).num==index){
				addSprite(a,val);
				shown = true;
				break;
			}
			}
			if(!shown){
				addSprite(this.lottery(),val);
			}
		} else
		{
			addSprite(this.lottery(),val);
		}
	}
	
	
	
	/**
	 * 免费抽奖，带新手引导规则
	 */
	public void indianaFreeRule(int val)
	{
		
		//总抽奖次数
		int num=UserDataNew.instance().indianaOneNum+
				UserDataNew.instance().indianaFourNum*4+UserDataNew.instance().indianaFreeNum;
		//增加免费次数
		UserDataNew.instance().indianaFreeNum++;
		
		// The very first free draw always gives 10,000 gold and completes guide 5.
		if (UserDataNew.instance().guides[5] == 0) {				
			UserDataNew.instance().guides[5] = 1;
			UserDataNew.instance().saveGuide(true);				
			indianaGold(10000);//免费抽1万	
		}else	if (UserDataNew.instance().indiana_guides[6] > 0
					&& num - UserDataNew.instance().indiana_guides[6] >= 4) {
				// A positive indiana_guides[6] or [5] holds a draw total; four or more draws later
				// a car is given, e.g. a value of 12 with num 16 qualifies. The slot is then set
				// to -1, which fails the >0 test from then on.
				UserDataNew.instance().indiana_guides[6] = -1;				
				indianaCar(4,val);
			}else if (UserDataNew.instance().indiana_guides[5] > 0
					&& num - UserDataNew.instance().indiana_guides[5] >= 4){
					UserDataNew.instance().indiana_guides[5] = -1;
					indianaCar(2,val);
			}else if( UserDataNew.instance().indiana_guides[0] == 0 && num >=19){
				// Once 19 draws have been made, one car from index 1 onwards is given, and the
				// flag keeps this to one time.
				UserDataNew.instance().indiana_guides[0] = 1;
				
				indianaCar(1,val);
			}else{
				addSprite(this.freeLottery(),val);
			}
		
	  }
	/**
	 * 新手免费引导的金币部分的代码段
	 * @param gold
	 */
	public void indianaGold(int gold){
		// Builds a single gold card showing the given amount and credits that amount; it always
		// uses the single-card fields, whatever the draw type.
		this.oneLotterySpr = new XSprite("UI/duobao_pai_bg.png");
		this.oneLotterySpr.setPos(this.w / 2, this.h / 2 - 20);// 底
		{
			this.oneAs = new XSprite("UI/duobao_jinbi.png");

			XSprite mohu = new XSprite("UI/duobao_jinbi2.png");
			XLabelAtlas labelNum = new XLabelAtlas(48, "UI/duobao_num.png",
                    gold + "", 10);
			labelNum.setPos(mohu.getWidth() / 2,
					this.oneLotterySpr.getHeight() / 2 - labelNum.getHeight() / 2 + 2);
			oneAs.addChild(labelNum);
			// 模糊的金币
			mohu.setPos(-labelNum.getWidth() / 2, labelNum.getPosY());
			oneAs.addChild(mohu);

		}

		this.oneAs.setPos(0, -20);
		this.oneLotterySpr.addChild(this.oneAs);
		this.worldNode.addChild(this.oneLotterySpr);
		this.oneLotterySpr.setVisible(false);
		this.ResultArr.add(this.oneLotterySpr);
		this.PropArr.add(this.oneAs);
		
		
		// Positive amounts here and -7000 in actionPerformed show setGold takes a change to the
		// balance, not a new total.
		UserDataNew.instance().setGold(gold);
		UserDataNew.instance().saveGoldNum(true);
	  }
	
	
	/**
	 * 免费次数抽奖
	 * @return 抽中的奖券索引
	 */
	public int freeLottery()
	{
		// Weighted pick over freePbb: a zero total gives range 0, and entry 0 is chosen because
		// its weight is at least 0.
		int rangeFree = 0;
		for(int i=0;i<indianaArr.size();i++)
		{
			rangeFree += indianaArr.get(i).freePbb;
		}
		// range is uniform in [0, total).
		int range = (int) (Math.random()*rangeFree);
		Debug.loge("抽中的数为", ":::"+range);
		
		int index = 0;
		
		// Each entry either wins when its weight is at least what is left of range or subtracts
		// its weight and passes it on. With weights 50, 30, 20 and range 65: 50 < 65 leaves 15,
		// then 30 >= 15 picks entry 1.
		for(int i=0;i<indianaArr.size();i++)
		{
			// Gold, missiles and racing boosts are credited and saved on the spot; a car pick
			// changes no stored data in this method.
			if(indianaArr.get(i).freePbb >= range){
				index = i;
				int type = indianaArr.get(index).type;
				if (type == 0 ) {
					//金币
					UserDataNew.instance().setGold(indianaArr.get(index).num);
					//保存金币
					UserDataNew.instance().saveGoldNum(true);
				} else if( type == 1){
					//导弹
					UserDataNew.instance().addMissle(indianaArr.get(index).num);
					//保存导弹数
					UserDataNew.instance().saveMissle(true);
				}else if( type == 2){
					//赛车
					UserDataNew.instance().addRacing(indianaArr.get(index).num);
					//保存赛车数
					UserDataNew.instance().saveRacing(true);
				}
				break;
			}else {
				range -= indianaArr.get(i).freePbb;
			}
		}
		
		Debug.loge("抽中的卡得ID", "::"+index);
		
		return index;
		}
	
	/**
	 * 左右翻页
	 */
	public void movePai(int coun){
		
		// Hides the current page, steps by coun and wraps: with 3 pages, 2+1 becomes 0 and 0-1
		// becomes 2. Only steps of 1 wrap correctly.
		this.paiNode[paiStage].setVisible(false);
		paiStage+=coun;
		if(paiStage>=(indianaArr.size()+3)/4){
			paiStage=0;
		}else if(paiStage==-1){
			paiStage=(indianaArr.size()+3)/4-1;
		}
		Debug.loge("paistage", "::"+paiStage);
		
		this.paiNode[paiStage].setVisible(true);		
	}
		
	/**
	 * 重置牌面和按钮
	 */
	public void restar(){
	 // Columns are card width W plus an 8 px gap, centred on 0: for W=100, pointX is -162, -54,
	 // 54, 162.
	 pointX=new float[4];
		
		for(int i=0;i<pointX.length;i++){
		   pointX[i]=-paiSpr[0].getWidth()*3/2-12+i*8+paiSpr[0].getWidth()*(i);
		}
		
				
		// Card a goes to column a%4, 5 px above the page centre; this also puts back the cards
		// startLottery moved to the middle.
		for(int a=0;a<paiSpr.length;a++){
		   int c=a%4;
		   paiSpr[a].setPos(pointX[c],-5);
	   }
		
		paiNode[this.paiStage].setVisible(true);
		paiNode[(this.paiStage+1)%2].setVisible(false);
		lotteryNode.setScale(1);
    	otherNode.setVisible(true);	
    	goonBtn.setVisible(false);
	    guangBg.setVisible(false);
	    guangBg.setScale(0.8f);

	    
	    // After a free draw that started the cooldown, the free button stays hidden so the badge
	    // occupies its slot.
	    if((pai_state==STATE_DUOBAO_FREE || pai_state==STATE_DUOBAO_FREE_VIP)
				&& !isCD(System.currentTimeMillis())){
				freeBtn.setVisible(false);
			} 
	    
	    // zhen -1 and STATE_NORMAL re-enable the draw buttons and make the next STATE_MOVEEND
	    // start counting from 0.
	    zhen=-1;
		state=STATE_NORMAL;
	}
	
	/**
	 * Weighted pick over goldPbb that leaves out cars already unlocked, so a car can be won only
	 * once; returns the config index and credits the prize.
	 */
	public int lottery()
	{
		// The total must skip exactly the entries the pick loop below skips, otherwise range could
		// exceed the sum of eligible weights.
		int rangeGold = 0;
		for(int i=0;i<indianaArr.size();i++)
		{
			//去掉汽车
			// 如果是汽车，并且是已解锁的，概率为0
			if(indianaArr.get(i).type == 3 && UserDataNew.instance().carInfos[indianaArr.get(i).num].unlocked == 1)
			{
				
			}else {			
			rangeGold += indianaArr.get(i).goldPbb;
			}
		}
		Debug.loge("范围是", ":::"+rangeGold);
		// range is drawn before the one-time car check and is not used when that check gives a
		// car.
		int range = (int) (Math.random()*rangeGold);
		Debug.loge("抽中的数为", ":::"+range);
		int index = 0;
		boolean bFlag =false;
		
		//累计抽奖超过40次后首次送汽车
		if( UserDataNew.instance().indiana_guides[3] == 0 &&  UserDataNew.instance().indianaOneNum +UserDataNew.instance().indianaFourNum * 4 > 40)
		{
			// After more than 40 paid draws (four-draws count as four), the first locked car with
			// a positive weight is given once; if none remains, the flag is still set and the
			// weighted pick runs instead.
			UserDataNew.instance().indiana_guides[3] = 1;
			UserDataNew.instance().saveIndianaGuide(true);
			
			for(int i=0;i<indianaArr.size();i++)
			{
				if(indianaArr.get(i).type == 3 && indianaArr.get(i).goldPbb>0 && UserDataNew.instance().carInfos[indianaArr.get(i).num].unlocked != 1)
				{
					//还有车可以抽
				 bFlag = true;
				 UserDataNew.instance().carInfos[indianaArr.get(i).num].unlocked = 1;
				 UserDataNew.instance().saveCarInfo(true);
				 index = i;
				 break;
				}
			}
		} 
		
		
		// Same subtract-and-compare walk as freeLottery, skipping unlocked cars and zero-weight
		// entries so they can never match.
		if(!bFlag)
		{
			//按概率抽
			for(int i=0;i<indianaArr.size();i++)
			{
				//去掉汽车
				// 如果是汽车，并且是已解锁的，或者概率为0，跳过
				if(
						(indianaArr.get(i).type == 3 &&
						UserDataNew.instance().carInfos[indianaArr.get(i).num].unlocked == 1) || indianaArr.get(i).goldPbb == 0)
				{
				}else if(indianaArr.get(i).goldPbb >= range ){
					// Here a car win also unlocks and saves that car, which the next lottery call
					// then leaves out of its total.
					index = i;
			
					int type = indianaArr.get(index).type;
					if (type == 0 ) {
						//金币
						UserDataNew.instance().setGold(indianaArr.get(index).num);
						//保存金币
						UserDataNew.instance().saveGoldNum(true);
					} else if( type == 1){
						//导弹
						UserDataNew.instance().addMissle(indianaArr.get(index).num);
						//保存导弹数
						UserDataNew.instance().saveMissle(true);
					}else if( type == 2){
						//赛车
						UserDataNew.instance().addRacing(indianaArr.get(index).num);
						//保存赛车数
						UserDataNew.instance().saveRacing(true);
					}else if( type == 3 ){
						//解锁汽车
						UserDataNew.instance().carInfos[indianaArr.get(index).num].unlocked = 1;
						UserDataNew.instance().saveCarInfo(true);
					}
		
					break;
				}else {
					range -= indianaArr.get(i).goldPbb;
				}
			}
		}
		
		Debug.loge("抽中的卡得ID", "::"+index);
		
		return index;
	}
		
	
	/**
	 * 
	 * 抽奖
	 */
	public void startLottery(){
		// Moves the up to four cards of the current page to the page centre over 0.5 s; the bounds
		// test covers a short last page.
		for(int c=0;c<paiSpr.length;c++){
			if(c<4 && paiStage*4+c<paiSpr.length){
			XMoveTo move=new XMoveTo(0.5f, 0, -5);		
			this.paiSpr[paiStage*4+c].runMotion(move);
			}
		}
		// Logs 2 for a single draw, 3 for a four-draw, 1 for a free draw and 5 for a VIP free
		// draw.
		Debug.logToServer("ran("+(this.pai_state-2)+")");		
		ResultArr=new ArrayList<XSprite>();//结果
        PropArr = new ArrayList<XSprite>();//结果的道具		
        // lotteryNum is taken before any counter is raised here, so all four cards of a four-draw
        // test the car guides against the same total.
        int One = UserDataNew.instance().indianaOneNum;
        int Four = UserDataNew.instance().indianaFourNum;
		int indianaNum = One+Four*4;
		int lotteryNum = UserDataNew.instance().indianaFreeNum+indianaNum;

        // The draw counter is raised before the check, so the third and fourth single draws ever
        // made always give 20,000 gold.
        if(this.pai_state==STATE_DUOBAO_ONE){			
				UserDataNew.instance().indianaOneNum++;
			
			//第3、4次单抽固定送金币
			if(UserDataNew.instance().indianaOneNum != 3 && UserDataNew.instance().indianaOneNum != 4){
				// Each guide slot is reset when it fires, so in one draw a given guide can give at
				// most one car, even across the four cards.
				if (UserDataNew.instance().indiana_guides[6] > 0
						&& lotteryNum - UserDataNew.instance().indiana_guides[6] >= 4) {
					UserDataNew.instance().indiana_guides[6] = -1;
					indianaCar(4,0);
				}else if (UserDataNew.instance().indiana_guides[5] > 0
						&& lotteryNum - UserDataNew.instance().indiana_guides[5] >= 4){
					UserDataNew.instance().indiana_guides[5] = -1;
					indianaCar(2,0);
				}else if( UserDataNew.instance().indiana_guides[0] == 0 && lotteryNum >=19){
					UserDataNew.instance().indiana_guides[0] = 1;
					indianaCar(1,0);
				}else{
					addSprite(lottery(),0);
				}
			}else{
				indianaGold(20000);
			}
			
		}else if(pai_state==STATE_DUOBAO_FOUR){
			// The lists and card arrays are rebuilt per draw, and addSprite fills slot k in order.
			UserDataNew.instance().indianaFourNum++;			
			
			this.fourLotterySpr=new XSprite[4];
			this.fourAs=new XSprite[4];
			for(int k=0;k<4;k++){
				if (UserDataNew.instance().indiana_guides[6] > 0
						&& lotteryNum - UserDataNew.instance().indiana_guides[6] >= 4) {
					UserDataNew.instance().indiana_guides[6] = -1;
					indianaCar(4,k);
				}else if (UserDataNew.instance().indiana_guides[5] > 0
						&& lotteryNum - UserDataNew.instance().indiana_guides[5] >= 4){
					UserDataNew.instance().indiana_guides[5] = -1;
					indianaCar(2,k);
				}else if( UserDataNew.instance().indiana_guides[0] == 0 && lotteryNum >=19){
					UserDataNew.instance().indiana_guides[0] = 1;
					indianaCar(1,k);
				}else{
					addSprite(lottery(),k);
				}
			}
			
		}else if(pai_state==STATE_DUOBAO_FREE){
			
			indianaFreeRule(0);
			}else if(pai_state==STATE_DUOBAO_FREE_VIP) {
				// A VIP free draw counts as a four-draw as well as raising indianaFreeNum once per
				// card through indianaFreeRule.
				UserDataNew.instance().indianaFourNum++;
					this.fourLotterySpr=new XSprite[4];
					this.fourAs=new XSprite[4];
				for(int k=0;k<4;k++){
					// Only card 0 can take this branch, because it sets guide 5 to 1; cards 1 to 3
					// then go through indianaFreeRule, whose first-free-draw branch no longer
					// applies.
					if(  UserDataNew.instance().guides[5] == 0  && UserDataNew.instance().getVipLevel()>0)  {				
			               fourLotterySpr[k] = new XSprite("UI/duobao_pai_bg.png");
			                
				             fourLotterySpr[k].setPos(w / 2, h / 2 - 5);
							{
								fourAs[k] = new XSprite("UI/duobao_jinbi.png");

								XSprite mohu = new XSprite("UI/duobao_jinbi2.png");
								
								XLabelAtlas labelNum = new XLabelAtlas(48, "UI/duobao_num.png",
			                            10000 + "", 10);
								labelNum.setPos(mohu.getWidth() / 2,
										fourLotterySpr[k].getHeight() / 2 - labelNum.getHeight() / 2 + 2);
								fourAs[k].addChild(labelNum);
								// 模糊的金币
								mohu.setPos(-labelNum.getWidth() / 2, labelNum.getPosY());
								fourAs[k].addChild(mohu);
							    }

							fourAs[k].setPos(0, -20);
							fourLotterySpr[k].addChild(fourAs[k]);
							worldNode.addChild(fourLotterySpr[k]);
							fourLotterySpr[k].setVisible(false);
							this.ResultArr.add(fourLotterySpr[k]);
							this.PropArr.add(fourAs[k]);

							// The same first-free-draw reward as indianaFreeRule, built inline so
							// it fills the four-card slot k.
							UserDataNew.instance().guides[5] = 1;							
							UserDataNew.instance().setGold(10000);							
							
							// 保存
							UserDataNew.instance().saveGuide(false).saveGoldNum(true);
					}else	{				
						indianaFreeRule(k);
					}
				}
			}
		
		// All draw counters and guide flags are saved after the draw, since the code above may
		// have changed any of them.
		UserDataNew.instance().saveIndianaFreeNum(false)
				.saveIndianaOneNum(false)
				.saveIndianaGuide(false)
                .saveIndianaFourNum(true);
		
		if (exitAm != null) {
			exitAm.setVisible(false);
		}
		
		// onMotionFinish matches the finished motion against this field to start the flip
		// sequence.
		btnScale=new XScaleTo(0.5f, 0,1);			
		btnScale.setDelegate( this);
		lotteryNode.runMotion(btnScale);	

	}
	
	/**
	 * Only the button-area motion advances the phase; other motions reporting here are ignored.
	 */
	public void onMotionFinish(XMotion motion, XMotionNode node) {
					
		if(motion==btnScale){		
			otherNode.setVisible(false);	
			state=STATE_MOVEEND;
		}	
	}
	
	/**
	 * Draw and page buttons take touches only while browsing, and exit only while browsing or with
	 * the prize shown, so no new draw can start mid-animation.
	 */
	@Override
	public void handleEvent(XMotionEvent event) {		
		if(state==STATE_NORMAL){
			lotteryGroup.handleEvent(event);			
		}
		if(state==STATE_NORMAL||state==STATE_LINGJIANG){
			exitGroup.handleEvent(event);
		}
		goonGroup.handleEvent(event);		
	
		
	}
	
	/**
	 * Handles clicks from every button that has this class as its listener; exit clicks are routed
	 * elsewhere.
	 */
	@Override
	public void actionPerformed(XActionEvent event) {
		Object src=event.getSource();
		if(src==exitBtn){
		Log.e("夺宝界面", "退出按钮~~");
		}
		
		if(src==vipBtn){
        listener.actionPerformed(new XActionEvent(4157));
		}
		
		if(src==oneBtn){			
			// A single draw costs 7000 gold; the prize is drawn and credited first, then the cost
			// is deducted and saved.
			if(UserDataNew.instance().getGold()>=7000){
				pai_state=STATE_DUOBAO_ONE;
				this.startLottery();
				UserDataNew.instance().setGold(-7000);
				UserDataNew.instance().saveGoldNum(true);
				state=STATE_MOVE;
	
			}else {
				//金币不足，转到购买金币
				 int needCoins = 10000 - UserDataNew.instance().getGold();
				 // Short on gold: the purchase id is chosen for 10,000 minus the balance, e.g.
				 // 3000 held gives 7000, and the click event is passed on to the outer listener.
				 UserDataNew.instance().realMoneyId = BuyCoinsLayer.moneyID(needCoins);
				 listener.actionPerformed(event);
			}
		}
		
		if(src==fourBtn){
			// A four-draw costs 26,800, and the top-up target when short is 35,000.
			if(UserDataNew.instance().getGold()>=26800){
			pai_state=STATE_DUOBAO_FOUR;
			this.startLottery();
			UserDataNew.instance().setGold(-26800);
			UserDataNew.instance().saveGoldNum(true);
			state=STATE_MOVE;
			}else {
				 int needCoins = 35000 - UserDataNew.instance().getGold();
				 UserDataNew.instance().realMoneyId = BuyCoinsLayer.moneyID(needCoins);
				 listener.actionPerformed(event);
			}
			
		
		}
		

		// Continue puts the browsing grid back: only the current page visible, all cards visible,
		// result cards detached from worldNode.
		if(src==goonBtn){
			for(int g=0;g<this.paiNode.length;g++){
				paiNode[g].setVisible(false);
			 }
			paiNode[paiStage].setVisible(true);	
			
			for(int h=0;h<paiSpr.length;h++){
				paiSpr[h].setVisible(true);
		     }
			
		     // Clearing the lists before restar keeps the next draw's cycle indices starting at 0.
		     ResultArr.clear();
		     PropArr.clear();
		     
		     // STATE_DUOBAO_ONE and STATE_DUOBAO_FREE both use the single card. Every other state
		     // removes the four cards.
		     if(pai_state==STATE_DUOBAO_ONE ||pai_state==STATE_DUOBAO_FREE){
		     worldNode.removeChild(oneLotterySpr);
		     oneLotterySpr =null;
		     }else{
		    	for(int k=0;k<4;k++){
				worldNode.removeChild(fourLotterySpr[k]);		    	 
		    	}
		    	fourLotterySpr=null;
		    }
		restar();
		}
		// Clicks count only while the button is visible, so a hidden free button during cooldown
		// cannot start a draw.
		if(src==freeBtn && freeBtn.getVisible()){
			// VIP level is read at click time and picks the four-card free draw; otherwise it is
			// the single free card.
			if (UserDataNew.instance().getVipLevel()>0) {				
				pai_state = STATE_DUOBAO_FREE_VIP;
			}else
            {				
				pai_state = STATE_DUOBAO_FREE;
				
            }
			this.startLottery();
			state=STATE_MOVE;
		}
			
		
		
		// Left and right step the page by one, with wrap-around done in movePai.
		if(src==leftBtn){
			Debug.loge("左选按钮", "左选按钮");
			this.movePai(-1);
		
		}
		
		if(src==rightBtn){
			Debug.loge("右选按钮", "右选按钮");
			this.movePai(+1);
		}
		
		
		
		
	}

}
