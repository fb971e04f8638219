/*
 * Builds a full-screen loading layer out of sprites and labels, then animates it from per-frame
 * cycle calls and motion callbacks. init lays out a background, a stage or versus banner, a
 * randomly chosen car pair with a scanning light and a progress bar. It records each texture path
 * it loads in cleanArr so cleanup can evict them. setProgress only stores a target, and cycle
 * walks the shown percentage toward it and redraws the bar. onMotionFinish chains the delays and
 * moves that repeat the car scan and, in mode 0, rotate the tip line between two sliding nodes.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.common.XTool;
import a5game.motion.XDelayTime;
import a5game.motion.XLabel;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Rect;

import com.raldador.tar.data.GameConfig;
import com.raldador.tar.service.Utils;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

public class NewLoadingPlusLayer extends XNode implements A5GameState, XMotionDelegate {
	private float viewHeight, viewWidth;
	private XSprite scanLight, carName, blueTiao;
	private XLabelAtlas percentLabel;
	private XMotionInterval tipCD, tipOut, scanMove, scanDely;
	/**
	 * Two images of one car stacked at the same spot; while bScan is true, cycle clips them so the
	 * scan light seems to turn one into the other.
	 */
	private XSprite[] car;
	/**
	 * carID first indexes carStr during init, then is reset to pick which of car[0] and car[1]
	 * shows left of the light; percent is the target from setProgress.
	 */
	private int carID, percent, stageNum = 0;
	private String[] carStr = { "UI/loading_a_b.png", "UI/loading_a_c.png",
			"UI/loading_dhf_b.png", "UI/loading_dhf_c.png",
			"UI/loading_jfr8_b.png", "UI/loading_jfr8_c.png",
			"UI/loading_slr_b.png", "UI/loading_slr_c.png",
			"UI/loading_tianji12c_b.png", "UI/loading_tianji12c_c.png" };
	private String[] carNameStr = { "UI/loading_a.png", "UI/loading_a.png",
			"UI/loading_dhfzl1.png", "UI/loading_dhfzl1.png",
			"UI/loading_jfr8.png", "UI/loading_jfr8.png",
			"UI/loading_slr722.png", "UI/loading_slr722.png",
			"UI/loading_tianji12c.png", "UI/loading_tianji12c.png" };
	/**
	 * Texture paths added during init and removed from the texture cache in cleanup.
	 */
	private ArrayList<String> cleanArr;
	private XNode tipsNode, tipsNode1;
	private XLabel tipsLabel, label1, peopleName;
	private String[] tipStrings = { "道具箱只有飞弹和磁铁？你让落雷怎么想！",
			"没事夺个宝，人品大爆表~", "人靠衣装，车靠改装！", "加速板，是令你走上人生巅峰的关键！",
			"你造么？驾驶员和领航员的技能是会叠加的！", "强化车手很重要！别说布吉岛！", "超车夺冠用氮气，爆菊用飞弹！",
			"想要排名前三甲，速度最重要！", "每天一把黄金赛，赚钱买车来得快！？", "免费黄金赛天天有，金币特别多！",
			"参加百度争霸赛，赢取苹果笔记本！", "让风吹过脸庞，让漂移从内侧开始~", "炫耀你的成绩，可以叫小伙伴一起来玩哦~",
			"VIP功能即将开放，不要轻易卸载游戏！", "每周五晚21:15，让我们一起极速前进！", "布加迪EB.LA才是争霸世界的王者！",
			"你知道吗？长按方向键可以进入漂移状态呦！", "夺冠大杀器：不要放过任何一个道具箱！", "提升最高速度的性价比是最高的！" };
	/**
	 * bScan gates the per-frame clipping in cycle and is false during the pause between two passes
	 * of the light.
	 */
	private boolean bScan, yellowStop;
	/**
	 * tipPlayID 0 means tipsNode holds the visible tip and tipsNode1 comes in next; 1 means the
	 * reverse.
	 */
	private int tipIndex, tipPlayID;
	/**
	 * 0 gives the stage layout with rotating tips; any other value gives the versus layout with
	 * cycling player names.
	 */
	private int loadingIndx;

	public NewLoadingPlusLayer(int indx) {
		loadingIndx = indx;
		init();
	}

	/**
	 * stage is a 1-based index into GameConfig maps; the one-argument constructor leaves it 0.
	 */
	public NewLoadingPlusLayer(int indx, int stage) {
		loadingIndx = indx;
		stageNum = stage;
		init();
	}

	@Override
	public void cleanup() {
		// The parent is cleaned up first, then each recorded texture is evicted.
		super.cleanup();
		if (cleanArr != null) {
			for (int i = 0; i < cleanArr.size(); i++)
				XTextureCache.getInstance().removeTexture(cleanArr.get(i));
		}
	}

	@Override
	public void cycle() {
		// More than 10 behind steps 3 per frame, otherwise 1, so the count never passes percent: a
		// target of 50 from 0 goes 3, 6, …, 42, then 43, …, 50.
		if (pNum < percent) {
			if (pNum < percent - 10)
				pNum += 2;
			pNum++;
			percentLabel.setString(pNum + ":");
			setBluePercent(pNum);
		}
		pNum1++;
		// In versus mode the name advances every second frame, wraps at the end of peopleStr and
		// is recentred on x 650.
		if (loadingIndx == 1) {
			peopleZ++;
			if (peopleZ % 2 == 0) {
				peopleID++;
				if (peopleID > peopleStr.length - 1)
					peopleID = 0;
				peopleName.setString(peopleStr[peopleID]);
				peopleName.setPos(650 - peopleName.getWidth() / 2, 186);
			}
		}
		// car[carID] keeps the part left of the light's x plus 2 and the other car keeps the part
		// right of it, so the two images meet at the light.
		if (bScan) {
			car[carID].setClipRect(new Rect(-214, -103, (int) (scanLight
					.getPosX() + 2), 103));
			car[(carID + 1) % 2].setClipRect(new Rect(
					(int) (scanLight.getPosX() + 2), -103, 214, 103));
		}
	}

	@Override
	public void handleEvent(XMotionEvent e) {
	}

	@Override
	public void init() {
		super.init();
		viewWidth = ScreenManager.sharedScreenManager().getWidth();
		viewHeight = ScreenManager.sharedScreenManager().getHeight();
		cleanArr = new ArrayList<String>();
		XSprite spr = new XSprite("UI/loading_bg.jpg");
		spr.setPos(viewWidth / 2, viewHeight / 2);
		addChild(spr);
		cleanArr.add("UI/loading_bg.jpg");
		// Mode 0 starts from a random tip and an 8-unit delay whose finish begins the tip rotation
		// in onMotionFinish.
		if (loadingIndx == 0) {
			tipIndex = XTool.getNextRnd(0, tipStrings.length - 1);
			tipsLabel = new XLabel(tipStrings[tipIndex], 20);
			tipCD = new XDelayTime(8);
			tipCD.setDelegate(this);
			runMotion(tipCD);
			cleanArr.add(tipStrings[tipIndex]);
			if (stageNum == 0) {
				spr = new XSprite("UI/loading_jsqj.png");
				spr.setPos(650, 170);
				addChild(spr);
				cleanArr.add("UI/loading_jsqj.png");
			} else {
				// Stage n shows the banner of the map at index n-1 in GameConfig maps, named by
				// its map_id.
				spr = new XSprite("UI/loading_"
						+ GameConfig.instance().maps.get(stageNum - 1).map_id
						+ ".png");
				spr.setPos(650, 170);
				addChild(spr);
				cleanArr.add("UI/loading_"
						+ GameConfig.instance().maps.get(stageNum - 1).map_id
						+ ".png");
			}
		} else {
			spr = new XSprite("UI/loading_zbs_bg.png");
			spr.setPos(650, 170);
			addChild(spr);
			cleanArr.add("UI/loading_zbs_bg.png");
			// The versus layout shows a fixed searching message instead of a tip, and no tip delay
			// is started, so tips never rotate here.
			peopleName = new XLabel(peopleStr[peopleID], 20);
			peopleName.setPos(650 - peopleName.getWidth() / 2, 186);
			addChild(peopleName);
			tipsLabel = new XLabel("正在寻找您的对手...", 20);
		}
		String st = null;
		if (loadingIndx == 0)
			st = "UI/loading_stage.png";
		else
			st = "UI/loading_stage_vs.png";
		spr = new XSprite(st);
		spr.setPos(647, 74);
		addChild(spr);
		// The banner shows for any stage above 0 or in versus mode, while the number below it
		// shows only for a stage above 0.
		spr.setVisible(stageNum > 0 || loadingIndx == 1);
		cleanArr.add(st);
		// The number is padded to two digits: stage 5 gives "05", stage 12 gives "12".
		XLabelAtlas atalsLabel = new XLabelAtlas(48, "UI/loading_stage2.png",
				(stageNum > 9 ? "" : "0") + stageNum, 10);
		atalsLabel.setPos(713, 69);
		addChild(atalsLabel);
		atalsLabel.setVisible(stageNum > 0);

		tipPlayID = 0;
		tipsNode = new XNode();
		tipsNode.init();
		addChild(tipsNode);
		tipsNode.addChild(tipsLabel);
		// The tip sits centred at four fifths of the screen height plus 22, with the bullet sprite
		// 20 left of the label's left edge.
		tipsLabel.setPos(viewWidth / 2 - tipsLabel.getWidth() / 2, viewHeight
				/ 5 * 4 + 22);
		spr = new XSprite("UI/loading_point.png");
		tipsNode.addChild(spr);
		spr.setPos(viewWidth / 2 - tipsLabel.getWidth() / 2 - 20, viewHeight
				/ 5 * 4 + 22 + spr.getHeight() / 2);
		cleanArr.add("UI/loading_point.png");
		spr = new XSprite("UI/loading_szws.png");
		spr.setPos(130, 172);
		addChild(spr);
		cleanArr.add("UI/loading_szws.png");
		spr = new XSprite("UI/loading_bg3.png");
		spr.setPos(306, 366);
		addChild(spr);
		cleanArr.add("UI/loading_bg3.png");

		// pick the first image index of a random car pair
		int[] p = new int[5];
		p[1] = 2;
		p[2] = 4;
		p[3] = 6;
		p[4] = 8;
		// p holds 0, 2, 4, 6, 8, the first index of each pair in carStr and carNameStr; a draw of
		// 3 picks 6, loading the images at 6 and 7.
		carID = p[XTool.getNextRnd(0, p.length - 1)];
		car = new XSprite[2];
		car[0] = new XSprite(carStr[carID]);
		car[0].setPos(308, 238);
		addChild(car[0]);
		car[1] = new XSprite(carStr[carID + 1]);
		car[1].setPos(308, 238);
		addChild(car[1]);

		// clipNode confines the scan light to the car panel; the light is anchored on its left
		// edge and starts at x 268, right of the panel.
		XSprite clipNode = new XSprite();
		clipNode.setPos(308, 258);
		addChild(clipNode);
		clipNode.setClipRect(new Rect(-213, -127, 207, 127));

		scanLight = new XSprite("UI/loading_qiehuan.png");
		scanLight.setAnchorPoint(0, 0.5f);
		scanLight.setPos(214 + 54, 0);
		clipNode.addChild(scanLight);
		cleanArr.add("UI/loading_qiehuan.png");

		XDelayTime delay = new XDelayTime(3);
		// The first pass runs after a 3-unit delay and ends at -268 minus the light's width, so
		// its whole body leaves on the left; as delegate this layer hears when it ends.
		scanMove = new XMoveTo(5, -214 - 54 - scanLight.getWidth(), 0);
		scanMove.setDelegate(this);

		XSequence seq = new XSequence(delay, scanMove);

		scanLight.runMotion(seq);

		carName = new XSprite(carNameStr[carID]);
		carName.setPos(230, 361);
		addChild(carName);
		cleanArr.add(carNameStr[carID]);
		// from here on carID selects between car[0] and car[1]
		carID = 0;
		bScan = true;

		spr = new XSprite("UI/loading_bg2.png");
		spr.setPos(306, 256);
		addChild(spr);
		cleanArr.add("UI/loading_bg2.png");

		spr = new XSprite("UI/loading_jindu_tex.png");
		spr.setPos(620, 343);
		addChild(spr);
		cleanArr.add("UI/loading_jindu_tex.png");

		// blueTiao is the fill inside the bar frame, and setBluePercent reveals it by clipping.
		blueTiao = new XSprite("UI/loading_jindu1_tex.png");
		blueTiao.setPos(0, -9);
		spr.addChild(blueTiao);
		cleanArr.add("UI/loading_jindu1_tex.png");
		cleanArr.add("UI/loading_jindu2_tex.png");

		percentLabel = new XLabelAtlas(48, "UI/loading_jindu_text.png", 0 + ":",
				11);
		percentLabel.setPos(731, 288);
		addChild(percentLabel);
		cleanArr.add("UI/loading_jindu_text.png");

		setBluePercent(0);

	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		// When a pass ends, clipping stops, the last clip rects stay in place, and a 5-unit pause
		// starts.
		if (motion == scanMove) {
			bScan = false;
			scanDely = new XDelayTime(5);
			scanDely.setDelegate(this);
			runMotion(scanDely);
		} else if (motion == tipCD) {
			// The next tip index wraps to 0 after the last.
			tipIndex++;
			if (tipIndex >= tipStrings.length)
				tipIndex = 0;
			// The second tip node is built on first use and placed one screen width to the right.
			if (tipsNode1 == null) {
				tipsNode1 = new XNode();
				tipsNode1.init();
				tipsNode1.setPos(viewWidth, 0);
				addChild(tipsNode1);
				label1 = new XLabel(tipStrings[tipIndex], 20);
				label1.setPos(viewWidth / 2 - label1.getWidth() / 2, viewHeight
						/ 5 * 4 + 22);
				tipsNode1.addChild(label1);
				XSprite s = new XSprite("UI/loading_point.png");
				s.setPos(viewWidth / 2 - label1.getWidth() / 2 - 20,
						viewHeight / 5 * 4 + 22 + s.getHeight() / 2);
				tipsNode1.addChild(s);
			}
			(tipPlayID == 0 ? tipsNode1 : tipsNode).setPos(viewWidth, 0);
			(tipPlayID == 0 ? label1 : tipsLabel).setString(tipStrings[tipIndex]);
			// The incoming node is reset to the right edge and slides to 0 over 1 unit while the
			// outgoing one slides to -viewWidth; only the outgoing move reports back.
			XMotionInterval motion1 = new XMoveTo(1, 0, 0);
			(tipPlayID == 0 ? tipsNode1 : tipsNode).runMotion(motion1);
			tipOut = new XMoveTo(1, -viewWidth, 0);
			tipOut.setDelegate(this);
			(tipPlayID == 0 ? tipsNode : tipsNode1).runMotion(tipOut);
		} else if (motion == tipOut) {
			// Roles swap, and another 8-unit delay leads to the next slide.
			tipPlayID++;
			tipPlayID = tipPlayID % 2;
			tipCD = new XDelayTime(8);
			tipCD.setDelegate(this);
			runMotion(tipCD);
		} else if (motion == scanDely) {
			// Clipping resumes with the other car on the left; later passes run only to -268.
			bScan = true;
			carID = (carID + 1) % 2;
			scanLight.setPos(214 + 54, 0);
			scanMove = new XMoveTo(5, -214 - 54, 0);
			scanMove.setDelegate(this);
			scanLight.runMotion(scanMove);
		}
	}

	public void setBluePercent(int per) {
		// Fill width is the clamped percent of the full width: with width 400 and per 25, w is
		// 100, so the clip spans -200 to -100, the left quarter.
		int w = Math
				.round(blueTiao.getWidth() * Utils.clamp(0, 100, per) * 0.01f);
		blueTiao.setClipRect(new Rect(-blueTiao.getWidth() / 2, -30, w
				- blueTiao.getWidth() / 2, 30));
	}

	public void setProgress(int per) {
		// 99 and above store 100; lower values, negatives included, are stored as given, and cycle
		// counts up to them.
		if (per >= 100)
			per = 100;
		else if (per == 99)
			per = 100;
		percent = per;
	}

	/**
	 * pNum is the percent currently shown; pNum1 is only ever incremented.
	 */
	private int pNum = 0, pNum1 = 0;
	private String[] peopleStr = { "白富美闹太套", "男神布吉岛", "我选你茶叶蛋", "兄贵233",
			"逗比战五渣", "蛇精病切克闹", "思密达翔", "傲娇矮矬穷", "抖S查水表", "节操萌萌哒", "白富美闹太套",
			"男神布吉岛", "我选你茶叶蛋", "兄贵233", "逗比战五渣", "蛇精病切克闹", "蛋蛋蛋蛋蛋", "怪蜀黍做不到", "女王大人",
			"回忆掉一地", "白富美闹太套", "男神布吉岛", "我选你茶叶蛋", "兄贵233", "逗比战五渣", "可爱小渔", "恋小傻瓜",
			"完美猫", "光棍战士", "极品飞车囧囧", "皇族战神", "春哥何在", "苍穹之怒", "NB永恒", "超级麦兜", "呆萌车神",
			"非主流搞毛", "洪兴碉堡", "冰激凌传说", "不开心最大" };
	/**
	 * peopleZ counts frames for the name change, and peopleID indexes peopleStr.
	 */
	private int peopleID = 0;
	private int peopleZ = 0;

}
