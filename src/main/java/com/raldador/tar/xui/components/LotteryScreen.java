/*
 * Runs a lottery screen: 16 icons sit on a flattened ring that the player can drag, and a button
 * draws one still-locked role at random and spins the ring until that role's icon stops at the
 * front. init builds the sprites, counts unlocked roles among the first seven and lists the locked
 * ones. cycle and handleEvent then act on a three-value state: 0 lets the button and drags work, 1
 * runs the spin set up by startLotter, and 2 shows the result overlay from showFinal. Every
 * placement turns a stored per-icon angle into an x offset, a scale and a downward shift, and
 * freshPosition folds those angles back by whole laps. The screen returns to state 0 only when
 * onNotify gets the LOTTERYSECOND notice.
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
import a5game.motion.XDelayTime;
import a5game.motion.XFadeTo;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.NotificationCenter;
import com.raldador.tools.NotifyInterface;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

public class LotteryScreen extends XNode implements A5GameState,
		XActionListener, NotifyInterface, XMotionDelegate {

	/**
	 * The state values that cycle, handleEvent, onNotify and startLotter use as plain numbers: 0
	 * idle and draggable, 1 spinning, 2 result shown.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_LOTTERY = 1;
	private static final int STATE_SECOND = 2;
	private float touchbeginX;
	private float centerX;
	private float centerY;
	private float centerSprY;
	private int iconNum = 16;
	private XSprite bg1;
	private LotteryIcon[] icon;
	private LotteryDetailedLayer secondlayer;
	/**
	 * Count of unlocked roles shown as "sumrole:7"; init plus onNotify are the only places that
	 * change it.
	 */
	private int sumrole;
	/**
	 * Angular step in radians between neighbouring icons; sixteen steps make one lap of the ring.
	 */
	private float angle;
	/**
	 * Drag rotation not yet added to iconangle; it is added to every entry on release or cancel,
	 * or on the next press if still non-zero.
	 */
	private double touchangle;
	private XSprite bg2;
	/**
	 * Current spin speed in radians per second, integrated each frame by cycle.
	 */
	private float w;
	/**
	 * Rotation still to cover in the current spin; target_all is the share left before
	 * acceleration turns into braking.
	 */
	private float target_angle;
	private float target_all;
	private float speedAcc;
	private float radius;
	private XButton lotteryBtn;
	private XButtonGroup buttongroup;
	private XSprite font_shouji;
	private XSprite font_kuohao1;
	private XSprite font_kuohao2;
	private XLabelAtlas shouji_num;
	XSprite clipSpr;
	private XSprite promptSpr;
	/**
	 * Stored ring angle of each icon; 0 puts the icon at the front, at x offset 0 and scale 1.
	 */
	private double[] iconangle;
	private XSprite final_bg;
	private XSprite final_guang;
	private XMotionInterval delymotion;
	private int state;
	private int lotterydownNum;
	private XActionListener listener;
	/**
	 * Indices of roles that were locked at init and have not been drawn yet.
	 */
	ArrayList<Integer> unlock;
	/**
	 * Fixed frame step of 1/30 s.
	 */
	private static final float dt = 0.033333335F;

	public LotteryScreen(XActionListener l) {
		this.touchangle = 0.0D;
		this.w = 0.0F;
		this.radius = 850.0F;
		this.sumrole = 0;
		this.target_angle = 0.0F;
		this.target_all = 0.0F;
		this.speedAcc = 0.0F;

		this.listener = l;
		init();
	}

	public void init() {
		super.init();
		NotificationCenter.sharedNotificationCenter().regNotify(
				"LOTTERYSECOND", this);

		this.centerX = (ScreenManager.sharedScreenManager().getCenterX() - 3.0F);
		this.centerY = ScreenManager.sharedScreenManager().getCenterY();
		float screenW = ScreenManager.sharedScreenManager().getWidth();
		float screenH = ScreenManager.sharedScreenManager().getHeight();

		this.bg1 = new XSprite("UI/lottery_main2_bg.png");
		this.bg1.setPos(this.centerX, this.centerY + 30.0F);
		addChild(this.bg1);

		this.bg2 = new XSprite("UI/lottery_main1_bg.png");
		this.bg2.setPos(this.centerX, this.centerY + 30.0F);
		addChild(this.bg2);

		this.font_shouji = new XSprite("UI/lottery_shouji_text.png");
		this.font_shouji.setPos(this.centerX - screenW / 3.0F,
				this.font_shouji.getHeight() + screenH - 110.0F);
		addChild(this.font_shouji);

		this.font_kuohao1 = new XSprite("UI/lottery_fuhao1_text.png");
		this.font_kuohao1.setPos(this.font_shouji.getPosX()
				+ this.font_shouji.getWidth() / 2 + 20.0F,
				this.font_shouji.getPosY());
		addChild(this.font_kuohao1);

		// Each of the first seven roles either counts toward sumrole or has its index kept for
		// drawing, so sumrole plus unlock.size() is 7 afterwards.
		this.unlock = new ArrayList<Integer>();
		for (int i = 0; i < 7; i++) {
			if (UserDataNew.instance().roleInfos[i].unlocked == 1) {
				this.sumrole += 1;
			} else {
				this.unlock.add(Integer.valueOf(i));
			}
		}

		this.shouji_num = new XLabelAtlas(48, "UI/lottery_shuzi_text.png",
				String.valueOf(this.sumrole)
						+ ":" + 7, 11);
		this.shouji_num.setPos(this.font_kuohao1.getPosX() + 10.0F
				+ this.shouji_num.getWidth() / 2, this.font_kuohao1.getPosY());
		addChild(this.shouji_num);

		this.font_kuohao2 = new XSprite("UI/lottery_fuhao1_text.png");
		this.font_kuohao2.setMirror(true);
		this.font_kuohao2.setAnchorPoint(0.0F, 0.5F);
		this.font_kuohao2.setPos(this.shouji_num.getPosX()
				+ this.shouji_num.getWidth() / 2, this.shouji_num.getPosY());
		addChild(this.font_kuohao2);

		this.centerSprY = (this.centerY - 3.0F);

		// The icons are added under clipSpr, whose clip rect runs from x = centerX − 333 to 750
		// across the full screen height.
		Rect rect = new Rect(
				(int) (this.centerX - 333.0F), 0, 750,
				(int) ScreenManager.sharedScreenManager().getHeight());
		this.clipSpr = new XSprite();
		this.clipSpr.setPos(0.0F, 0.0F);
		addChild(this.clipSpr);
		this.clipSpr.setClipRect(rect);

		// Chosen so that three steps from the front put an icon 390 px off centre, because
		// 850·sin(3·angle) = 390; the step is about 0.159 rad.
		this.angle = ((float) (Math.asin(390.0F / this.radius) / 3.0D));

		this.icon = new LotteryIcon[this.iconNum];
		for (int i = 0; i < this.icon.length; i++) {
			this.icon[i] = new LotteryIcon(i);
			this.clipSpr.addChild(this.icon[i]);
		}

		this.iconangle = new double[this.iconNum];
		freshIcon();

		this.buttongroup = new XButtonGroup();

		Bitmap[] bmp = new Bitmap[3];
		bmp[0] = XTextureCache.getInstance().getBitmap(
				"UI/lottery_chou1_btn.png");
		bmp[1] = XTextureCache.getInstance().getBitmap(
				"UI/lottery_chou2_btn.png");
		// The third button image reuses the first one.
		bmp[2] = bmp[0];

		this.lotteryBtn = XButton.createImgsButton(bmp);
		this.lotteryBtn.init();
		this.lotteryBtn.setActionListener(this);
		this.lotteryBtn.setCommand(4110);
		this.lotteryBtn.setPos(this.centerX - this.lotteryBtn.getWidth()
				/ 2, this.centerY - this.lotteryBtn.getHeight() / 2
				+ screenH / 3.0F + 5.0F);
		addChild(this.lotteryBtn);
		this.buttongroup.addButton(this.lotteryBtn);

		this.promptSpr = new XSprite("UI/lottery_tishi_text.png");
		this.promptSpr.setPos(this.centerX, this.lotteryBtn.getPosY()
				+ this.promptSpr.getHeight() / 2 - 25.0F);
		addChild(this.promptSpr);

		this.state = 0;
	}

	public void cycle() {
		switch (this.state) {
		case 0:
			this.buttongroup.cycle();
			break;
		case 1:
			if (this.target_angle > 0.0F) {
				// accelerate over the first half of the distance, then decelerate
				float now_w = this.w + this.speedAcc * dt;
				float moving_d = this.w * dt
						+ 0.5F * now_w * dt;
				this.w = now_w;

				// While accelerating, target_all caps the step; once it is used up the step is
				// clamped to the remainder and the acceleration changes sign, so braking starts
				// halfway through the distance.
				if (this.speedAcc > 0.0F) {
					if (this.target_all - moving_d <= 0.0F) {
						moving_d = this.target_all;
						this.speedAcc = (-this.speedAcc);
					}
					this.target_all -= moving_d;
					this.target_angle -= moving_d;
				} else {
					// While braking, the step is clamped to the remaining target_angle; reaching
					// it sets state 2 and shows the result, so rotation stops on the exact target.
					if (this.target_angle - moving_d <= 0.0F) {
						moving_d = this.target_angle;
						this.state = 2;
						showFinal();
					}
					this.target_angle -= moving_d;
				}
				for (int i = 0; i < this.iconangle.length; i++) {
					this.iconangle[i] += moving_d;
				}
				freshPosition();
			}
			break;
		case 2:
			if (this.secondlayer != null)
				this.secondlayer.cycle();
			break;
		}
	}

	/**
	 * Lays out the icons evenly: icon i gets angle (i − 7)·angle, so icon 7 is at the front. For
	 * icon 10, x = 390, the scale is 1 − 390/1300 = 0.7 and the icon sits 50·0.3 = 15 px lower.
	 */
	public void freshIcon() {
		for (int i = 0; i < this.icon.length; i++) {
			float tempx = (float) Math
					.cos(1.5707963267948966D - (i - (this.iconNum / 2 - 1))
							* this.angle)
					* this.radius;

			this.iconangle[i] = ((i - (this.iconNum / 2 - 1)) * this.angle);

			float perSpr = 1.0F - Math.abs(tempx) / 1300.0F;

			this.icon[i].setPos(this.centerX + tempx, this.centerSprY
					+ 50.0F * (1.0F - perSpr));
			this.icon[i].setScale(perSpr);
		}
	}

	public void freshPosition() {
		for (int i = 0; i < this.icon.length; i++) {
			// wrap angles so the 16 icons stay on the visible ring
			if (this.iconangle[i] >= 8.0F * this.angle) {
				this.iconangle[i] -= 16.0F * this.angle;
			}
			if (this.iconangle[i] <= -7.0F * this.angle) {
				this.iconangle[i] += 16.0F * this.angle;
			}

			float tempx = (float) Math.cos(1.5707963267948966D
					- this.iconangle[i])
					* this.radius;

			float perSpr = 1.0F - Math.abs(tempx) / 1300.0F;

			this.icon[i].setPos(this.centerX + tempx, this.centerSprY
					+ 50.0F * (1.0F - perSpr));
			this.icon[i].setScale(perSpr);
		}
	}

	public void handleEvent(XMotionEvent e) {
		float x = e.getX();
		float y = e.getY();

		if (this.state == 0) {
			// The button group sees every event in state 0, even before the drag-region check.
			this.buttongroup.handleEvent(e);
			if (XTool.isPointInRect(x, y, 0.0F, 0.0F, 1005.0F,
					ScreenManager.sharedScreenManager().getHeight() - 200.0F)) {
				Log.e("按到了", "按到了");
				// On a press, a drag offset left over from an earlier gesture is added to the
				// stored angles first, so the new drag starts from where the icons were last
				// drawn.
				if (e.getAction() == 0) {
					this.touchbeginX = e.getX();

					Log.e("ACTION_DOWN", "ACTION_DOWN");
					if (this.touchangle != 0.0D) {
						for (int i = 0; i < this.iconangle.length; i++) {
							this.iconangle[i] += this.touchangle;
						}
						freshPosition();
					}
					if ((this.final_bg != null)
							&& (this.final_bg.getVisible())) {
						this.final_bg.setVisible(false);
						this.final_guang.setVisible(false);
					}
				} else {
					if (e.getAction() == 2) {
						float mx = e.getX();

						Log.e("ACTION_MOVE", "ACTION_MOVE");

						for (int i = 0; i < this.iconangle.length; i++)
						{
							// The horizontal drag becomes a rotation of asin(dx / 1275); for
							// example, a 390 px drag gives about 0.311 rad, almost two icon steps.
							this.touchangle = Math
									.asin((mx - this.touchbeginX) / this.radius
											/ 1.5F);

							// touchangle is recomputed for each icon and shifted by a lap where
							// needed, so after the loop it holds the value adjusted for the last
							// icon.
							if (this.iconangle[i] + this.touchangle >= 8.0F * this.angle)
							{
								this.touchangle -= 16.0F * this.angle;
							}
							if (this.iconangle[i] + this.touchangle <= -7.0F * this.angle)
							{
								this.touchangle += 16.0F * this.angle;
							}

							float tempx = (float) Math
									.cos(1.5707963267948966D - this.iconangle[i]
											- this.touchangle)
									* this.radius;

							float perSpr = 1.0F - Math.abs(tempx) / 1300.0F;

							this.icon[i].setPos(this.centerX + tempx,
									this.centerSprY + 50.0F * (1.0F - perSpr));
							this.icon[i].setScale(perSpr);
						}
					} else {
						// A release or cancel adds the drag to the stored angles and clears it;
						// freshPosition then folds any icon pushed past its range.
						if ((e.getAction() == 1)
								|| (e.getAction() == 3)) {
							for (int i = 0; i < this.iconangle.length; i++) {
								this.iconangle[i] += this.touchangle;
							}

							this.touchangle = 0.0D;
							freshPosition();
						}
					}
				}
			}
		} else {
			// In state 1, events are ignored, so the spin can't be dragged.
			if ((this.state == 2) && (this.secondlayer != null))
				this.secondlayer.handleEvent(e);
		}
	}

	public void actionPerformed(XActionEvent e) {
		if (e.getSource() == this.lotteryBtn) {
			if ((this.final_bg != null)
					&& (this.final_bg.getVisible())) {
				this.final_bg.setVisible(false);
				this.final_guang.setVisible(false);
			}
			// Since init makes sumrole plus unlock.size() equal 7, and each draw takes one index
			// from unlock while onNotify adds one to sumrole, this check keeps startLotter from
			// drawing from an empty list once that notice has come.
			if (this.sumrole < 7) {
				startLotter();
				UserDataNew.instance().setGold(-30);
				UserDataNew.instance().saveGoldNum(true);
				// The press is passed on to the outer listener only when a draw took place.
				this.listener.actionPerformed(e);
			}
		}
	}

	public void cleanup() {
		super.cleanup();
		NotificationCenter.sharedNotificationCenter().unRegNotify(
				"LOTTERYSECOND", this);
	}

	public boolean onNotify(String event, Message data) {
		// Only LOTTERYSECOND with what 0 does anything, but every call returns true.
		if ((event.equals("LOTTERYSECOND")) && (data.what == 0)) {
			this.sumrole += 1;

			this.shouji_num.setString(String.valueOf(this.sumrole)
					+ ":" + 7);

			removeChild(this.secondlayer);
			this.secondlayer = null;
			this.state = 0;
		}
		return true;
	}

	/**
	 * Draws each icon w further round than its stored angle, then subtracts w from the stored
	 * angle.
	 */
	public void moveIcon() {
		for (int i = 0; i < this.icon.length; i++) {
			float tempx = (float) Math.cos(1.5707963267948966D
					- this.iconangle[i] - this.w)
					* this.radius;

			float perSpr = 1.0F - Math.abs(tempx) / 1300.0F;

			this.icon[i].setPos(this.centerX + tempx, this.centerSprY
					+ 50.0F * (1.0F - perSpr));
			this.icon[i].setScale(perSpr);

			this.iconangle[i] -= this.w;
		}
	}

	public void onMotionFinish(XMotion sender, XMotionNode node) {
	}

	public void showFinal() {
		// The first call creates the overlay and its pulsing glow; later calls only make them
		// visible again.
		if (this.final_bg != null) {
			this.final_bg.setVisible(true);
			this.final_guang.setVisible(true);
		} else {
			this.final_bg = new XSprite("UI/lottery_main3_bg.png");
			this.final_bg.setPos(this.centerX, this.centerY);
			addChild(this.final_bg);

			this.final_guang = new XSprite("UI/lottery_ren2_bg.png");
			this.final_guang.setPos(this.centerX + 3.0F, this.centerY);
			addChild(this.final_guang);

			// The glow fades out over 0.5 s and back in over 0.5 s, in a loop that never ends.
			XFadeTo f1 = new XFadeTo(0.5F, 0.0F);
			XFadeTo f2 = new XFadeTo(0.5F, 1.0F);
			XSequence t = new XSequence(f1, f2);
			XRepeatForever r = new XRepeatForever(t);
			this.final_guang.runMotion(r);
		}

		// Each call starts a new 1.5 s delay with this screen as its delegate, and onMotionFinish
		// has an empty body.
		this.delymotion = new XDelayTime(1.5F);
		this.delymotion.setDelegate(this);
		runMotion(this.delymotion);
	}

	public void startLotter() {
		// Math.random() is below 1, so z always falls in 0..size−1; with three locked roles it is
		// 0, 1 or 2.
		int z = (int) (Math.random() * this.unlock.size());
		this.lotterydownNum = this.unlock.get(z).intValue();
		this.unlock.remove(z);

		UserDataNew.instance().roleInfos[this.lotterydownNum].unlocked = 1;
		UserDataNew.instance().saveRoleInfo(true, this.lotterydownNum);

		// Brings the drawn role's icon to angle 0 and adds two full laps. From the fresh layout,
		// role 2 starts at −5·angle, which gives 37·angle, with target_all = 18.5·angle.
		this.target_angle = ((float) -this.iconangle[this.lotterydownNum]);

		this.target_angle += 32.0F * this.angle;

		this.target_all = (this.target_angle * 0.5F);
		// The spin accelerates at π/6 rad/s² up to the halfway point and then brakes at the same
		// rate.
		this.speedAcc = ((float) Math.PI / 6.0F);

		this.state = 1;
	}
}
