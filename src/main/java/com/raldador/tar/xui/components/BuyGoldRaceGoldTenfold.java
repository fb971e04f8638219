/*
 * Payment popup that shows a base amount and ten times that amount over a 0.55 alpha black shade
 * across the screen. A centred card grows from scale 0, and touches are accepted only once that
 * grow finishes. The buy area reports command 4154 to the owner at once. The exit area shrinks the
 * card and reports 4155 when the shrink ends.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.motion.XColorRect;
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSprite;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

public class BuyGoldRaceGoldTenfold extends XNode implements A5GameState,
		XActionListener, XMotionDelegate
{

	private XButton buyBtn;
	private XButton exitBtn;
	private XNode showNode;
	private XMotionInterval showScale;
	private XButtonGroup buttongroup;
	/**
	 * False until showScale finishes; while false, cycle and handleEvent skip the button group.
	 */
	private boolean bTouch;
	private XMotionInterval goOut;
	private int goldNum;

	private XActionListener listener;

	public BuyGoldRaceGoldTenfold(int goldNum, XActionListener listener)
	{
		this.goldNum = goldNum;
		this.listener = listener;

		init();
	}

	@Override
	public void actionPerformed(XActionEvent e)
	{
		Object obj = e.getSource();
		if (obj == buyBtn)
		{
			listener.actionPerformed(new XActionEvent(4154));
		}
		else if (obj == exitBtn)
		{
			goOut();
		}

	}

	@Override
	public void cycle()
	{
		if (bTouch)
		{
			buttongroup.cycle();
		}
	}

	public void goOut()
	{
		goOut = new XScaleTo(0.2f, 0f);
		goOut.setDelegate(this);
		showNode.runMotion(goOut);
	}

	@Override
	public void handleEvent(XMotionEvent me)
	{
		if (bTouch)
		{
			buttongroup.handleEvent(me);
		}
	}

	@Override
	public void init()
	{
		super.init();
		UserDataNew.instance().layerPayId = 1004;
		float cx = ScreenManager.sharedScreenManager().getCenterX();
		float cy = ScreenManager.sharedScreenManager().getCenterY();
		// 背景阴影
		XColorRect cr = new XColorRect(
				0,
				0,
				(int) ScreenManager.sharedScreenManager().getWidth(),
				(int) ScreenManager.sharedScreenManager().getHeight(),
				0xff000000);
		this.addChild(cr);
		cr.setAlpha(0.55f);

		showNode = new XNode();
		showNode.init();
		showNode.setPos(cx, cy);
		this.addChild(showNode);

		// 背景图
		XSprite bg = new XSprite("UI/hjs_10.png");
		showNode.addChild(bg);

		buttongroup = new XButtonGroup();

		// The hit areas use fixed screen coordinates and are children of this node rather than
		// showNode, so they do not scale with the card.
		buyBtn = XButton.createNoImgButton(181, 358, 235, 62);
		buyBtn.init();
		this.addChild(buyBtn);
		buyBtn.setActionListener(this);

		buttongroup.addButton(buyBtn);

		exitBtn = XButton.createNoImgButton(645, 56, 79, 57);
		exitBtn.init();
		exitBtn.setActionListener(this);
		this.addChild(exitBtn);
		buttongroup.addButton(exitBtn);

		// 充值额度文本
		XLabel priceLabel = new XLabel(goldNum+"", 22);
		priceLabel.setAnchorPoint(0.5f, 0.5f);
		priceLabel.setPos(-104, -56);
		showNode.addChild(priceLabel);

		// Shows the tenfold amount. For example, goldNum 20000 gives 200000, and because goldNum
		// exceeds 9999 the label moves 5 pixels left to fit the longer number.
		XLabel labeNum = new XLabel(goldNum*10 +"", 30);
		labeNum.setAnchorPoint(0.5f, 0.5f);
		labeNum.setPos(-105, -11);
		if(goldNum>9999)
		{
			labeNum.setPos(labeNum.getPosX()-5, labeNum.getPosY());
		}
		showNode.addChild(labeNum);
		labeNum.setColor(0xfeff11);

		bTouch = false;
		showTime();
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node)
	{
		// Identity checks tell the grow-in from the shrink; 4155 is sent only after the card has
		// shrunk to zero.
		if (motion == showScale)
		{
			bTouch = true;
		}
		else if (motion == goOut)
		{
			listener.actionPerformed(new XActionEvent(4155));
		}
	}

	/**
	 * Resets the card to scale 0 before growing it to 1 over 0.2 seconds.
	 */
	public void showTime()
	{
		// 显示
		showNode.setScale(0);
		showScale = new XScaleTo(0.2f, 1f);
		showScale.setDelegate(this);
		showNode.runMotion(showScale);
	}

}
