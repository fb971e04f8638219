/*
 * Builds and animates the results screen shown after a race, then hands the player's choice back
 * to the listener passed in. The constructor turns the finishing rank into 0–3 stars and reads the
 * level type, and loadRes lays out the background, time, score and star panels. The rest of the
 * screen is a chain of motion and animation callbacks: a finished coin slide runs addStar, the
 * final tip slide opens the menus, and a short delay after the upgrade prompt adds the operation
 * buttons. onMotionFinish and onAnimationFinish identify what finished by comparing against motion
 * and sprite fields, so those fields must hold the live instances. Button presses and role or
 * teaching overlays are routed through handleEvent and actionPerformed, which forward numbered
 * XActionEvents to the listener.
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
import a5game.motion.XDelayTime;
import a5game.motion.XFadeTo;
import a5game.motion.XLabel;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveBy;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XRotateBy;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;
import a5game.motion.XTeachLayer;

import android.graphics.Bitmap;
import android.util.Log;

import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.MusicManager;
import com.raldador.tar.service.SoundManager;
import com.raldador.tar.xui.components.LotteryDetailedLayer;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class GameSummaryUI extends XNode implements A5GameState,
		XActionListener, XMotionDelegate, XAnimationSpriteDelegate {

	/**
	 * Owner that gets forwarded button events and the numbered XActionEvents raised by this
	 * screen; the ids are passed on without being interpreted here.
	 */
	private XActionListener listener;
	/**
	 * Stars earned, 0 to 3, set once in the constructor; it picks the sound, the background, the
	 * Again or Continue button and how many star animations play.
	 */
	private int star_num;
	private XSprite star_bg;
	private XSprite[] star_an;
	/**
	 * One lit star animation per earned star, created in addStar at the positions of the dim stars
	 * in star_an.
	 */
	private XAnimationSprite[] star_liang;
	private int rank;
	private String timeMs;
	private int score;
	public int coinNum;
	private boolean newRecord;
	/**
	 * Screen size read in loadRes; many panels start a full w off-screen and slide in by w.
	 */
	int w, h;
	private XSprite pass_tips, quanSpr;
	private XSprite gold_tips;
	private XButton CarportBtn, GoonBtn, AgainBtn, CarUpBtn, GiftBtn;
	/**
	 * Motions kept as fields because onMotionFinish tells them apart by reference; a field
	 * replaced after its motion starts will no longer match when that motion ends.
	 */
	private XMotionInterval score_Se, gold_Se, final_move, carport_Se, pro_move,
			pro_dely, star_dely, menuDely;
	private XAnimationSprite menuAnim, proAm, bgAm, jinbiAm;
	/**
	 * Boxed Booleans that stay null until the end of loadRes; addCallback unboxes hasCarupBtn, so
	 * it has to run after loadRes.
	 */
	private Boolean addStar, hasCarupBtn;
	private XButtonGroup buttongroup;
	private XTeachLayer teach = null;

	private XButton vip_djck;

	LotteryDetailedLayer role_tip = null;

	/**
	 * Holds STAGETYPE_GOLD, STAGETYPE_TAOTAI or STAGETYPE_PIAOYI for those level types, and 0 for
	 * any other type, which loadRes treats as a normal race with a sliding score panel.
	 */
	private int bGoldMatch = 0;

	private XLabel tips = null;

	private XSprite tips_bg = null;

	private XSprite unlock_tips = null;
	private XSprite ranking_tips = null;

	/**
	 * Set by buy29Car; while true, the CarUpBtn branch for button types 2 and 3 on levels 4 and up
	 * raises no event.
	 */
	private boolean buyCar29 = false;

	private final int STAGETYPE_GOLD = 5;
	private final int STAGETYPE_PIAOYI = 3;
	private final int STAGETYPE_TAOTAI = 2;

	/**
	 * Bitmask built in addCallback: 1 if the main or vice driver is below max level, 2 if no car
	 * with level % 10 of at least 2 is unlocked, 4 if the current car is below max level.
	 */
	private int button_type = 0;

	/**
	 * Every field that loadRes reads has to be assigned before the init() call at the end, because
	 * init builds the whole screen from the constructor.
	 */
	public GameSummaryUI(XActionListener listener, int coinNum, int rank,
			String timeMs, boolean newRecord, int score) {

		this.listener = listener;

		this.coinNum = coinNum;

		this.rank = rank;
		this.timeMs = timeMs;
		this.newRecord = newRecord;
		this.score = score;

		// The level type comes from the map config entry for the last played level; a type outside
		// the three constants leaves bGoldMatch at 0.
		if (GameConfig.instance().maps
				.get(UserDataNew.instance().lastPlayedLevel).level_type == STAGETYPE_GOLD) {
			bGoldMatch = STAGETYPE_GOLD;
		} else if (GameConfig.instance().maps
				.get(UserDataNew.instance().lastPlayedLevel).level_type == STAGETYPE_TAOTAI) {
			bGoldMatch = STAGETYPE_TAOTAI;
		} else if (GameConfig.instance().maps
				.get(UserDataNew.instance().lastPlayedLevel).level_type == STAGETYPE_PIAOYI) {
			bGoldMatch = STAGETYPE_PIAOYI;
		}

		// Stars come from rank: rank 1 gives 3, rank 2 gives 2 and rank 3 gives 1; rank 0,
		// negative or 4 and above gives 0.
		if (rank < 4 && rank > 0) {
			star_num = 4 - rank;
		} else {
			star_num = 0;
		}

		Log.e("星星的数量", "::" + star_num);
		MusicManager.start(1, true);
		// One sound plays for 0 stars, another for 1 or 2, and a third for 3; only a 3-star result
		// sends the w-prefixed log tag.
		if (star_num < 1) {
			SoundManager.instance().playSound("game_lose_1");
			Debug.logToServer("lSt("
					+ UserDataNew.instance().lastPlayedLevel + ")");
		} else if (star_num < 3) {
			SoundManager.instance().playSound("vfx_game_lose_1");
			Debug.logToServer("lSt("
					+ UserDataNew.instance().lastPlayedLevel + ")");
		} else {
			SoundManager.instance().playSound("game_perfect_1");
			Debug.logToServer("wSt("
					+ UserDataNew.instance().lastPlayedLevel + ")");
		}

		// This call builds the scene through loadRes, so the screen is fully laid out when the
		// constructor returns.
		init();
	}

	// 最后一辆付费车是否未解锁
	private boolean hasRmbCar() {
		UserDataNew udn = UserDataNew.instance();
		// Needs a non-empty carInfos array; with zero entries the index is -1 and the access
		// throws.
		int carid = udn.carInfos.length - 1;
		return (udn.carInfos[carid].unlocked == 0);
	}

	private boolean isArchiveAllCars() {
		UserDataNew udn = UserDataNew.instance();
		// Starts at index 3, so the first three cars are ignored; with 3 or fewer entries the loop
		// does not run and the result is true.
		for (int i = 3; i < udn.carInfos.length; i++) {
			if (udn.carInfos[i].unlocked == 0) {
				return false;
			}
		}
		return true;
	}

	private boolean isCurrentMainMax() {
		return isRoleMax(UserDataNew.instance().driver_main_id);
	}

	private boolean isCurrentViceMax() {
		return isRoleMax(UserDataNew.instance().driver_vice_id);
	}

	/**
	 * Returns true for any index that is negative or out of range of the saved or configured role
	 * lists, so a missing driver never prompts an upgrade.
	 */
	private boolean isRoleMax(int roleIndex) {
		UserDataNew udn = UserDataNew.instance();
		if (roleIndex >= 0 && udn.roleInfos.length > roleIndex
				&& roleIndex < RoleConfig.instance().roleInfos.size()) {
			// The max level is the last index of the role's attribute list; with 5 attribute
			// entries a role at level 4 or higher counts as maxed.
			int maxLevel = RoleConfig.instance().roleInfos.get(roleIndex).attributes
					.size() - 1;
			return udn.roleInfos[roleIndex].level >= maxLevel;
		} else {
			return true;
		}

	}

	private boolean hasALevelCar() {
		for (CarInfo car : GameConfig.instance().carTypes) {
			// Only the last digit of the configured level counts: level 12 gives 2 and qualifies
			// if that car is unlocked, while level 21 gives 1 and does not.
			if ((car.level % 10 >= 2 && UserDataNew.instance().isCarUnlocked(
					car.id))) {
				return true;
			}
		}
		return false;
	}

	private boolean isShowGiftBag() {
		UserDataNew udn = UserDataNew.instance();
		// True only when both the third-to-last and second-to-last cars are still locked; needs at
		// least three entries in carInfos.
		return (udn.carInfos[udn.carInfos.length - 3].unlocked == 0 && udn.carInfos[udn.carInfos.length - 2].unlocked == 0);
	}

	public void addOtherMenu() {

		// Gift offer first: early levels (below 4) with those cars and the last car still locked
		// raise 4117 instead of building menus.
		if (isShowGiftBag() && UserDataNew.instance().lastPlayedLevel < 4
				&& hasRmbCar()) {
			listener.actionPerformed(new XActionEvent(4117));
		} else {
			// Otherwise the upgrade prompt is built through addCallback, unless the last car is
			// locked on level 4 or later without the CT_SPECIAL flag, in which case 4151 is
			// raised.
			if (Debug.CT_SPECIAL || !hasRmbCar()
					|| UserDataNew.instance().lastPlayedLevel < 4) {
				addCallback();
			} else {
				listener.actionPerformed(new XActionEvent(4151));
			}
		}
	}

	/**
	 * Coin panel that slides in from the right; its gold_Se delegate starts the star sequence when
	 * the slide ends.
	 */
	public void goldMatchTips() {
		// 获得金币
		gold_tips = new XSprite("UI/summ_final_coin.png");
		// Starts one screen width right of its resting spot; moving -w-50 and then +50 leaves a
		// net shift of -w, with a small overshoot.
		gold_tips.setPos(
				w / 2 - gold_tips.getWidth() / 2 + 90 + w, h * 3 / 4
						- gold_tips.getHeight());
		this.addChild(gold_tips);

		XMoveBy pos_in = new XMoveBy(0.3f, -w - 50, 0);
		XMoveBy pos_out = new XMoveBy(0.1f, 50, 0);
		gold_Se = new XSequence(pos_in, pos_out);
		gold_Se.setDelegate(this);
		gold_tips.runMotion(gold_Se);

		XLabelAtlas finalgold_num = new XLabelAtlas(48,
				"UI/summ_font_yellow.png", ";" + coinNum, 12);
		finalgold_num.setPos(gold_tips.getWidth() / 2 + finalgold_num.getWidth()
				/ 2, 0);

		gold_tips.addChild(finalgold_num);

		// The larger panel and the coin animation appear for a 3-star result, or for any stage
		// that is neither TAOTAI nor PIAOYI.
		if (star_num == 3 || (bGoldMatch != STAGETYPE_PIAOYI && bGoldMatch != STAGETYPE_TAOTAI)) {
			gold_tips.setScale(1.3f);
			AnimationFile aniF = new AnimationFile();
			aniF.load("UI/anim/jinbi_1.am");
			Bitmap[] bmps = new Bitmap[2];
			bmps[0] = XTextureCache.getInstance().getBitmap(
					"UI/anim/summ_final_coin1.png");
			bmps[1] = XTextureCache.getInstance().getBitmap(
					"UI/anim/summ_final_coin2.png");

			jinbiAm = new XAnimationSprite(aniF, bmps);
			jinbiAm.setDelegate(this);
			// jinbiAm is only prepared here; onMotionFinish starts it when gold_Se ends.
			jinbiAm.setPos(100,2);
			gold_tips.addChild(jinbiAm);
		}

	}

	/**
	 * Rank and coin panels for non-gold stages; each branch leaves gold_tips assigned, which the
	 * VIP block below attaches to.
	 */
	public void addDetails() {

		if (bGoldMatch == STAGETYPE_PIAOYI) {
			goldMatchTips();
		} else {
			// curLevelRow and curLevelColum split the level into rows of 6 (level 13 gives row 2,
			// column 2) but are not read afterwards.
			int curLevelRow = UserDataNew.instance().lastPlayedLevel / 6;
			int curLevelColum = UserDataNew.instance().lastPlayedLevel % 6 + 1;

			ranking_tips = new XSprite("UI/bdsummary_bgmc.png");
			// The rank panel starts at +w and slides in from the right, while the coin panel below
			// starts at -w and slides in from the left.
			ranking_tips.setPos(
					
					w / 2 - ranking_tips.getWidth() / 2 + w - 15, h / 2
							+ ranking_tips.getHeight() -20);
			this.addChild(ranking_tips);

			XSprite text = new XSprite("UI/summ_mingci.png");
			text.setPos(ranking_tips.getWidth() / 2 + text.getWidth() / 2 + 10,
					0);
			ranking_tips.addChild(text);

			XLabelAtlas rank_number = new XLabelAtlas(48,
					"UI/summ_mingci_num.png", "" + rank, 10);
			rank_number.setPos(0, 0);
			text.addChild(rank_number);

			XMoveBy pos_in = new XMoveBy(0.3f, -w - 50, 0);
			XMoveBy pos_out = new XMoveBy(0.1f, 50, 0);
			XSequence tips_Se = new XSequence(pos_in, pos_out);
			ranking_tips.runMotion(tips_Se);

			gold_tips = new XSprite("UI/summ_final_coin.png");
			gold_tips.setPos(
					w / 2 - gold_tips.getWidth() / 2 + 60 - w, h * 3 / 4
							- gold_tips.getHeight() / 2);
			this.addChild(gold_tips);

			XLabelAtlas finalgold_num = new XLabelAtlas(48,
					"UI/summ_font_yellow.png", ";" + coinNum, 12);
			finalgold_num.setPos(gold_tips.getWidth() / 2
					+ finalgold_num.getWidth() / 2, 0);

			gold_tips.addChild(finalgold_num);

			pos_in = new XMoveBy(0.3f, w + 50, 0);
			pos_out = new XMoveBy(0.1f, -50, 0);
			gold_Se = new XSequence(pos_in, pos_out);
			gold_Se.setDelegate(this);
			gold_tips.runMotion(gold_Se);
		}

		// The VIP line appears on non-gold stages when the level has no role (roleID <= 0) or the
		// player finished first.
		if (bGoldMatch != STAGETYPE_GOLD) {
			if (GameConfig.instance().maps
					.get(UserDataNew.instance().lastPlayedLevel).roleID <= 0
					|| rank <= 1) {
				if (UserDataNew.instance().getVipLevel() > 0) {
					XSprite vip_jiesuan;

					vip_jiesuan = new XSprite("UI/vip_jiesuan.png");
					vip_jiesuan.setPos(10, 50);
					gold_tips.addChild(vip_jiesuan);

					// The bonus is coinNum multiplied by goldaddition / 100 as an int quotient, so
					// the division is done first.
					int addgold = this.coinNum
							* (UserDataNew.instance().goldaddition / 100);
					UserDataNew.instance().saveGoldNum(true);

					XLabelAtlas vipjsgold = new XLabelAtlas(48,
							"UI/summ_font_yellow.png", ";" + addgold, 12);
					vipjsgold.setPos(vip_jiesuan.getWidth() / 2
							+ vipjsgold.getWidth() / 2, 0);
					vip_jiesuan.addChild(vipjsgold);
				} else {
					XSprite vip_jiesuan2;
					vip_jiesuan2 = new XSprite("UI/vip_jiesuan2.png");
					vip_jiesuan2.setPos(10 + 60, 50);
					gold_tips.addChild(vip_jiesuan2);

					// Non-VIP players get a button that raises 4157 from actionPerformed;
					// buyVIPcallback hides it again and expects it to exist.
					vip_djck = XButton.createImgsButton("UI/vip_djck.png");

					vip_djck.setPos(w * 0.5f - vip_djck.getWidth() * 0.5f, h
							- 11 - vip_djck.getHeight());

					vip_djck.setActionListener(this);

					this.addChild(vip_djck);
					buttongroup.addButton(vip_djck);

					// With POP_GIFT_DELAY set and no score yet on stage index 2, the button is
					// created hidden.
					if (Debug.POP_GIFT_DELAY
							&& UserDataNew.instance().stageInfos[2].score <= 0) {
						vip_djck.setVisible(false);
					}

				}
			}
		}
	}

	public void buy29Car() {
		this.buyCar29 = true;
	}

	/**
	 * Multiplies the coin count by 10 and builds a new coin panel with a fresh gold_Se, so its
	 * slide end runs addStar again.
	 */
	public void buyGold10Fold() {
		coinNum = coinNum * 10;
		goldMatchTips();
	}

	public void buyVIPcallback() {
		vip_djck.setVisible(false);

	}

	/**
	 * Final buttons: Carport on the left, then Again for fewer than 3 stars or Continue for 3;
	 * reached from final_move, menuDely or the 0-upgrade case of addCallback.
	 */
	public void addOperationMenu() {

		if (UserDataNew.instance().lastPlayedLevel == 0
				&& !UserDataNew.instance().bFirstStageShowCarGift) {
			UserDataNew.instance().bFirstStageShowCarGift = true;
			UserDataNew.instance().saveFirstStageShowCarGift(true);
		}

		unlock_tips = new XSprite("UI/summ_final_tishi.png");
		// The tip stays parked above the screen at y = -300 unless the result is under 3 stars,
		// when it drops to y = 35.
		unlock_tips.setPos(w / 2, -300);
		this.addChild(unlock_tips);

		if (star_num < 3) {
			XMoveTo pos_in = new XMoveTo(0.2f, w / 2, 35);
			unlock_tips.runMotion(pos_in);
		}

		Bitmap[] bmps = new Bitmap[3];
		bmps[0] = (XTool.createImage("UI/summ_kack.png"));

		CarportBtn = XButton.createImgsButton(bmps);
		CarportBtn.setActionListener(this);
		CarportBtn.setCommand(4000);
		// Starts 100 px below its resting spot; rising 130 and settling 30 gives a net move of
		// 100, ending at h - height - 10.
		CarportBtn.setPos(15, h - CarportBtn.getHeight() - 10 + 100);
		this.addChild(CarportBtn);
		buttongroup.addButton(CarportBtn);
		XMoveBy carport_out = new XMoveBy(0.3f, 0, -130);
		XMoveBy carport_in = new XMoveBy(0.2f, 0, 30);
		XSequence carport_move = new XSequence(carport_out, carport_in);
		CarportBtn.runMotion(carport_move);

		// A second identical sequence is built for the right-hand button because carport_Se
		// carries this screen as delegate, while carport_move does not.
		XMoveBy carport_out2 = new XMoveBy(0.3f, 0, -130);
		XMoveBy carport_in2 = new XMoveBy(0.2f, 0, 30);
		carport_Se = new XSequence(carport_out2, carport_in2);
		carport_Se.setDelegate(this);

		if (star_num < 3) {
			Bitmap[] btmps2 = new Bitmap[3];
			btmps2[0] = (XTextureCache.getInstance()
					.getBitmap("UI/summ_again_btn.png"));

			AgainBtn = XButton.createImgsButton(btmps2);
			AgainBtn.setActionListener(this);
			AgainBtn.setCommand(4101);
			AgainBtn.setPos(w - AgainBtn.getWidth() - 10, h
					- AgainBtn.getHeight() - 10 + 100);
			this.addChild(AgainBtn);
			buttongroup.addButton(AgainBtn);

			AgainBtn.runMotion(carport_Se);

		} else {
			Bitmap[] btmps3 = new Bitmap[3];

			btmps3[0] = (XTextureCache.getInstance().getBitmap(
					"UI/summ_continue.png"));

			GoonBtn = XButton.createImgsButton(btmps3);
			GoonBtn.setActionListener(this);
			GoonBtn.setCommand(4111);
			GoonBtn.setPos(w - GoonBtn.getWidth() - 10, h - GoonBtn.getHeight()
					- 10 + 100);
			this.addChild(GoonBtn);
			buttongroup.addButton(GoonBtn);
			GoonBtn.runMotion(carport_Se);

			// Continue is hidden on the last map, on level 0 with no gold tickets, and on a gold
			// stage where gotoGoldType is 1.
			if (UserDataNew.instance().lastPlayedLevel == (GameConfig.instance().maps
					.size() - 1)) {
				GoonBtn.setVisible(false);
			}

			if (UserDataNew.instance().lastPlayedLevel == 0
					&& UserDataNew.instance().goldTicketNum < 1) {
				GoonBtn.setVisible(false);
			}

			if (bGoldMatch == STAGETYPE_GOLD
					&& UserDataNew.instance().gotoGoldType == 1) {
				GoonBtn.setVisible(false);
			}

			int roleID = GameConfig.instance()
					.getLevelInfo(UserDataNew.instance().lastPlayedLevel).roleID;
			// A still-locked role for this level is unlocked and saved right away, and the role
			// tip layer on top (z 99) takes input until event 4122 clears it.
			if (roleID >= 0 && UserDataNew.instance().roleInfos[roleID].unlocked == 0) {
				// add tip
				UserDataNew.instance().roleInfos[roleID].unlocked = 1;
				UserDataNew.instance().saveRoleInfo(true, roleID);
				role_tip = new LotteryDetailedLayer(this, roleID);
				this.addChild(role_tip, 99);
			}

		}
	}

	/**
	 * Shown instead of addDetails when a race with under 3 stars has a locked role attached to the
	 * level; its coin slide also ends in addStar through gold_Se.
	 */
	public void addUnlockPeole(int roleId) {
		XSprite roleinfo = new XSprite();
		roleinfo.init();
		// The role group starts at w/2 + w, and the -w-50 / +50 slide brings it to w/2.
		roleinfo.setPos(w / 2 + w, h / 2 + 30);
		this.addChild(roleinfo);

		XSprite role_head = new XSprite("UI/"
				+ RoleConfig.instance().roleInfos.get(roleId).smallHeadPic);

		role_head.setScale(0.8F);
		roleinfo.addChild(role_head);

		XSprite finaltip = new XSprite("UI/summ_guoguan.png");
		finaltip.setPos(0, finaltip.getHeight() / 2);
		roleinfo.addChild(finaltip);
		role_head
				.setPos(0-finaltip.getWidth()/2 + role_head.getWidth() / 2, finaltip.getPosY() -14);

		XSprite jingxiangj = new XSprite("UI/renming_" + roleId + ".png");
		jingxiangj.setPos(+10, jingxiangj.getHeight() / 2 + 6);
		finaltip.addChild(jingxiangj);

		XMoveBy pos_in = new XMoveBy(0.3f, -w - 50, 0);
		XMoveBy pos_out = new XMoveBy(0.1f, 50, 0);
		roleinfo.runMotion(new XSequence(pos_in, pos_out));

		// 获得金币
		gold_tips = new XSprite("UI/summ_final_coin.png");
		gold_tips.setPos(w / 2 - gold_tips.getWidth() / 2 + 110- w,
				h * 3 / 4 + 30);
		this.addChild(gold_tips);

		XLabelAtlas finalgold_num = new XLabelAtlas(48,
				"UI/summ_font_yellow.png", ";" + coinNum, 12);
		finalgold_num.setPos(gold_tips.getWidth() / 2 + finalgold_num.getWidth()
				/ 2, 0);

		gold_tips.addChild(finalgold_num);

		pos_in = new XMoveBy(0.3f, w + 50, 0);
		pos_out = new XMoveBy(0.1f, -50, 0);
		gold_Se = new XSequence(pos_in, pos_out);
		gold_Se.setDelegate(this);
		gold_tips.runMotion(gold_Se);

	}

	/**
	 * Runs at most once: hasCarupBtn is set at the end even when no prompt is added.
	 */
	public void addCallback() {

		if (!hasCarupBtn) {
			this.button_type = 0;
			// Example: both drivers maxed, no qualifying car and current car below max gives 0 + 2
			// + 4 = 6.
			this.button_type += isCurrentMainMax() && isCurrentViceMax() ? 0
					: 1;
			this.button_type += hasALevelCar() ? 0 : 2;
			this.button_type += isCurrentCarMax() ? 0 : 4;
			if (this.button_type > 0) {
				AnimationFile aniF = new AnimationFile();
				aniF.load("UI/anim/qhcs.am");
				Bitmap[] bmps2 = new Bitmap[6];
				bmps2[0] = XTextureCache.getInstance().getBitmap(
						"UI/anim/qianghua_1.png");
				bmps2[1] = XTextureCache.getInstance().getBitmap(
						"UI/anim/qianghua.png");
				bmps2[2] = XTextureCache.getInstance().getBitmap(
						"UI/anim/guang.png");
				bmps2[3] = XTextureCache.getInstance().getBitmap(
						"UI/anim/qianghua_2.png");
				bmps2[4] = XTextureCache.getInstance().getBitmap(
						"UI/anim/guang_1.png");
				bmps2[5] = XTextureCache.getInstance().getBitmap(
						"UI/anim/qianghua_3.png");
				AnimationElement aniE = new AnimationElement(aniF, bmps2);

				menuAnim = new XAnimationSprite(aniE);
				menuAnim.setDelegate(this);

				menuAnim.setPos(w, h - 130);
				this.addChild(menuAnim);
				// The start clip depends on the mask: 4 and above starts clip 2, 2 or 3 starts
				// clip 4, and 1 starts clip 0; onAnimationFinish then moves on to the following
				// clip.
				menuAnim.getAnimationElement().startAnimation(
						button_type < 4 ? (button_type > 1 ? 4 : 0) : 2, false);

				SoundManager.instance().playSound("game_upgrade");

				// Invisible hit area of 200 by 100 just left of and above the animation's
				// position.
				CarUpBtn = XButton.createNoImgButton(
						(int) (menuAnim.getPosX() - 200),
						(int) (menuAnim.getPosY() - 50), 200, 100);

				CarUpBtn.init();
				CarUpBtn.setActionListener(this);
				// Command follows the mask: 4 and above gives 4112, 2 or 3 gives 4117, and 1 gives
				// 4113.
				CarUpBtn.setCommand(button_type >= 4 ? 4112
						: (button_type > 1 ? 4117 : 4113));

				this.addChild(CarUpBtn);

				// addOperationMenu is delayed 0.5 s until menuDely finishes.
				menuDely = new XDelayTime(0.5f);
				menuDely.setDelegate(this);
				this.runMotion(menuDely);

				buttongroup.addButton(CarUpBtn);
			} else {
				addOperationMenu();
			}

		}
		hasCarupBtn = true;

	}

	public boolean isCurrentCarMax() {
		UserDataNew udn = UserDataNew.instance();
		// Compares the saved level of the selected car with the configured max for the same index.
		return udn.carInfos[udn.carIndex].level >= GameConfig.instance()
				.getCarMaxLevel(udn.carIndex);
	}

	/**
	 * Result banner; quanSpr is only created for 3 stars in loadRes, so the scale motion here is
	 * guarded by the same check.
	 */
	public void addFinalTips(float time) {
		String tipsPic = "UI/summ_shibai.png";
		if (star_num == 3) {
			tipsPic = "UI/summ_wmtg.png";
		}
		pass_tips = new XSprite(tipsPic);

		// Starts one width left of its target and moves +w through pro_move after the given delay;
		// final_move wraps both and opens the menus when done.
		pass_tips.setPos(pass_tips.getWidth() / 2 + 50 - w,
				star_bg.getPosY() + star_bg.getHeight() / 2
						+ pass_tips.getHeight() / 2 + 15);
		// 添付
		this.addChild(pass_tips);
		XDelayTime delay = new XDelayTime(time);
		pro_move = new XMoveBy(0.3f, w, 0);
		pro_move.setDelegate(this);

		if (star_num == 3) {
			XScaleTo quanFDXZ = new XScaleTo(0.4f, 2.3f);
			quanSpr.runMotion(quanFDXZ);
		}

		final_move = new XSequence(delay, pro_move);
		final_move.setDelegate(this);
		pass_tips.runMotion(final_move);

		// The best-score badge fades in from alpha 0 over 0.4 s on new records, except on gold
		// stages.
		if (newRecord && bGoldMatch != STAGETYPE_GOLD) {
			XSprite bestScore = new XSprite("UI/summ_best.png");
			bestScore.setAlpha(0.0f);
			bestScore.setPos(w - bestScore.getWidth() / 2
					- 30, bestScore.getHeight() / 2 + 30);
			this.addChild(bestScore);
			bestScore.runMotion(new XFadeTo(0.4f, 1.0f));
		}
	}

	/**
	 * Called from the end of gold_Se; with no stars it goes straight to the banner.
	 */
	public void addStar() {
		if (star_num >= 1) {
			star_liang = new XAnimationSprite[star_num];

			AnimationFile aniF = new AnimationFile();
			aniF.load("UI/anim/xx.am");
			Bitmap[] bmps = new Bitmap[1];
			bmps[0] = XTool.createImage("UI/anim/xx.png");
			AnimationElement aniE = new AnimationElement(aniF, bmps);

			for (int i = 0; i < star_liang.length; i++) {

				star_liang[i] = new XAnimationSprite(aniE);
				// Lit stars take the positions of the first star_num dim stars, so star_an has to
				// exist already; loadRes creates it before any gold_Se can finish.
				star_liang[i].setPos(star_an[i].getPosX(),
						star_an[i].getPosY());

				star_bg.addChild(star_liang[i]);
				star_liang[i].setDelegate(this);
				// Clip 0 plays once; onAnimationFinish then switches that star to looping clip 1.
				star_liang[i].getAnimationElement().startAnimation(0, false);
			}
			addFinalTips(0.0f);
			addStar = true;
		} else {
			addFinalTips(0.0f);
		}
	}

	public void loadRes() {
		buttongroup = new XButtonGroup();

		XSprite bg;

		// Width and height are read before any positioning, since every layout below depends on
		// them.
		w = (int) (ScreenManager.sharedScreenManager().getWidth());
		h = (int) (ScreenManager.sharedScreenManager().getHeight());

		// The 3-star layout adds a celebration background, a strip and a glow sprite that starts
		// at scale 0 and spins 360° every 4.5 s until addFinalTips enlarges it.
		if (star_num == 3) {
			bg = new XSprite("UI/summ_xiqing.jpg");
			bg.setPos(w / 2, h / 2);
			this.addChild(bg);
			if (bGoldMatch != 0) {
				XSprite bg_che = new XSprite("UI/summ_che.jpg");
				bg_che.setPos(w - bg_che.getWidth() / 2, bg_che.getHeight() / 2);
				this.addChild(bg_che);
			}

			XSprite bg_tiao = new XSprite("UI/summ_tiao.jpg");
			bg_tiao.setPos(bg_tiao.getWidth() / 2, bg_tiao.getHeight() / 2);
			this.addChild(bg_tiao);

			quanSpr = new XSprite("UI/summ_guang.png");
			quanSpr.setPos(180, 160);
			this.addChild(quanSpr);
			quanSpr.setScale(0.0f);
			XRotateBy quanZZ = new XRotateBy(4.5f, 360.0f);
			XRepeatForever rep = new XRepeatForever(quanZZ);
			quanSpr.runMotion(rep);
		} else {
			bg = new XSprite("UI/summ_bg.jpg");
			bg.setPos(w / 2, h / 2);
			this.addChild(bg);
		}
		bg.setScale(1.02F);
		// 星星背景
		star_bg = new XSprite("UI/summ_star_bg.png");
		star_bg.setPos(star_bg.getWidth() / 2, star_bg.getHeight() / 2 + 60);
		this.addChild(star_bg);

		XSprite time_bg, score_bg;
		time_bg = new XSprite("UI/summ_final_time.png");

		// The time panel sits at +w and slides -w within 0.3 s; the score panel moves only in the
		// normal-race branch below.
		time_bg.setPos(star_bg.getPosX() + star_bg.getWidth() / 4
				+ time_bg.getWidth() / 2 + w,
				star_bg.getPosY() - star_bg.getHeight() / 4);
		this.addChild(time_bg);

		XLabelAtlas finaltime_num = new XLabelAtlas(48,
				"UI/summ_font_white.png", timeMs, 12);
		finaltime_num.setPos(finaltime_num.getWidth() / 2 - 10, 0);
		time_bg.addChild(finaltime_num);

		XMoveBy time_boMo = new XMoveBy(0.3f, -w, 0);
		time_bg.runMotion(time_boMo);

		score_bg = new XSprite("UI/summ_final_score.png");
		score_bg.setPos(star_bg.getPosX() + star_bg.getWidth() / 4
				+ score_bg.getWidth() / 2 + 35 + w,
				star_bg.getPosY() + star_bg.getHeight() / 4);

		this.addChild(score_bg);

		XLabelAtlas finalhit_num = new XLabelAtlas(48,
				"UI/summ_font_white.png", "" + score, 12);
		finalhit_num.setPos(finalhit_num.getWidth() / 2 - 15, 0);
		score_bg.addChild(finalhit_num);

		// Gold stages hide time and score, store the coin count for the gold race, and either show
		// the coin panel directly or raise 4156.
		if (bGoldMatch == STAGETYPE_GOLD) {
			time_bg.setVisible(false);
			score_bg.setVisible(false);

			UserDataNew.instance().goldRaceGoldNum = coinNum;
			if (Debug.POP_GIFT_DELAY && UserDataNew.instance().stageInfos[2].score <= 0) {
				// 获得金币
				goldMatchTips();
			} else {
				listener.actionPerformed(new XActionEvent(4156));
			}
		} else {
			// TAOTAI and PIAOYI stages skip the score slide and build the detail panels at once,
			// with the same role check onMotionFinish uses after score_Se.
			if (bGoldMatch == STAGETYPE_TAOTAI || bGoldMatch == STAGETYPE_PIAOYI) {
				time_bg.setVisible(false);
				score_bg.setVisible(false);

				if (star_num < 3) {
					int roleID = GameConfig.instance().getLevelInfo(UserDataNew.instance().lastPlayedLevel).roleID;
					if (roleID > 0 && UserDataNew.instance().roleInfos[roleID].unlocked == 0) {
						// add tip
						addUnlockPeole(roleID);
					} else {
						addDetails();
					}
				} else {
					addDetails();
				}
			} else {
				// Normal races wait 0.3 s, slide the score panel in, and continue in
				// onMotionFinish when score_Se ends.
				XDelayTime delay = new XDelayTime(0.3f);
				XMoveBy score_mo = new XMoveBy(0.3f, -w, 0);
				score_Se = new XSequence(delay, score_mo);
				score_Se.setDelegate(this);
				score_bg.runMotion(score_Se);

			}

		}

		star_an = new XSprite[3];

		for (int i = 0; i < star_an.length; i++) {
			star_an[i] = new XSprite("UI/summ_star_blue.png");
			// 暗色
			star_an[i].setPos(
					-star_bg.getWidth() / 3 + (star_an[i].getWidth() + 15) * i,
					0);

			star_bg.addChild(star_an[i]);

		}

		// These flags are reset after the panels are built; the methods that set them run only
		// from later motion callbacks.
		addStar = false;
		hasCarupBtn = false;

		// The whole screen starts transparent and fades in over 0.5 s.
		this.setAlpha(0.0f);
		XFadeTo fadeMot = new XFadeTo(0.5f, 1.0f);
		this.runMotion(fadeMot);

		// add match count;
		UserDataNew.instance().matchcount++;
		// The match count is incremented and saved every time the screen is built.
		UserDataNew.instance().saveMatchCount(true);

		// With no gold tickets on a gold stage, a countdown label slides in from the left edge,
		// and cycle refreshes it every frame.
		if (bGoldMatch == STAGETYPE_GOLD
				&& UserDataNew.instance().goldTicketNum <= 0) {
			tips = new XLabel(count(System.currentTimeMillis()), 40);

			tips.setPos(50, -20);
			tips.setAnchorPoint(0f, 0.5f);
			tips_bg = new XSprite("UI/jlhd.png");
			this.addChild(tips_bg);
			tips_bg.addChild(tips);
			tips_bg.setPos(-tips_bg.getWidth(), ScreenManager
					.sharedScreenManager().getCenterY() + 140);

			XMoveTo pos = new XMoveTo(1.0f, ScreenManager
					.sharedScreenManager().getCenterX() + 40, ScreenManager
					.sharedScreenManager().getCenterY() + 140);
			tips_bg.runMotion(pos);

		}

	}

	/**
	 * Cache for count: the last computed text and when it was made, so the formatting runs at most
	 * once per second.
	 */
	long last_time = 0;
	String last_string = "";

	/**
	 * Returns the time left until the next local midnight as HH:mm:ss; calls within 1000 ms of the
	 * last refresh return the cached text.
	 */
	public String count(long cur_time) {
		if (cur_time - last_time < 1000) {
			return last_string;
		} else {
			last_time = cur_time;

			Calendar cal = Calendar.getInstance();
			// Set as date 0:00
			cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DATE) + 1, 0, 0, 0);
			long next_day = cal.getTimeInMillis();

			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			// Set to use GMT+0 time
			sdf.setTimeZone(TimeZone.getTimeZone("Etc/GMT0"));

			Calendar date = Calendar.getInstance();
			date.set(0, 0, 0, 0, 0, 0);
			date.setTimeInMillis(next_day - cur_time);
			last_string = sdf.format(date.getTime());

			return last_string;
		}
	}

	@Override
	public void cycle() {
		// Per-frame update: the button group, then each overlay or animation that exists.
		buttongroup.cycle();
		if (teach != null) {
			teach.cycle();
		}
		// Only the first lit star is advanced here; the other star sprites are children of
		// star_bg.
		if (addStar && star_num > 0) {

			star_liang[0].cycle();
		}

		if (role_tip != null) {
			role_tip.cycle();
		}

		if (menuAnim != null) {
			menuAnim.cycle();
		}

		if (proAm != null) {
			proAm.cycle();
		}

		if (bgAm != null) {
			bgAm.cycle();
		}

		if (tips != null) {
			tips.setString(count(System.currentTimeMillis()));
		}
		if(jinbiAm != null){
			jinbiAm.cycle();
		}
		
	}

	@Override
	public void handleEvent(XMotionEvent event) {

		// Input goes to the teaching layer first, then to the role tip, and reaches the buttons
		// only when neither is shown.
		if (teach != null) {
			teach.handleEvent(event);
			// Once the lesson finishes, the layer is removed and the field cleared so input goes
			// back to the buttons.
			if (teach.isTeachFinished()) {
				teach.removeFromParent();
				teach = null;
			}

		} else if (role_tip != null) {
			role_tip.handleEvent(event);
		} else {
			buttongroup.handleEvent(event);
		}

	}

	@Override
	public void init() {
		// The base init must run before loadRes adds children and starts motions on this node.
		super.init();
		this.loadRes();
	}

	@Override
	public void actionPerformed(XActionEvent actionEvent) {

		Object object = actionEvent.getSource();

		// Id 4122 clears the role tip and assumes role_tip is set; if guide slot 6 equals 1, a
		// teaching layer with an arrow over the Carport button is added.
		if (actionEvent.getId() == 4122) {
			role_tip.removeFromParent();
			role_tip = null;
			if (UserDataNew.instance().guides[6] == 1) {
				Debug.loge("返回教学", "返回教学");
				// The local teach shadows the field and is stored into it at the end, which is
				// what makes handleEvent route input to it.
				XTeachLayer teach = new XTeachLayer(0xff000000, CarportBtn);

				AnimationFile afile = new AnimationFile();
				afile.load("UI/anim/jiantou.am");
				Bitmap[] bts = new Bitmap[1];
				bts[0] = XTextureCache.getInstance().getBitmap(
						"UI/anim/jiantou.png");
				AnimationElement element = new AnimationElement(afile, bts);
				element.startAnimation(0);
				element.setPosX(CarportBtn.getPosX() + CarportBtn.getWidth()
						/ 2f);
				element.setPosY(CarportBtn.getPosY() + CarportBtn.getHeight()
						/ 2f);

				teach.addAnim(element);
				this.addChild(teach, 9999);

				this.teach = teach;
			}
		}

		if (object == CarportBtn) {
			Log.e("返回车库", "返回车库");

			// Leaving through the Carport button on a gold stage resets gotoGoldType from 1 to 0
			// before forwarding the event.
			if (bGoldMatch == STAGETYPE_GOLD && UserDataNew.instance().gotoGoldType == 1) {
				UserDataNew.instance().gotoGoldType = 0;
			}

			listener.actionPerformed(actionEvent);
		}
		if (object == GoonBtn) {
			Log.e("继续前进", "继续前进");

			MusicManager.setVolume(0.5f);
			// On level 0, Continue uses one gold ticket; hitting zero saves the time, and stage
			// index 1 is set to 3 stars if it had fewer.
			if (UserDataNew.instance().lastPlayedLevel == 0
					&& UserDataNew.instance().goldTicketNum > 0) {
				UserDataNew.instance().goldTicketNum--;
				if (UserDataNew.instance().goldTicketNum == 0) {
					UserDataNew.instance().goldTicketTime = System
							.currentTimeMillis();
				}
				UserDataNew.instance().saveGoldTicketTime(false)
						.saveGoldTicketNum(true);

				if (UserDataNew.instance().stageInfos[1].star != 3) {
					UserDataNew.instance().stageInfos[1].star = 3;
					UserDataNew.instance().saveStageInfo(true, 1);
				}
			}

			// Level 0 raises 4148 in place of the original event; other levels forward the
			// Continue event unchanged.
			if (UserDataNew.instance().lastPlayedLevel == 0) {
				listener.actionPerformed(new XActionEvent(4148));
			} else {
				listener.actionPerformed(actionEvent);
			}

		}

		if (object == GiftBtn) {
			Log.e("新礼包", "新礼包");

		}

		if (object == CarUpBtn) {
			Log.e("强化赛车", "强化赛车");

			// Masks 2 and 3 on level 4 or later raise 4151 unless buy29Car was called; every other
			// mask forwards the button event itself.
			if (button_type >= 2 && button_type < 4
					&& UserDataNew.instance().lastPlayedLevel >= 4) {
				if (!buyCar29) {
					listener.actionPerformed(new XActionEvent(4151));
				}
			} else {
				listener.actionPerformed(actionEvent);
			}
		}
		if (object == AgainBtn) {
			Log.e("重玩", "重玩");

			listener.actionPerformed(actionEvent);
		}

		if (vip_djck == object) {
			listener.actionPerformed(new XActionEvent(4157));
		}

	}

	@Override
	public void onAnimationFinish(XAnimationSprite node) {
		// Star sequence: a lit star that ends its intro switches to looping clip 1, and when the
		// third of three finishes, a glow burst starts behind the stars.
		if (addStar) {

			if (star_num > 0) {
				int h = 0;
				for (int i = 0; i < star_liang.length; i++) {
					if (node == star_liang[i]) {
						h = i;

						star_liang[h].getAnimationElement().startAnimation(1,
								true);
					}
				}
				if (star_num == 3 && node == star_liang[2]) {
					// 后面爆光动画
					AnimationFile aniF = new AnimationFile();
					aniF.load("UI/anim/guang.am");
					Bitmap[] bmps = new Bitmap[1];
					bmps[0] = XTextureCache.getInstance().getBitmap(
							"UI/anim/guang1.png");
					AnimationElement aniE = new AnimationElement(aniF, bmps);

					bgAm = new XAnimationSprite(aniE);
					bgAm.setDelegate(this);

					bgAm.setPos(-25, 0);
					star_bg.addChild(bgAm);
					bgAm.getAnimationElement().startAnimation(0, false);
				}
			}

		}
		// The upgrade animation moves on to the next clip index each time one ends.
		if (menuAnim != null && node == menuAnim) {
			menuAnim.getAnimationElement().startAnimation(
					menuAnim.getAnimationElement().curAnimationIndex + 1);
		}
		// The perfect shine and the star glow both replay after a random pause of 0 to 3 s,
		// through pro_dely and star_dely in onMotionFinish.
		if (proAm != null && node == proAm) {
			Debug.loge("结算", "完美播放完");
			pro_dely = new XDelayTime((float) (Math.random() * 3));
			pro_dely.setDelegate(this);
			this.runMotion(pro_dely);
		}

		if (bgAm != null && node == bgAm) {
			Debug.loge("计算", "星星背景动画");
			star_dely = new XDelayTime((float) (Math.random() * 3));
			star_dely.setDelegate(this);
			this.runMotion(star_dely);
		}
		
		
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode source) {

		// End of the score slide on normal races: a locked level role (roleID > 0) shows the
		// unlock panel when under 3 stars, otherwise the rank and coin details.
		if (motion == score_Se) {
			if (star_num < 3) {
				int roleID = GameConfig.instance()
						.getLevelInfo(UserDataNew.instance().lastPlayedLevel).roleID;
				if (roleID > 0
						&& UserDataNew.instance().roleInfos[roleID].unlocked == 0) {
					// add tip
					addUnlockPeole(roleID);
				} else {
					addDetails();
				}
			} else {
				addDetails();
			}

		}

		// When the banner is in place, a 3-star result adds a one-shot shine over it.
		if (motion == pro_move) {
			if (star_num == 3) {
				// 添加完美通关爆光
				AnimationFile aniF = new AnimationFile();
				aniF.load("UI/anim/shuaguang.am");
				Bitmap[] bmps = new Bitmap[1];
				bmps[0] = XTextureCache.getInstance().getBitmap(
						"UI/anim/shuaguang.png");
				AnimationElement aniE = new AnimationElement(aniF, bmps);

				proAm = new XAnimationSprite(aniE);
				proAm.setDelegate(this);

				pass_tips.addChild(proAm);
				proAm.getAnimationElement().startAnimation(0, false);
			}
		}

		// The coin panel has arrived: start its coin animation if there is one, then the stars.
		if (motion == gold_Se) {
			if(jinbiAm != null){
				jinbiAm.getAnimationElement().startAnimation(0, false);
			}
			addStar();
		}

		if (motion == final_move) {
			UserDataNew udn = UserDataNew.instance();
			// After the banner: with POP_GIFT_DELAY and no score on stage index 2, the buttons
			// appear at once; under 3 stars goes through addOtherMenu; a first 3-star finish on
			// level 0 with car index 6 locked raises 4117.
			if (Debug.POP_GIFT_DELAY
					&& UserDataNew.instance().stageInfos[2].score <= 0) {
				addOperationMenu();
			} else {
				if (star_num < 3) {
					addOtherMenu();
				} else {
					if (udn.bFirstStageShowCarGift == false
							&& udn.lastPlayedLevel == 0
							&& udn.carInfos[6].unlocked == 0) {
						listener.actionPerformed(new XActionEvent(4117));
					} else {
						addOperationMenu();
					}

				}
			}

		} else if (motion == menuDely) {
			addOperationMenu();

		}

		if (motion == carport_Se) {
		}
		// Random pauses end here and replay the shine or glow once, and their next finish
		// schedules the next pause.
		if (motion == pro_dely) {
			proAm.getAnimationElement().startAnimation(0, false);
		}
		if (motion == star_dely) {
			bgAm.getAnimationElement().startAnimation(0, false);
		}
	}
}
