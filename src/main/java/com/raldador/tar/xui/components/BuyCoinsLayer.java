/*
 * Modal coin-purchase layer that switches between two panels built once in init: a shop grid of
 * five coin packs (which is 6) and a single-offer card for one coinsNums entry. setContents
 * toggles the two panels through the buyCoinNodes and jifeidianNodes lists, and cycle reapplies it
 * whenever which changes. An accepted purchase, confirm or exit press is held in e1 while the
 * layer shrinks. onMotionFinish then forwards e1 to the owner listener and flags cycle to play the
 * grow-in again. While the customer-service sublayer is open, it takes over cycle and touch
 * handling until an event with id 111 arrives.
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
import a5game.motion.XBitmapLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Toast;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.service.Utils;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

// 购买金币

public class BuyCoinsLayer extends XNode implements A5GameState,
		XActionListener, XMotionDelegate
{
	/**
	 * Owner that receives the deferred events from onMotionFinish and the direct 4116 close event.
	 */
	private XActionListener listener = null;
	/**
	 * Per-pack first-buy badge flags passed to BuyCoinsItem; init overwrites entries 2 and up with
	 * the inverse of the stored bFirstBuys[0].
	 */
	boolean[] bFristBuys = new boolean[] { false, false, true, true, true,
			true };
	float w;
	float h;
	/**
	 * Animation phase: 0 at start or after a restart, 1 once the grow-in finishes, 2 once the
	 * shrink finishes, which makes the next cycle reset it to 0 and grow in again.
	 */
	int inOutIndex;
	XButtonGroup btnGroup;
	XMotion inTo;

	XMotion outTo;
	XSprite bgSprite;
	XSprite titleItemSprite;
	XSprite contentSprite;

	XSprite coinSprite;
	XSprite anZhijieSprite;
	XSprite jfBGSprite;
	XSprite fristBuySprite;
	XSprite textSprite;

	XButton[] buyCoinButtons;
	BuyCoinsItem[] buyCoinsOnBtnSprites;

	XBitmapLabel coinNum;
	XBitmapLabel goldNum;
	XButton exitButton;
	XButton closeButton;
	XButton sureButton;

	/**
	 * Event captured when a press starts the shrink; it is replayed to listener once outTo
	 * finishes.
	 */
	XActionEvent e1;
	/**
	 * Requested panel: 6 for the shop grid, otherwise an index into RaldadorPay.coinsNums for the
	 * single offer.
	 */
	int which;
	/**
	 * Panel last applied by setContents; cycle compares it with which so the panel is rebuilt only
	 * on change.
	 */
	int count;
	/**
	 * Nodes of the shop grid panel, shown together when which is 6.
	 */
	ArrayList<XNode> buyCoinNodes;
	/**
	 * Nodes of the single-offer panel, shown for any other which.
	 */
	ArrayList<XNode> jifeidianNodes;
	private final int STATE_NORMAL = 0;
	private final int STATE_KEFUSHOW = 1;

	private XButton kefuBtn;
	private XButton kefuBtn1;
	private KefuShowLayer kefuLayer;

	/**
	 * STATE_NORMAL routes cycle and touches to btnGroup; STATE_KEFUSHOW routes them to kefuLayer
	 * only.
	 */
	private int state;

	public BuyCoinsLayer(XActionListener listener)
	{
		super();
		w = ScreenManager.sharedScreenManager().getWidth();
		h = ScreenManager.sharedScreenManager().getHeight();
		this.listener = listener;
		init();
	}

	/**
	 * Also stores which as the pending pay id before init builds the panel for it.
	 */
	public BuyCoinsLayer(XActionListener listener, int which)
	{
		super();
		w = ScreenManager.sharedScreenManager().getWidth();
		h = ScreenManager.sharedScreenManager().getHeight();
		this.listener = listener;
		this.which = which;
		// 这里设置类型！！！
		UserDataNew.instance().realMoneyId = which;
		init();
	}

	/**
	 * Starts from half size at a quarter-screen offset and moves back to full size at the origin;
	 * the end of inTo is reported to onMotionFinish.
	 */
	private void UiInToEff()
	{
		setScale(0.5f);
		setPos(w / 4, h / 4);
		this.runMotion(inTo);
		this.runMotion(new XMoveTo(0.06f, 0, 0));

	}

	/**
	 * Reverse of UiInToEff; the end of outTo is what delivers e1 to the listener.
	 */
	private void UiOutToEff()
	{
		this.runMotion(outTo);
		this.runMotion(new XMoveTo(0.1f, w / 4, h / 4));
	}

	/**
	 * Returns the first pack index from 3 up to length-2 whose coin count exceeds num. For
	 * example, with eight packs it tests indices 3 to 6, and if none is larger it falls back to
	 * index 5 under Debug.CT_SPECIAL or 6 otherwise.
	 */
	public static int giftMoneyID(int num)
	{
		for (int i = 3; i < RaldadorPay.coinsNums.length - 1; i++)
		{
			if (num < RaldadorPay.coinsNums[i])
				return i;
		}
		int which =  RaldadorPay.coinsNums.length  - (Debug.CT_SPECIAL?3:2);
		return which;
	}

	/**
	 * Ignores num and always returns the second-to-last pack index.
	 */
	public static int moneyID(int num)
	{
		return  RaldadorPay.coinsNums.length  - 2;
	}

	public void actionPerformed(XActionEvent e)
	{
		Object object = e.getSource();
		// The matching button's index is the pack index used for coinsNums and realMoneyId.
		for (int i = 0; i < buyCoinButtons.length; i++)
		{
			if (object == buyCoinButtons[i])
			{
				// Rejects a pack that would push gold past 2,000,000; the layer stays open and no
				// event is forwarded.
				if (UserDataNew.instance().getGold() + RaldadorPay.coinsNums[i] > 2000000)
				{
					// Android toasts must be shown from the UI thread, so the message is posted
					// there rather than shown from this callback.
					Utils.getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText(Utils.getActivity(), "购买失败，金币已达到上限",
									Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				// The chosen index is recorded now, but the event only reaches the listener after
				// the shrink animation finishes.
				UserDataNew.instance().realMoneyId = i;
				this.e1 = e;
				UiOutToEff();
			}
		}
		if (object == sureButton)
		{
			UiOutToEff();
			this.e1 = e;
		}
		if (object == exitButton)
		{
			UiOutToEff();
			this.e1 = e;
		}
		if (object == closeButton)
		{
			// With POP_ONCE_ONLY the offer closes at once with the exit command 4116 and no
			// animation; otherwise which becomes 6, cycle swaps in the shop grid on its next pass,
			// and the grow-in replays.
			if (Debug.POP_ONCE_ONLY)
				listener.actionPerformed(new XActionEvent(4116));
			else
			{
				which = 6;
				UiInToEff();
			}
		}
		if (object == kefuBtn)
		{
			kefuLayer = new KefuShowLayer(this);
			this.addChild(kefuLayer);
			state = STATE_KEFUSHOW;
		}
		else if (object == kefuBtn1)
		{
			kefuLayer = new KefuShowLayer(this);
			this.addChild(kefuLayer);
			state = STATE_KEFUSHOW;

		}
		// Id 111 is taken as the close signal from KefuShowLayer, which was given this layer as
		// its listener; it detaches the sublayer and hands input back to btnGroup.
		if (e.getId() == 111)
		{
			removeChild(kefuLayer);
			kefuLayer = null;
			state = STATE_NORMAL;
		}
	}

	@Override
	public void cycle()
	{
		if (state == STATE_NORMAL)
		{
			// Comparing count with which lets actionPerformed change the panel just by setting
			// which.
			if (count != which)
			{
				count = which;
				setContents(count);
			}
			// Phase 2 is set when outTo finishes; resetting it before UiInToEff keeps the grow-in
			// from restarting every frame.
			if (inOutIndex == 2)
			{
				inOutIndex = 0;
				UiInToEff();
			}
			if (btnGroup != null)
				btnGroup.cycle();
		}
		else if (state == STATE_KEFUSHOW)
		{
			kefuLayer.cycle();
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint)
	{
		// The rectangle reaches far past the screen on every side so the 0.6 black overlay still
		// covers it while the layer is drawn at half scale and offset.
		XTool.fillRect(canvas, -w - w / 2, -h - h / 2, 3*w + w / 2, 3*h + h / 2,
				0xff000000, 0.6f);
		super.draw(canvas, paint);
	}

	@Override
	public void handleEvent(XMotionEvent me)
	{
		if (state == STATE_NORMAL)
			btnGroup.handleEvent(me);
		else if (state == STATE_KEFUSHOW)
		{
			kefuLayer.handleEvent(me);
		}
	}

	@Override
	public void init()
	{
		super.init();

		// Pay type 16 overrides the prices of packs 3 and 4 in the static rmbNums array before the
		// buttons read them.
		if (RaldadorPay.PAY_TYPE == 16)
		{
			RaldadorPay.rmbNums[3] = 15;
			RaldadorPay.rmbNums[4] = 30;
		}

		float temp = 0.06f;
		float temp2 = 1f;
		inOutIndex = 0;
		XMotionInterval[] scaleInToBounce = {
				new XScaleTo(temp * temp2, 1),
				new XScaleTo(temp * temp2, 0.9f),
				new XScaleTo(temp * temp2, 1) };
		// Only inTo and outTo get this layer as delegate; onMotionFinish tells them apart by
		// identity.
		inTo = new XScaleTo(temp * temp2, 1);
		inTo.setDelegate(this);

		outTo = new XScaleTo(0.1f, 0.5f);
		outTo.setDelegate(this);
		btnGroup = new XButtonGroup();

		buyCoinNodes = new ArrayList<XNode>();
		jifeidianNodes = new ArrayList<XNode>();

		// 创建bg
		bgSprite = new XSprite("UI/jifei_bg0.png");
		float bgX = w / 2;
		float bgY = h / 2;
		this.addChild(bgSprite);
		bgSprite.setPos(bgX, bgY);
		buyCoinNodes.add(bgSprite);
		// 创建title
		titleItemSprite = new XSprite("UI/jifei_titleitem.png");
		this.addChild(titleItemSprite);
		float tiX = w / 2 + titleItemSprite.getWidth() * 0.15f;
		float tiY = h / 2 - bgSprite.getHeight() / 2 + titleItemSprite.getHeight() / 4 - 4;
		titleItemSprite.setPos(tiX, tiY);
		buyCoinNodes.add(titleItemSprite);

		// 创建金币
		coinSprite = new XSprite("UI/jifei_coin.png");
		this.addChild(coinSprite);

		float coinSpriteX = w / 2 + bgSprite.getWidth() / 4
				- coinSprite.getWidth() / 2;
		float coinSpriteY = h / 2 + bgSprite.getHeight() / 2
				- coinSprite.getHeight();
		coinSprite.setPos(coinSpriteX, coinSpriteY);
		buyCoinNodes.add(coinSprite);

		// gold Number
		coinNum = new XBitmapLabel(UserDataNew.instance().getGold(),
				XTextureCache.getInstance().getBitmap("UI/jifei_num.png"));
		this.addChild(coinNum);
		float coinNumX = w / 2 + bgSprite.getWidth() / 4
				+ coinSprite.getWidth() / 2 + coinNum.getWidth() / 3;
		float coinNumY = h / 2 + bgSprite.getHeight() / 2
				- coinSprite.getHeight() - coinNum.getHeight() / 2;
		coinNum.setPos(coinNumX, coinNumY);
		buyCoinNodes.add(coinNum);

		Bitmap temp3[] = new Bitmap[3];
		temp3[0] = XTextureCache.getInstance().getBitmap(
				"UI/jifei_exit_btn0.png");

		// 底部按键
		exitButton = XButton.createImgsButton(temp3);
		exitButton.init();
		float eBX = w / 2 - exitButton.getWidth() / 2;
		float eBY = h / 2 + bgSprite.getHeight() / 2 - exitButton.getHeight()
				* 1.1f;
		exitButton.setActionListener(this);
		exitButton.setCommand(4116);
		this.addChild(exitButton);
		btnGroup.addButton(exitButton);
		exitButton.setPos(eBX, eBY);
		buyCoinNodes.add(exitButton);

		// Buy Button
		buyCoinButtons = new XButton[5];
		buyCoinsOnBtnSprites = new BuyCoinsItem[5];
		for (int i = 0; i < buyCoinButtons.length; i++)
		{
			// Packs 2 to 4 show the first-buy badge only while bFirstBuys[0] is still false; packs
			// 0 and 1 keep false from the initial array.
			if (i >= 2)
				bFristBuys[i] = !UserDataNew.instance().bFirstBuys[0];

			// gold_addition is read one slot ahead of the pack index, so its entry 0 is not used
			// here.
			buyCoinsOnBtnSprites[i] = new BuyCoinsItem(RaldadorPay.rmbNums[i],
					RaldadorPay.gold_addition[i + 1], RaldadorPay.coinsNums[i],
					bFristBuys[i]);
			buyCoinButtons[i] = XButton.createSpriteButton(buyCoinsOnBtnSprites[i]);
			buyCoinButtons[i].init();
			this.addChild(buyCoinButtons[i]);
			btnGroup.addButton(buyCoinButtons[i]);
			buyCoinButtons[i].setActionListener(this);
			buyCoinButtons[i].setCommand(4123);
			UserDataNew.instance().layerPayId = 1002;
			buyCoinNodes.add(buyCoinButtons[i]);
			// i / 2 == 0 holds only for i 0 and 1. For example, with button width 100, pack 1 sits
			// at w/4 + 12 + 110 + 50, while pack 3 in the lower row sits at w/4 + 12 + 110 with no
			// half-width term.
			if ((i / 2) == 0)
			{
				float buyCoinButtonsX = w / 4 + 12
						+ ((buyCoinButtons[i].getWidth()) + 10) * i
						+ buyCoinButtons[i].getWidth() / 2;
				float buyCoinButtonsY = h / 2 - buyCoinButtons[i].getHeight()
						/ 2 - 8;
				buyCoinButtons[i].setPos(buyCoinButtonsX, buyCoinButtonsY);
				// The touch origin is the button position minus half its width and height.
				buyCoinButtons[i].setCustomTouchPos(
						(int) (buyCoinButtonsX - buyCoinButtons[i].getWidth() / 2),
						(int) (buyCoinButtonsY - buyCoinButtons[i].getHeight() / 2));
			}
			else
			{
				float buyCoinButtonsX = w / 4 + 12
						+ ((buyCoinButtons[i].getWidth()) + 10) * (i - 2);
				float buyCoinButtonsY = h / 2 + buyCoinButtons[i].getHeight()
						/ 2 - 2;
				buyCoinButtons[i].setPos(buyCoinButtonsX, buyCoinButtonsY);
				buyCoinButtons[i].setCustomTouchPos(
						(int) (buyCoinButtonsX - buyCoinButtons[i].getWidth() / 2),
						(int) (buyCoinButtonsY - buyCoinButtons[i].getHeight() / 2));
			}
		}

		// 创建bg
		jfBGSprite = new XSprite("UI/jifei_bg1.png");
		float jfBGX = w / 2;
		float jfBGY = h / 2;
		this.addChild(jfBGSprite);
		jfBGSprite.setPos(jfBGX, jfBGY);
		jifeidianNodes.add(jfBGSprite);

		// 创建人
		anZhijieSprite = new XSprite("UI/role17.png");
		anZhijieSprite.setScale(0.72f);
		float azX = w / 2 - (jfBGSprite.getWidth() - anZhijieSprite.getWidth()) / 2;
		float azY = h / 2 - 62 + (jfBGSprite.getHeight() - anZhijieSprite.getHeight()) / 2;
		this.addChild(anZhijieSprite);
		anZhijieSprite.setPos(azX, azY);
		jifeidianNodes.add(anZhijieSprite);

		// 金币字样
		contentSprite = new XSprite("UI/jifei_getgold.png");
		float cSX = w / 2 + contentSprite.getWidth() / 2;
		float cSY = h / 2;
		this.addChild(contentSprite);
		contentSprite.setPos(cSX, cSY);
		jifeidianNodes.add(contentSprite);

		// 创建fristbuy
		fristBuySprite = new XSprite("UI/vip_shouchong.png");
		float fbX = w / 2 - jfBGSprite.getWidth() / 2
				+ fristBuySprite.getWidth() / 3 + 2;
		float fbY = h / 2 + jfBGSprite.getHeight() / 2
				- fristBuySprite.getHeight() / 2 + 2;
		fristBuySprite.setPos(fbX, fbY);
		// 描写字样
		textSprite = new XSprite("UI/jifei_introgold.png");
		float tSX = fristBuySprite.getPosX() + fristBuySprite.getWidth() / 4
				+ textSprite.getWidth() / 2 + 10;
		float tSY = fristBuySprite.getPosY() + 4;
		this.addChild(textSprite);
		textSprite.setPos(tSX, tSY);
		jifeidianNodes.add(textSprite);

		// Debug.PAY_NOTAPPEAR29 picks between two corner images for the offer card.
		String strName = Debug.PAY_NOTAPPEAR29 ? "UI/jifei_18.png"
				: "UI/jifei_29.png";
		XSprite fbSp = new XSprite(strName);
		fbSp.setAnchorPoint(0, 1);
		fbSp.setPos(w / 2 - jfBGSprite.getWidth() / 2 + 4,
				h / 2 + jfBGSprite.getHeight() / 2 - fristBuySprite.getHeight()
						+ 17);
		this.addChild(fbSp);
		jifeidianNodes.add(fbSp);
		// Added after fbSp; setContents later overrides its visibility according to the pack index
		// and the first-buy state.
		this.addChild(fristBuySprite);
		jifeidianNodes.add(fristBuySprite);
		// 创建确定按键

		Bitmap temp4[] = new Bitmap[3];
		temp4[0] = XTextureCache.getInstance().getBitmap(
				"UI/prop_sure_n.png");

		sureButton = XButton.createImgsButton(temp4);
		float sBX = w / 2 + jfBGSprite.getWidth() / 2
				- sureButton.getWidth() * 1.2f;
		float sBY = h / 2 + jfBGSprite.getHeight() / 2
				- sureButton.getHeight() * 1.15f + 5;
		this.addChild(sureButton);
		sureButton.setActionListener(this);
		sureButton.setCommand(4123);
		btnGroup.addButton(sureButton);
		sureButton.setPos(sBX, sBY);
		jifeidianNodes.add(sureButton);
		// 创建关闭按键
		closeButton = XButton.createNoImgButton(
				(int) (w / 2 + jfBGSprite.getWidth() / 2 - (4 * 25  / 2)),
				(int) (h / 2 - jfBGSprite.getHeight() / 2), 4 * 25 / 2,
				4 * 25 / 2);
		closeButton.init();
		this.addChild(closeButton);
		btnGroup.addButton(closeButton);
		closeButton.setActionListener(this);
		jifeidianNodes.add(closeButton);
		// 显示商店金币
		goldNum = new XBitmapLabel(0, XTextureCache.getInstance().getBitmap(
				"UI/jifei_coins_num1.png"));
		float gNX = w / 2 + contentSprite.getWidth() / 2;
		float gNY = h / 2 + goldNum.getHeight() / 2;
		this.addChild(goldNum);
		goldNum.setPos(gNX, gNY);
		jifeidianNodes.add(goldNum);
		// 显示商店金币
		XSprite jinbizi = new XSprite("UI/jifei_jinbizi.png");
		this.addChild(jinbizi);
		jinbizi.setPos(
				w / 2 + contentSprite.getWidth() / 2 + jinbizi.getWidth()
						+ jinbizi.getWidth() / 2, h / 2 + goldNum.getHeight());
		jifeidianNodes.add(jinbizi);

		// Syncing count before the explicit setContents call stops cycle from applying the same
		// panel again on its first pass.
		count = which;
		// 客服按钮
		Bitmap[] imgs = { XTextureCache.getInstance().getBitmap("UI/button_kefu.png") };
		kefuBtn = XButton.createImgsButton(imgs);
		kefuBtn.setPos(w / 2 - 250, h / 2 - 152);

		kefuBtn.setActionListener(this);

		this.addChild(kefuBtn);

		btnGroup.addButton(kefuBtn);
		jifeidianNodes.add(kefuBtn);

		kefuBtn1 = XButton.createImgsButton(imgs);
		kefuBtn1.setPos(w / 2 - 319, h / 2 - 175);

		 kefuBtn1.setActionListener(this);
		this.addChild(kefuBtn1);

		buyCoinNodes.add(kefuBtn1);

		btnGroup.addButton(kefuBtn1);

		state = STATE_NORMAL;
		setContents(count);
		// The layer grows in as soon as it is built.
		UiInToEff();
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node)
	{
		// Both checks run independently; reaching outTo forwards the press stored in e1 and sets
		// phase 2 for cycle.
		if (motion == inTo)
		{
			inOutIndex = 1;
		}
		if (motion == outTo)
		{
			listener.actionPerformed(e1);
			inOutIndex = 2;
		}
	}

	public void nodesVisible(ArrayList<XNode> nodes, boolean vis)
	{
		for (int i = 0; i < nodes.size(); i++)
			nodes.get(i).setVisible(vis);
	}

	/**
	 * which must be 6 or a valid coinsNums index, or coinsNums would be indexed out of range. For
	 * example, which 3 shows the offer card with coinsNums[3] as the gold amount, and the
	 * first-buy badge appears only if bFirstBuys[0] is false.
	 */
	public void setContents(int which)
	{
		if (which == 6)
		{
			nodesVisible(buyCoinNodes, true);
			nodesVisible(jifeidianNodes, false);
			// The service buttons are also set explicitly so exactly one of them is visible for
			// each panel.
			kefuBtn1.setVisible(true);
			kefuBtn.setVisible(false);
		}
		else
		{
			nodesVisible(buyCoinNodes, false);
			nodesVisible(jifeidianNodes, true);
			goldNum.setNum(RaldadorPay.coinsNums[which]);
			kefuBtn1.setVisible(false);
			kefuBtn.setVisible(true);
			if (which < 2)
			{
				fristBuySprite.setVisible(false);
				textSprite.setVisible(false);
			}
			else
			{
				if (UserDataNew.instance().bFirstBuys[0])
				{
					fristBuySprite.setVisible(false);
					textSprite.setVisible(false);
				}
				else
				{
					fristBuySprite.setVisible(true);
					textSprite.setVisible(true);
				}
			}
		}
	}
}
