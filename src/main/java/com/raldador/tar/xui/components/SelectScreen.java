/*
 * Runs the level-select screen: one SelectLayer page per three maps, slid in from the screen edges
 * when the player presses the left or right edge strip, plus back and ranking buttons, arrow
 * animations and the lower page and city panels. A single state field routes both cycle and
 * handleEvent, so only the active overlay (story, tutorial button, character choice, ticket tips
 * or icon-unlock tips) gets input while it is shown. Tutorial progress is read from and written to
 * UserDataNew.guides, and child layers report back through actionPerformed with command ids.
 * cleanup undoes the SECOND notification registration made in init.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.common.XTool;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XColorRect;
import a5game.motion.XEaseOut;
import a5game.motion.XFadeTo;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveBy;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.SoundManager;
import com.raldador.tools.NotificationCenter;
import com.raldador.tools.NotifyInterface;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

public class SelectScreen extends XNode implements A5GameState, XActionListener, NotifyInterface, XMotionDelegate, XAnimationSpriteDelegate{

	private SelectLayer[] selectlayer;
	
	public static final int SELECT_ADD_TICKETTIPS = 30000;	//显示所有奖券信息
	public static final int SELECT_RE_TICKETTIPS = 30001;	//场景返回
	public static final int SELECT_ADD_BUYTICKET = 30002;	//购买奖券
	public static final int SELECT_ICON_UNLOCK = 30003;		//头像解锁
	
	private int m_page;
	private int stage_Num;
	private ArrayList<LevelInfo> maps;
	private float width,height;
	private float centerX,centerY;
	private ChoosePeopleScreen chooseLayer;
	private SelectDownLayer selectdownlayer;
	private SelectTypeLayer selecttypelayer;
	private StoryLayer storyLayer;
	private StoryLayer iconUnlockTips;
	private XButton back_btn;
	private XButton paihang_btn;
	private XAnimationSprite left_anim;
	private XAnimationSprite right_anim;
	private XButtonGroup buttongroup;
	private XButtonGroup teachgroup;
	
	/**
	 * Shared page-slide motions built once in init and rerun on the outgoing page for every swipe;
	 * their finish callback is what returns state from STATE_MOVE to STATE_NORMAL.
	 */
	XMotionInterval xmovebyleft;
	XMotionInterval xmovebyright;
	private XColorRect bgColorRect;
	private XButton teachBtn;
	private XMotion fadeout;
	
	XNode selectNode;
	
	private TicketTipsLayer ticketCDLayer;
	
	/**
	 * True only for the visit in which init showed the first story, so closing that story leads
	 * into the character-choice tutorial once.
	 */
	private boolean bteach1;
	
	/**
	 * Values for state; STATE_MOVE and STATE_SECOND match no branch in handleEvent, so touches are
	 * dropped while a page slide runs or after a SECOND notification.
	 */
	private final int STATE_NORMAL				= 0;
	private final int STATE_SECOND				= 1;
	private final int STATE_MOVE  	 			= 2;
	private final int STATE_STORY_TEACH			= 3;
	private final int STATE_BUTTON_TEACH		= 4;
	private final int STATE_CHOOSEPEOPLE_TEACH	= 5;
	private final int STATE_AGAINCOME			= 6;
	private final int STATE_TICKET				= 7;
	private final int STATE_ICON_UNLOCK			= 8;
	private int state;
	private XActionListener listener;
	
	
	public SelectScreen(XActionListener listener){
		this.listener = listener;
		init();
	}
	
	@Override
	public void actionPerformed(XActionEvent evt) {
		int command = evt.getId();
		Object object = evt.getSource();
		// Back goes to the outer listener, and STATE_AGAINCOME makes the next cycle replay the
		// entrance animation.
		if(object == back_btn){
			state = STATE_AGAINCOME;
			listener.actionPerformed(evt);
		}else if(object == paihang_btn){
			Log.e("选关界面", "排行按钮！");
		}
		
		// Command 4109 from the story layer closes it; after the first story (guides[1] set in
		// init and bteach1 true) the character choice opens, otherwise if guides[2] is still 0 the
		// tutorial button is shown and guides[2] is saved as 1 so it appears once.
		if(state == STATE_STORY_TEACH && command == 4109){
			removeChild(storyLayer);
			storyLayer = null;
			
			if(UserDataNew.instance().guides[1] == 1
					&& bteach1){
				bteach1 = false;
				gotoChooseTeach();
			}else if(UserDataNew.instance().guides[2] == 0){
				gotoButtonTeach();
				UserDataNew.instance().guides[2] = 1;
				UserDataNew.instance().saveGuide(true);
			}
		}
		// The same 4109 command closes the icon-unlock tips when that overlay is active, since
		// state tells the two overlays apart.
		if(state == STATE_ICON_UNLOCK && command == 4109){
			removeChild(iconUnlockTips, true);
			state = STATE_NORMAL;
		}
		
		// Tapping the highlighted first level during the button tutorial resets lastPlayedLevel to
		// 0 before sending 4148 outward, and restores the arrows that gotoButtonTeach hid.
		if(state == STATE_BUTTON_TEACH && object == teachBtn){
			UserDataNew.instance().lastPlayedLevel = 0;
			listener.actionPerformed(new XActionEvent(4148));
			left_anim.setVisible(true);
			right_anim.setVisible(true);
		}
		
		// 4122 ends the character choice; if the button tutorial is still pending, the second
		// story (43) is shown so its close leads into gotoButtonTeach.
		if(command == 4122){	
			state = STATE_NORMAL;
			removeChild(chooseLayer);
			chooseLayer = null;
			if(UserDataNew.instance().guides[2] == 0){
				storyLayer = new StoryLayer(43, this);
				addChild(storyLayer);
				state = STATE_STORY_TEACH;
			}
		}else if(command == SELECT_ADD_TICKETTIPS){
			addTicketTips();
		}else if(command == SELECT_RE_TICKETTIPS){
			removeChild(ticketCDLayer, true);
			state = STATE_NORMAL;
		}else if(command == SELECT_ADD_BUYTICKET){
			removeChild(ticketCDLayer, true);
			state = STATE_NORMAL;
		}else if(command == SELECT_ICON_UNLOCK){
			iconUnlockTips = new StoryLayer(63, this);
			addChild(iconUnlockTips);
			state = STATE_ICON_UNLOCK;
		}
	}

	public void addSecond(int arg1) {
	}
	//显示所有奖券信息
	public void addTicketTips(){
		ticketCDLayer = new TicketTipsLayer(this, listener);
		addChild(ticketCDLayer);
		state = STATE_TICKET;
	}

	/**
	 * Unregisters the SECOND notification registered in init and drops the outer listener
	 * reference.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		NotificationCenter.sharedNotificationCenter().unRegNotify("SECOND", this);
		listener = null;
	}

	@Override
	public void cycle() {
		// Set by back, setVisible(false) or the fade-out; consumed here once so the entrance
		// animation plays again.
		if(state == STATE_AGAINCOME){
			state = STATE_NORMAL;
			showTime();
		}
		// Every page is cycled, including off-screen ones, while input in handleEvent goes to the
		// current page only.
		for(int i=0;i<selectlayer.length;i++)
			selectlayer[i].cycle();
		if(buttongroup != null)
			buttongroup.cycle();
		if(left_anim != null)
			left_anim.cycle();
		if(selecttypelayer != null)
			selecttypelayer.cycle();
		
		// Overlays are cycled only in their own state; chooseLayer, ticketCDLayer, teachgroup and
		// iconUnlockTips are created when their state is entered, so the state check also keeps
		// these calls off null fields.
		if (state == STATE_STORY_TEACH){
			if(storyLayer != null)
				storyLayer.cycle();
		}
		if (state == STATE_BUTTON_TEACH){
			teachgroup.cycle();
		}
		if(state == STATE_CHOOSEPEOPLE_TEACH){
			chooseLayer.cycle();
		}
		if(state == STATE_TICKET){
			ticketCDLayer.cycle();
		}
		if(state == STATE_ICON_UNLOCK){
			iconUnlockTips.cycle();
		}
	}
	
	/**
	 * Dims the screen and places a pulsing copy of the first level's card with a tap button at
	 * centerX - 210, centerY + 25, the spot of a page's first cell, leading the player to start
	 * level 1.
	 */
	public void gotoButtonTeach(){
		state = STATE_BUTTON_TEACH;
		
		XColorRect rect = new XColorRect(0, 0, (int)ScreenManager.sharedScreenManager().getWidth(), 
				(int)ScreenManager.sharedScreenManager().getHeight(), 0xFF000000);
		addChild(rect);
		rect.setAlpha(0.5f);
		
		teachgroup = new XButtonGroup();
		//"进入游戏"按钮
		Bitmap[] cont = new Bitmap[3];
		cont[0] = XTextureCache.getInstance().getBitmap("UI/select_xuankuang.png");
		teachBtn = XButton.createImgsButton(cont);
		teachBtn.init();
		teachBtn.setActionListener(this);
		teachBtn.setCommand(3300);
		
		float x = ScreenManager.sharedScreenManager().getCenterX()-210;
		float y = ScreenManager.sharedScreenManager().getCenterY()+25;
		XNode node = new XNode();
		node.init();
		node.setPos(x, y);
		addChild(node);
		
		// The button is offset by half its size so it is centred on the node; setCustomTouchPos
		// gives that same rectangle in screen coordinates by adding the node's position.
		teachBtn.setPos(-teachBtn.getWidth()/2, -teachBtn.getHeight()/2);
		
		teachBtn.setCustomTouchPos((int)(x-teachBtn.getWidth()/2), (int)(y-teachBtn.getHeight()/2));
		node.addChild(teachBtn);
		teachgroup.addButton(teachBtn);
		
		// Uses the background of maps.get(0) and the fixed label "1", so the highlighted card is
		// always the first level.
		XSprite bg = new XSprite("UI/"+GameConfig.instance().maps.get(0).bgName);
		bg.setPos(0,0);
		node.addChild(bg);
		
		XSprite font_stage = new XSprite("UI/select_stage.png");
		font_stage.setPos(-bg.getWidth()/2+font_stage.getWidth()/2, -bg.getHeight()/2+font_stage.getHeight()/2);
		bg.addChild(font_stage);
		
		XLabelAtlas InSelect_stage_num = new XLabelAtlas(48, "UI/select_shuzi.png", "1", 10);
		InSelect_stage_num.setPos(font_stage.getPosX()+font_stage.getWidth()/2+InSelect_stage_num.getWidth()/2, font_stage.getPosY());
		bg.addChild(InSelect_stage_num);
		
		// Pulses between scale 1.05 and 1.0, 0.4 s each way, forever; the arrows are hidden so the
		// tutorial card is the only target.
		XScaleTo tt1 = new XScaleTo(0.4f, 1.05f);
		XScaleTo tt2 = new XScaleTo(0.4f, 1.0f);
		XSequence xseq = new XSequence(tt1, tt2);
		XRepeatForever rf = new XRepeatForever(xseq);
		node.runMotion(rf);
		left_anim.setVisible(false);
		right_anim.setVisible(false);
	}
	
	public void gotoChooseTeach(){
		state = STATE_CHOOSEPEOPLE_TEACH;
		
		chooseLayer = new ChoosePeopleScreen(this);
		addChild(chooseLayer);
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		float motionX = event.getX();
		float motionY = event.getY();

		// In STATE_NORMAL the current page, the top buttons and the two edge strips take input;
		// other states send the event only to their overlay.
		if(state == STATE_NORMAL){
			for (int i =0;i<selectlayer.length ; i++) {
				if(i != m_page)	continue;
				selectlayer[i].handleEvent(event);
			}
			if(buttongroup != null)
				buttongroup.handleEvent(event);
			
			// A press (action 0) in the 100 px strip at the left edge starting at height/3 shows
			// the previous page.
			if(XTool.isPointInRect(motionX, motionY, 0, height/3, 100, height/3) 
					&& event.getAction() == 0)
			{
				int page = 0;
				// Wraps around: from page 0 the previous page is stage_Num - 1.
				if(m_page-1<0){
					page = stage_Num-1;
				}else{
					page = m_page-1;
				}
				// The incoming page is parked one screen width to the left and moved right by
				// width, while the current page runs xmovebyleft, also by +width, both eased with
				// rate 2 over 0.3 s.
				selectlayer[page].setPos(-width, 0);
				XMoveBy move_right = new XMoveBy(0.3f, width, 0);
				XEaseOut MI_right = new XEaseOut(move_right, 2.0f);
				XEaseOut XMI_left = new XEaseOut(xmovebyleft, 2.0f);
				selectlayer[page].runMotion(MI_right);
				selectlayer[m_page].runMotion(XMI_left);			
				
				if(m_page-1<0){
					m_page = stage_Num-1;
				}else{
					m_page--;
				}
				selectdownlayer.changePage(m_page);
				selecttypelayer.changeCity(m_page);
				// STATE_MOVE blocks further swipes until onMotionFinish sees xmovebyleft or
				// xmovebyright end.
				state = STATE_MOVE;
				SoundManager.instance().playSound("button");
			}else if(XTool.isPointInRect(motionX, motionY, width-100, height/3, 100, height/3) 
					&& event.getAction() == 0)
			{
				// Mirror of the left case: the next page wraps from stage_Num - 1 to 0, enters
				// from the right edge and the current page leaves with xmovebyright.
				int page = 0;
				if(m_page+1>(stage_Num-1)){
					page= 0;
				}else{
					page = m_page+1;
				}
				selectlayer[page].setPos(ScreenManager.sharedScreenManager().getWidth(), 0);
				XMoveBy move_left = new XMoveBy(0.3f, -ScreenManager.sharedScreenManager().getWidth(), 0);
				XEaseOut XMI_right = new XEaseOut(xmovebyright, 2.0f);
				XEaseOut MI_left = new XEaseOut(move_left, 2.0f);
				selectlayer[page].runMotion(MI_left);
				selectlayer[m_page].runMotion(XMI_right);
				
				if(m_page+1>(stage_Num-1)){
					m_page = 0;
				}else{
					m_page++;
				}
				selectdownlayer.changePage(m_page);
				selecttypelayer.changeCity(m_page);
				state = STATE_MOVE;
				SoundManager.instance().playSound("button");
			}
		}else if(state == STATE_STORY_TEACH){
			if(storyLayer!=null)
				storyLayer.handleEvent(event);
		}else if(state == STATE_BUTTON_TEACH){
			teachgroup.handleEvent(event);
		}else if(state == STATE_CHOOSEPEOPLE_TEACH){
			chooseLayer.handleEvent(event);
		}else if(state == STATE_TICKET){
			ticketCDLayer.handleEvent(event);
		}else if(state == STATE_ICON_UNLOCK){
			iconUnlockTips.handleEvent(event);
		}
	}

	@Override
	public void init() {
		super.init();
		//注册通知
		NotificationCenter.sharedNotificationCenter().regNotify("SECOND", this);
		width = ScreenManager.sharedScreenManager().getWidth();
		height = ScreenManager.sharedScreenManager().getHeight();
		centerX = ScreenManager.sharedScreenManager().getCenterX();
		centerY = ScreenManager.sharedScreenManager().getCenterY();
		bgColorRect = new XColorRect(0, 0, (int)ScreenManager.sharedScreenManager().getWidth(), 
				(int)ScreenManager.sharedScreenManager().getHeight(), 0xFF000000);
		addChild(bgColorRect);
		bgColorRect.setAlpha(0.5f);
		
		selectNode = new XNode();
		selectNode.init();
		addChild(selectNode);
		
		maps = GameConfig.instance().maps;
		// Rounds up to whole pages of three, e.g. 7 maps gives (7 + 2) / 3 = 3 pages.
		stage_Num = (maps.size()+2)/3;
		//确定m_page
		if(UserDataNew.instance().lastPlayedLevel != 0
				&& (UserDataNew.instance().lastPlayedLevel < UserDataNew.instance().progress - 1)){
			// Start on the last played level's page only when it is set and below progress - 1;
			// otherwise on the page of progress, e.g. progress 4 gives page 1.
			m_page = UserDataNew.instance().lastPlayedLevel/3;
		}else{
			m_page = UserDataNew.instance().progress/3;
		}
		// Clamps to the last page, e.g. 7 maps and progress 9 give page 3, reset to (7 - 1) / 3 =
		// 2.
		if(m_page>=stage_Num){
			m_page = (maps.size()-1)/3;
		}
		
		selectlayer = new SelectLayer[stage_Num];
		for(int i=0;i<selectlayer.length;i++){
			selectlayer[i] = new SelectLayer(i, listener, this);		
			selectlayer[i].setPos(0, 0);	
			selectNode.addChild(selectlayer[i]);
			// All pages wait one width to the right, off screen, except the starting page at the
			// origin.
			selectlayer[i].setPos(width, 0);
			if(i == m_page){
				selectlayer[i].setPos(0, 0);
			}
		}
		//选关后下方关卡类型图片
		selecttypelayer = new SelectTypeLayer(m_page);
		addChild(selecttypelayer);
		selectdownlayer = new SelectDownLayer(m_page);
		addChild(selectdownlayer);
		//左右箭头
		AnimationFile af2 = new AnimationFile();
		af2.load("UI/anim/select_zuoyou.am");
		
		Bitmap[] bb = new Bitmap[1];
		bb[0] = XTextureCache.getInstance().getBitmap("UI/anim/select_zuoyou.png");
		
		AnimationElement  ae = new AnimationElement(af2, bb);
		left_anim = new XAnimationSprite(ae);	
		left_anim.setPos(left_anim.getWidth()+60, centerY + 40);
		left_anim.setDelegate(this);
		addChild(left_anim);
		left_anim.getAnimationElement().startAnimation(0);
		
		right_anim = new XAnimationSprite(ae);	
		right_anim.setPos(width-60, centerY + 40);
		right_anim.setDelegate(this);
		addChild(right_anim);
		// The same animation element drives both arrows; scaleX -1 mirrors the right one.
		right_anim.setScaleX(-1.0f);
		right_anim.getAnimationElement().startAnimation(0);
		//翻页移动动作
		xmovebyleft = new XMoveBy(0.3f, width, 0);
		xmovebyleft.setDelegate(this);
		xmovebyright = new XMoveBy(0.3f, -width, 0);
		xmovebyright.setDelegate(this);
		
		//返回主页
		buttongroup = new XButtonGroup();
		Bitmap[] bitmap = new Bitmap[3];
		bitmap[0] = XTextureCache.getInstance().getBitmap("UI/back_btn.png");
		back_btn = XButton.createImgsButton(bitmap);
		back_btn.init();
		back_btn.setActionListener(this);
		back_btn.setCommand(1000);
		back_btn.setPos(15,2);
		addChild(back_btn);
		buttongroup.addButton(back_btn);
		
		//排行
		Bitmap[] bitmap1 = new Bitmap[3];
		bitmap1[0] = XTextureCache.getInstance().getBitmap("UI/comm_paihang_btn.png");
		paihang_btn = XButton.createImgsButton(bitmap1);
		paihang_btn.init();
		// The ranking button reports straight to the outer listener with command 4104, not to this
		// screen.
		paihang_btn.setActionListener(listener);
		paihang_btn.setCommand(4104);
		paihang_btn.setPos(width - paihang_btn.getWidth() - 5, 2);
		addChild(paihang_btn);
		buttongroup.addButton(paihang_btn);
		
		state = STATE_NORMAL;
		//根据引导是否显示回忆录
		bteach1 = false;
		// First visit: shows story 42, grants one role card and marks guides[1] as done and saved
		// right away; bteach1 then leads into the character-choice tutorial.
		if(UserDataNew.instance().guides[1] == 0){
			storyLayer = new StoryLayer(42, this);
			addChild(storyLayer);
			
			UserDataNew.instance().rolesCard += 1;		//奖励一张人物小卡
			
			UserDataNew.instance().guides[1] = 1;
			UserDataNew.instance().saveRoleCard(false).saveGuide(true);
			
			bteach1 = true;
			state = STATE_STORY_TEACH;
			SoundManager.instance().playSound("story_azj");
		}else if(UserDataNew.instance().guides[2] == 0){
			storyLayer = new StoryLayer(43, this);
			addChild(storyLayer);
			state = STATE_STORY_TEACH;
		}
		
		showTime();
	}
	
	@Override
	public void onAnimationFinish(XAnimationSprite sprite) {
		
	}
	
	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		// Only the shared slide motions end STATE_MOVE; the incoming page's own eased move has no
		// delegate.
		if(motion == xmovebyleft || motion == xmovebyright){
			state=STATE_NORMAL;
		}
		// After outShowTime's fade the screen reports command 1000, the same id as the back
		// button, and arms STATE_AGAINCOME for the next cycle.
		if(motion == fadeout){
			state = STATE_AGAINCOME;
			listener.actionPerformed(new XActionEvent(1000));
		}
	}
	
	@Override
	public boolean onNotify(String command, Message message) {
		// Only SECOND messages with what 0 are acted on; addSecond is empty and the switch to
		// STATE_SECOND stops handleEvent routing. Always returns true.
		if(command.equals("SECOND") && message.what == 0){
			addSecond(message.arg1);
			state = STATE_SECOND;	
		}
		return true;
	}
	
	public void outShowTime(){
		fadeout = new XFadeTo(0.5f, 0.0f);
		fadeout.setDelegate(this);
		runMotion(fadeout);
	}
	
	@Override
	public void setVisible(boolean vis){
		super.setVisible(vis);
		// Hiding the screen arms STATE_AGAINCOME so the entrance plays when it is cycled again.
		if(!vis){
			state = STATE_AGAINCOME;
		}
	}
	
	/**
	 * Entrance animation: the current page fades its cells in, and the buttons and lower panel are
	 * shifted off their spots and moved back by the same net amount.
	 */
	public void showTime(){		
		selectlayer[m_page].showTime();
		
		// Each top button starts 100 px higher, drops 102 px in 0.5 s and rises 2 px in 0.1 s, a
		// small overshoot ending where it began.
		back_btn.setPos(back_btn.getPosX(), back_btn.getPosY()-100);
		XMoveBy mn0 = new XMoveBy(0.5f, 0, 102);
		XMoveBy mn1 = new XMoveBy(0.1f, 0, -2);
		XSequence xmn = new XSequence(mn0, mn1);
		back_btn.runMotion(xmn);
		
		paihang_btn.setPos(paihang_btn.getPosX(), paihang_btn.getPosY()-100);
		mn0 = new XMoveBy(0.5f, 0, 102);
		mn1 = new XMoveBy(0.1f, 0, -2);
		xmn = new XSequence(mn0, mn1);
		paihang_btn.runMotion(xmn);
		
		// The lower panel starts 150 px lower and rises 150 px in 0.5 s; changeCity then syncs the
		// type panel with m_page.
		selectdownlayer.setPos(selectdownlayer.getPosX(),selectdownlayer.getPosY()+150);
		mn0 = new XMoveBy(0.5f, 0, -150);
		selectdownlayer.runMotion(mn0);
		selecttypelayer.changeCity(m_page);
	}

}
