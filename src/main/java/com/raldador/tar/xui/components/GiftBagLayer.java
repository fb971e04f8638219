/*
 * Builds a purchase panel for one car type. `init` reads the car's cost, decides from the player's
 * gold whether the cost can't be covered, and lays out the background, buttons, cost row, car
 * picture, level badge, name and, when gold is short, optional badges. The get button either hands
 * the event to the owner after setting `realMoneyId` and `layerPayId`, or, when gold suffices,
 * runs `payCallBack`. `payCallBack` unlocks the car, grants the extras for bag 1 or 2, takes off
 * the price, saves and notifies the owner with event 4124. `state` decides whether `cycle` and
 * `handleEvent` go to this panel's buttons or to an open `KefuShowLayer`.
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
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

public class GiftBagLayer extends XNode implements A5GameState,
		XActionListener {
	XActionListener listener;

	/**
	 * Chooses the background, exit image, corner image and the extras granted in `payCallBack`: 1
	 * and 2 get extras, and 2 also gets its own images and money id 4.
	 */
	int giftBagNum;

	float w = ScreenManager.sharedScreenManager().getWidth();
	float h = ScreenManager.sharedScreenManager().getHeight();

	XSprite bgSprite1;

	XSprite text0Sprite, text1Sprite, text2Sprite, text3_0Sprite,
			text3_1Sprite;
	XLabelAtlas goldNumLabel0;
	XLabelAtlas goldNumLabel1;

	XButton exitButton;
	XButton getButton;

	XSprite carSprite;

	XAnimationSprite titleBarXAS;

	XButtonGroup btnGroup;

	int carID;
	int needGoldNum;
	boolean bNeedGold;

	private final int STATE_NORMAL = 0;
	private final int STATE_KEFUSHOW = 1;
	private XButton kefuBtn;
	private int state;
	private KefuShowLayer kefuLayer;

	/**
	 * `carID` is left at 0 here, so `init` and `payCallBack` use car type 0.
	 */
	public GiftBagLayer(XActionListener listener, int giftBagNum) {
		super();
		this.giftBagNum = giftBagNum;
		this.listener = listener;
		init();
	}

	public GiftBagLayer(XActionListener listener, int giftBagNum, int carID) {
		super();
		this.giftBagNum = giftBagNum;
		// Car 6 always uses bag 2, whatever `giftBagNum` was passed in.
		if (carID == 6) {
			this.giftBagNum = 2;
		}
		this.carID = carID;
		this.listener = listener;
		init();
	}

	@Override
	public void actionPerformed(XActionEvent event) {
		Object source = event.getSource();

		if (source == getButton) {
			if(bNeedGold){
				int gold = UserDataNew.instance().getGold();
				// The shortfall chooses the money id; for example, cost 450000 and gold 100000
				// give `giftMoneyID(350000)`, and bag 2 then overrides it with 4.
				int js = needGoldNum - gold;
				int id = BuyCoinsLayer.giftMoneyID(js);
				UserDataNew.instance().realMoneyId = id;
				if (giftBagNum ==2) {
					id = 4;
					UserDataNew.instance().realMoneyId = id;
				}
				UserDataNew.instance().layerPayId = 1001;
				listener.actionPerformed(event);
			}else{
				payCallBack();
			}
		}
		else if(source == kefuBtn){
			kefuLayer = new KefuShowLayer(this);
			addChild(kefuLayer);
			state = STATE_KEFUSHOW;
		}
		// Checked after the button branches and for any source: an event with id 111 removes the
		// kefu layer and gives input back to this panel's buttons.
		if (event.getId() == 111) {
			removeChild(kefuLayer);
			kefuLayer = null;
			state = STATE_NORMAL;
		}
	}

	@Override
	public void cycle() {
		titleBarXAS.cycle();
		if(state == STATE_NORMAL){
			btnGroup.cycle();
		}else if(state == STATE_KEFUSHOW){
			kefuLayer.cycle();
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		XTool.fillRect(canvas, 0, 0, w, h, 0xff000000, 0.67f);
		super.draw(canvas, paint);
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		if (state == STATE_NORMAL) {
			btnGroup.handleEvent(event);
		} else if (state == STATE_KEFUSHOW) {
			kefuLayer.handleEvent(event);
		}
	}

	@Override
	public void init() {
		super.init();

		float x, y;

		int dw, dh;
		x = w / 2;
		y = h / 2;

		needGoldNum = GameConfig.instance().carTypes.get(carID).cost;
		// The same replacement of 720000 by 450000 is made in `payCallBack`, so the cost shown
		// matches the amount taken off.
		if (Debug.PAY_NOTAPPEAR29 && needGoldNum == 720000) {
			needGoldNum = 450000;
		}
		// Strict less-than: gold exactly equal to the cost counts as enough, and the get button
		// then pays at once.
		bNeedGold = UserDataNew.instance().getGold() < needGoldNum;

		btnGroup = new XButtonGroup();

		// Background index is 2 for bag 2 and 0 for every other bag.
		bgSprite1 = new XSprite("UI/" + "giftbag_bg1_" + (giftBagNum==2? giftBagNum:0) + ".png");
		addChild(bgSprite1);
		dh = -18;
		x = w / 2;
		y = h / 2 + dh;
		bgSprite1.setPos(x, y);

		Bitmap[] imgs = new Bitmap[3];
		imgs[0] = XTextureCache.getInstance().getBitmap(
				"UI/" + "achi_libao_getbtn0.png");
		getButton = XButton.createImgsButton(imgs);
		getButton.setActionListener(this);
		getButton.setCommand(4123);
		getButton.init();
		dw = 30;
		dh = 15;
		// Uses fixed half-sizes of 324 by 205 instead of the background's size: x = w/2 + 324 −
		// button width − 30.
		x = w / 2 + 324 - getButton.getWidth() - dw;
		y = h / 2 + 205 - getButton.getHeight() - dh;
		addChild(getButton);
		btnGroup.addButton(getButton);
		getButton.setPos(x, y);

		// Exit image 0 for bags below 2, image 1 otherwise.
		int t = giftBagNum<2 ? 0:1;
		imgs = new Bitmap[3];
		imgs[0] = XTextureCache.getInstance().getBitmap(
				"UI/" + "giftbag_exitbtn0_" + t + ".png");
		exitButton = XButton.createImgsButton(imgs);
		exitButton.init();

		x = w / 2 + 324 - exitButton.getWidth();
		y = h / 2 - 205;

		// The exit button reports straight to the owner with command 4118; this panel does nothing
		// with it.
		exitButton.setActionListener(listener);
		exitButton.setCommand(4118);
		addChild(exitButton);
		btnGroup.addButton(exitButton);
		exitButton.setPos(x, y);

		Bitmap[] imgs2 = new Bitmap[1];
		imgs2[0] = XTextureCache.getInstance().getBitmap("UI/anim/btguang.png");

		AnimationFile am = new AnimationFile();
		am.load("UI/anim/gifttittle.am");
		titleBarXAS = new XAnimationSprite(am, imgs2);

		dw = -33;
		dh = 18;
		x = w / 2 + dw;
		y = h / 2 - 205 + dh;
		addChild(titleBarXAS);
		titleBarXAS.getAnimationElement().startAnimation(0);
		titleBarXAS.setPos(x, y);

		text0Sprite = new XSprite("UI/" + "gift_text0.png");
		x = w / 2 - 233.7f;
		y = h / 2 + 123.00001f + text0Sprite.getHeight();
		addChild(text0Sprite);
		text0Sprite.setPos(x, y);
		goldNumLabel0 = new XLabelAtlas(48, "UI/jifei_coins_num1.png", ""
				+ needGoldNum, 10);
		// Cost row: text0, then the number 5 px to its right, then text3_0 starting 10 px before
		// the number's right end.
		x = text0Sprite.getPosX() + text0Sprite.getWidth() + 5;
		y = h / 2 + 123.00001f + text0Sprite.getHeight();
		addChild(goldNumLabel0);
		goldNumLabel0.setPos(x, y);
		text3_0Sprite = new XSprite("UI/" + "gift_text3.png");
		x = goldNumLabel0.getPosX() + goldNumLabel0.getWidth() - 10;
		y = h / 2 + 123.00001f + text0Sprite.getHeight();
		addChild(text3_0Sprite);
		text3_0Sprite.setPos(x, y);

		if(bNeedGold){
			int gold = UserDataNew.instance().getGold();
			int js = needGoldNum - gold;
			int id = BuyCoinsLayer.giftMoneyID(js);
			// `realMoneyId` is already set while the panel is built, and set again on each
			// get-button click.
			UserDataNew.instance().realMoneyId = id;
			// first-purchase badge for a large shortfall before the first buy
			if (!UserDataNew.instance().bFirstBuys[0]) {
				// Only when the shortfall is at least 220000 and `bFirstBuys[0]` is false: two
				// badges are added on the left and the whole cost row moves 60 px right and 15 px
				// up to make room.
				if (js >= 220000) {
					String s1 = "UI/vip_shouchong.png";
					String s2 = "UI/vip_libao.png";
					XSprite shouchong = new XSprite(s1);
					x = w / 2 - 270.6f;
					y = h / 2 + 123.00001f + shouchong.getHeight()/2 - 3;
					shouchong.setPos(x,y);
					addChild(shouchong);

					XSprite libao = new XSprite(s2);
					x = shouchong.getPosX()
							+ shouchong.getWidth() / 2 + libao.getWidth() / 2 - 25;
					y += 20;
					libao.setPos(x, y);
					addChild(libao);

					float k = 60;
					text0Sprite.setPos(text0Sprite.getPosX() + k,
							text0Sprite.getPosY() - 15);
					goldNumLabel0.setPos(goldNumLabel0.getPosX() + k,
							goldNumLabel0.getPosY() - 15);
					text3_0Sprite.setPos(text3_0Sprite.getPosX() + k,
							text3_0Sprite.getPosY() - 15);
				}
			}
		}
		
		carSprite = new XSprite("UI/"
				+ GameConfig.instance().carTypes.get(carID).car_pic_index);
		addChild(carSprite);
		x = w / 3;
		y = h / 2;
		carSprite.setPos(x, y);

		XSprite lvelSprite = new XSprite("UI/" + "gift_level"
				+ GameConfig.instance().carTypes.get(carID).level + ".png");
		int dx;
		int dy;
		// Levels above 12 swap the texture for carport_s.png and use different offsets from the
		// car's bottom-left corner.
		if (GameConfig.instance().carTypes.get(carID).level > 12) {
			dx = -18;
			dy = -3;
			lvelSprite.setTexture(XTextureCache.getInstance().getBitmap(
					"UI/carport_s.png"));
		} else {
			dx = -3;
			dy = 8;
		}
		lvelSprite.setPos(x - carSprite.getWidth() / 2 + lvelSprite.getWidth() / 2 + dx,
				y + carSprite.getHeight() / 2 + dy);
		addChild(lvelSprite);

		XSprite carNameSp = new XSprite("UI/"
				+ GameConfig.instance().carTypes.get(carID).carName);
		carNameSp.setPos(x - 20, y - carSprite.getHeight() / 2
								- carNameSp.getHeight()*1.3f);
		addChild(carNameSp);
		
		kefuBtn = XButton.createImgsButton(new Bitmap[] { XTextureCache
				.getInstance().getBitmap("UI/button_kefu.png") });
		// Top-left corner of the background, 30 px in from the left edge; no command is set on
		// this button.
		kefuBtn.setPos(
				bgSprite1.getPosX() - bgSprite1.getWidth() / 2 + 30,
				bgSprite1.getPosY() - bgSprite1.getHeight() / 2 + 10 + kefuBtn.getHeight()/2);
		kefuBtn.setActionListener(this);
		addChild(kefuBtn);
		btnGroup.addButton(kefuBtn);

		if(bNeedGold){
			// The corner image is added as a child of the background, so its position is relative
			// to the background, with a bottom-centre anchor; bag 2 sits 3 px lower.
			if (giftBagNum > 0) {
				String s = "UI/" + "giftbag_14.png";
				if (giftBagNum == 2) {
					s = "UI/giftbag_29.png";
					if (Debug.PAY_NOTAPPEAR29)
						s = "UI/giftbag_18.png";
				}
				XSprite jiao = new XSprite(s);
				x = 0;
				y = bgSprite1.getHeight() * 0.5f - 18;
				jiao.setAnchorPoint(0.5f, 1);
				jiao.setPos(x, y);
				if (giftBagNum == 2) {
					jiao.setPos(x, bgSprite1.getHeight() * 0.5f - 15);
				}
				bgSprite1.addChild(jiao);
			}
		}

		// The panel starts in normal state, so its own buttons get input first.
		state = STATE_NORMAL;
	}

	public void payCallBack() {
		// Unlocks the car and selects it before the extras are granted and the price taken off;
		// bags other than 1 and 2 get only the car.
		UserDataNew.instance().carInfos[carID].unlocked = 1;
		UserDataNew.instance().carIndex = carID;
		if(giftBagNum==1){
			UserDataNew.instance().rolesCard++;
			// `setGold` is called here with a positive bonus and later with the negative price.
			UserDataNew.instance().setGold(20000);
			UserDataNew.instance().addMissle(10);
			UserDataNew.instance().addRacing(3);
		}
		else if(giftBagNum==2){
			UserDataNew.instance().rolesCard++;
			UserDataNew.instance().setGold(60000);
			UserDataNew.instance().addMissle(20);
			UserDataNew.instance().addRacing(5);
		}
		
		int price = GameConfig.instance().carTypes.get(carID).cost;
		if (Debug.PAY_NOTAPPEAR29 && price==720000) {
			price = 450000;
		}
		UserDataNew.instance().setGold(-price);
		UserDataNew.instance().saveCarInfo(false).saveRoleCard(false)
				.saveGoldNum(false).saveMissle(false).saveCarIndex(false)
				.saveRacing(true);
		Debug.logd("giftlog", "giftbagLayer,payCallBack");
		// After saving, the owner is told of the purchase with an event built from 4124, and a log
		// line naming the bag is sent.
		listener.actionPerformed(new XActionEvent(4124));
		Debug.logToServer("buyGift("+giftBagNum+")");
	}

	public void showMagic(float sX, float sY) {
		// Starts at scale 0 at the screen centre, then grows to full size while moving to (0, 0);
		// both 0.3 s motions run together.
		setScale(0);

		setPos(ScreenManager.sharedScreenManager().getCenterX(),
				ScreenManager.sharedScreenManager().getCenterY());
		XScaleTo scaleTo = new XScaleTo(0.3f, 1);
		XMoveTo moveTo = new XMoveTo(0.3f, 0.0f, 0.0f);
		runMotion(scaleTo);
		runMotion(moveTo);
	}
}
