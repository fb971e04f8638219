/*
 * Shows a clipped, vertically scrollable column of 20 labels with a scrollbar thumb beside it. An
 * XScrollHandler covering the whole screen receives touch events and is stepped each cycle, and
 * this node holds the scroll offsets behind the XScrollNode getters and setters. cycle moves the
 * label container to ScollY and places the thumb in proportion. Scrolling runs between 0 and the
 * negative TotalHeight.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XMotionEvent;
import a5game.common.XScrollHandler;
import a5game.common.XScrollNode;
import a5game.motion.XLabel;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Rect;
import android.util.Log;

import com.raldador.tools.ScreenManager;

public class NoticeHandlerCell extends XNode implements A5GameState,
		XActionListener, XScrollNode {
	private float height, width;
	private XLabel label[];
	private XSprite tiao, tiaoBg, showSpr;
	private float tiaoY;

	public NoticeHandlerCell() {
		init();
	}

	@Override
	public void actionPerformed(XActionEvent actionEvent) {

	}

	@Override
	public void cycle() {
		// The handler is stepped before ScollY is read, so the container and thumb follow the
		// latest offset.
		handler.cycle();
		showSpr.setPosY(ScollY);

		// Above the top the thumb offset is 0, past the end it is RangeTotal, otherwise it is
		// proportional: with 27-pixel labels TotalHeight is -(30*20)+227 = -373, so ScollY -186.5
		// puts the thumb halfway.
		if (ScollY > 0) {
			RangeHeight = 0;
		} else if (ScollY < TotalHeight) {
			RangeHeight = RangeTotal;
		} else {
			RangeHeight = ScollY / TotalHeight * RangeTotal;
		}
		tiao.setPos(0, tiaoY + RangeHeight);
	}

	private float RangeHeight;
	private float RangeTotal;
	float TotalHeight;
	float TouchHeight;
	float TouchBottom;
	float TouchTop;

	@Override
	public void handleEvent(XMotionEvent e) {
		handler.handleEvent(e);
	}

	@Override
	public void init() {
		super.init();
		width = ScreenManager.sharedScreenManager().getWidth();
		height = ScreenManager.sharedScreenManager().getHeight();

		handler = new XScrollHandler(this);
		handler.setDirection(0);
		handler.setTouchRage(0, 0, width, height);
		showSpr = new XSprite();
		showSpr.setPos(width / 2, height / 2);
		addChild(showSpr);

		// Only the band from y 140 to 455 is drawn.
		setClipRect(new Rect(0, 140, (int) width, 455));

		tiaoBg = new XSprite("UI/set_tiao2.png");

		label = new XLabel[20];
		float h = 0;
		for (int i = 0; i < label.length; i++) {
			label[i] = new XLabel("极速前进，真好玩，充值吧" + String.valueOf(i), 30);
			// Labels are centred horizontally on showSpr, and each one sits its height plus 3
			// below the previous one.
			label[i].setPos(-label[i].getWidth() / 2, -150 + height / 2
					+ (label[i].getHeight() + 3) * i);
			showSpr.addChild(label[i]);
			h = h + (label[i].getHeight() + 3);
		}

		Log.e("to", "::::" + (950 - 355 - h) * 2);

		// The scroll limit is minus the column height plus 227, the same value the handler gets as
		// its top rim; bottom rim 0 is the unscrolled position.
		TotalHeight = -(label[0].getHeight() + 3) * 20 + 227;
		handler.setRimTop(-(label[0].getHeight() + 3) * 20 + 227);
		handler.setRimBottom(0);

		ScollX = 0;
		ScollY = 0;

		tiaoBg = new XSprite("UI/set_tiao1.png");
		tiaoBg.setPos(width / 2 + 350, height / 2);
		addChild(tiaoBg);

		tiao = new XSprite("UI/set_tiao2.png");
		tiao.setAnchorPoint(0.5f, 0);
		// The thumb is anchored at its top edge and starts at the top of the track; RangeTotal is
		// track height minus thumb height, so full travel keeps it inside.
		tiaoY = -tiaoBg.getHeight() / 2;
		tiao.setPos(0, tiaoY);
		tiaoBg.addChild(tiao);
		RangeTotal = tiaoBg.getHeight() - tiao.getHeight();

	}

	private XScrollHandler handler;

	float ScollX;

	@Override
	public float getScrollX() {
		return ScollX;
	}

	float ScollY;

	@Override
	public float getScrollY() {
		return ScollY;
	}

	@Override
	public void setScrollX(float arg0) {
		ScollX = arg0;
	}

	@Override
	public void setScrollY(float arg0) {
		ScollY = arg0;
	}

}
