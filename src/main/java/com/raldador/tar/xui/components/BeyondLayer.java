/*
 * Plays a rank-overtaking scene in which the player's card (lower right) and another player's card
 * (upper left) orbit a shared centre until they swap places. Once they swap, a central star grows,
 * light streaks sweep across and a continue button slides up. The constructor keeps the other
 * player's name, score, rank and head id, and init builds the node tree and works out the orbit.
 * cycle must be called every frame; it runs a state machine STATE_BACK → STATE_MOVE → STATE_NORMAL
 * that places both cards by angle on a circle. Touches reach the button group only in
 * STATE_NORMAL.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XPoint;
import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XEaseOut;
import a5game.motion.XFadeTo;
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveBy;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XParticleSystem;
import a5game.motion.XRepeatForever;
import a5game.motion.XRotateBy;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.util.Log;

import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.SoundManager;
import com.raldador.tools.ScreenManager;

public class BeyondLayer extends XNode implements A5GameState,
													XActionListener,XMotionDelegate{
	private XNode Node;
	private XButton comeonBtn;
	private float centerX;
	private float centerY;
	private XButtonGroup buttongroup;
	private float viewWidth;
	private float viewHeight;
	private XNode normalNode;
	private XNode otherNode;
	private XNode myNode;
	XPoint otherPoint;
	XPoint myPoint;
	private XActionListener listener;
	
	private XAnimationSprite showAm;
	private final int STATE_NORMAL = 0;
	private final int STATE_MOVE = 1;
	private final int STATE_BACK = 2;
	private final int STATE_SHARE = 3;
	/**
	 * Current phase; cycle and handleEvent both branch on it, and init leaves it at STATE_BACK.
	 */
	private int state;
	XParticleSystem particle;
	private XAnimationSprite guangAnim;
	private XMotionInterval scale;
	private XMotionInterval myAction1;
	private XMotionInterval otherAction1;
	private XMotionInterval actionN;
	private float radius;//圆圈半径
	private float otherAngle;//左上角角度
	private float myAngle;//右下角角度
	/**
	 * Centre of the orbit, the midpoint between the two cards' start points.
	 */
	private float yuanY;
	private float yuanX;
	private float speedAcc;//速度
	/**
	 * Frame counter for the backward wind-up; steps happen while it is 0..10, so the wind-up lasts
	 * 11 cycles.
	 */
	private int zhen;
	long time = -1;
	private String otherName;
	private int otherScore;
	private int otherRank;
	private int roleID;
	/**
	 * Target angles for the spin: each card's start angle plus PI, which is the other card's start
	 * point.
	 */
	private float saveAngle;
	private float saveAngle1;
	
	/**
	 * init runs inside the constructor, so these fields must be set first; init reads roleID to
	 * load the opponent's head image.
	 */
	public BeyondLayer(XActionListener listener,UserDataNew.RankOtherInfo rankOtherInfo) {
		super();
		this.listener = listener;
		otherName = rankOtherInfo.name;
		otherScore = rankOtherInfo.score;
		otherRank = rankOtherInfo.rank;
		roleID = rankOtherInfo.headId;//对方头像角色
		
		init();
	}
	@Override
	public void actionPerformed(XActionEvent ae) {
		ae.getId();
		if(ae.getSource() == comeonBtn){//继续按钮
			Log.e("晋升界面", "继续继续！");
		}
	}
	/**
	 * Runs once when the spin ends. Two streak sprites start just past opposite screen edges and
	 * cross to the far side in 0.8 s, one drifting 10 px down and the other 10 px up. A looping
	 * glow animation is attached to the player's card and a sound plays; guangAnim is advanced by
	 * cycle from then on.
	 */
	public void blueLight(){
		XSprite spr = new XSprite("UI/js_xian.png");
		float width2 = spr.getWidth();
		spr.setPos(-width2/2, centerY+10);//设置appear的动画
		Node.addChild(spr,0);
		
		XSprite spr1 = new XSprite("UI/js_xian.png");
		spr1.setPos(centerX*2+width2/2, centerY-70);//设置appear的动画
		Node.addChild(spr1,0);
		
		
		XMoveTo moveto1 = new XMoveTo(0.8f,centerX*2+width2/2,centerY+20);
		XMoveTo moveto2 = new XMoveTo(0.8f,-width2/2,centerY-80);
		spr.runMotion(moveto1);
		spr1.runMotion(moveto2);
		
		
		AnimationFile plistFile;
		plistFile = new AnimationFile();
		plistFile.load("UI/anim/ggggg.am");

		Bitmap []bmp = new Bitmap[1];
		bmp[0] = XTextureCache.getInstance().getBitmap("UI/anim/ggg.png");

		AnimationElement circleElement = new AnimationElement(plistFile,bmp);
		guangAnim = new XAnimationSprite(circleElement);
		guangAnim.setPos(-5, 17);
		guangAnim.getAnimationElement().startAnimation(0);	
		
		myNode.addChild(guangAnim);
		
		SoundManager.instance().playSound("record_1");
	}
	/**
	 * Steps are per call, not per elapsed time, so the spin speed follows the frame rate.
	 */
	@Override
	public void cycle() {
		if(guangAnim!=null){
			guangAnim.cycle();
		}
		if(state == STATE_NORMAL){
			buttongroup.cycle();
		}
	
		if(showAm!=null){
			showAm.cycle();
		}
		if(particle!=null){
			particle.cycle();
		}
		if(state == STATE_BACK){//所有动画之前
			// Wind-up: 11 frames of -0.03 rad turn both cards 0.33 rad backwards before the
			// forward spin.
			if (zhen<=10) {//反向旋转的帧数
				zhen++;
				myAngle-=0.03f;
				otherAngle-=0.03f;
				// Both angles differ by PI and share centre and radius, so the cards always stay
				// diametrically opposite.
				otherNode.setPos(yuanX+(float)Math.cos(otherAngle)*radius, yuanY+(float)Math.sin(otherAngle)*radius);
				myNode.setPos(yuanX+(float)Math.cos(myAngle)*radius, yuanY+(float)Math.sin(myAngle)*radius);
				
			}else {
				state = STATE_MOVE;
			}
			
		}else if(state == STATE_MOVE){//第一步移动
			
			if (time<0) {
				time = System.currentTimeMillis();
			}
			
				// speedAcc starts at 0.03 and grows before each step, so steps are 0.036, 0.042,
				// 0.048 rad and so on. The spin must cover the 0.33 rad wind-up plus PI ≈ 3.472
				// rad. After 28 steps the total is 3.276; the 29th would reach 3.480, so that
				// frame snaps instead.
				speedAcc+=0.006f;
				if (myAngle+speedAcc<saveAngle) {
					myAngle+=speedAcc;
					otherAngle+=speedAcc;
				}else {
					// Snapping puts each card exactly on the other's start point instead of
					// overshooting with the last step.
					myAngle = saveAngle;
					otherAngle = saveAngle1;
					//开始扩大和光效
					scale = new XScaleTo(0.3f,1f);
					normalNode.runMotion(scale);
					blueLight();
					//出现继续按钮的动画
					XMoveBy moveby3 = new XMoveBy(0.3f, 0, -220);
					XMoveBy moveby4 = new XMoveBy(0.1f, 0, 20);
					XSequence sq5 = new XSequence(moveby3, moveby4);
					comeonBtn.runMotion(sq5);
					
					state = STATE_NORMAL;//旋转完成，允许按钮响应
				}
				otherNode.setPos(yuanX+(float)Math.cos(otherAngle)*radius, yuanY+(float)Math.sin(otherAngle)*radius);
				myNode.setPos(yuanX+(float)Math.cos(myAngle)*radius, yuanY+(float)Math.sin(myAngle)*radius);
				time = System.currentTimeMillis();
			
			
		}
	}
	
	/**
	 * Touches are dropped until the spin finishes, so the continue button cannot fire
	 * mid-animation.
	 */
	@Override
	public void handleEvent(XMotionEvent me) {
		if(state == STATE_NORMAL){
			buttongroup.handleEvent(me);
		}
		
	}
	
	/**
	 * Everything starts hidden or out of place: background and Node fade in from alpha 0, the star
	 * node is at scale 0 and the button sits 200 px low.
	 */
	@Override
	public void init() {
		super.init();
		centerX = ScreenManager.sharedScreenManager().getCenterX();
		centerY = ScreenManager.sharedScreenManager().getCenterY();
		viewWidth = ScreenManager.sharedScreenManager().getWidth();
		viewHeight = ScreenManager.sharedScreenManager().getHeight();
		
		XSprite sprite = new XSprite("UI/summ_bg.jpg");  //背景
		sprite.setPos(centerX, centerY);
		addChild(sprite);
		
		Node = new XNode();
		Node.init();
		addChild(Node);
		//按钮Node
		buttongroup = new XButtonGroup();
		
		
		//按钮
		Bitmap[] bitmaps = new Bitmap[3];
		bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/js_jixu_btn.png");

		comeonBtn = XButton.createImgsButton(bitmaps);		
		// The button reports to the listener passed to the constructor, with command 4108, not to
		// this layer.
		comeonBtn.setActionListener(listener);
		comeonBtn.setCommand(4108);
		comeonBtn.setPos(viewWidth/2 - comeonBtn.getWidth()/2, viewHeight - comeonBtn.getHeight() - 15 + 200);
		Node.addChild(comeonBtn,2);
		buttongroup.addButton(comeonBtn);
		
		
		//中心星星
		XSprite txImg = new XSprite("UI/js_guang_tex.png");
		txImg.setPos(0,-30);
		txImg.setScale(1.2f);
		XRotateBy rotateBy = new XRotateBy(4.5f,360);
		txImg.runMotion(new XRepeatForever(rotateBy));
	
		XSprite txImg1 = new XSprite("UI/js_pmss_tex.png");
		txImg1.setPos(0,-30);
		
		normalNode = new XNode();
		normalNode.init();
		normalNode.setPos(centerX, centerY);
		Node.addChild(normalNode,0);
		
		normalNode.addChild(txImg, 0);
		normalNode.addChild(txImg1, 2);
		// Hidden until the spin ends and an XScaleTo grows it to 1 over 0.3 s.
		normalNode.setScale(0.0f);
		
		
		//左上角的组cc
		otherNode = new XNode();
		otherNode.init();
		otherPoint = new XPoint(centerX-100,centerY-140);
		otherNode.setPos(otherPoint.getX(), otherPoint.getY());
		Node.addChild(otherNode, 1);
		
		//右下角的组hh
		myNode = new XNode();
		myNode.init();
		myPoint = new XPoint(centerX+100,centerY+80);
		myNode.setPos(myPoint.getX(), myPoint.getY());
		Node.addChild(myNode, 1);
		
		XSprite hh_name = new XSprite("UI/js_huang_bg.png");
		myNode.addChild(hh_name);
		
		XSprite hh_jt = new XSprite("UI/js_jiantou_bg.png");
		hh_jt.setPos(-hh_name.getWidth()/2 + hh_jt.getWidth()/2,-hh_name.getHeight()/2+3);
		hh_name.addChild(hh_jt);
		
		
		XSprite cc_name = new XSprite("UI/js_lan_bg.png");
		otherNode.addChild(cc_name);
		
		XSprite cc_jt = new XSprite("UI/js_jiantou2_bg.png");
		cc_jt.setPos(cc_name.getWidth()/2-cc_jt.getWidth()/2,cc_name.getHeight()/2+3);
		cc_name.addChild(cc_jt);
		
		
		int role_id = UserDataNew.instance().driver_main_id;
		XSprite hh = new XSprite("UI/"+RoleConfig.instance().roleInfos.get(role_id).smallHeadPic);
		hh.setPos(hh_name.getWidth()/2 - hh.getWidth()/2+12,7);
		hh.setScale(0.69f);
		hh_name.addChild(hh);
		
		
		XSprite cc = new XSprite("UI/"+RoleConfig.instance().roleInfos.get(roleID).smallHeadPic);
		cc.setPos(-cc_name.getWidth()/2 + cc.getWidth()/2-12,5);
		// A negative X scale mirrors the opponent's head horizontally at the same size.
		cc.setScaleX(-0.69f);
		cc.setScaleY(0.69f);
		cc_name.addChild(cc);
		
		
		// The radius is half the distance between the cards. With start offsets (-100, -140) and
		// (+100, +80), the half-deltas are (100, 110), so radius ≈ 148.7. asin(110/148.7) ≈ 0.833,
		// giving otherAngle ≈ -2.309 and myAngle ≈ 0.833. Those two angles place the cards back on
		// their start points.
		radius = (float)Math.sqrt(Math.pow((myNode.getPosX()-otherNode.getPosX())/2, 2) + Math.pow((myNode.getPosY()-otherNode.getPosY())/2, 2));
		otherAngle = (float)(Math.asin((myNode.getPosY()-otherNode.getPosY())/2/radius)-Math.PI);
		myAngle = (float)(otherAngle+Math.PI);
		// Adding PI gives the opposite point on the circle, so reaching these angles trades the
		// cards' places.
		saveAngle = (float)(myAngle+Math.PI);
		saveAngle1 = (float)(otherAngle+Math.PI);
		yuanX = otherNode.getPosX()+(myNode.getPosX()-otherNode.getPosX())/2;
		yuanY = otherNode.getPosY()+(myNode.getPosY()-otherNode.getPosY())/2;
		 
		 
		 particle = new XParticleSystem("UI/beyond_star.png",200);
		 XSprite beyond_node = new XSprite();
		 beyond_node.init();
		 normalNode.addChild(beyond_node, 1);
		 particle.setParticleConfig(0.819f,0.556f,65f,62f,44f,42f,82f,360f,-2127f,151f,0f,0f);
		 particle.setModeGravity(0.3f,389f,388.1f,0,0,515.6f,0,385.1f,227.2f);
		 particle.setAlphaConfig(0f,0f,0f,0f);
		 particle.setSourcePos(0,276f);
		 particle.setPos(centerX,centerY);
		 Node.addChild(particle, 5);
			
			//写字
			UserDataNew udn = UserDataNew.instance();
			String rank = Integer.toString(udn.rank);
			 XLabel label = new XLabel(rank,24);//我方排名
			 label.setPos(-130-label.getWidth()/2, -label.getHeight()/2);
			 myNode.addChild(label);
			 
			 String otherRankString = Integer.toString(otherRank);
			 XLabel otherRankLab = new XLabel(otherRankString, 24);
			 otherRankLab.setPos(120, -otherRankLab.getHeight()/2);
			 otherNode.addChild(otherRankLab);
			 
			 String nameString = udn.name;
			 XLabel nameLabel = new XLabel(nameString, 25);//我的名字
			 nameLabel.setPos(55-nameLabel.getWidth()/2,-12);
			 myNode.addChild(nameLabel);
			 
			 
			 String otherName2 = otherName;
			 XLabel otherNameLabel = new XLabel(otherName2, 25);
			 otherNameLabel.setPos(-61-otherNameLabel.getWidth()/2,-13);
			 otherNode.addChild(otherNameLabel);
			 
			 String scoreString = Integer.toString(udn.score);//我的得分
			 XLabel scoreLable = new XLabel("得分:"+scoreString, 25);
			 scoreLable.setPos(-15, 24);
			 myNode.addChild(scoreLable);
			 
			 String otherScoreString = Integer.toString(otherScore);//对方得分
			 XLabel otherScoreLable = new XLabel("得分:"+otherScoreString, 25);//对方的分数
			 otherScoreLable.setPos(-130, 24);
			 otherNode.addChild(otherScoreLable);
			//控制转的圈数
			zhen = 0;
			speedAcc = 0.03f;
			
			// Background and content fade in together over 0.5 s while the wind-up runs.
			sprite.setAlpha(0f);
			XFadeTo fade = new XFadeTo(0.5f,1f);
			sprite.runMotion(fade);
			
			Node.setAlpha(0f);
			XFadeTo fade2 = new XFadeTo(0.5f,1f);
			Node.runMotion(fade2);
			
			
			 state = STATE_BACK;//先反向旋转，期间不响应按钮
	}
	/**
	 * Matches finished motions by identity. When myAction1 ends, an eased move of the player's
	 * card to the other card's start point begins. Its inner XMoveTo is stored in actionN with
	 * this as delegate, and when it ends the star node scales up. The follow-up move for
	 * otherAction1 uses a local XMoveTo with no delegate, so its end triggers nothing here.
	 */
	@Override
	public void onMotionFinish(XMotion motion, XMotionNode obj) {
		System.currentTimeMillis();
		if(motion == myAction1){
			 actionN = new XMoveTo(0.5f, otherPoint.getX(), otherPoint.getY());
			actionN.setDelegate(this);//需要代理实现
			XEaseOut ease = new XEaseOut(actionN, 2f);
			myNode.runMotion(ease);
			
		}
		
		if(motion == otherAction1){
			 XMotionInterval actionN = new XMoveTo(0.5f,myPoint.getX(),myPoint.getY());
			XEaseOut ease = new XEaseOut(actionN, 2f);
			otherNode.runMotion(ease);
		}
		if (motion == actionN) {
			scale = new XScaleTo(0.3f,1f);
			normalNode.runMotion(scale);
			Log.e("scale","scale scale scale");
		}
		
		
		
	}
	
	public void gotoShare(){
		
	}
	
	
}
