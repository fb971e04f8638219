/*
 * Presents a VIP daily-reward panel that scales in over a dimmed screen. A non-VIP user is sent on
 * to buying VIP, and a VIP user can claim the reward once the stored next-claim time has passed.
 * Input is gated by bTouch: init leaves it false, and only the end of the scale-in motion turns it
 * true, so cycle, handleEvent and actionPerformed do nothing before then. Claiming writes the
 * rewards and the next-claim time into UserDataNew and saves them. Closing runs a shrink motion
 * whose finish sends event 4159 to the listener; the layer reports this and does not remove
 * itself.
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
import a5game.motion.XColorRect;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.Utils;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

public class VipShowLayer extends XNode implements A5GameState, XActionListener, XMotionDelegate {
	private XActionListener listener;
	private XButtonGroup buttongroup;
	/**
	 * True only after showScale finishes; every input path checks it.
	 */
	private boolean bTouch;
	private XNode showNode;
	private XButton exitBtn;
	private XButton buyBtn;
	
	// 上升缩放
	private XMotionInterval showScale;
	/**
	 * Kept so onMotionFinish can recognise the shrink motion; each goOut call replaces it.
	 */
	private XMotionInterval goOut;
	
	public VipShowLayer(XActionListener listener) {
		this.listener = listener;
		
		init();
	}
	
	/*
	 * (non-Javadoc)
	 * @see a5game.common.XActionListener#actionPerformed(a5game.common.XActionEvent)
	 */
	@Override
	public void actionPerformed(XActionEvent actionevent) {
		Object obj = actionevent.getSource();

		if (bTouch) {
			if (obj == buyBtn) {
				// A non-VIP user is forwarded to the listener as event 4158 instead of being
				// granted anything.
				if(UserDataNew.instance().getVipLevel() < 1) {
					listener.actionPerformed(new XActionEvent(4158));
				}
				else {
					if (System.currentTimeMillis() > UserDataNew.instance().getVIPdailyTime) {
						buyVIPcallback();
					}
					else {
						// The toast is posted through XTool's handler rather than created on the
						// calling thread, because Android toasts need a thread with a looper.
						XTool.getHandler().post(new Runnable(){
							public void run() {
								Toast.makeText(Utils.getActivity(), "您今天已经领取过VIP礼包，请您明天再领，祝您游戏愉快！", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			} else if (obj == exitBtn) {
				goOut();
			}
		}
	}
	
	/**
	 * Grants the daily VIP reward: 5 racing items, or 2 when Debug.PAY_NOTAPPEAR29 is set, plus 5
	 * missiles and 5 shields. The listener gets 4160 at once, and then 4159 later, when the shrink
	 * started by goOut finishes.
	 */
	public void buyVIPcallback() {
		//进入夺宝 送一次
		UserDataNew.instance().indianaTime = 0L;
		
		
		UserDataNew.instance().goldTicketNum ++;
		UserDataNew.instance().setGold(5000);
		
		int n = 5;
		
		if(Debug.PAY_NOTAPPEAR29)
		{
			n = 2;
		}
		
		UserDataNew.instance().addRacing(n);
		UserDataNew.instance().addMissle(5);
		UserDataNew.instance().addShield(5);
		
		//记录领取的时间
		UserDataNew.instance().getVIPdailyTime = UserDataNew.instance().getNextDayTime();
		UserDataNew.instance().saveGoldNum(false).saveGoldTicketNum(false).saveGetVIPDailyTime(true);
		
		goOut();
		
		listener.actionPerformed(new XActionEvent(4160));	
	}
	
	/*
	 * (non-Javadoc)
	 * @see a5game.client.A5GameState#cycle()
	 */
	@Override
	public void cycle() {
		
		if (bTouch) {
			buttongroup.cycle();
		}
	}
	
	public void goOut(){
		// Only showNode shrinks to scale 0; the dim overlay and exitBtn stay in place until the
		// listener acts on 4159.
		goOut = new XScaleTo(0.2f, 0.0f);
		goOut.setDelegate(this);
		showNode.runMotion(goOut);
	}
	
	/*
	 * (non-Javadoc)
	 * @see a5game.client.A5GameState#handleEvent(a5game.common.XMotionEvent)
	 */
	@Override
	public void handleEvent(XMotionEvent event) {
		if (bTouch) {
			buttongroup.handleEvent(event);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see a5game.client.A5GameState#init()
	 */
	@Override
	public void init() {
		super.init();
		
		UserDataNew.instance().layerPayId = 1005;
		
		// A full-screen black rect at 0.55 alpha dims everything behind the panel.
		XColorRect modelFront = new XColorRect(0, 0, (int) ScreenManager.sharedScreenManager().getWidth(), (int) ScreenManager.sharedScreenManager().getHeight(), 0xFF000000);
		addChild(modelFront);
		modelFront.setAlpha(0.55f);
		
		float centerX = ScreenManager.sharedScreenManager().getCenterX();
		float centerY = ScreenManager.sharedScreenManager().getCenterY();

		buttongroup = new XButtonGroup();
		
		showNode = new XNode();
		showNode.init();
		showNode.setPos(centerX, centerY);
		addChild(showNode);
		
		String lingquPath = "UI/vip_lingqu.png";
		if(Debug.PAY_NOTAPPEAR29)
		{
			lingquPath = "UI/vip2_lingqu.png";
		}
		XSprite tips = new XSprite(lingquPath);
		showNode.addChild(tips);
		
		// lock: not a VIP yet, the button leads to buying VIP
		boolean lock = false;
		if (UserDataNew.instance().getVipLevel() < 1) {
			lock = true;
		}
		if (lock || System.currentTimeMillis() > UserDataNew.instance().getVIPdailyTime) {
			Bitmap[] bmps = new Bitmap[1];
			String btmp = "UI/vip_lingqu3.png";
			if (lock) {
				btmp = "UI/vip_lingqu2.png";
			}
			bmps[0] = XTextureCache.getInstance().getBitmap(btmp);
			
			buyBtn = XButton.createImgsButton(bmps);
			showNode.addChild(buyBtn);
			buyBtn.setPos(-buyBtn.getWidth() / 2, 160);
			// showNode sits at the screen centre, so the touch area is moved into screen
			// coordinates by adding the centre. For example, with a centre of (400,240), a
			// 200-wide button at (-100,160) gets a touch origin of (300,400).
			buyBtn.setCustomTouchPos((int)(centerX + buyBtn.getPosX()), (int)(centerY + buyBtn.getPosY()));
			buttongroup.addButton(buyBtn);
			
	
			buyBtn.setActionListener(this);
		}
		else {
			XSprite lq = new XSprite("UI/vip_yilingqu.png");
			lq.setPos(0, 160+lq.getHeight()/2);
			showNode.addChild(lq);
		}
		// exitBtn is an imageless hit area at fixed layer coordinates. It is added to this layer
		// rather than to showNode, so it does not scale with the panel.
		exitBtn = XButton.createNoImgButton(700, 28, 66, 47);
		exitBtn.init();
		addChild(exitBtn);
		buttongroup.addButton(exitBtn);
		exitBtn.setActionListener(this);
		
		bTouch = false;
		
		showTime();
	}
	
	/*
	 * (non-Javadoc)
	 * @see a5game.motion.XMotionDelegate#onMotionFinish(a5game.motion.XMotion, a5game.motion.XMotionNode)
	 */
	@Override
	public void onMotionFinish(XMotion motion, XMotionNode motionnode) {
		if (motion == showScale) {
			bTouch = true;
		}
		else if (motion == goOut) {
			listener.actionPerformed(new XActionEvent(4159));	
		}
	}
	
	public void showTime() {
		// Starting from scale 0 makes the panel grow in; bTouch becomes true only when showScale
		// ends.
		showNode.setScale(0);

		showScale = new XScaleTo(0.2f, 1.0f);
		showScale.setDelegate(this);
		showNode.runMotion(showScale);
	}
}
