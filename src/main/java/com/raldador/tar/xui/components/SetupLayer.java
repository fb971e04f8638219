/*
 * Builds a modal settings panel with three tabs over a 75% black overlay: help text, an about text
 * from RaldadorPay, and a music on/off switch, all placed on worldNode. showTime slides worldNode
 * down from y -200 and fades it in over 0.2 s. Only when that move finishes does onMotionFinish
 * set bTouch, which gates cycle, handleEvent and actionPerformed. Touches pick a tab, flip music
 * while the sound tab is shown, or hit the close corner. Closing runs outShowTime and clears
 * bTouch, and when the slide-out finishes the listener receives XActionEvent(123).
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.motion.XColorRect;
import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSprite;
import a5game.motion.XStringSprite;

import android.util.Log;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.service.SoundManager;
import com.raldador.tools.ScreenManager;

public class SetupLayer extends XNode implements A5GameState,
		XActionListener, XMotionDelegate {
	private int type;// 0:游戏帮助 1:官方客服 2:设置声音与音乐
	private XActionListener listener;// 系统设置界面的监听事件
	private XNode worldNode;
	private XNode[] showNode;// 各个选项界面
	private XSprite bg;// 背景图
	private XSprite fontSpr[];// 字体图
	private SetupMenuCell[] menuCell;// 菜单底图

	private XSprite yinyue, music_bg, music_tiao;// 音乐框 音乐条
	private XSprite music_icon[];// 开闭

	/**
	 * Both flags are assigned during init (bTouch inside showTime), so the handlers never unbox a
	 * null.
	 */
	private Boolean bTouch;// 是否点击触摸
	private Boolean canHandleSound;// 是否能控制音乐栏的
	private XButtonGroup buttongroup;// 组按钮
	private XButton exitBtn;// 退出按钮

	private XMotionInterval move;
	private XMotionInterval moveout;
	
	/**
	 * Kept in step with UserDataNew's music flag: it is loaded from that flag in init and written
	 * back on each toggle.
	 */
	private int bsound;// 游戏声音的开关(0：关 1：开)

	public SetupLayer(XActionListener l, int t) {
		listener = l;
		type = t;
		init();
	}

	/**
	 * 鼠标事件
	 */
	public void actionPerformed(XActionEvent event) {
		Object s = event.getSource();
		// Ignored until the slide-in has finished. Clearing bTouch here blocks a second close
		// while the slide-out runs.
		if (bTouch) {
			if (s == exitBtn) {
				Log.e("退出退出","退出退出");
				outShowTime();
				bTouch = false;
			}
		}
	}
	
	public void cycle() {
		if (bTouch) {
			buttongroup.cycle();
		}
	}
	
	// 动作 0 为按下
	public void handleEvent(XMotionEvent event) {
		if (bTouch) {
			buttongroup.handleEvent(event);
			float x = event.getX();
			float y = event.getY();
			// Each hit box starts half a size up and to the left of the position, since positions
			// mark centers. The else-if chain tests the tabs first, then the music box, then the
			// close corner, and only a press (action 0) acts.
			if (XTool.isPointInRect(x, y,menuCell[0].getPosX() - menuCell[0].getCellWidth()/2, menuCell[0].getPosY() - menuCell[0].getCellHeight()/2, menuCell[0].getCellWidth(), menuCell[0].getCellHeight())) {
				if (event.getAction() == 0) {
					handleNodeVisible(0);
					// Leaving the sound tab disables the music box, so touches on its hidden area
					// do nothing.
					canHandleSound = false;
					SoundManager.instance().playSound("button");
				}
			} else if (XTool.isPointInRect(x, y,menuCell[1].getPosX() - menuCell[0].getCellWidth()/2, menuCell[1].getPosY() - menuCell[0].getCellHeight()/2, menuCell[1].getCellWidth(), menuCell[1].getCellHeight())) {
				if (event.getAction() == 0) {
					handleNodeVisible(1);
					canHandleSound = false;
					SoundManager.instance().playSound("button");
				}
			} else if (XTool.isPointInRect(x, y,menuCell[2].getPosX() - menuCell[0].getCellWidth()/2, menuCell[2].getPosY() - menuCell[0].getCellHeight()/2, menuCell[2].getCellWidth(), menuCell[2].getCellHeight())) {
				if (event.getAction() == 0) {
					handleNodeVisible(2);
					canHandleSound = true;
					SoundManager.instance().playSound("button");
				}
			} else if (canHandleSound && XTool.isPointInRect(x, y,music_bg.getPosX() - music_bg.getWidth()/2, music_bg.getPosY() - music_bg.getHeight()/2, music_bg.getWidth(), music_bg.getHeight())) {
				if (event.getAction() == 0) {
					// Flips 0 to 1 and 1 to 0. The click sound plays only after music is switched
					// on.
					bsound = (1 - bsound) % 2;
					handleMusic(bsound);
					if (bsound == 0) {
						UserDataNew.instance().setMusicEnabled(false);
					} else if (bsound == 1) {
						UserDataNew.instance().setMusicEnabled(true);
						SoundManager.instance().playSound("button");
					}
				}
			}else if(XTool.isPointInRect(x, y, bg.getPosX() + bg.getWidth()/2-50, bg.getPosY()-bg.getHeight()/2, 50, 50)){
				if (event.getAction() == 0) {
				outShowTime();
				bTouch = false;
				SoundManager.instance().playSound("button");
				Log.e("设置界面","关闭按钮~~~");}
			}
		}
	}

	/**
	 * 处理点击是否显示
	 * 
	 * @param f
	 */
	public void handleMusic(int f) {
		// music_tiao is a child of music_bg, whose kai and guan labels sit at -w/4 and +w/4. On
		// (1) flips the slider by scale -1 and moves it left over kai with the light icon showing.
		// Off (0) moves it right over guan with the dark icon showing. Other values change
		// nothing.
		if (f == 1) {
			music_tiao.setScale(-1f);
			music_icon[0].setScale(-1f);
			music_tiao.setPos(-music_tiao.getWidth() / 2 + 2, -0.5f);
			music_icon[0].setVisible(true);
			music_icon[1].setVisible(false);
		} else if (f == 0) {
			music_tiao.setScale(1f);
			music_tiao.setPos(music_tiao.getWidth() / 2 - 1, -1f);
			music_icon[0].setVisible(false);
			music_icon[1].setVisible(true);
		}
	}

	/**
	 * 显示哪个界面
	 * 
	 * @param num
	 */
	public void handleNodeVisible(int num) {
		// 显示对应的界面
		setNodeVisible(num);
		// 显示对应的字体
		setFontVisible(num);
		// 改变菜单底图
		setMenuCellVisible(num);
	}

	public void init() {
		super.init();
		float x = ScreenManager.sharedScreenManager().getCenterX();
		float y = ScreenManager.sharedScreenManager().getCenterY();
		// 屏蔽界面
		XColorRect rect = new XColorRect(0, 0, (int) ScreenManager
				.sharedScreenManager().getWidth(), (int) ScreenManager
				.sharedScreenManager().getHeight(), 0xff000000);
		addChild(rect);
		rect.setAlpha(0.75f);
		// worldNode holds everything that slides and fades. The overlay rect stays outside it, so
		// it remains at 75% black throughout.
		worldNode = new XNode();
		worldNode.init();
		// showTime overrides this and sets y to -200 before the slide-in.
		worldNode.setPos(0, -ScreenManager.sharedScreenManager().getHeight());
		addChild(worldNode);
		
		// 大背景
		bg = new XSprite("UI/set_bg.png");
		bg.setPos(x, y);
		worldNode.addChild(bg);

		buttongroup = new XButtonGroup();

		// 字体图
		fontSpr = new XSprite[3];
		// Title row: a screen height of 480 with center 240 gives 240 - 160 + 5 = 85. All three
		// titles share this spot, and only one is visible at a time.
		float y1 = y - ScreenManager.sharedScreenManager().getHeight() / 3.f+5;
		fontSpr[0] = new XSprite("UI/set_zi_help.png");
		fontSpr[0].setPos(x, y1);
		worldNode.addChild(fontSpr[0]);
		fontSpr[1] = new XSprite("UI/set_zi_kefu.png");
		fontSpr[1].setPos(x, y1);
		worldNode.addChild(fontSpr[1]);
		fontSpr[2] = new XSprite("UI/set_zi_game.png");
		fontSpr[2].setPos(x, y1);
		worldNode.addChild(fontSpr[2]);

		// 点击菜单的底图
		menuCell = new SetupMenuCell[3];
		for (int i = 0; i < menuCell.length; i++) {
			menuCell[i] = new SetupMenuCell(i);
			// Centers are spaced one cell width plus 10 apart around x: with x 400 and width 150,
			// the cells land at 250, 410 and 570.
			menuCell[i].setPos(x + (menuCell[i].getCellWidth() * (i - 1) + 10* i),y + bg.getHeight() / 3 + 20);
			worldNode.addChild(menuCell[i]);
		}
		

		// 游戏介绍框
		showNode = new XNode[3];
		showNode[0] = new XNode();
		showNode[0].init();
		worldNode.addChild(showNode[0]);
		String aboutGame = "操作说明：\n倒计时结束后，赛车自动加速前进\n重力模式下,摇摆机身控制赛车方向\n触控模式下,点击左右按键控制赛车方向\n通过操作技巧、使用道具、占道等途径来获得胜利";
		XStringSprite gamebuffer = new XStringSprite(aboutGame, 0xffffffff, 20, 560);
		gamebuffer.setPos(x - bg.getWidth() / 2+25, y - bg.getHeight()/4);
		showNode[0].addChild(gamebuffer);
		
		// 关于帮助框
		showNode[1] = new XNode();
		showNode[1].init();
		worldNode.addChild(showNode[1]);
		// The about text is read once, when the panel is built.
		String about = RaldadorPay.getInstance().getAbout();
		XStringSprite abouth = new XStringSprite(about, 0xffffffff, 20, 560);
		abouth.setPos(x - bg.getWidth() / 2+20, y - bg.getHeight()/4-20);
		showNode[1].addChild(abouth);

		
		// 音乐选项框
		showNode[2] = new XNode();
		showNode[2].init();
		worldNode.addChild(showNode[2]);
		yinyue = new XSprite("UI/set_music.png");
		yinyue.setPos(x - yinyue.getWidth(), y);
		showNode[2].addChild(yinyue);
		music_bg = new XSprite("UI/set_kuang.png");
		// Puts the music box's left edge at the screen center. yinyue sits with its right edge
		// half its own width left of center.
		music_bg.setPos(music_bg.getWidth()/2+x, y);
		showNode[2].addChild(music_bg);
		XSprite kai = new XSprite("UI/set_kai.png");
		kai.setPos(-music_bg.getWidth() / 4, 0);
		music_bg.addChild(kai);
		XSprite guan = new XSprite("UI/set_guan.png");
		guan.setPos(music_bg.getWidth() / 4, 0);
		music_bg.addChild(guan);
		music_tiao = new XSprite("UI/set_kuang2.png");
		music_tiao.setMirror(true);
		music_bg.addChild(music_tiao);
		music_icon = new XSprite[2];
		music_icon[0] = new XSprite("UI/set_musiclight.png");
		music_tiao.addChild(music_icon[0]);
		music_icon[1] = new XSprite("UI/set_musicdark.png");
		music_tiao.addChild(music_icon[1]);

		if (UserDataNew.instance().music) {
			bsound = 1;
		}else{
			bsound = 0;
		}
		// Applies the stored music state to the switch before the panel appears.
		handleMusic(bsound);

		// type picks the starting tab and must be 0 to 2, or every tab is hidden. canHandleSound
		// is then true only when the sound tab is the start tab.
		handleNodeVisible(type);
		canHandleSound = type == 2;
		showTime();
	}
	
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		// Only the slide-in motion enables input; the fade runs alongside it without a delegate.
		if(motion == move){
			bTouch = true;
		}
		if(motion == moveout){
			// Sent once the slide-out finishes, so the owner acts after the panel has left.
			listener.actionPerformed(new XActionEvent(123));
		}

	}
	
	public void outShowTime(){
		// Slides worldNode back to y -200 while fading it out over 0.2 s. Only moveout carries a
		// delegate, so its finish alone ends the panel.
		moveout = new XMoveTo(0.2f, 0, -200);
		moveout.setDelegate(this);
		worldNode.runMotion(moveout);
		XFadeTo fade = new XFadeTo(0.2f, 0);
		worldNode.runMotion(fade);
	}

	/**
	 * 选项页面选择
	 * 
	 * @param num
	 */
	public void setFontVisible(int num) {
		// Shows only the title at index num; a num outside 0 to 2 hides all three.
		for (int i = 0; i < fontSpr.length; i++) {
			if (i == num) {
				fontSpr[i].setVisible(true);
			} else {
				fontSpr[i].setVisible(false);
			}
		}
	}

	/**
	 * 选项的菜单条选择
	 * 
	 * @param num
	 */
	public void setMenuCellVisible(int num) {
		// The selected cell is scaled to 1.1 and the others go back to 1.
		for (int i = 0; i < menuCell.length; i++) {
			if (i == num) {
				menuCell[i].setLight();
			} else {
				menuCell[i].setDark();
			}
		}
	}

	/**
	 * 子菜单选择显示哪一个
	 * 
	 * @param num
	 */
	public void setNodeVisible(int num) {
		// Shows only the page at index num; a num outside 0 to 2 hides every page.
		for (int i = 0; i < showNode.length; i++) {
			if (i == num) {
				showNode[i].setVisible(true);
			} else {
				showNode[i].setVisible(false);
			}
		}
	}
	
	public void showTime(){
		// Starts 200 px above and slides to 0 while fading from 0 to 1 in 0.2 s. bTouch stays
		// false until move finishes.
		worldNode.setPos(0, -200);
		move = new XMoveTo(0.2f, 0, 0);
		move.setDelegate(this);
		worldNode.runMotion(move);
		bTouch = false;
		worldNode.setAlpha(0);
		XFadeTo fade = new XFadeTo(0.2f, 1);
		worldNode.runMotion(fade);
	}
}
