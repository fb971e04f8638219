/*
 * Builds and animates a screen showing the chosen main driver and vice driver portraits, with name
 * plates, labels, touch marks and buttons. loadRes fills three index-aligned lists: the nodes,
 * their entry motions and their exit motions. UiInToEff and UiOutToEff then run those motions
 * together. The two fades on getNewStarButton are the only motions given this object as delegate.
 * When the entry fade ends, inOutIndex becomes 1 and buttons take input; when the exit fade ends,
 * inOutIndex becomes 2 and any held button event goes to the outer listener. cycle then rebuilds
 * everything through cleanup and init, and it does the same when the stored driver ids change.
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
import a5game.motion.XFiniteTimeMotion;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;
import a5game.motion.XTeachLayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

public class DriverAndCopilot extends XNode implements A5GameState, XMotionDelegate,
		XActionListener {
	float h;
	float w;
	XSprite bgSprite0;
	XSprite bgSprite1;
	XButton backButton;

	XSprite[] mainDriverSprites;
	XSprite[] viceDriverSprites;
	XSprite driverleftTouch;
	XSprite driverRightTouch;
	XSprite markStringSprite0;
	XSprite markStringSprite1;
	XSprite vicebottomSprite;
	XSprite driverbottomSprite;
	XSprite driverTextSprite;
	XSprite viceTextSprite;
	XButton gotoDriverButton;
	XButton gotoCopilotButton;
	XSprite nameDriverSprite;
	XSprite nameCopilotSprite;
	public XButtonGroup btnGroup;
	XButton getNewStarButton;
	StoryLayer storyLayer;
	XTeachLayer teach = null;
	/**
	 * Ids captured from UserDataNew when loadRes runs; -1 means no role, and cycle compares them
	 * with the live values to decide on a rebuild.
	 */
	int driverID;
	int viceID;
	/**
	 * Set to 1 by onMotionFinish when inTo ends and to 2 when outTo ends; loadRes resets it to 0.
	 */
	public int inOutIndex; // 0initi 1in 2out
	/**
	 * Parallel to inToList and outToList: entry i of each list belongs to the node at index i, so
	 * every add must go to all three lists together.
	 */
	ArrayList<XNode> runNodeList;
	ArrayList<XMotion> inToList;
	ArrayList<XMotion> outToList;
	XMotion inTo;
	XMotion outTo;
	/**
	 * Holds a goto-button event while the exit animation plays; onMotionFinish forwards it once
	 * outTo ends, and setVisible uses it to tell a button-driven exit from a plain hide.
	 */
	XActionEvent pendingEvent;

	public DriverAndCopilot(XActionListener listener) {
		super();
		// Width and height are read before init because loadRes positions everything from them.
		w = ScreenManager.sharedScreenManager().getWidth();
		h = ScreenManager.sharedScreenManager().getHeight();
		// Assigned before init because loadRes hands this listener to getNewStarButton and
		// backButton.
		this.listener = listener;
		init();
	}

	private XActionListener listener;

	/**
	 * Calls stopAllMotions, then runs the motion at each index of inToList on the node at the same
	 * index; the same motion objects are started again on every call.
	 */
	private void UiInToEff() {
		stopAllMotions();
		for (int i = 0; i < runNodeList.size(); i++) {
			runNodeList.get(i).runMotion(inToList.get(i));
		}

	}

	/**
	 * Mirror of UiInToEff using outToList, after the same call to stopAllMotions.
	 */
	private void UiOutToEff() {
		stopAllMotions();
		for (int i = 0; i < runNodeList.size(); i++) {
			runNodeList.get(i).runMotion(outToList.get(i));
		}

	}

	private void loadRes() {
		btnGroup = new XButtonGroup();
		inOutIndex = 0;
		runNodeList = new ArrayList<XNode>();
		inToList = new ArrayList<XMotion>();
		outToList = new ArrayList<XMotion>();
		// These ids decide which portrait slots load real pictures and which sprite is made
		// visible.
		driverID = UserDataNew.instance().driver_main_id;

		viceID = UserDataNew.instance().driver_vice_id;

		gotoDriverButton = XButton.createNoImgButton(0, 160,
				(int) w / 2 - 55, (int) h - 230);
		gotoDriverButton.init();
		gotoDriverButton.setAlpha(0);
		addChild(gotoDriverButton);
		btnGroup.addButton(gotoDriverButton);
		// Both goto buttons report to this object rather than the outer listener, so the exit
		// animation can play before the command is forwarded.
		gotoDriverButton.setCommand(3100);
		gotoDriverButton.setActionListener(this);

		gotoCopilotButton = XButton.createNoImgButton((int) w / 2 + 55,
				160, (int) w / 2, (int) h - 230);
		gotoCopilotButton.init();
		gotoCopilotButton.setAlpha((float) 0.01);
		addChild(gotoCopilotButton);
		btnGroup.addButton(gotoCopilotButton);
		gotoCopilotButton.setCommand(3101);
		gotoCopilotButton.setActionListener(this);

		bgSprite0 = new XSprite("UI/juese_bg.png");
		addChild(bgSprite0);
		float tempX = bgSprite0.getWidth() / 4 * 3;
		float tempY = h / 2 + 40;
		// Starts half a screen to the left of its resting x and slides in over 0.25 s; with a
		// 400-wide image and w = 800 it rests at 300 and starts at -100.
		bgSprite0.setPos(tempX - w / 2, tempY);
		XMoveTo inmaintain = new XMoveTo(0.25f, tempX, tempY);
		XMoveTo outtain = new XMoveTo(0.30f, tempX - w / 2, tempY);
		runNodeList.add(bgSprite0);
		inToList.add(inmaintain);
		outToList.add(outtain);
		
		bgSprite1 = new XSprite("UI/juese_bg.png");
		// Mirrored panel: with the same numbers it rests at 500 and starts at 900, then leaves to
		// the right.
		tempX = w - bgSprite0.getWidth() / 4 * 3;
		bgSprite1.setScaleX(-1);
		bgSprite1.setPos(w / 2 + tempX, tempY);
		addChild(bgSprite1);
		inmaintain = new XMoveTo(0.25f, tempX, tempY);
		outtain = new XMoveTo(0.30f, tempX + w / 2, tempY);
		runNodeList.add(bgSprite1);
		inToList.add(inmaintain);
		outToList.add(outtain);

		// One slot per role plus a final placeholder slot used when no driver is chosen.
		mainDriverSprites = new XSprite[RoleConfig.instance().getCount() + 1];
		for (int i = 0; i < mainDriverSprites.length; i++) {
			if (i < mainDriverSprites.length - 1) {
				// Only the selected role loads its picture; other slots get an empty sprite so
				// indices still line up with roleInfos.
				if (driverID != i) {
					mainDriverSprites[i] = new XSprite();
				} else {
					mainDriverSprites[i] = new XSprite("UI/"
							+ RoleConfig.instance().roleInfos.get(i).mainPic);
				}
				tempX = w / 2 - 364 + 14 - 73;
				tempY = gotoDriverButton.getHeight() / 5 - 30;
			} else {
				mainDriverSprites[i] = new XSprite("UI/role0.png");
				// Placeholder x for w = 800 and a 250-wide image: 14 + 400 - 260 = 154.
				tempX = 14 + (w / 2 - (mainDriverSprites[i].getWidth() / 25 * 26));
				tempY = gotoDriverButton.getHeight() / 5;
			}
			mainDriverSprites[i].setAnchorPoint(0, 0);
			addChild(mainDriverSprites[i]);
			mainDriverSprites[i].setPos(tempX, tempY);
			mainDriverSprites[i].setVisible(false);
			mainDriverSprites[i].setAlpha(0);

			{
				// Portraits wait 0.30 s and then fade in over 0.2 s, so they end together with the
				// 0.5 s inTo fade.
				XDelayTime delay = new XDelayTime(0.30f);

				XFadeTo infadeTo = new XFadeTo(0.2f, 1.0f);
				XFiniteTimeMotion[] delayInAct = { delay, infadeTo };
				XSequence delayIn = new XSequence(delayInAct);

				XFadeTo fadeOut = new XFadeTo(0.12f, 0.0f);
				runNodeList.add(mainDriverSprites[i]);
				inToList.add(delayIn);
				outToList.add(fadeOut);
			}

		}
		// Only one portrait is shown: the placeholder at index getCount() for id -1, otherwise the
		// chosen role.
		if (driverID == -1)
			mainDriverSprites[RoleConfig.instance().getCount()].setVisible(true);
		else
			mainDriverSprites[driverID].setVisible(true);

		viceDriverSprites = new XSprite[RoleConfig.instance().getCount() + 1];
		for (int i = 0; i < viceDriverSprites.length; i++) {

			if (i < viceDriverSprites.length - 1) {
				if (viceID != i) {
					viceDriverSprites[i] = new XSprite();
				} else {
					viceDriverSprites[i] = new XSprite("UI/"
							+ RoleConfig.instance().roleInfos.get(i).mainPic);
				}
				// Resolves to w / 2 - 36, the role-picture x on the right half.
				tempX = w / 2 + 14 - 14 - 36;
				tempY = gotoDriverButton.getHeight() / 5 - 30;
			} else {
				viceDriverSprites[i] = new XSprite("UI/role0.png");
				// Placeholder x for w = 800 and a 250-wide image: 400 + 10 - 14 = 396.
				tempX = w / 2 + ((viceDriverSprites[i].getWidth() / 25)) - 14;
				tempY = gotoDriverButton.getHeight() / 5;
			}
			viceDriverSprites[i].setAnchorPoint(0, 0);
			viceDriverSprites[i].setPos(tempX, tempY);
			viceDriverSprites[i].setVisible(false);
			viceDriverSprites[i].setAlpha(0);
			

			{
				XDelayTime delay = new XDelayTime(0.30f);

				XFadeTo infadeTo = new XFadeTo(0.2f, 1.0f);
				XFiniteTimeMotion[] delayInAct = { delay, infadeTo };
				XSequence delayIn = new XSequence(delayInAct);

				XFadeTo fadeOut = new XFadeTo(0.12f, 0.0f);
				runNodeList.add(viceDriverSprites[i]);
				inToList.add(delayIn);
				outToList.add(fadeOut);
			}
		}
		// Unlike the main portraits, only the chosen vice sprite is attached as a child; the rest
		// still get motions through runNodeList.
		if (viceID == -1) {
			addChild(viceDriverSprites[RoleConfig.instance().getCount()]);
			viceDriverSprites[RoleConfig.instance().getCount()].setVisible(true);
		} else {
			addChild(viceDriverSprites[viceID]);
			viceDriverSprites[viceID].setVisible(true);
		}
		// An empty sprite keeps the name plate in the motion lists when no role is chosen.
		if (UserDataNew.instance().driver_main_id == -1) {
			nameDriverSprite = new XSprite();
		} else {
			nameDriverSprite = new XSprite("UI/"
					+ RoleConfig.instance().roleInfos.get(UserDataNew.instance().driver_main_id).namePic);
		}
		tempX = 100;
		tempY = h - 32;
		nameDriverSprite.setPos(tempX, tempY);
		addChild(nameDriverSprite);
		nameDriverSprite.setAlpha(0f);
		
		XFadeTo infadeTo = new XFadeTo(0.3f, 1f); 
		XFadeTo outfadeTo = new XFadeTo(0.24f, 0f); 
		runNodeList.add(nameDriverSprite);
		inToList.add(infadeTo);
		outToList.add(outfadeTo);

		if (UserDataNew.instance().driver_vice_id == -1) {
			nameCopilotSprite = new XSprite();
		} else {
			nameCopilotSprite = new XSprite("UI/"
					+ RoleConfig.instance().roleInfos.get(UserDataNew.instance().driver_vice_id).namePic);
		}
		tempX = w - 100;
		tempY = h - 32;
		nameCopilotSprite.setPos(tempX, tempY);
		addChild(nameCopilotSprite);
		nameCopilotSprite.setAlpha(0);
		
		XFadeTo infadeTo1 = new XFadeTo(0.3f, 1f); 
		XFadeTo outfadeTo1 = new XFadeTo(0.24f, 0f); 
		runNodeList.add(nameCopilotSprite);
		inToList.add(infadeTo1);
		outToList.add(outfadeTo1);

		
		Bitmap[] sharedButtonBmps = new Bitmap[3];

		sharedButtonBmps[0] = XTextureCache.getInstance().getBitmap(
				"UI/juese_getnew0_btn.png");
		getNewStarButton = XButton.createImgsButton(sharedButtonBmps);
		getNewStarButton.init();
		// The new-star and back buttons report straight to the outer listener, with no exit
		// animation first.
		getNewStarButton.setActionListener(listener);
		getNewStarButton.setCommand(4106);

		tempX = (w / 2 - getNewStarButton.getWidth() / 2);
		tempY = (h - getNewStarButton.getHeight() + 2);
		getNewStarButton.setPos(tempX, tempY);
		addChild(getNewStarButton);
		btnGroup.addButton(getNewStarButton);
		getNewStarButton.setAlpha(0);
		// inTo and outTo are kept as fields so onMotionFinish can recognise them by identity.
		inTo = new XFadeTo(0.5f, 1f);
		inTo.setDelegate(this);
		 outTo = new XFadeTo(0.3f, 0f);
		outTo.setDelegate(this);
		
		runNodeList.add(getNewStarButton);
		inToList.add(inTo);
		outToList.add(outTo);

		driverbottomSprite = new XSprite("UI/juese_bottom.png");
		addChild(driverbottomSprite);
		// Left plate sits 32 px past its half-width from the edge; the mirrored right plate uses w
		// - width / 2 + 32.
		tempX = driverbottomSprite.getWidth() / 2 - 32;
		tempY = h - driverbottomSprite.getHeight() / 2 + 1;
		driverbottomSprite.setPos(tempX, tempY);
		driverbottomSprite.setAlpha(0);
		infadeTo = new XFadeTo(0.3f, 1f); 
		outfadeTo = new XFadeTo(0.24f, 0f); 
		runNodeList.add(driverbottomSprite);
		inToList.add(infadeTo);
		outToList.add(outfadeTo);

		vicebottomSprite = new XSprite("UI/juese_bottom.png");
		vicebottomSprite.setScaleX(-1);
		addChild(vicebottomSprite);
		tempX = w - vicebottomSprite.getWidth() / 2 + 32;
		tempY = h - vicebottomSprite.getHeight() / 2 + 1;
		vicebottomSprite.setPos(tempX, tempY);
		vicebottomSprite.setAlpha(0);
		infadeTo = new XFadeTo(0.3f, 1f); 
		outfadeTo = new XFadeTo(0.24f, 0f); 
		runNodeList.add(vicebottomSprite);
		inToList.add(infadeTo);
		outToList.add(outfadeTo);
		
		driverTextSprite = new XSprite("UI/juese_driver.png");
		addChild(driverTextSprite);
		// Both labels are placed using vicebottomSprite's size, which is the same image as
		// driverbottomSprite's.
		tempX = (vicebottomSprite.getWidth() / 3 * 2);
		tempY = (h - vicebottomSprite.getHeight() / 4);
		driverTextSprite.setPos(tempX, tempY);
		driverTextSprite.setAlpha(0);
		infadeTo = new XFadeTo(0.3f, 1f); 
		outfadeTo = new XFadeTo(0.24f, 0f); 
		runNodeList.add(driverTextSprite);
		inToList.add(infadeTo);
		outToList.add(outfadeTo);
		
		viceTextSprite = new XSprite("UI/juese_vicedriver.png");
		addChild(viceTextSprite);

		tempX = (w - vicebottomSprite.getWidth() / 3 * 2);
		tempY = (h - vicebottomSprite.getHeight() / 4);
		viceTextSprite.setPos(tempX, tempY);
		viceTextSprite.setAlpha(0);
		infadeTo = new XFadeTo(0.3f, 1f); 
		outfadeTo = new XFadeTo(0.24f, 0f); 
		runNodeList.add(viceTextSprite);
		inToList.add(infadeTo);
		outToList.add(outfadeTo);
		
		driverleftTouch = new XSprite("UI/juese_touch_mark.png");
		addChild(driverleftTouch);

		tempX = driverleftTouch.getWidth() / 2;
		tempY = h / 2;
		// Starts at h + half its height and moves up to h / 2; with h = 480 and a 100-high mark it
		// starts at 530.
		float tempXX = h / 2 + tempY + driverleftTouch.getHeight() / 2;
		driverleftTouch.setPos(tempX, tempXX);
		XMoveTo maintain = new XMoveTo(0.25f, tempX, tempY);
		XMoveTo untain = new XMoveTo(0.30f, tempX, tempY + h / 2 + driverleftTouch.getHeight() / 2);
		runNodeList.add(driverleftTouch);
		inToList.add(maintain);
		outToList.add(untain);
		
		driverRightTouch = new XSprite("UI/juese_touch_mark.png");
		driverRightTouch.setScaleX(-1);
		addChild(driverRightTouch);

		tempX = w - driverleftTouch.getWidth() / 2;
		tempY = h / 2;
		// The right mark starts above the top at -height / 2, -50 in the same example, and drops
		// to h / 2.
		tempXX = tempY - h / 2 - driverleftTouch.getHeight() / 2;
		driverRightTouch.setPos(tempX, tempXX);
		maintain = new XMoveTo(0.25f, tempX, tempY);
		untain = new XMoveTo(0.30f, tempX, tempY - h / 2 - driverleftTouch.getHeight() / 2);
		runNodeList.add(driverRightTouch);
		inToList.add(maintain);
		outToList.add(untain);
		
		markStringSprite0 = new XSprite("UI/juese_string.png");
		addChild(markStringSprite0);
		// String sprites reuse the left touch mark's size for their offsets, so they travel with
		// the marks.
		tempX = driverleftTouch.getWidth() / 2;
		tempY = h / 2;
		tempXX = h / 2 + tempY + driverleftTouch.getHeight() / 2;
		markStringSprite0.setPos(tempX, tempXX);

		maintain = new XMoveTo(0.25f, tempX, tempY);
		untain = new XMoveTo(0.30f, tempX, tempY + h / 2 + driverleftTouch.getHeight() / 2);
		runNodeList.add(markStringSprite0);
		inToList.add(maintain);
		outToList.add(untain);
		
		markStringSprite1 = new XSprite("UI/juese_string.png");
		addChild(markStringSprite1);

		tempX = w - driverleftTouch.getWidth() / 2;
		tempY = h / 2;
		tempXX = tempY - h / 2 - driverleftTouch.getHeight() / 2;
		markStringSprite1.setPos(tempX, tempXX);
		maintain = new XMoveTo(0.25f, tempX, tempY);
		untain = new XMoveTo(0.30f, tempX, tempY - h / 2 - driverleftTouch.getHeight() / 2);
		runNodeList.add(markStringSprite1);
		inToList.add(maintain);
		outToList.add(untain);
		
		Bitmap[] backBmps = new Bitmap[3];
		backBmps[0] = XTextureCache.getInstance().getBitmap("UI/back_btn.png");
		backButton = XButton.createImgsButton(backBmps);
		backButton.init();
		addChild(backButton);
		btnGroup.addButton(backButton);
		backButton.setCommand(1000);
		backButton.setActionListener(listener);
		// Back button starts h / 8 above the top and slides down to y 0 over 0.33 s.
		backButton.setPos(10, 0 - h / 8);
		maintain = new XMoveTo(0.33f, 10, 0);
		untain = new XMoveTo(0.33f, 10, 0 - h / 8);
		runNodeList.add(backButton);
		inToList.add(maintain);
		outToList.add(untain);
		
		// Must run after gotoDriverButton and mainDriverSprites exist, since the guide layer uses
		// both.
		teach = getTeachLayer();

		if (teach != null) {
			// Guide layer at z 99 sits below the story layer that getTeachLayer adds at 101.
			addChild(teach, 99);
		}
		// Starts the entry animation; inOutIndex stays 0 until inTo finishes.
		UiInToEff();

	}

	@Override
	public void actionPerformed(XActionEvent event) {
		Object obj = event.getSource();
		// The event is held and exits first; onMotionFinish forwards it after outTo ends.
		if (obj == gotoDriverButton) {
			pendingEvent = event;
			UiOutToEff();
			// Guide state 2 is cleared and saved, so the next rebuild does not create the guide
			// layer again.
			if (UserDataNew.instance().guides[6] == 2) {
				UserDataNew.instance().guides[6] = 0;
				UserDataNew.instance().saveGuide(true);
			}
		}
		if (obj == gotoCopilotButton) {
			pendingEvent = event;
			UiOutToEff();
		}
	}

	@Override
	public void cycle() {
		// A changed selection rebuilds the whole screen; loadRes resets inOutIndex, so the later
		// check does not rebuild twice.
		if (driverID != UserDataNew.instance().driver_main_id
				|| viceID != UserDataNew.instance().driver_vice_id) {
			cleanup();
			init();
		}
		btnGroup.cycle();
		// After a completed exit the screen is rebuilt and the entry animation replays.
		if (inOutIndex == 2) {
			cleanup();
			init();
		}
		if (teach != null)
			teach.cycle();
		if (storyLayer != null)
			storyLayer.cycle();

	}

	@Override
	public void draw(Canvas g, Paint paint) {
		super.draw(g, paint);

		// This is drawn before the children, so a 40% black veil covers the screen below but not
		// the sprites.
		XTool.fillRect(g, 0, 0, w, h, Color.BLACK, 0.4f);
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		// 蒙版
		if (teach != null) {
			teach.handleEvent(event);
			if (storyLayer != null) {
				removeChild(storyLayer);
				storyLayer = null;
			} else if (teach.isTeachFinished()) {
				removeChild(teach);
				teach = null;
			}
			return;
		} else if (inOutIndex == 1)
			btnGroup.handleEvent(event);
	}

	@Override
	public void init() {
		super.init();
		loadRes();

	}

	/**
	 * Builds a guide only when guide step 6 is at 2, highlighting gotoDriverButton; it also
	 * creates the story layer as a side effect and returns null otherwise.
	 */
	public XTeachLayer getTeachLayer() {
		XTeachLayer teach = null;
		if (UserDataNew.instance().guides[6] == 2) {
			teach = new XTeachLayer(Color.BLACK, gotoDriverButton);
			// This puts the selected driver portrait inside the overlay, or the placeholder in the
			// last slot when no driver has been chosen (id -1).
			teach.addChild(mainDriverSprites[driverID == -1 ? RoleConfig.instance().getCount() : driverID]);
			storyLayer = new StoryLayer(60, this);
			addChild(storyLayer, 101);
		}
		return teach;
	}

	@Override
	public void onMotionFinish(XMotion inixStoryMotion, XMotionNode target) {
		// Each touch mark and string gets its own repeating 3 s cycle: a fade to 0 over 1.5 s,
		// then back to 1 over 1.5 s.
		if (inixStoryMotion == inTo) {
			pendingEvent = null;
			inOutIndex = 1;
			XRepeatForever[] forevers = new XRepeatForever[4];
			for (int i = 0; i < forevers.length; i++) {
				XMotionInterval[] intervals = {
						new XFadeTo(1.5f, 0), new XFadeTo(1.5f, 1) };
				XSequence sequence = new XSequence(intervals);
				forevers[i] = new XRepeatForever(sequence);
			}
			driverleftTouch.runMotion(forevers[0]);
			driverRightTouch.runMotion(forevers[1]);
			markStringSprite0.runMotion(forevers[2]);
			markStringSprite1.runMotion(forevers[3]);
			
			// Command 4141 is sent as soon as the screen finishes entering unless
			// Debug.POP_GIFT_DELAY is set.
			if(!Debug.POP_GIFT_DELAY)
			{
				listener.actionPerformed(new XActionEvent(4141));
			}
		}
		if (inixStoryMotion == outTo) {
			// State 2 makes cycle rebuild the screen on its next call.
			inOutIndex = 2;
			if (pendingEvent != null) {
				listener.actionPerformed(pendingEvent);
				pendingEvent = null;
			}

		}
	}

	@Override
	public void setVisible(boolean isVisible) {

		super.setVisible(isVisible);

		// A plain hide plays the exit animation; when a goto button has already started the exit
		// and is holding its event, it is not restarted.
		if (!isVisible && pendingEvent == null) {
			UiOutToEff();
		}
	}

}
