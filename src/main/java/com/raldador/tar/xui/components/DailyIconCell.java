/*
 * Draws one day of a seven-day check-in grid and grants that day's reward. The constructor stores
 * the day index and the current day before init, because init compares them to pick a grey
 * claimed, yellow current or blue future background. initItem then uses the day index to pick the
 * label, reward icon and amount. setItemState switches the cell to the claimed look, grants the
 * reward (doubled for VIP levels above zero) and saves login progress.
 */
package com.raldador.tar.xui.components;

import a5game.motion.XLabelAtlas;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import com.raldador.tar.data.UserDataNew;

/**
 * 签到界面图标单元
 */
public class DailyIconCell extends XNode {

	private int dayNum;
	private int nowDay;

	private XSprite comm_bg; // 背景格子
	private XSprite fontDay; // 字样
	private XSprite item;
	private XLabelAtlas nums; // 数字
	private XSprite hui_bg;
	private XSprite menghui; // 已领取蒙灰

	/**
	 * data is the cell's day index and must be 0..6, because initItem indexes seven-entry arrays
	 * with it.
	 */
	public DailyIconCell(int data, int num) {
		dayNum = data;
		nowDay = num;
		init();
	}

	/**
	 * Size comes from the background sprite; the three comparisons in init cover every case, so
	 * comm_bg is always set by then.
	 */
	@Override
	public int getHeight() {
		return comm_bg.getHeight();
	}

	@Override
	public int getWidth() {
		return comm_bg.getWidth();
	}

	@Override
	public void init() {
		super.init();

		if (dayNum < nowDay) {
			// 灰
			comm_bg = new XSprite("UI/daily_grey.png");
			addChild(comm_bg, 0);
			// 已领取
			XSprite recived = new XSprite("UI/daily_obtained.png");
			recived.setPos(30, -25);
			addChild(recived, 2);
			// 蒙灰
			menghui = new XSprite("UI/daily_mask.png");
			addChild(menghui, 3);
		} else if (dayNum == nowDay) {
			// 黄
			comm_bg = new XSprite("UI/daily_yellow.png");
			addChild(comm_bg, 0);

		} else if (dayNum > nowDay) {
			// 蓝
			comm_bg = new XSprite("UI/daily_blue.png");
			addChild(comm_bg, 0);

		}
		initItem();
	}

	public void initItem() {
		String[] imgs = { "UI/daily_1st.png", "UI/daily_2nd.png",
				"UI/daily_3rd.png", "UI/daily_4th.png", "UI/daily_5th.png",
				"UI/daily_6th.png", "UI/daily_7th.png" };
		String[] Items = { "UI/daily_coin_1.png", "UI/daily_missle.png",
				"UI/daily_coin_1.png", "UI/daily_coin_3.png",
				"UI/daily_coin_2.png", "UI/daily_gallop.png",
				"UI/daily_coin_2.png" };
		// The amount strings are drawn through the digit atlas and mirror the base rewards granted
		// in setItemState.
		String[] dayNums = { "1200", ":3", "5000", "8000", "15000", ":2",
				"35000" };
		fontDay = new XSprite(imgs[dayNum]);
		fontDay.setPos(-55, -3);
		addChild(fontDay, 1);

		item = new XSprite(Items[dayNum]);
		item.setPos(25, -30);
		addChild(item, 1);

		nums = new XLabelAtlas(48, "UI/daily_num.png", dayNums[dayNum], 11);
		nums.setPos(20, nums.getHeight() / 2 + 3);
		addChild(nums, 1);
	}

	public void setItemState() {
		comm_bg.setVisible(false);
		hui_bg = new XSprite("UI/daily_grey.png");
		addChild(hui_bg, 0);
		// mul is 2 for any VIP level above zero, so day 2 passes 5000*2 = 10000 to setGold and day
		// 1 adds 6 missiles.
		int mul =1;
		if (UserDataNew.instance().getVipLevel()>0) {
			mul=2;
		}
		// 已领取
		XSprite recived = new XSprite("UI/daily_obtained.png");
		recived.setPos(30, -25);
		addChild(recived, 2);
		// 蒙灰
		menghui = new XSprite("UI/daily_mask.png");
		if (dayNum == 0) {
			UserDataNew.instance().setGold(1200*mul);
			UserDataNew.instance().saveGoldNum(true);
		} else if (dayNum == 1) {
			UserDataNew.instance().addMissle(3*mul);
			UserDataNew.instance().saveMissle(true);
		} else if (dayNum == 2) {
			UserDataNew.instance().setGold(5000*mul);
			UserDataNew.instance().saveGoldNum(true);
		} else if (dayNum == 3) {
			UserDataNew.instance().setGold(8000*mul);
			UserDataNew.instance().saveGoldNum(true);
		} else if (dayNum == 4) {
			UserDataNew.instance().setGold(15000*mul);
			UserDataNew.instance().saveGoldNum(true);
		} else if (dayNum == 5) {
			UserDataNew.instance().addRacing(2*mul);
			UserDataNew.instance().saveRacing(true);
		} else if (dayNum == 6) {
			UserDataNew.instance().setGold(35000*mul);
			UserDataNew.instance().saveGoldNum(true);
		}
		// The login day counters are saved after every branch, and a dayNum outside 0..6 grants
		// nothing but still saves them.
		UserDataNew.instance().saveDays(false).saveLoginDays(true);
		
	}

}
