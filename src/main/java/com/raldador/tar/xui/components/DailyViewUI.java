/*
 * Shows a daily sign-in reward dialog over a dimmed screen. init builds a node holding seven day
 * cells and a claim button, scales it in from zero, and routes input only once that motion
 * finishes. Claiming marks the current day's cell and calls tanchu, which overlays a reward panel;
 * when its scale-in ends, a full-screen tap or a two-second delay scales the dialog out, and the
 * listener gets event 4137 afterward. The state field decides which button group receives cycle
 * and touch calls, so input is ignored while any scale motion runs.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XColorRect;
import a5game.motion.XDelayTime;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.SoundManager;
import com.raldador.tools.ScreenManager;

public class DailyViewUI extends XNode implements A5GameState,
		XActionListener, XMotionDelegate {
	// states
	private final int STATE_NORMAL = 0;
	private final int STATE_SCALE = 1;
	private final int STATE_TANCHU = 2;
	private final int STATE_TANCHUSCALE = 3;

	/**
	 * Moves from STATE_SCALE to STATE_NORMAL, then STATE_TANCHUSCALE, then STATE_TANCHU.
	 * STATE_SCALE and STATE_TANCHUSCALE match no branch in cycle or handleEvent, so touches during
	 * animations are dropped.
	 */
	private int state;
	private XMotion outDely;
	/**
	 * Set once the scale-out has started, so a tap and the delayed close cannot both start it.
	 */
	private boolean bOut = false;
	/**
	 * Index of the current day; it indexes icon, txt and path, so it must be 0 to 6.
	 */
	private int day;
	private DailyIconCell icon[];
	private XActionListener listener;
	private XNode activeNode;
	private XMotionInterval scaleAction;
	private XMotionInterval scaleAction2;
	private XMotionInterval scaleAction3;
	// //////////////////////////////////////////////////////////////////////////
	// 布局变量
	private XButtonGroup buttonGroup;
	private XButtonGroup buttonGroup1;
	private XButton obtainButton;
	private XButton tanchuBtn, vipBtn;

	// //////////////////////////////////////////////////////////////////////////
	public DailyViewUI(XActionListener listener, int day) {
		super();
		this.day = day;
		this.listener = listener;
		init();
	}

	// //////////////////////////////////////////////////////////////////////////
	@Override
	public void actionPerformed(XActionEvent event) {

		Object obj = event.getSource();
		// The state check stops a second claim, because the state leaves STATE_NORMAL here and
		// never returns to it.
		if (obj == obtainButton && state == STATE_NORMAL) {
			icon[day].setItemState();
			tanchu();
			SoundManager.instance().playSound("jiangli");
			// Stays here until scaleAction2 finishes, which switches input to buttonGroup1.
			state = STATE_TANCHUSCALE;

		} else if (obj == tanchuBtn) {
			if (!bOut) {
				scaleAction3 = new XScaleTo(0.3f, 0.f);
				scaleAction3.setDelegate(this);
				activeNode.runMotion(scaleAction3);
				bOut = true;
			}

		}else if ( vipBtn==obj && state == STATE_NORMAL ) {
			// Event 4157 goes to the listener, which is expected to call buyVIPcallback once the
			// purchase succeeds.
			listener.actionPerformed( new XActionEvent(4157));
		}
	}
	public void buyVIPcallback() {
		if ( vipBtn!=null ) {
			vipBtn.setVisible( false );
		}
	}
	@Override
	public void cleanup() {
		super.cleanup();
		// Drops the cached dialog background so its bitmap is not kept after the dialog closes.
		XTextureCache.getInstance().removeTexture("UI/daily_bg.png");
	}

	@Override
	public void cycle() {
		// 一般状态
		if (state == STATE_NORMAL)
			buttonGroup.cycle();
		if (state == STATE_TANCHU) {
			buttonGroup1.cycle();
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		if (state == STATE_NORMAL)
			buttonGroup.handleEvent(event);
		if (state == STATE_TANCHU) {
			buttonGroup1.handleEvent(event);
		}

	}

	@Override
	public void init() {
		super.init();
		XColorRect bg_back = new XColorRect(0, 0,
				(int) ScreenManager.sharedScreenManager().getWidth(),
				(int) ScreenManager.sharedScreenManager().getHeight(),
				0xff000000);
		addChild(bg_back);
		bg_back.setAlpha(0.75f);

		buttonGroup = new XButtonGroup();
		int sw = (int) ScreenManager.sharedScreenManager().getWidth();
		int sh = (int) ScreenManager.sharedScreenManager().getHeight();
		activeNode = new XNode();
		activeNode.init();
		// Children of activeNode are placed relative to the screen centre, which is also the point
		// the dialog scales around.
		activeNode.setPos(sw >> 1, sh / 2);
		this.addChild(activeNode);
		buttonGroup = new XButtonGroup();
		// 购买VIP查看
		if ( UserDataNew.instance().getVipLevel()<1 ) {
			vipBtn = XButton.createImgsButton(new Bitmap[]{
					XTextureCache.getInstance().getBitmap("UI/vip_djck.png")
					});
			vipBtn.setPos( 380+294, 21+381);
			addChild( vipBtn );
			vipBtn. setActionListener( this );
			buttonGroup.addButton(vipBtn);
		}
		XSprite vip = new XSprite("UI/vip_meiri.png");
		vip.setPos(360+380, 381);
		addChild(vip);

		XSprite dailybg = new XSprite("UI/daily_bg.png");
		dailybg.init();
		dailybg.setPos(0f, 0f);
		activeNode.addChild(dailybg);

		icon = new DailyIconCell[7];

		for (int i = 0; i < icon.length; i++) {
			icon[i] = new DailyIconCell(i, day);
			dailybg.addChild(icon[i]);
			// Days 0 to 3 form the top row and days 4 to 6 the bottom row, with a 10-pixel gap
			// between cells. With 100-pixel cells, the top row starts at x = -150 - 15 = -165 and
			// steps by 110; the bottom row starts at -100 and steps by 110.
			if (i < 4) {
				icon[i].setPos(-icon[i].getWidth() * 3 / 2 + icon[i].getWidth()
						* i + 10 * i -15, -icon[i].getHeight() / 2 - 20);
			} else {
				icon[i].setPos(

				(-icon[i].getWidth() - 10) + (i - 4) * icon[i].getWidth()
						+ (i - 4) * 10+10, icon[i].getHeight() / 2 + 10);
			}
		}

		Bitmap[] obtain = new Bitmap[3];
		obtain[0] = XTextureCache.getInstance().getBitmap(
				"UI/daily_obtain_n.png");
		obtainButton = XButton.createImgsButton(obtain);
		obtainButton.init();
		obtainButton.setActionListener(this);
		activeNode.addChild(obtainButton);
		buttonGroup.addButton(obtainButton);
		obtainButton.setPos(-obtainButton.getWidth() / 2, 110);
		// The button sits inside activeNode, so its touch area is shifted by half the screen to
		// convert local coordinates into screen coordinates.
		obtainButton.setCustomTouchPos((int)(sw/2+obtainButton.getPosX()), (int)(sh/2+obtainButton.getPosY()));

		// Starts at scale zero so scaleAction grows the dialog to full size in 0.3 seconds.
		activeNode.setScale(0.f);
		scaleAction = new XScaleTo(0.3f, 1.f);
		scaleAction.setDelegate(this);
		activeNode.runMotion(scaleAction);

		state = STATE_SCALE;

	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode xMotionNode) {

		if (motion == scaleAction) {

			state = STATE_NORMAL;

		}

		if (motion == scaleAction2) {

			state = STATE_TANCHU;

		}

		if (motion == scaleAction3) {
			
			listener.actionPerformed(new XActionEvent(4137));
		}
		// The bOut check keeps the two-second timer from repeating a scale-out that a tap already
		// started.
		if (motion == outDely && !bOut) {
			scaleAction3 = new XScaleTo(0.3f, 0.f);
			scaleAction3.setDelegate(this);
			activeNode.runMotion(scaleAction3);
			bOut = true;
		}

	}

	public void tanchu() {
		buttonGroup1 = new XButtonGroup();
		XColorRect bg = new XColorRect(0, 0,
				(int) ScreenManager.sharedScreenManager().getWidth(),
				(int) ScreenManager.sharedScreenManager().getHeight(),
				0xff000000);
		addChild(bg);
		bg.setAlpha(0.55f);
		XSprite txk = new XSprite("UI/daily_get.png");
		txk.setPos(ScreenManager.sharedScreenManager().getCenterX(),
				ScreenManager.sharedScreenManager().getCenterY());
		addChild(txk);
		txk.setScaleY(0.f);
		scaleAction2 = new XScaleTo(0.2f, 1.f);
		scaleAction2.setDelegate(this);
		txk.runMotion(scaleAction2);

		// An image-less button covering the whole screen, so a tap anywhere closes the reward
		// panel.
		tanchuBtn = XButton.createNoImgButton(0, 0, (int)ScreenManager.sharedScreenManager().getWidth(), (int)ScreenManager.sharedScreenManager().getHeight());
		tanchuBtn.init();
		tanchuBtn.setActionListener(this);
		tanchuBtn.setDefaultClickSound(null);// 通用
		addChild(tanchuBtn);
		buttonGroup1.addButton(tanchuBtn);

		// VIP users get double rewards; for example, day 2 shows ":5000" normally and ":10000" for
		// VIP.
		int multiple = UserDataNew.instance().getVipLevel()>0 ? 2: 1;

		String[] txt = { ":"+ (1200*multiple), ":"+( 3*multiple)+"个", ":"+(5000*multiple), ":"+(8000*multiple),
				":"+(15000*multiple), ":"+(2 * multiple )+"个", ":"+(35000*multiple) };
		String[] path = { "UI/daily_coin_1.png", "UI/daily_missle.png",
				"UI/daily_coin_1.png", "UI/daily_coin_3.png",
				"UI/daily_coin_2.png", "UI/daily_gallop.png",
				"UI/daily_coin_2.png" };

		XSprite price = new XSprite(path[day]);
		price.setPos(-price.getWidth() / 2, 5f);
		txk.addChild(price);

		// The label is built from txt[day], so txt and path need one entry per day cell.
		XLabelAtlas ba = new XLabelAtlas(48, "UI/daily_num_1.png", txt[day], 11);
		ba.setPos(2 + ba.getWidth() / 2, 7);
		txk.addChild(ba);

		outDely = new XDelayTime(2f);
		outDely.setDelegate(this);

		// Runs on this node rather than txk, so the close fires two seconds after the claim even
		// if nobody taps.
		runMotion(outDely);
	}

}
