/*
 * Shows the in-game pause menu with two states. STATE_NORMAL shows continue, restart, give-up and
 * a music toggle. Pressing give-up leads to STATE_SECOND, which asks for confirmation with cancel
 * and confirm buttons. Give-up is the only button wired to this class, so only it switches state
 * locally; every other button sends its command straight to the external listener. closePause()
 * returns the menu to STATE_NORMAL, and the music toggle saves its choice to UserDataNew.
 */
package com.raldador.tar.components;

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
import a5game.motion.XFadeTo;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

public class GamePauseUI extends XNode implements A5GameState, XActionListener, XAnimationSpriteDelegate
{
	/**
	 * Read by handleEvent, so the music toggle only responds in STATE_NORMAL.
	 */
	private int state = GamePauseUI.STATE_NORMAL;
	private static final int STATE_NORMAL = 0;
	private static final int STATE_SECOND = 1; //选择放弃游戏时的界面状态

	private XButtonGroup btnGroup;

	private XSprite bgSprite;
	private XColorRect bgColorRect;
	private XSprite gpTextSprite;
	private XButton continueBtn;
	private XButton restartBtn;
	private XButton giveUpBtn;
	private XButton cancelBtn;
	private XButton gpSureBtn;
	
	private XAnimationSprite ziguang;
	private XSprite pauseSprite;
	private XSprite labelSprite;
	private XNode worldNode;
	private XActionListener listener;
	
	private XSprite sound_open;
	private XSprite sound_close;
	/**
	 * Holds 1 for music on and 0 for off, which picks which sound sprite is shown.
	 */
	private int bsound; 

	/**
	 * The listener must be set before init(), because LoadRes hands it to most buttons.
	 */
	public GamePauseUI(XActionListener listener)
	{
		this.listener = listener;
		init();
	}

	/**
	 * Everything except the dimming rectangle goes under worldNode, so init's fade-in affects the
	 * menu but not the backdrop.
	 */
	public void LoadRes()
	{
		btnGroup = new XButtonGroup();
		final int WIDTH = (int) ScreenManager.sharedScreenManager().getWidth();
		final int HEIGHT = (int) ScreenManager.sharedScreenManager().getHeight();

		bgColorRect = new XColorRect(0, 0, WIDTH, HEIGHT, 0xff000000);
		addChild(bgColorRect);
		bgColorRect.setAlpha(0.75f);
		
		worldNode = new XNode();
		worldNode.init();
		this.addChild(worldNode);

		// 背景图片
		bgSprite = new XSprite("UI/pause_bg.png");
		bgSprite.setPos(WIDTH >> 1, HEIGHT >> 1);
		bgSprite.setVisible(false);
		worldNode.addChild(bgSprite);

		// 选择放弃游戏后出现的界面
		gpTextSprite = new XSprite("UI/pause_gp_text.png");
		gpTextSprite.setVisible(false);
		gpTextSprite.setPos(WIDTH >> 1, (HEIGHT >> 1) - 30);
		worldNode.addChild(gpTextSprite);

		// 取消按钮
		Bitmap[] bitmaps;
		bitmaps = new Bitmap[3];
		bitmaps[0] = XTool.createImage("UI/pause_cancel_n.png");
		cancelBtn = XButton.createImgsButton(bitmaps);
		cancelBtn.setActionListener(listener);
		// Uses the same command as continueBtn, so cancelling the give-up prompt reaches the
		// listener exactly as resuming does.
		cancelBtn.setCommand(4100);
		cancelBtn.setVisible(false);
		cancelBtn.setPos((WIDTH >> 1) - 180, (HEIGHT >> 1) + 30);
		worldNode.addChild(cancelBtn);

		btnGroup.addButton(cancelBtn);

		// 确认放弃游戏按钮
		bitmaps = new Bitmap[3];
		bitmaps[0] = XTool.createImage("UI/pause_gp_sure_n.png");
		gpSureBtn = XButton.createImgsButton(bitmaps);
		gpSureBtn.setActionListener(listener);
		gpSureBtn.setCommand(4000);
		gpSureBtn.setVisible(false);
		gpSureBtn.setPos((WIDTH >> 1) + 40, (HEIGHT >> 1) + 30);
		worldNode.addChild(gpSureBtn);

		btnGroup.addButton(gpSureBtn);

		// 继续按钮
		final int BTNS_X = (WIDTH >> 1) - 100;
		int BTN_MENU_Y = (HEIGHT >> 1) - 30;
		
		bitmaps = new Bitmap[3];
		bitmaps[0] = XTool.createImage("UI/pause_on_n.png");
		continueBtn = XButton.createImgsButton(bitmaps);
		continueBtn.setActionListener(listener);
		continueBtn.setCommand(4100);
		continueBtn.setPos(BTNS_X, BTN_MENU_Y);
		continueBtn.setVisible(true);
		worldNode.addChild(continueBtn);

		btnGroup.addButton(continueBtn);

		// 重新挑战
		bitmaps = new Bitmap[3];
		bitmaps[0] = XTool.createImage("UI/pause_restart_n.png");
		restartBtn = XButton.createImgsButton(bitmaps);
		restartBtn.setActionListener(listener);
		restartBtn.setCommand(4150);
		restartBtn.setPos(BTNS_X, BTN_MENU_Y + 80);
		restartBtn.setVisible(true);
		worldNode.addChild(restartBtn);

		btnGroup.addButton(restartBtn);

		// 放弃游戏按钮
		bitmaps = new Bitmap[3];
		bitmaps[0] = XTool.createImage("UI/pause_gp_n.png");
		giveUpBtn = XButton.createImgsButton(bitmaps);
		// Wired to this class instead of the external listener, so the listener never receives a
		// give-up press; actionPerformed handles it.
		giveUpBtn.setActionListener(this);
		giveUpBtn.setPos(BTNS_X, BTN_MENU_Y + 80 + 80);
		giveUpBtn.setVisible(true);
		worldNode.addChild(giveUpBtn);

		btnGroup.addButton(giveUpBtn);

		// 表头
		final int SPRITE_X = WIDTH >> 1;
		final int SPRITE_Y = (HEIGHT >> 1) - 112;

		// 表头背景图
		labelSprite = new XSprite("UI/pause_label_black.png");
		labelSprite.setPos(SPRITE_X, SPRITE_Y);
		labelSprite.setVisible(true);
		worldNode.addChild(labelSprite);

		// 增加由暗到明的流光效果
		AnimationFile animationElement = new AnimationFile();
		animationElement.load("UI/select_zantingshang.am");
		Bitmap[] bms = { XTextureCache.getInstance().getBitmap("UI/select_guang1.png") };
		AnimationElement anim = new AnimationElement(animationElement, bms);
		ziguang = new XAnimationSprite(anim);
		ziguang.setPos(labelSprite.getPosX(), labelSprite.getPosY());
		final XAnimationSprite ZIGUANG = ziguang;
		ziguang.setDelegate(this);
		worldNode.addChild(ZIGUANG);
		// Started once here; cycle() must keep calling ziguang.cycle() for it to advance.
		ZIGUANG.getAnimationElement().startAnimation(0, false);

		// 表头说明文字
		pauseSprite = new XSprite("UI/pause_text.png");
		pauseSprite.setPos(SPRITE_X - 320, SPRITE_Y);
		pauseSprite.setVisible(true);
		worldNode.addChild(pauseSprite);
		
		// sound
		sound_open = new XSprite("UI/zanting_lbl.png");
		// Positions are centres, so width/2 plus 15 keeps the sprite 15 pixels inside the
		// top-right corner; handleEvent builds its hit box from the same centre.
		sound_open.setPos(WIDTH - sound_open.getWidth()/2 - 15, sound_open.getHeight()/2 + 15);
		worldNode.addChild(sound_open);
		
		sound_close = new XSprite("UI/zanting_lb2.png");
		sound_close.setPos(WIDTH - sound_close.getWidth()/2 - 15, sound_close.getHeight()/2 + 15);
		worldNode.addChild(sound_close);
		
		// Starts from the saved music setting so the icon matches it when the menu opens.
		if(UserDataNew.instance().music)
		{
			bsound = 1;
    	}else
    	{
    		bsound = 0;
    	}
		
		handleMusic(bsound);
		
		state = GamePauseUI.STATE_NORMAL;
		
	}

	@Override
	public void actionPerformed(XActionEvent event)
	{
		// Swaps the visible set to the confirmation prompt and hides both sound sprites, which
		// keeps them from being tapped there. Each new element starts at alpha 0 and fades in.
		if (event.getSource() == giveUpBtn)
		{

			bgSprite.setVisible(true);
			labelSprite.setVisible(false);
			pauseSprite.setVisible(false);
			gpTextSprite.setVisible(true);
			continueBtn.setVisible(false);
			restartBtn.setVisible(false);
			giveUpBtn.setVisible(false);
			cancelBtn.setVisible(true);
			gpSureBtn.setVisible(true);
			
			sound_open.setVisible(false);
			sound_close.setVisible(false);

			state = GamePauseUI.STATE_SECOND;

			// 在选择放弃游戏界面出现时，应该要有渐显效果
			bgSprite.setAlpha(0);
			XFadeTo fadeTo = new XFadeTo(0.5f, 1);
			bgSprite.runMotion(fadeTo);
			
			gpTextSprite.setAlpha(0);
			XFadeTo fadeTo2 = new XFadeTo(0.5f, 1);
			gpTextSprite.runMotion(fadeTo2);
			
			cancelBtn.setAlpha(0);
			XFadeTo fadeTo3 = new XFadeTo(0.5f, 1);
			cancelBtn.runMotion(fadeTo3);
			
			gpSureBtn.setAlpha(0);
			XFadeTo fadeTo4 = new XFadeTo(0.5f, 1);
			gpSureBtn.runMotion(fadeTo4);
		}
	}

	/**
	 * 恢复暂停菜单的初始界面
	 */
	public void closePause()
	{
		// Resets visibility but not alpha, and calls handleMusic so exactly one sound sprite
		// reappears.
		bgSprite.setVisible(false);
		labelSprite.setVisible(true);
		pauseSprite.setVisible(true);
		gpTextSprite.setVisible(false);
		continueBtn.setVisible(true);
		restartBtn.setVisible(true);
		giveUpBtn.setVisible(true);
		cancelBtn.setVisible(false);
		gpSureBtn.setVisible(false);
		
		handleMusic(bsound);
		state = GamePauseUI.STATE_NORMAL;

	}

	@Override
	public void onAnimationFinish(XAnimationSprite ani)
	{

	}

	@Override
	public void cycle()
	{
		this.btnGroup.cycle();
		if(ziguang != null)
		{
			ziguang.cycle();
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		super.draw(canvas, paint);
	}

	@Override
	public void handleEvent(XMotionEvent event)
	{
		// Buttons get the event first; the sound icon is then hit-tested by hand because it is a
		// sprite, not a button.
		this.btnGroup.handleEvent(event);
		
		final float x = event.getX();
		final float y = event.getY();
		
		if(STATE_NORMAL == state)
		{
			if(XTool.isPointInRect(x,y, sound_open.getPosX() - sound_open.getWidth()/2 , sound_open.getPosY() - sound_open.getHeight()/2,sound_open.getWidth(), sound_open.getHeight()))
			{
				// Toggles only for action 0, so a single tap flips it once rather than on every
				// event of the gesture.
				if(event.getAction() == 0)
				{
					// Flips between 1 and 0: with bsound 1 it gives 0, with 0 it gives 1.
					bsound = (1 - bsound) % 2;
					handleMusic(bsound);
		        	if(bsound == 0)
		        	{
		        		UserDataNew.instance().setMusicEnabled(false);
		        	}
		        	else if(bsound == 1)
		        	{
		        		UserDataNew.instance().setMusicEnabled(true);
		        	}
				}
			}
		}
		
	}
    /**
     * Values other than 0 or 1 change nothing.
     */
    public void handleMusic(int bs)
    {
        if (bs == 1)
        {
            sound_open.setVisible(true);
            sound_close.setVisible(false);
        } 
        else if(bs == 0)
        {
        	sound_open.setVisible(false);
            sound_close.setVisible(true);
        }
    }
	@Override
	public void init()
	{
		super.init();
		LoadRes();
		
		// Fades the menu in from transparent once its resources exist, which is why LoadRes runs
		// first.
		worldNode.setAlpha(0);
		XFadeTo fadeTo = new XFadeTo(0.5f, 1);
		worldNode.runMotion(fadeTo);
	}

}
