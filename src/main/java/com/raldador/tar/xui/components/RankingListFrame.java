/*
 * Shows a leaderboard panel that slides down from above the screen and fades in. It lists one
 * scrollable RankingListItem row per entry in UserDataNew's rank list and slides back up when the
 * exit button is pressed. The panel node sits at the screen center, so children use offsets from
 * the center, and the touch and clip ranges convert between screen and local space by subtracting
 * h/2. XScrollHandler reads and writes ScollX/ScollY through the XScrollNode getters and setters,
 * and cycle applies ScollY to the list each frame. inOutIndex tracks the animation: when the exit
 * slide finishes, the stored exit event goes to the listener and the value 2 makes the next cycle
 * play the entry slide again.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XScrollHandler;
import a5game.common.XScrollNode;
import a5game.common.XTextureCache;
import a5game.common.XTool;
import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;
import java.util.Vector;

/**
 * 排行榜界面
 * 包含排行榜内容显示
 */
public class RankingListFrame extends XNode implements A5GameState, XScrollNode, XActionListener ,XMotionDelegate{
	//UI成员
	XButton exitButton;
	XSprite frameBg;
	XSprite rankingListSprite;
	XSprite titleBarSprite;
	XSprite detailsRankSprite;
	XSprite detailsPhotoSprite;
	XSprite detailsNameSprite;
	XSprite detailScoreSprite;
	//内置控件成员
	XButtonGroup btnGroup;
	XScrollHandler handler;
	RankingListItem[] rankingListItems;
	//UI内置逻辑
	float	w,h;
	XActionListener	listener = null;
	XActionEvent e1 = null;
	XMotion inTo,outTo;
	int[] score={9999999,858614,754682,642580,589150,40086,3048,271,12,0};
	float TouchTop,TouchBottom,TouchHeight,TotalHeight;
	float ScollX,ScollY;
    float selfY;
	//进出状态
	int inOutIndex;//0-out 1-in 2-waiting
	
	/**
	 * 默认构造函数
	 */
	public RankingListFrame(){
		super();
		w = ScreenManager.sharedScreenManager().getWidth();
		h = ScreenManager.sharedScreenManager().getHeight();
		this.init();
	}
	
	/**
	 * 构造函数
	 * @param al 监听器
	 */
	public RankingListFrame(XActionListener al){
		super();
		w = ScreenManager.sharedScreenManager().getWidth();
		h = ScreenManager.sharedScreenManager().getHeight();
		listener = al;
		this.init();
	}
	
	@Override
	public void init() {
		super.init();
		btnGroup = new XButtonGroup();
		// The panel starts one screen height above its shown position, so inTo can slide it down
		// to the center.
		this.setPos(w / 2, h / 2 - h);
		inOutIndex = 0;
		//UI初始化
		frameBg = new XSprite("UI/rl_main_bg.png");
		this.addChild(frameBg);
		//bgFlagSprite
		int rankLv = UserDataNew.instance().progress /6;
		if (UserDataNew.instance().progress > 40) {
		}
		titleBarSprite = new XSprite("UI/rl_group"+0+".png");
		this.addChild(titleBarSprite);
		float groupx = -titleBarSprite.getWidth()/8;
		float groupy = -frameBg.getHeight()/2+titleBarSprite.getHeight()/2+10;
		titleBarSprite.setPos(groupx, groupy);
		//TouchTop,TouchBottom,TouchHeight;
		TouchTop= h/2-frameBg.getHeight()/2+86;
		TouchBottom=h-(h/2-frameBg.getHeight()/2)-64;
		TouchHeight=TouchBottom-TouchTop;
		
		//rankingListSprite
		rankingListSprite = new XSprite();
		this.addChild(rankingListSprite);
		//fillRankingList;
		fillRankingList(rankingListSprite);
		// The scroll setup must run after filling, since it measures the rows and uses selfY,
		// which is set while filling.
		initscrollHandler(rankingListSprite);
		
		//添加退出键
		Bitmap bitmaps[] = new Bitmap[3];
		bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/achi_exitbtn.png");
		exitButton = XButton.createImgsButton(bitmaps);
		float exitx =-exitButton.getWidth()/2;
		float exity=frameBg.getHeight()/2-exitButton.getHeight();
		exitButton.setPos(exitx,exity);
		exitButton.setActionListener(this);
		exitButton.setCommand(4105);
		// The touch position is given in screen space: the local offset plus (w/2, h/2), which is
		// where the panel sits once it has slid in.
		exitButton.setCustomTouchPos((int)(exitx+w/2),(int)(exity+h/2));
		this.addChild(exitButton);
		btnGroup.addButton(exitButton);
		//添加排行前标签
		detailsRankSprite = new XSprite("UI/rl_rank_text.png");
		addChild(detailsRankSprite);
		float drx=-frameBg.getWidth()/2+detailsRankSprite.getWidth()+20;
		float dry=-frameBg.getHeight()/2+titleBarSprite.getHeight()+detailsRankSprite.getHeight()+13.5f;
		detailsRankSprite.setPos(drx,dry);
		
		//添加名字标签
		detailsNameSprite = new XSprite("UI/rl_username_text.png");
		float dnx=-frameBg.getWidth()/2+210;
		float dny=-frameBg.getHeight()/2+titleBarSprite.getHeight()+detailsRankSprite.getHeight()+15;
		this.addChild(detailsNameSprite);
		detailsNameSprite.setPos(dnx,dny);
		//添加头像标签
		detailsPhotoSprite = new XSprite("UI/rl_photo_text.png");
		float dpx=-frameBg.getWidth()/2+382;
		this.addChild(detailsPhotoSprite);
		detailsPhotoSprite.setPos(dpx,dny);
		//添加分数标签
		detailScoreSprite = new XSprite("UI/rl_score_text.png");
		float dsx=-frameBg.getWidth()/2+533;
		this.addChild(detailScoreSprite);
		detailScoreSprite.setPos(dsx,dny);
		//缓入缓出动作设置
		this.setAlpha(0.0f);
		this.inTo = new XMoveTo(0.3f, w/2, h/2);
		this.inTo.setDelegate(this);
		this.outTo = new XMoveTo(0.3f, w/2, h/2 - h);
		this.outTo.setDelegate(this);
		this.UiInToEff();
	}
	//UI界面进入和退出动画
	public void UiOutToEff() {
        // onMotionFinish reacts only to outTo finishing; the fade's completion is ignored.
        this.runMotion(outTo);
        this.runMotion(new XFadeTo(0.28f, 0));
    }

    public void UiInToEff() {
        // Resetting to the off-screen y lets a repeated entry always start from above.
        this.setPosY(h / 2 - h);
        this.runMotion(inTo);
        this.runMotion(new XFadeTo(0.28f, 1));
    }	
    //动画播放完成的消息
    public void onMotionFinish(XMotion motion, XMotionNode node) {
		// The motions are matched by identity against the stored instances, which is why inTo and
		// outTo are kept as fields and reused.
		if(motion == inTo){
			inOutIndex = 1;
		}
		if(motion == outTo){
			// listener is null when the no-argument constructor is used; the event is then not
			// forwarded.
			if (listener != null) {
				listener.actionPerformed(e1);
			}
			// The value 2 makes the next cycle reset the state to 0 and replay the entry slide.
			inOutIndex = 2;
		}
	}//刷新排行榜内容
	public void changeRankList(){
		// Rebuilding also replaces the scroll handler, which resets the scroll to bring the
		// player's own row to the top.
		rankingListSprite.removeAllChild();
		fillRankingList(rankingListSprite);
		initscrollHandler(rankingListSprite);
	}
	
	@Override
	public void handleEvent(XMotionEvent e) {
		handler.handleEvent(e);
		btnGroup.handleEvent(e);
	}
	//每个周期皆估计判定是否进出动画。滚动动画和按钮事件
	@Override
	public void cycle() {
		if (inOutIndex == 2) {
			inOutIndex = 0;
			this.UiInToEff();
		}
		handler.cycle();
		btnGroup.cycle();
		rankingListSprite.cycle();
		// The scroll offset moves the list in local space; the int cast truncates fractional
		// scroll.
		rankingListSprite.setPosY((int) ScollY);
		// The clip rect is in the list's local space: subtracting h/2 converts the screen touch
		// band to panel space, and subtracting ScollY cancels the scroll, so the visible window
		// stays fixed on screen while the rows move under it.
		Rect touchR = new Rect((int) (-w / 2), (int) (TouchTop- h / 2-ScollY),(int) w, (int) (TouchBottom- h / 2 -ScollY));
		rankingListSprite.setClipRect(touchR);
	}

	@Override
	public void draw(Canvas canvas,Paint paint){
		 // The dim overlay is 2h tall from local -h/2; while the panel is off-screen at y=-h/2 it
		 // spans screen -h..h, and at center it spans 0..2h, so the screen is covered throughout
		 // the slide.
		 XTool.fillRect(canvas, -w / 2, -h / 2, w, h * 2, 0xFF000000, 0.67f);
	     super.draw(canvas,paint);
	}
	
	@Override
	public void actionPerformed(XActionEvent event) {
		if (event.getSource() == exitButton) {
			UiOutToEff();
			// The event is stored after the slide starts; it is only read when outTo finishes in a
			// later cycle.
			e1 =event;
		}
	}
	//滚动逻辑的系列
	public void initscrollHandler(XNode pNode) {
		handler = new XScrollHandler(this);
		handler.setDirection(0);
		// Touches anywhere on the screen drive the scroll.
		handler.setTouchRage(0, 0, w, h);
		Vector<XNode> children = pNode.getChildren();

		// With no rows the rims and scroll position are left as they were.
		if (children.size() == 0)
			return;

		int childrenNum = children.size();
		// Example: 10 rows of 60 px plus a 5 px gap give 650, minus a 250 px window, so
		// TotalHeight is 400 and the scroll ranges from -400 to 0; content shorter than the window
		// gives a negative value.
		TotalHeight = (children.elementAt(0).getHeight() + 5) * childrenNum- TouchHeight;
		handler.setRimTop(-TotalHeight);
		handler.setRimBottom(0);
		ScollX=0;
		// Scrolling by -selfY puts the player's row where the first row sits unscrolled; if the
		// player is not listed, selfY keeps its previous value (0 at first).
		ScollY=-selfY;
	}	@Override
	public float getScrollX() {
		return ScollX;
	}
	@Override
	public float getScrollY() {
		return ScollY;
	}
	@Override
	public void setScrollX(float scrollX) {
		ScollX=scrollX;
	}
	@Override
	public void setScrollY(float scrollY) {
		ScollY=scrollY;
	}

	public void fillRankingList(XNode pNode){
		ArrayList<UserDataNew.RankOtherInfo> infos = UserDataNew.instance().rankOtherInfos;
		if (infos != null) {		
		for (int i = 0; i < infos.size(); i++) {
			UserDataNew.RankOtherInfo info = infos.get(i);
			boolean flag = false;
			// The player's own row is recognized by matching rank, and is drawn with the
			// highlighted background.
			if (info.rank == UserDataNew.instance().rank) {
				flag = true;
			}
			RankingListItem item = new RankingListItem(info.rank, info.name,info.score, info.headId,flag);
			// Row i sits at (rowHeight+5)*i - TouchTop + 15; with 60 px rows and TouchTop=126, row
			// 2 lands at y=19.
			item.setPos(0, (item.getHeight() + 5) * i- TouchTop + 15);
			if(info.rank == UserDataNew.instance().rank) {
				selfY=(item.getHeight() + 5) * i - TouchTop + 15;
			}
			pNode.addChild(item);
			}
		}
	}
}
