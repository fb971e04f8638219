/*
 * Builds and runs the overlay on the base screen: driver portraits with name boxes on the left, a
 * row of top buttons, action buttons on the right, gift animations and tutorial layers. All of it
 * is read from and written back to the UserDataNew singleton. loadRes places each moving node off
 * screen and records it in runNodeList, with its slide-in and slide-out motions at the same index
 * in inToList and outToList; UiInToEff and UiOutToEff play those lists. Clicks either go straight
 * to the outer listener or first slide the UI out, and once goButton's out sequence ends, the next
 * cycle slides everything back in. cycle runs every frame to refresh badges, swap driver pictures
 * and retire gift icons, while handleEvent routes touches to the ticket dialog, the tutorial or
 * the button group, in that order.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XDelayTime;
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XRotateTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;
import a5game.motion.XTeachLayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Message;

import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.BaiduCompetition;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as both owner and listener for most of its widgets. runNodeList, inToList and outToList
 * must keep equal length and the same order, because every piece of code pairs their entries by
 * index.
 */
public class MenubarBottom extends XNode implements A5GameState, XActionListener, XAnimationSpriteDelegate,
		XMotionDelegate {

	public XButtonGroup btnGroup;

	XButton carTouchBtn, changeStarButton, backButton, awardButton, goButton, ranklistButton, treasureButton,
			goldRaceButton;
	XButton baiduButton;
	private XAnimationSprite baiduAm;
	XSprite goldRaceRedPoint, goldRaceBigRedPoint;
	XLabel goldRaceNum;
	private XButton vipBtn;
	private XSprite vipPoint;
	private XAnimationSprite VipAm;

	XSprite driverSprite, vicedriverSprite;

	XSprite kuang0Sprite, nameBottom0Sprite, name0Sprite, identity0Sprite;
	XSprite kuang1Sprite, nameBottom1Sprite, name1Sprite, identity1Sprite;
	XSprite bottomBarFgSprite;

	XActionEvent e1;

	public XAnimationSprite goBtnXASprite;

	XAnimationSprite libaoBtnXASprite0;
	XButton libaoButton;
	private XButton libaoButton2;
	private XAnimationSprite Car29Am;
	XSprite libaolight;
	XSprite touchCarSprite;
	XAnimationSprite touchCarAS;
	/**
	 * 0 while idle or moving, 1 once goButton's slide-in sequence has finished, 2 once its
	 * slide-out has finished; cycle turns 2 back into 0 and replays the slide-in.
	 */
	int inOutIndex;

	/**
	 * Entry i is the motion that moves runNodeList entry i to its on-screen place; the matching
	 * outToList entry moves it back off screen.
	 */
	ArrayList<XMotion> inToList;
	ArrayList<XMotion> outToList;
	/**
	 * These fields hold only goButton's two sequences, the ones with this node as delegate, so
	 * onMotionFinish uses them as the finish markers for the whole group.
	 */
	XMotion inTo;
	XMotion outTo;
	ArrayList<XNode> runNodeList;
	/**
	 * Last driver ids shown; cycle compares them with the stored ids to decide when to reload the
	 * portraits.
	 */
	int maindrvierID = 0;
	int vicedrvierID = 0;

	private XActionListener listener = null;
	private XAnimationSpriteDelegate delegate = null;

	XTeachLayer teach = null;
	StoryLayer storyLayer;

	/**
	 * Non-null while the ticket tips dialog is open; during that time it takes every touch, and
	 * actionPerformed treats events only as dialog close codes.
	 */
	TicketTipsLayer ticketCDLayer = null;
	private XNode car29Node;
	/**
	 * Delay timer that onMotionFinish re-arms each time it expires, so the competition animation
	 * replays in a loop.
	 */
	private XMotion baiduDely;

	/**
	 * Field initializers run before the constructor body, so w and h are already set when init
	 * calls loadRes.
	 */
	float w = ScreenManager.sharedScreenManager().getWidth();
	float h = ScreenManager.sharedScreenManager().getHeight();

	/**
	 * The listener is stored before init because loadRes hands its current value to several
	 * buttons; setting it later would not reach them.
	 */
	public MenubarBottom(XActionListener listener) {
		this.listener = listener;
		init();
	}

	public MenubarBottom(XActionListener listener, XAnimationSpriteDelegate delegate) {
		this.listener = listener;
		this.delegate = delegate;
		init();
	}

	/**
	 * stopAllMotions on this node also cancels a pending baiduDely, so re-entering does not start
	 * a second animation loop.
	 */
	private void UiInToEff() {
		stopAllMotions();
		if (goldRaceButton.getVisible()) {
			// Daily refill: with fewer than 1 ticket and a stored ticket time on another calendar
			// date, the count becomes 1 and is saved. A goldTicketTime of 0 falls on an earlier
			// date, so it refills too. Example: stored 23:50 yesterday, now 00:10, so the day
			// differs and the count becomes 1.
			if (UserDataNew.instance().goldTicketNum < 1) {

				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				c2.setTimeInMillis(UserDataNew.instance().goldTicketTime);
				if (c1.get(Calendar.DAY_OF_MONTH) != c2.get(Calendar.DAY_OF_MONTH)
						|| c1.get(Calendar.MONTH) != c2.get(Calendar.MONTH)
						|| c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
					UserDataNew.instance().goldTicketNum = 1;
					UserDataNew.instance().saveGoldNum(true);
				}
			}
		}

		// Starts each node's slide-in; it relies on the three lists being index-aligned.
		for (int i = 0; i < runNodeList.size(); i++) {
			runNodeList.get(i).runMotion(inToList.get(i));
		}
		// The competition animation only exists when its button is shown; the first play waits
		// 0.36 s, and onMotionFinish takes over from there.
		if (baiduAm!=null) {
			baiduDely=new XDelayTime(0.36f);
			baiduDely.setDelegate(this);
			runMotion(baiduDely);
		}
	}

	private void UiOutToEff() {
		// Clearing motions first keeps a half-finished slide-in from fighting the slide-out, and
		// it also stops the competition delay loop while the UI is away.
		stopAllMotions();
		for (int i = 0; i < runNodeList.size(); i++) {
			runNodeList.get(i).runMotion(outToList.get(i));
		}
	}

	@Override
	public void actionPerformed(XActionEvent e) {
		if (ticketCDLayer == null) {
			// goldRaceButton uses this class as listener, so the ticket bookkeeping runs before
			// the outer listener hears of it.
			if (e.getSource() == goldRaceButton) {

				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				c2.setTimeInMillis(UserDataNew.instance().goldTicketTime);
				// This refill fires only when a time has been recorded and the count is exactly 0.
				// Unlike UiInToEff, it adds one ticket instead of setting the count to 1.
				if (UserDataNew.instance().goldTicketTime != 0 && UserDataNew.instance().goldTicketNum == 0) {

					if (c1.get(Calendar.DAY_OF_MONTH) != c2.get(Calendar.DAY_OF_MONTH)
							|| c1.get(Calendar.MONTH) != c2.get(Calendar.MONTH)
							|| c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)) {
						UserDataNew.instance().goldTicketNum++;
						UserDataNew.instance().saveGoldNum(true);
					}
				}

				// Spends a ticket, and stamps the time when the count reaches 0, so no refill
				// happens until the date changes. Trace: count 1 on Monday becomes 0, stamped
				// Monday; a second tap on Monday finds no refill and opens the tips dialog; on
				// Tuesday it refills to 1, spends it, and stamps Tuesday.
				if (UserDataNew.instance().goldTicketNum > 0) {
					UserDataNew.instance().goldTicketNum--;
					if (UserDataNew.instance().goldTicketNum == 0) {
						UserDataNew.instance().goldTicketTime = System.currentTimeMillis();
					}
					// Stage 1 is forced to 3 stars and saved before the level and mode fields are
					// set and event 4148 is sent.
					if (UserDataNew.instance().stageInfos[1].star != 3) {
						UserDataNew.instance().stageInfos[1].star = 3;
						UserDataNew.instance().saveStageInfo(true, 1);
					}
					// Chained saves, with only the last call passing true.
					UserDataNew.instance().saveGoldTicketTime(false).saveGoldTicketNum(true);
					UserDataNew.instance().lastPlayedLevel = 1;
					UserDataNew.instance().gotoGoldType = 1;
					listener.actionPerformed(new XActionEvent(4148));
				} else {
					addTicketTips();
				}

			} else if (e.getSource() == vipBtn) {
				// The VIP button notifies the listener directly, without the slide-out.
				listener.actionPerformed(new XActionEvent(4157));
			} else if (e.getSource() == libaoButton) {
				// While the first gift is showing, this area sends 4117; otherwise it sends 4151
				// if the last-car gift exists, and nothing when neither does.
				if (libaoBtnXASprite0 != null) {
					listener.actionPerformed(new XActionEvent(4117));
				} else if (Car29Am != null) {
					listener.actionPerformed(new XActionEvent(4151));
				}
			}else if (e.getSource() == libaoButton2) {

				// The second area reacts only while both gifts are on screen.
				if (libaoBtnXASprite0 != null&&Car29Am!=null) {
					listener.actionPerformed(new XActionEvent(4151));
					return;
				}
			} else {
				// Every other source lands here, including goButton, carTouchBtn, changeStarButton
				// and the competition button.
				if (e.getSource() == carTouchBtn) {
					// The first car touch sets and saves the flag, and both hint nodes hide for
					// good; the event then still slides the UI out.
					UserDataNew.instance().bFirstTouchCar = true;
					UserDataNew.instance().saveTouchCar(true);
					touchCarSprite.setVisible(!UserDataNew.instance().bFirstTouchCar);
					touchCarAS.setVisible(!UserDataNew.instance().bFirstTouchCar);
				}
				if (e.getSource()==baiduButton) {

					// Clears the auto-trigger callback set in loadRes so it cannot fire again.
					// When beNewest is false, the tip text goes to the activity handler and the
					// method returns before any slide-out.
					BaiduCompetition.getInstance().setCallbackAction(null);
					if(!UserDataNew.instance().beNewest){
						Message msg = new Message();
						msg.obj = UserDataNew.instance().TipsStr;
						HomeActivity.handler.sendMessage(msg);
						return;
					}
				}
				// The UI slides out before the listener is told. It returns once goButton's out
				// sequence finishes and cycle sees inOutIndex 2.
				e1 = e;

				UiOutToEff();
				listener.actionPerformed(e);
			}
		} else {
			// Both 30001 and 30002 close the dialog; any other id is ignored while it is open.
			int typeId = e.getId();
			if (typeId == 30001) {
				removeChild(ticketCDLayer, true);
				ticketCDLayer = null;
			} else if (typeId == 30002) {
				removeChild(ticketCDLayer, true);
				ticketCDLayer = null;
			}

		}

	}

	/**
	 * While ticketCDLayer is set, handleEvent and actionPerformed both defer to this layer.
	 */
	public void addTicketTips() {
		ticketCDLayer = new TicketTipsLayer(this, listener);
		addChild(ticketCDLayer);
	}

	/**
	 * Unlocks and selects the last entry of carInfos; with 9 entries that is index 8, the entry
	 * cycle checks to retire the last-car gift.
	 */
	public void buy29CarCallback() {
		int index = UserDataNew.instance().carInfos.length - 1;
		UserDataNew.instance().carInfos[index].unlocked = 1;
		UserDataNew.instance().carIndex = index;
		UserDataNew.instance().saveCarIndex(false).saveCarInfo(true, index);

	}

	/**
	 * Switches the VIP animation to clip 0, the clip loadRes chooses when the VIP level is above
	 * 0.
	 */
	public void buyVIPcallback() {
		if (VipAm != null) {
			VipAm.getAnimationElement().startAnimation(0);
		}
	}

	/**
	 * Drops the references to the listener, buttons, motion lists and tutorial layers so they are
	 * released with the node.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		listener = null;
		btnGroup = null;
		backButton = null;
		delegate = null;
		runNodeList = null;
		inToList = null;
		outToList = null;
		teach = null;
		storyLayer = null;
	}

	@Override
	public void cycle() {
		// The animation sprites are advanced by hand here rather than by the node tree.
		if (baiduAm!=null) {
			baiduAm.cycle();
		}
		if (VipAm != null) {
			VipAm.cycle();
		}
		long currtime2 = System.currentTimeMillis();
		// The red point shows when no indianaTime is recorded or at least 6 whole hours have
		// passed since it (see isCD).
		goldRaceRedPoint.setVisible(UserDataNew.instance().indianaTime == 0 || isCD(currtime2));
		// The badge and count are shown only while tickets remain and the gold race button itself
		// is visible.
		goldRaceBigRedPoint.setVisible(UserDataNew.instance().goldTicketNum > 0 && goldRaceButton.getVisible());
		goldRaceNum.setVisible(UserDataNew.instance().goldTicketNum > 0 && goldRaceButton.getVisible());
		goldRaceNum.setString("" + UserDataNew.instance().goldTicketNum);
		// The VIP dot shows for players without a VIP level, or once the daily VIP time has
		// passed.
		vipPoint.setVisible(UserDataNew.instance().getVipLevel() < 1 || isGetVIPdailyCD());

		// refreshDriver reads the new id from UserDataNew, and storing it afterwards means later
		// frames see no change.
		if (maindrvierID != UserDataNew.instance().driver_main_id) {
			refreshDriver(true);
			maindrvierID = UserDataNew.instance().driver_main_id;
		}
		if (vicedrvierID != UserDataNew.instance().driver_vice_id) {
			refreshDriver(false);
			vicedrvierID = UserDataNew.instance().driver_vice_id;
		}
		// onMotionFinish sets 2 when the slide-out ends; resetting to 0 before replaying means the
		// slide-in starts only once.
		if (inOutIndex == 2) {
			inOutIndex = 0;
			UiInToEff();
		}
		if (btnGroup != null) {
			btnGroup.cycle();
		}
		// The tutorial is ticked, or created when guides[6] becomes 1, only after the slide-in has
		// finished, so it never targets a moving button.
		if (inOutIndex == 1) {
			if (teach != null) {
				teach.cycle();
			} else if (UserDataNew.instance().guides[6] == 1) {
				teach = getTeachLayer();
				if (teach != null) {
					addChild(teach, 99);
				}
			}
		}

		// 宝箱
		if (libaoBtnXASprite0 != null) {
			// Once carInfos[6] is unlocked, the first gift is dropped. The last-car gift and its
			// glow then move up into its slot, and their motions are overwritten by index so later
			// slide-ins aim at the new place. Example: the gift sat at y = 250 - treasure height
			// and now sits at 110 - treasure height, 140 px higher.
			libaoBtnXASprite0.cycle();
			if (UserDataNew.instance().carInfos[6].unlocked == 1) {
				libaoBtnXASprite0.getAnimationElement().stopAnimation();
				libaoBtnXASprite0.setVisible(false);
				libaoBtnXASprite0.cleanup();
				libaoBtnXASprite0 = null;

				if (Car29Am != null) {
					float x = w - 100;
					float y = 110 - treasureButton.getHeight();

					car29Node.setPos(x, y);

					int index = runNodeList.indexOf(car29Node);
					XMotion inTo = new XMoveTo(0.3f, x, y);
					XMotion outTo = new XMoveTo(0.3f, x, y - h);
					inToList.set(index, inTo);
					outToList.set(index, outTo);

					x = w - 100;
					y = 110 - libaolight.getHeight() / 6;
					libaolight.setPos(x, y);

					index = runNodeList.indexOf(libaolight);
					inTo = new XMoveTo(0.3f, x, y);
					outTo = new XMoveTo(0.3f, x, y - h);
					inToList.set(index, inTo);
					outToList.set(index, outTo);

				}
			}
		}
		// 29宝箱
		if (Car29Am != null) {
			// The last-car gift and its glow are removed once carInfos[8] is unlocked.
			Car29Am.cycle();

			if (UserDataNew.instance().carInfos[8].unlocked == 1) {
				Car29Am.getAnimationElement().stopAnimation();
				Car29Am.setVisible(false);
				Car29Am.cleanup();
				Car29Am = null;

				libaolight.setVisible(false);
				libaolight.stopAllMotions();
				libaolight.cleanup();
				libaolight = null;
			}
		}

		goBtnXASprite.cycle();
		touchCarAS.cycle();

		if (storyLayer != null) {
			storyLayer.cycle();
		}
		if (ticketCDLayer != null) {
			ticketCDLayer.cycle();
		}

		// The rank list and competition buttons share one slot, so re-applying this every frame
		// keeps at most one of them visible.
		ranklistButton.setVisible(!baiduButton.getVisible());

	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
	}

	/**
	 * Checks guides[5] == 0 first and guides[6] == 1 second, and returns null otherwise. Each case
	 * also adds a StoryLayer at depth 101, above the teach layer's 99 or 100.
	 */
	public XTeachLayer getTeachLayer() {
		XTeachLayer teachLayer = null;
		if (UserDataNew.instance().guides[5] == 0) {
			teachLayer = new XTeachLayer(0xff000000, treasureButton);
			AnimationFile af = new AnimationFile();
			af.load("UI/anim/jiantou.am");
			Bitmap[] bitmaps = new Bitmap[1];
			bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/jiantou.png");
			AnimationElement ae = new AnimationElement(af, bitmaps);
			ae.startAnimation(0);
			// Called from loadRes, treasureButton still sits at y = 1 - h/8, so adding h/8 places
			// the arrow at the button's slid-in spot. For h = 480: pos -59, plus 60 gives 1, plus
			// half the height.
			ae.setPosX(treasureButton.getPosX() + treasureButton.getWidth() / 2.0f);
			ae.setPosY(treasureButton.getPosY() + h / 8 + treasureButton.getHeight() / 2.0f);
			teachLayer.addAnim(ae);
			storyLayer = new StoryLayer(44, this);
			addChild(storyLayer, 101);
		} else if (UserDataNew.instance().guides[6] == 1) {
			teachLayer = new XTeachLayer(0xff000000, changeStarButton);
			AnimationFile af = new AnimationFile();
			af.load("UI/anim/jiantou.am");
			Bitmap[] bitmaps = new Bitmap[1];
			bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/jiantou.png");
			AnimationElement ae = new AnimationElement(af, bitmaps);
			ae.startAnimation(0);
			// changeStarButton is at x = -w/2 until it slides in to x = 0, so only half its width
			// is used for the arrow's x.
			ae.setPosX(changeStarButton.getWidth() / 2.0f);
			ae.setPosY(changeStarButton.getPosY() + changeStarButton.getHeight() / 2.0f);
			teachLayer.addAnim(ae);
			storyLayer = new StoryLayer(59, this);
			addChild(storyLayer, 101);
		}
		return teachLayer;
	}

	@Override
	public void handleEvent(XMotionEvent motionEvent) {
		// Touch priority: tips dialog first, then the tutorial, and only then the buttons.
		if (ticketCDLayer != null) {
			ticketCDLayer.handleEvent(motionEvent);
		} else if (teach != null) {
			teach.handleEvent(motionEvent);
			// The touch that reaches a story layer closes it and moves guides[6] from 1 to 2. The
			// teach layer can only be removed on a later touch, once it reports it is finished.
			if (storyLayer != null) {
				if (UserDataNew.instance().guides[6] == 1) {
					UserDataNew.instance().guides[6] = 2;
					UserDataNew.instance().saveGuide(true);
				}
				removeChild(storyLayer);
				storyLayer = null;
			} else if (teach.isTeachFinished()) {
				removeChild(teach);
				teach = null;
			}
		} else {
			btnGroup.handleEvent(motionEvent);
		}
	}

	@Override
	public void init() {
		// The base node is initialised before any children are added by loadRes.
		super.init();
		loadRes();
	}

	public boolean isCD(long currtime) {
		// Integer division by 3,600,000 ms counts whole hours. Example: 5 h 59 min gives 5, so
		// false; 6 h gives 6, so true. A stored time in the future gives 0 or less, so false.
		long inlerval = currtime - UserDataNew.instance().indianaTime;
		if (inlerval / (60 * 60 * 1000) >= 6) {
			return true;
		}
		return false;
	}

	public boolean isGetVIPdailyCD() {
		// True once the clock passes the stored daily VIP time.
		return System.currentTimeMillis() > UserDataNew.instance().getVIPdailyTime;
	}

	public void loadRes() {
		btnGroup = new XButtonGroup();

		float btnX = 0, btnY = 0;

		btnY = h;

		inOutIndex = 0;
		runNodeList = new ArrayList<XNode>();
		inToList = new ArrayList<XMotion>();
		outToList = new ArrayList<XMotion>();

		maindrvierID = UserDataNew.instance().driver_main_id;

		vicedrvierID = UserDataNew.instance().driver_vice_id;

		String picPath0 = "";
		String picPath1 = "";
		// Id -1 means no vice driver, so the placeholder image is used and positioned from its own
		// size instead of the fixed offsets.
		if (vicedrvierID == -1) {
			picPath1 = "UI/role0.png";
		} else {
			picPath1 = "UI/" + RoleConfig.instance().roleInfos.get(UserDataNew.instance().driver_vice_id).mainPic;
		}
		vicedriverSprite = new XSprite(picPath1);
		vicedriverSprite.setScaleY(0.85f);
		vicedriverSprite.setScaleX(0.85f);
		vicedriverSprite.setAnchorPoint(0, 0);
		// Shows a strip from 56 px left of the image centre to 57 px right of it, and trims 20 px
		// off the bottom.
		vicedriverSprite
				.setClipRect(new Rect(vicedriverSprite.getWidth() / 2 - 56, 0, vicedriverSprite.getWidth() / 2 + 57,
						vicedriverSprite.getHeight() - 20));

		btnX = -2;
		// Works out to h - 399.
		btnY = h - 435 - 18 + 20 + 34;
		if (vicedrvierID == -1) {
			btnX = 0 + vicedriverSprite.getWidth() / 4 - 20;
			btnY = h - vicedriverSprite.getHeight() - 18 + 20;
		}

		// Left-side nodes start w/2 left of their target; the out motion returns them there.
		vicedriverSprite.setPos(btnX - (w / 2), btnY);
		addChild(vicedriverSprite);
		XMotion inTo = new XMoveTo(0.25f, btnX, btnY);
		XMotion outTo = new XMoveTo(0.25f, btnX - w / 2, btnY);
		runNodeList.add(vicedriverSprite);
		inToList.add(inTo);
		outToList.add(outTo);

		kuang1Sprite = new XSprite("UI/jidi_window.png");
		// getPosX still returns the off-screen x, so w/2 is added back. For btnX = -2 and w = 800:
		// pos is -402, and the box lands at -2 plus half the portrait width.
		btnX = vicedriverSprite.getPosX() + vicedriverSprite.getWidth() / 2 + w / 2;
		// The -20 and +20 cancel, so the net step is half the portrait height.
		btnY += -20 + vicedriverSprite.getHeight() / 2;
		btnY += 20;
		kuang1Sprite.setPos(btnX - (w / 2), btnY);
		addChild(kuang1Sprite, -1);
		inTo = new XMoveTo(0.25f, btnX, btnY);
		outTo = new XMoveTo(0.25f, btnX - w / 2, btnY);
		runNodeList.add(kuang1Sprite);
		inToList.add(inTo);
		outToList.add(outTo);

		nameBottom1Sprite = new XSprite("UI/jidi_namebar.png");
		// Centres the name bar horizontally on the window box.
		btnX = kuang1Sprite.getPosX() + (kuang1Sprite.getWidth() - nameBottom1Sprite.getWidth()) / 2 + w / 2;
		btnY += kuang1Sprite.getHeight() / 2 - nameBottom1Sprite.getHeight() / 2;
		nameBottom1Sprite.setPos(btnX - (w / 2), btnY);
		addChild(nameBottom1Sprite);
		inTo = new XMoveTo(0.25f, btnX, btnY);
		outTo = new XMoveTo(0.25f, btnX - w / 2, btnY);
		runNodeList.add(nameBottom1Sprite);
		inToList.add(inTo);
		outToList.add(outTo);

		// The sprite stays empty while no driver is set; only a real id gets a name texture.
		name1Sprite = new XSprite();
		if (vicedrvierID != -1) {
			picPath1 = "UI/" + RoleConfig.instance().roleInfos.get(UserDataNew.instance().driver_vice_id).namePic;
			name1Sprite.setTexture(XTextureCache.getInstance().getBitmap(picPath1));
		}
		name1Sprite.setScale(0.8f);
		btnX = kuang1Sprite.getPosX() + w / 2;

		btnY = kuang1Sprite.getPosY() + kuang1Sprite.getHeight() / 2 - nameBottom1Sprite.getHeight() / 2;
		name1Sprite.setPos(btnX - w / 2, btnY);
		addChild(name1Sprite);
		inTo = new XMoveTo(0.25f, btnX, btnY);
		outTo = new XMoveTo(0.25f, btnX - w / 2, btnY);
		runNodeList.add(name1Sprite);
		inToList.add(inTo);
		outToList.add(outTo);

		identity1Sprite = new XSprite("UI/juese_vicedriver.png");
		btnX = kuang1Sprite.getPosX() - kuang1Sprite.getWidth() / 4 + w / 2;
		btnY = kuang1Sprite.getPosY() + kuang1Sprite.getHeight() / 2 - nameBottom1Sprite.getHeight() / 2 * 3
				+ identity1Sprite.getHeight() / 2;
		addChild(identity1Sprite);
		identity1Sprite.setPos(btnX - (w / 2), btnY);
		inTo = new XMoveTo(0.25f, btnX, btnY);
		outTo = new XMoveTo(0.25f, btnX - w / 2, btnY);
		runNodeList.add(identity1Sprite);
		inToList.add(inTo);
		outToList.add(outTo);

		// The main driver repeats the vice layout with its own offsets and clip width.
		if (maindrvierID == -1) {
			picPath0 = "UI/role0.png";
		} else {
			picPath0 = "UI/" + RoleConfig.instance().roleInfos.get(UserDataNew.instance().driver_main_id).mainPic;
		}
		driverSprite = new XSprite(picPath0);
		driverSprite.setScaleX(0.85f);
		driverSprite.setScaleY(0.85f);
		driverSprite.setAnchorPoint(0, 0);
		driverSprite.setClipRect(new Rect(driverSprite.getWidth() / 2 - 56, 0, driverSprite.getWidth() / 2 + 58,
				driverSprite.getHeight() - 20));

		btnX = -139;
		// Works out to h - 442.
		btnY = h - 435 - 61 + 20 + 34;
		if (maindrvierID == -1) {
			btnX = -driverSprite.getWidth() / 4 - 3;
			btnY = h - driverSprite.getHeight() - 61 + 20;
		}

		driverSprite.setPos(btnX - (w / 2), btnY);
		addChild(driverSprite);
		inTo = new XMoveTo(0.25f, btnX, btnY);
		outTo = new XMoveTo(0.25f, btnX - w / 2, btnY);
		runNodeList.add(driverSprite);
		inToList.add(inTo);
		outToList.add(outTo);

		kuang0Sprite = new XSprite("UI/jidi_window.png");
		btnX = driverSprite.getPosX() + driverSprite.getWidth() / 2 + w / 2;
		btnY += -20 + driverSprite.getHeight() / 2;
		btnY += 20;
		kuang0Sprite.setPos(btnX - (w / 2), btnY);
		addChild(kuang0Sprite, -1);
		inTo = new XMoveTo(0.25f, btnX, btnY);
		outTo = new XMoveTo(0.25f, btnX - w / 2, btnY);
		runNodeList.add(kuang0Sprite);
		inToList.add(inTo);
		outToList.add(outTo);

		nameBottom0Sprite = new XSprite("UI/jidi_namebar.png");
		btnX = kuang0Sprite.getPosX() + (kuang0Sprite.getWidth() - nameBottom0Sprite.getWidth()) / 2 + w / 2;
		// nameBottom1Sprite's height is used here; both bars load the same image, so the heights
		// match.
		btnY += kuang0Sprite.getHeight() / 2 - nameBottom1Sprite.getHeight() / 2;
		nameBottom0Sprite.setPos(btnX - (w / 2), btnY);
		addChild(nameBottom0Sprite);
		inTo = new XMoveTo(0.25f, btnX, btnY);
		outTo = new XMoveTo(0.25f, btnX - w / 2, btnY);
		runNodeList.add(nameBottom0Sprite);
		inToList.add(inTo);
		outToList.add(outTo);

		name0Sprite = new XSprite();
		if (maindrvierID != -1) {
			picPath0 = "UI/" + RoleConfig.instance().roleInfos.get(UserDataNew.instance().driver_main_id).namePic;
			name0Sprite.setTexture(XTextureCache.getInstance().getBitmap(picPath0));
		}
		name0Sprite.setScale(0.8f);
		btnX = kuang0Sprite.getPosX() + w / 2;
		btnY = kuang0Sprite.getPosY() + kuang0Sprite.getHeight() / 2 - nameBottom1Sprite.getHeight() / 2;
		name0Sprite.setPos(btnX - (w / 2), btnY);
		addChild(name0Sprite);
		inTo = new XMoveTo(0.25f, btnX, btnY);
		outTo = new XMoveTo(0.25f, btnX - w / 2, btnY);
		runNodeList.add(name0Sprite);
		inToList.add(inTo);
		outToList.add(outTo);

		identity0Sprite = new XSprite("UI/juese_driver.png");
		btnX = kuang0Sprite.getPosX() - kuang0Sprite.getWidth() / 4 + w / 2;
		btnY = kuang0Sprite.getPosY() + kuang0Sprite.getHeight() / 2 - nameBottom1Sprite.getHeight() / 2 * 3
				+ identity0Sprite.getHeight() / 2;
		addChild(identity0Sprite);
		identity0Sprite.setPos(btnX - (w / 2), btnY);
		inTo = new XMoveTo(0.25f, btnX, btnY);
		outTo = new XMoveTo(0.25f, btnX - w / 2, btnY);
		runNodeList.add(identity0Sprite);
		inToList.add(inTo);
		outToList.add(outTo);

		// Once slid in, the bar's left edge sits at x = 0 and its bottom edge at h.
		bottomBarFgSprite = new XSprite("UI/jidi_bottomname.png");
		btnX = bottomBarFgSprite.getWidth() / 2;
		btnY = h - bottomBarFgSprite.getHeight() / 2;
		addChild(bottomBarFgSprite);
		bottomBarFgSprite.setPos(btnX - (w / 2), btnY);
		inTo = new XMoveTo(0.25f, btnX, btnY);
		outTo = new XMoveTo(0.25f, btnX - w / 2, btnY);
		runNodeList.add(bottomBarFgSprite);
		inToList.add(inTo);
		outToList.add(outTo);

		// Only the first bitmap is filled; the other two slots stay null.
		Bitmap[] btnImg = new Bitmap[3];
		btnImg[0] = XTextureCache.getInstance().getBitmap("UI/back_btn.png");
		backButton = XButton.createImgsButton(btnImg);
		backButton.init();
        addChild(backButton);
		btnGroup.addButton(backButton);
		backButton.setCommand(1000);
		backButton.setActionListener(listener);
		// Top buttons start h/8 above their resting y of 1 and keep their x.
		backButton.setPos(2, 1 - h / 8);
		// In times run 0.11, 0.22, 0.33, 0.44 from left to right and out times in reverse, so the
		// leftmost button arrives first and leaves last.
		inTo = new XMoveTo(0.11f, 2, 1);
		outTo = new XMoveTo(0.44f, 2, 1 - h / 8);

		btnImg = new Bitmap[3];
		runNodeList.add(backButton);
		inToList.add(inTo);
		outToList.add(outTo);
		btnImg[0] = XTextureCache.getInstance().getBitmap("UI/jidi_award_btn.png");
		awardButton = XButton.createImgsButton(btnImg);

		awardButton.init();
		addChild(awardButton);
		btnGroup.addButton(awardButton);
		awardButton.setCommand(4102);
		awardButton.setActionListener(listener);
		// Top buttons are offset only in y, so getPosX already gives the final x for the next
		// button.
		btnX = backButton.getPosX() + backButton.getWidth() + 8;
		awardButton.setPos(btnX, 1 - h / 8);
		inTo = new XMoveTo(0.22f, btnX, 1);
		outTo = new XMoveTo(0.33f, btnX, 1 - h / 8);
		runNodeList.add(awardButton);
		inToList.add(inTo);
		outToList.add(outTo);

		btnImg = new Bitmap[3];
		btnImg[0] = XTextureCache.getInstance().getBitmap("UI/" + "jidi_duobao_btn0.png");
		treasureButton = XButton.createImgsButton(btnImg);
		treasureButton.init();
		addChild(treasureButton);
		btnGroup.addButton(treasureButton);
		treasureButton.setActionListener(listener);
		treasureButton.setCommand(4119);
		btnX = awardButton.getPosX() + awardButton.getWidth() + 5;
		treasureButton.setPos(btnX, 1 - h / 8);
		inTo = new XMoveTo(0.33f, btnX, 1);
		outTo = new XMoveTo(0.22f, btnX, 1 - h / 8);
		runNodeList.add(treasureButton);
		inToList.add(inTo);
		outToList.add(outTo);

		btnImg = new Bitmap[3];
		btnImg[0] = XTextureCache.getInstance().getBitmap("UI/" + "jidi_hjs_btn0.png");
		goldRaceButton = XButton.createImgsButton(btnImg);
		goldRaceButton.init();
		addChild(goldRaceButton);
		// The gold race entry appears only once stage 0 has 3 stars.
		goldRaceButton.setVisible(UserDataNew.instance().stageInfos[0].star >= 3);
		btnGroup.addButton(goldRaceButton);
		goldRaceButton.setActionListener(this);
		btnX = treasureButton.getPosX() + treasureButton.getWidth() + 5;
		goldRaceButton.setPos(btnX, 1 - h / 8);
		inTo = new XMoveTo(0.44f, btnX, 1);
		outTo = new XMoveTo(0.11f, btnX, 1 - h / 8);
		runNodeList.add(goldRaceButton);
		inToList.add(inTo);
		outToList.add(outTo);

		// The red point is a child of treasureButton, so its position is relative to that button.
		goldRaceRedPoint = new XSprite("UI/" + "jidi_hjs_redpoint.png");
		treasureButton.addChild(goldRaceRedPoint);
		btnX = awardButton.getPosX() + treasureButton.getWidth() + 5 + goldRaceButton.getWidth()
				- goldRaceRedPoint.getWidth() / 5;
		btnY = goldRaceRedPoint.getHeight() / 3;

		goldRaceRedPoint.setPos(btnX, btnY - h / 8);
		inTo = new XMoveTo(0.44f, btnX, btnY);
		outTo = new XMoveTo(0.11f, btnX, btnY - h / 8);
		runNodeList.add(goldRaceRedPoint);
		inToList.add(inTo);
		outToList.add(outTo);

		btnX = treasureButton.getPosX() + treasureButton.getWidth() + 10 + goldRaceButton.getWidth()
				- goldRaceRedPoint.getWidth() / 5;
		btnY = goldRaceRedPoint.getHeight() / 3 + 5;

		goldRaceBigRedPoint = new XSprite("UI/" + "jidi_hjs_bigredpoint.png");
		goldRaceButton.addChild(goldRaceBigRedPoint);
		goldRaceBigRedPoint.setPos(btnX, btnY - h / 8);
		inTo = new XMoveTo(0.44f, btnX, btnY);
		outTo = new XMoveTo(0.11f, btnX, btnY - h / 8);
		runNodeList.add(goldRaceBigRedPoint);
		inToList.add(inTo);
		outToList.add(outTo);

		btnX = treasureButton.getPosX() + treasureButton.getWidth() + 5 + goldRaceButton.getWidth()
				- goldRaceRedPoint.getWidth() / 5;
		btnY = goldRaceRedPoint.getHeight() / 3 - 6;
		goldRaceNum = new XLabel("" + UserDataNew.instance().goldTicketNum, 20);
		goldRaceButton.addChild(goldRaceNum);
		goldRaceNum.setPos(btnX, btnY - h / 8);
		inTo = new XMoveTo(0.44f, btnX, btnY);
		outTo = new XMoveTo(0.11f, btnX, btnY - h / 8);
		runNodeList.add(goldRaceNum);
		inToList.add(inTo);
		outToList.add(outTo);

		AnimationFile af = new AnimationFile();
		af.load("UI/anim/vip.am");
		Bitmap[] bitmaps = new Bitmap[1];
		bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/vip.png");
		VipAm = new XAnimationSprite(af, bitmaps);
		int viplvl = UserDataNew.instance().getVipLevel();
		// Clip 0 plays for VIP players and clip 1 for everyone else.
		VipAm.getAnimationElement().startAnimation(viplvl > 0 ? 0 : 1);

		XSprite VipAs = new XSprite();
		VipAs.addChild(VipAm);

		// With progress above 0, the VIP entry sits right of the gold race button; otherwise it
		// takes that slot beside the treasure button. Each case uses its own fixed touch
		// rectangle.
		if (UserDataNew.instance().progress > 0) {
			btnX = goldRaceButton.getPosX() + goldRaceButton.getWidth() + 5 + 20;
			vipBtn = XButton.createNoImgButton(522, 4, 112, 49);
		} else {
			btnX = treasureButton.getPosX() + treasureButton.getWidth() + 5 + 20;
			vipBtn = XButton.createNoImgButton(372, 4, 112, 49);
		}
		btnY = 4;
		VipAs.setPos(btnX, btnY - h / 8);
		addChild(VipAs);
		inTo = new XMoveTo(0.44f, btnX, btnY);
		outTo = new XMoveTo(0.11f, btnX, btnY - h / 8);
		runNodeList.add(VipAs);
		inToList.add(inTo);
		outToList.add(outTo);

		vipPoint = new XSprite("UI/" + "jidi_hjs_redpoint.png");
		vipPoint.setPos(89, 12);
		VipAs.addChild(vipPoint);
		vipPoint.setVisible(false);

		vipBtn.init();
		addChild(vipBtn);
		btnGroup.addButton(vipBtn);
		vipBtn.setActionListener(this);

		// These are invisible touch areas over the gift icons, handled in actionPerformed.
		libaoButton = XButton.createNoImgButton((int) (w - 100 - 80), 155 - treasureButton.getHeight() - 70, 150, 100);
		libaoButton.init();
		addChild(libaoButton);
		btnGroup.addButton(libaoButton);
		libaoButton.setActionListener(this);

		libaoButton2 = XButton.createNoImgButton(691, 159, 136, 108);
		libaoButton2.init();
		addChild(libaoButton2);
		btnGroup.addButton(libaoButton2);
		libaoButton2.setActionListener(this);

		// The first gift is built only while carInfos[6] is locked, and its slide-in starts at
		// once.
		if (UserDataNew.instance().carInfos[6].unlocked == 0) {
			af = new AnimationFile();
			af.load("UI/anim/libao.am");
			bitmaps = new Bitmap[4];
			bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/libao_1.png");
			bitmaps[1] = XTextureCache.getInstance().getBitmap("UI/anim/libao.png");
			bitmaps[2] = XTextureCache.getInstance().getBitmap("UI/anim/libao_3.png");
			bitmaps[3] = XTextureCache.getInstance().getBitmap("UI/anim/libao_2.png");
			libaoBtnXASprite0 = new XAnimationSprite(af, bitmaps);
			addChild(libaoBtnXASprite0);
			libaoBtnXASprite0.getAnimationElement().startAnimation(0);
			btnX = w - 100;
			btnY = 160 - treasureButton.getHeight();
			libaoBtnXASprite0.setPos(btnX, btnY - h);

			inTo = new XMoveTo(0.3f, btnX, btnY);
			outTo = new XMoveTo(0.3f, btnX, btnY - h);
			runNodeList.add(libaoBtnXASprite0);
			inToList.add(inTo);
			outToList.add(outTo);
			libaoBtnXASprite0.runMotion(inTo);
		}

		// The last-car gift is built while that car is locked. offsetY -100 lifts it into the
		// first gift's place when that gift is missing: y = 150 - treasure height instead of 250.
		if (UserDataNew.instance().carInfos[UserDataNew.instance().carInfos.length - 1].unlocked == 0) {

			car29Node = new XNode();
			car29Node.init();
			int offsetY = libaoBtnXASprite0 == null ? -100 : 0;

			btnX = w - 100;
			btnY = 250 - treasureButton.getHeight() + offsetY;
			car29Node.setPos(btnX, btnY - h);

			inTo = new XMoveTo(0.3f, btnX, btnY);
			outTo = new XMoveTo(0.3f, btnX, btnY - h / 2);
			addChild(car29Node);
			runNodeList.add(car29Node);
			inToList.add(inTo);
			outToList.add(outTo);
			car29Node.runMotion(inTo);

			af = new AnimationFile();
			af.load("UI/anim/shengdanlibao.am");
			bitmaps = new Bitmap[1];
			bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/jd_shengdan.png");
			Car29Am = new XAnimationSprite(af, bitmaps);
			Car29Am.getAnimationElement().startAnimation(0);
			car29Node.addChild(Car29Am);

			libaolight = new XSprite("UI/jidi_libao_light.png");
			btnX = w - 100;
			btnY = 240 - libaolight.getHeight() / 6 + offsetY;
			libaolight.setPos(btnX, btnY - h);
			addChild(libaolight, -1);

			// This rotation runs on the glow node itself and is not part of the slide lists.
			XRotateTo rotate = new XRotateTo(100000f, 180 / 0.0001f);
			libaolight.runMotion(rotate);
			inTo = new XMoveTo(0.3f, btnX, btnY);
			outTo = new XMoveTo(0.3f, btnX, btnY - h);
			runNodeList.add(libaolight);
			inToList.add(inTo);
			outToList.add(outTo);
		}

		btnImg = new Bitmap[3];
		btnImg[0] = XTextureCache.getInstance().getBitmap("UI/jidi_go_btn.png");
		goButton = XButton.createImgsButton(btnImg);
		goButton.init();
		addChild(goButton);
		btnGroup.addButton(goButton);
		goButton.setCommand(3002);
		goButton.setActionListener(this);
		// goButton starts w/2 to the right of its bottom-right resting place.
		btnX = w - goButton.getWidth() - 10;
		btnY = h - goButton.getHeight() - 20;
		goButton.setPos(btnX + (w / 2), btnY);

		// The slide-in overshoots 10 px left over 0.3 s and settles in 0.1 s; the slide-out nudges
		// left in 0.06 s, then leaves to the right in 0.2 s.
		XMotion[] inmotions = new XMoveTo[2];
		XMotion[] outmotions = new XMoveTo[2];
		inmotions[0] = new XMoveTo(0.3f, btnX - 10, btnY);
		inmotions[1] = new XMoveTo(0.1f, btnX, btnY);
		outmotions[0] = new XMoveTo(0.06f, btnX - 10, btnY);
		outmotions[1] = new XMoveTo(0.2f, btnX + (w / 2), btnY);
		runNodeList.add(goButton);
		// Only this pair gets the delegate, so goButton's sequences alone decide inOutIndex.
		this.inTo = new XSequence(inmotions);
		this.inTo.setDelegate(this);
		inToList.add(this.inTo);
		this.outTo = new XSequence(outmotions);
		this.outTo.setDelegate(this);
		outToList.add(this.outTo);

		af = new AnimationFile();
		af.load("UI/anim/go_lighte.am");
		bitmaps = new Bitmap[1];
		bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/go_lighte.png");
		AnimationElement ae = new AnimationElement(af, bitmaps);
		goBtnXASprite = new XAnimationSprite(ae);
		btnX = w - goButton.getWidth() / 2 - 10;
		btnY = h - goButton.getHeight() / 2 - 5;
		addChild(goBtnXASprite);
		goBtnXASprite.setPos(btnX, btnY);
		goBtnXASprite.setDelegate(this);
		goBtnXASprite.getAnimationElement().startAnimation(0);

		// A large invisible touch area over the car in the middle of the screen.
		carTouchBtn = XButton.createNoImgButton(320, 135, (int) w / 2, (int) (h - goButton.getHeight() - 120));
		carTouchBtn.init();
        addChild(carTouchBtn);
		btnGroup.addButton(carTouchBtn);
		carTouchBtn.setCommand(3001);
		carTouchBtn.setActionListener(this);
		// no click sound for this button
		carTouchBtn.setDefaultClickSound(null);

		btnImg = new Bitmap[3];
		btnImg[0] = XTextureCache.getInstance().getBitmap("UI/jidi_star_btn.png");
		changeStarButton = XButton.createImgsButton(btnImg);
		changeStarButton.init();
        addChild(changeStarButton);
		btnX = 0;
		btnY = h - changeStarButton.getHeight() - 1;

		changeStarButton.setPos(btnX - (w / 2), btnY);
		// The touch area spans the bottom bar's width and reaches up by half the bar plus the
		// driver window height, measured from the button's y.
		changeStarButton.setTouchRange((int) (btnX - 0), (int) (h - (bottomBarFgSprite.getHeight() / 2 + kuang0Sprite.getHeight()) - btnY),
				bottomBarFgSprite.getWidth(), bottomBarFgSprite.getHeight() / 2 + kuang0Sprite.getHeight());
		btnGroup.addButton(changeStarButton);

		changeStarButton.setCommand(3000);
		changeStarButton.setActionListener(this);
		inTo = new XMoveTo(0.3f, btnX, btnY);
		outTo = new XMoveTo(0.3f, btnX - w / 2, btnY);
		runNodeList.add(changeStarButton);
		inToList.add(inTo);
		outToList.add(outTo);

		// The tutorial goes at depth 99, below the story layer.
		teach = getTeachLayer();
		if (teach != null) {
			addChild(teach, 99);
		}

		// guides[4] == 1 replaces any tutorial with a hint around the car area at depth 100. The
		// flag is cleared in memory only; nothing is saved here.
		if (UserDataNew.instance().guides[4] == 1) {
			UserDataNew.instance().guides[4] = 0;
			if (teach != null) {
				removeChild(teach);
			}
			teach = new XTeachLayer(0xff000000, carTouchBtn);
			String str = "点击强化赛车";
			XLabel label = new XLabel(str, 30);
			label.setPos(carTouchBtn.getPosX(), carTouchBtn.getPosY());
			teach.addChild(label);
			addChild(teach, 100);
		}
		
		btnImg = new Bitmap[3];
		btnImg[0] = XTextureCache.getInstance().getBitmap("UI/jidi_zbs0.png");
		baiduButton = XButton.createImgsButton(btnImg);
		baiduButton.init();
		addChild(baiduButton);
		// The slot left of goButton, with 10 px gaps.
		btnX = (w - (goButton.getWidth() + 10 ) - (baiduButton.getWidth() + 10));
		btnY = h - baiduButton.getHeight() - 20;
		baiduButton.setPos(btnX + (w / 2), btnY);
		baiduButton.setActionListener(this);
		baiduButton.setCommand(4132);
		btnGroup.addButton(baiduButton);

		inmotions = new XMoveTo[2];
		 outmotions = new XMoveTo[2];
		inmotions[0] = new XMoveTo(0.3f, btnX - 10, btnY);
		inmotions[1] = new XMoveTo(0.1f, btnX, btnY);
		outmotions[0] = new XMoveTo(0.06f, btnX - 10, btnY);
		outmotions[1] = new XMoveTo(0.2f, btnX + (w / 2), btnY);
		XSequence moveTo = new XSequence(inmotions);
		XSequence moveTo2 = new XSequence(outmotions);
		runNodeList.add(baiduButton);
		inToList.add(moveTo);
		outToList.add(moveTo2);

		// The competition animation and auto-trigger exist only when the button is shown. The
		// callback runs actionPerformed with id 4132, then clears itself.
		baiduButton.setVisible(BaiduCompetition.getInstance().showButton());
		if (baiduButton.getVisible()) {
			af = new AnimationFile();
			af.load("UI/anim/zbsdonghua.am");
			bitmaps = new Bitmap[1];
			bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/jd_zbsdonghua.png");
			baiduAm = new XAnimationSprite(af, bitmaps);
			btnX = (w - (goButton.getWidth() + 10 ) - (baiduButton.getWidth()/2 + 10));
			btnY = h - baiduButton.getHeight()/2 - 20;
			baiduAm.setPos(btnX , btnY);
			baiduAm.setDelegate(this);
			addChild(baiduAm);
			BaiduCompetition.getInstance().setCallbackAction(new Runnable() {
				
				@Override
				public void run() {
					actionPerformed(new XActionEvent(4132));
					BaiduCompetition.getInstance().setCallbackAction(null);
					
				}
			});
		}

		btnImg = new Bitmap[3];
		btnImg[0] = XTextureCache.getInstance().getBitmap("UI/jidi_rl_btn0.png");
		ranklistButton = XButton.createImgsButton(btnImg);
		ranklistButton.init();
		// Same slot as the competition button; only one of the two is visible at a time.
		btnX = (w - (goButton.getWidth() + 10 ) - (ranklistButton.getWidth() + 10));
		btnY = h - ranklistButton.getHeight() - 20;
		
		ranklistButton.setPos(btnX + (w / 2), btnY);
		addChild(ranklistButton);
		btnGroup.addButton(ranklistButton);
		ranklistButton.setActionListener(listener);
		ranklistButton.setCommand(4104);

		inmotions = new XMoveTo[2];
		outmotions = new XMoveTo[2];
		inmotions[0] = new XMoveTo(0.3f, btnX - 10, btnY);
		inmotions[1] = new XMoveTo(0.1f, btnX, btnY);
		outmotions[0] = new XMoveTo(0.06f, btnX - 10, btnY);
		outmotions[1] = new XMoveTo(0.2f, btnX + (w / 2), btnY);
		moveTo = new XSequence(inmotions);
		moveTo2 = new XSequence(outmotions);
		runNodeList.add(ranklistButton);
		inToList.add(moveTo);
		outToList.add(moveTo2);
		ranklistButton.setVisible(!baiduButton.getVisible());

		// A title and arrow over the car, hidden once bFirstTouchCar is set.
		touchCarSprite = new XSprite("UI/jidi_selectcar_title.png");
		btnX = w / 2 + baiduButton.getWidth() / 4 + touchCarSprite.getWidth() / 4;
		btnY = baiduButton.getHeight() * 2.4f - touchCarSprite.getHeight() * 0.6f;
		touchCarSprite.setPos(btnX, btnY);
		addChild(touchCarSprite);

		af = new AnimationFile();
		af.load("UI/anim/huanche.am");
		bitmaps = new Bitmap[1];
		bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/huanchejiantou.png");
		touchCarAS = new XAnimationSprite(af, bitmaps);
		addChild(touchCarAS);
		touchCarAS.setPos(w / 2 + baiduButton.getWidth() / 4 + touchCarSprite.getWidth() / 4,
				baiduButton.getHeight() * 2.4f + touchCarSprite.getHeight() / 2);
		touchCarAS.getAnimationElement().startAnimation(0);

		touchCarSprite.setVisible(!UserDataNew.instance().bFirstTouchCar);
		touchCarAS.setVisible(!UserDataNew.instance().bFirstTouchCar);

		// 进场动画
		UiInToEff();
	}

	@Override
	public void onAnimationFinish(XAnimationSprite as) {
	}

	@Override
	public void onEnter() {
		super.onEnter();
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		// Compared by identity with the goButton sequences stored in the fields.
		if (motion == inTo)
			inOutIndex = 1;
		if (motion == outTo)
			inOutIndex = 2;
		// Each time the delay ends, clip 0 is restarted and a new 1-second delay is armed, which
		// keeps the loop going until stopAllMotions cancels it.
		if(motion==baiduDely){
			baiduAm.getAnimationElement().startAnimation(0,false);
			baiduDely=null;
			baiduDely=new XDelayTime(1);
			baiduDely.setDelegate(this);
			runMotion(baiduDely);
		}
	}

	/**
	 * Reloads the portrait and name for the main driver (true) or the vice driver (false) from the
	 * current id. The clip is recomputed from the new texture width, and fixed on-screen
	 * coordinates are set.
	 */
	public void refreshDriver(boolean ismain) {
		float btnX, btnY;
		if (ismain) {
			String picPath0 = "UI/" + RoleConfig.instance().roleInfos.get(UserDataNew.instance().driver_main_id).mainPic;
			Bitmap bitmap = XTextureCache.getInstance().getBitmap(picPath0);
			driverSprite.setTexture(bitmap);

			driverSprite.setAnchorPoint(0, 0);
			driverSprite.setClipRect(new Rect(driverSprite.getWidth() / 2 - 56, 0, driverSprite.getWidth() / 2 + 58,
					driverSprite.getHeight() - 20));
			btnX = -142;
			btnY = h - 435 - 61 + 20 + 34;
			driverSprite.setPos(btnX, btnY);

			picPath0 = "UI/" + RoleConfig.instance().roleInfos.get(UserDataNew.instance().driver_main_id).namePic;
			bitmap = XTextureCache.getInstance().getBitmap(picPath0);
			name0Sprite.setTexture(bitmap);
			btnX = kuang0Sprite.getPosX() + w / 2;
			// The name is placed relative to the window box, the same way loadRes does it.
			btnY = kuang0Sprite.getPosY() + kuang0Sprite.getHeight() / 2 - nameBottom1Sprite.getHeight() / 2;
			name0Sprite.setPos(btnX - (w / 2), btnY);
		}
		else {
			String picPath0 = "UI/" + RoleConfig.instance().roleInfos.get(UserDataNew.instance().driver_vice_id).mainPic;
			Bitmap bitmap = XTextureCache.getInstance().getBitmap(picPath0);
			vicedriverSprite.setTexture(bitmap);

			vicedriverSprite.setAnchorPoint(0, 0);
			vicedriverSprite.setClipRect(new Rect(vicedriverSprite.getWidth() / 2 - 56, 0,
					vicedriverSprite.getWidth() / 2 + 57, vicedriverSprite.getHeight() - 20));
			btnX = -5;
			btnY = h - 435 - 18 + 20 + 34;
			vicedriverSprite.setPos(btnX, btnY);

			picPath0 = "UI/" + RoleConfig.instance().roleInfos.get(UserDataNew.instance().driver_vice_id).namePic;
			bitmap = XTextureCache.getInstance().getBitmap(picPath0);
			name1Sprite.setTexture(bitmap);
			btnX = kuang1Sprite.getPosX() + w / 2;
			btnY = kuang1Sprite.getPosY() + kuang1Sprite.getHeight() / 2 - nameBottom1Sprite.getHeight() / 2;
			name1Sprite.setPos(btnX - (w / 2), btnY);
		}
	}

}
