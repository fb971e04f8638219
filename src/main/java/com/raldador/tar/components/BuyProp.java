/*
 * Shows a modal dialog for buying a stack of one prop type with in-game gold: a dimmed full-screen
 * rect, a centred background, a quantity stepper, a cost label, and cancel and confirm buttons.
 * init builds every child from the constructor's propID, so propID must index both IMAGE_PATH and
 * G.PROP_PRICE. The owner drives the node through cycle and handleEvent, which both pass straight
 * to the button group. Stepper clicks keep props and propMoney in step and refresh the two labels;
 * confirm either pays through payCallBack or, when gold is short, forwards the click to the
 * owner's listener.
 */
package com.raldador.tar.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XBitmapLabel;
import a5game.motion.XColorRect;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tar.data.G;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.xui.components.BuyCoinsLayer;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

public class BuyProp extends XNode implements A5GameState,XActionListener {
	private XSprite 		bgSprite;
	private XSprite         numbgSprite;
	private XSprite         coinbgSprite;
	private XSprite         buyTextSprite;
	private XSprite         priceTextSprite;
	private XSprite         propSprite;
	private XBitmapLabel    coinNumBitmapLabel;
	private XBitmapLabel    propNumBitmapLabel;
	private XButton         reduceNumButton;
	private XButton         addNumButton;
	private XButton         cancelButton;
	private XButton         sureButton;
	private XButtonGroup    buttonGroup;
	
	/**
	 * Icon for each prop id, indexed directly by propID in init; entries 2 and 5 line up with the
	 * ids payCallBack treats as missile and shield.
	 */
	String[] IMAGE_PATH = {"","UI/prop_racing.png","UI/prop_missle.png","","","UI/prop_hudun.png"};
	private final static int PROP_COUNT = 10;
	/**
	 * Quantity currently chosen; it starts at 10, and the stepper hides its minus button at 1 and
	 * its plus button at 98.
	 */
	private int props = PROP_COUNT;
	/**
	 * Total cost in gold, props times the unit price from G.PROP_PRICE; set in init and recomputed
	 * on each stepper click.
	 */
	private int propMoney = 0;
	
	private XActionListener listener;
	private int propID;
	
	public BuyProp(XActionListener listener,int propID)
	{
		this.listener = listener;
		this.propID = propID;
		
		// Runs after both fields are set, because the layout reads propID for the icon and
		// starting price and gives listener to the cancel button.
		init();
	}

	@Override
	public void actionPerformed(XActionEvent event) {
		Object src = event.getSource();
		if(src == reduceNumButton)
		{
			// Hiding the minus button at 1 stops the count reaching zero; any decrement re-shows a
			// plus button hidden at the cap.
			props--;
			if(props==1)
				reduceNumButton.setVisible(false);
			else if(!addNumButton.getVisible())
				addNumButton.setVisible(true);
			
			propNumBitmapLabel.setNum(props);
			
			// Example: with a unit price of 50, going from 10 to 9 props changes the cost from 500
			// to 450.
			propMoney = props*G.PROP_PRICE[propID];
			coinNumBitmapLabel.setNum(propMoney);
			
		}
		else if(src == addNumButton)
		{
			props++;
			propMoney = G.PROP_PRICE[propID]*props;
			propNumBitmapLabel.setNum(props);
			coinNumBitmapLabel.setNum(propMoney);
			
			// The plus button disappears once the count reaches 98, and any increment re-shows a
			// minus button hidden at 1.
			if(props>=98)
				addNumButton.setVisible(false);
			else if(!reduceNumButton.getVisible())
				reduceNumButton.setVisible(true);
		}
		else if(src == cancelButton)
		{
			
		}
		else if(src == sureButton)
		{
			// Compares the whole cost against current gold; an equal balance is enough to buy.
			if(propMoney <= UserDataNew.instance().getGold())
			{
				payCallBack();
			}
			else
			{
				// not enough gold: hand the event on to the coin purchase flow
				int payId = BuyCoinsLayer.moneyID(700000);
				// These user-data fields are set before forwarding, so they are already in place
				// when the listener receives the confirm event.
				UserDataNew.instance().realMoneyId = payId;
				UserDataNew.instance().layerPayId = 1000;
				listener.actionPerformed(event);
				
			}
		}		
	}

	@Override
	public void cycle() {
		// buttonGroup is created in init, so this and handleEvent rely on init having run.
		buttonGroup.cycle();
	}
	
	public int getPropID(){
		return propID;
	}

	@Override
	public void handleEvent(XMotionEvent evt) {
		buttonGroup.handleEvent(evt);
	}

	@Override
	public void init() {
		super.init();
		buttonGroup = new XButtonGroup();
		
		int width = (int)ScreenManager.sharedScreenManager().getWidth();
		int height = (int)ScreenManager.sharedScreenManager().getHeight();
		//dim background
		XColorRect color = new XColorRect(0, 0, width, height, 0xff000000);
		addChild(color);
		color.setAlpha(0.62f);
		//bg
		bgSprite = new XSprite("UI/prop_bg.png");
		bgSprite.setPos(width>>1, height>>1);
		addChild(bgSprite);
		
		// All later children are placed at fixed offsets from this centre point, computed once
		// here.
		int bgx = (int)bgSprite.getPosX();
		int bgy = (int)bgSprite.getPosY();
		Debug.logd("zneil:prop",""+bgx+" : "+bgy );
		//num_bg
		numbgSprite = new XSprite("UI/prop_num_bg.png");
		numbgSprite.setPos(bgx+62, bgy-35);
		addChild(numbgSprite);
		
		//coin_bg
		coinbgSprite = new XSprite("UI/prop_coin_bg.png");
		coinbgSprite.setPos(bgx+90, bgy+10);
		addChild(coinbgSprite);
				
		//text
		buyTextSprite = new XSprite("UI/prop_text_buy.png");
		buyTextSprite.setPos(bgx, bgy-90);
		addChild(buyTextSprite);
		
		//prop
		String strPath = IMAGE_PATH[propID];
		Debug.logd("zneil", "propid: "+propID+strPath);
		propSprite = new XSprite(strPath);
		propSprite.setPos(bgx-115, bgy-12);
		addChild(propSprite);
		
		//price text
		priceTextSprite = new XSprite("UI/prop_text_price.png");
		priceTextSprite.setPos(bgx-10, bgy+10);
		addChild(priceTextSprite);
		  
		//button
		Bitmap[] imgs = new Bitmap[3];
		imgs[0] = XTextureCache.getInstance().getBitmap("UI/prop_left_n.png");
		reduceNumButton = XButton.createImgsButton(imgs);
		reduceNumButton.setPos(bgx-5, bgy-55);
		reduceNumButton.setActionListener(this);
		addChild(reduceNumButton);
		buttonGroup.addButton(reduceNumButton);

	
		// The plus button reuses the minus arrow image, mirrored by a negative x scale.
		Bitmap spriteImage = XTextureCache.getInstance().getBitmap("UI/prop_left_n.png");
		XSprite sprite = new XSprite(spriteImage);
		sprite.setScaleX(-1.0f);
		addNumButton = XButton.createSpriteButton(sprite);
		addNumButton.bBgMirror = true;
		addNumButton.setActionListener(this);
		addNumButton.setPos(bgx+120, bgy-35);
		addChild(addNumButton);
		buttonGroup.addButton(addNumButton);

		Bitmap[] cancelImgs = new Bitmap[3];
		cancelImgs[0]=XTextureCache.getInstance().getBitmap("UI/prop_cancel_n.png");
		cancelButton = XButton.createImgsButton(cancelImgs);
		cancelButton.setPos(bgx-175, bgy+50);
		// Cancel is wired to the owner's listener with its command, rather than to this dialog.
		cancelButton.setActionListener(listener);
		cancelButton.setCommand(4126);
		addChild(cancelButton);
		buttonGroup.addButton(cancelButton);
		
		Bitmap[] sureImgs = new Bitmap[3];
		sureImgs[0]=XTextureCache.getInstance().getBitmap("UI/prop_sure_n.png");
		sureButton = XButton.createImgsButton(sureImgs);
		sureButton.setPos(bgx+30, bgy+50);
		sureButton.setActionListener(this);
		sureButton.setCommand(4123);
		addChild(sureButton);
		buttonGroup.addButton(sureButton);
		
		Bitmap propImage = XTextureCache.getInstance().getBitmap("UI/jifei_shuzi2.png");
		// Both labels start from the default quantity of 10 and its cost, matching the initial
		// props and propMoney.
		propNumBitmapLabel = new XBitmapLabel(PROP_COUNT, propImage);
		propNumBitmapLabel.setPos(bgx+60, bgy-47);
		addChild(propNumBitmapLabel);
		
		Bitmap moneyImage = XTextureCache.getInstance().getBitmap("UI/jifei_shuzi.png");
		propMoney = G.PROP_PRICE[propID]*PROP_COUNT;
		coinNumBitmapLabel = new XBitmapLabel(propMoney, moneyImage);
		coinNumBitmapLabel.setPos(bgx+63, bgy-1);
		coinNumBitmapLabel.setScale(0.9f);
		coinNumBitmapLabel.setLayout((byte) 1);
		addChild(coinNumBitmapLabel);
	}

	public void payCallBack()
	{
		boolean flag;
		// Ids 2 and 5 add missiles and shields; any other id adds racing props.
		if(propID==2)
			flag = UserDataNew.instance().addMissle(props);
		else if(propID==5)
			flag = UserDataNew.instance().addShield(props);
		else 
			flag = UserDataNew.instance().addRacing(props);
		// Only when the inventory add reports success is setGold given the negated cost, the
		// balance saved, the purchase logged and the owner notified with event 4129.
		if(flag)
		{
			UserDataNew.instance().setGold(-1*propMoney);
			UserDataNew.instance().saveGoldNum(true);
			Debug.logToServer("item("+propID+","+props+")");
			listener.actionPerformed(new XActionEvent(4129));
		}
	}
}
