/*
 * Builds and runs a versus-mode menu screen as a node tree: a left column with three item rows
 * (icon, price, owned count and a get button), a right column with the start button, and a ranking
 * button along the top. init lays out every sprite and button once and then plays the entrance
 * motion through showTime. When the right column's slide ends, onMotionFinish creates or reshows a
 * looping animation beside the start button. Item presses are handled here against the gold
 * balance in UserDataNew, and other commands go to the outer listener. The state field decides
 * when buttons take touch input and when the entrance replays.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.os.Message;

import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.data.G;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.BaiduCompetition;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tools.ScreenManager;

public class BaiduVsMain extends XNode implements A5GameState, XActionListener, XMotionDelegate{

	/**
	 * Outer listener: it receives the forwarded start event, the 4110 events raised when gold is
	 * short, and the commands of the ranking and gift buttons, which are wired to it directly.
	 */
	private XActionListener listener;
	
	/**
	 * Screen centre from ScreenManager; doubled, it gives the screen width or height used to place
	 * nodes at the far edges.
	 */
	private float centerX;
	private float centerY;
	
	//上方菜单
	private XButton paihangBtn;
	//开始按钮
	private XButton startBtn;
	//道具获取按钮
	private XButton daoBtn;
	private XButton jisuBtn;
	private XButton hudunBtn;
	
	private XLabelAtlas daoNum;
	private XLabelAtlas jisuNum;
	private XLabelAtlas hudunNum;
	
	/**
	 * Parent nodes that slide in as whole columns, so the entrance motion moves every child with
	 * them.
	 */
	private XNode leftNode;
	private XNode rightNode;
	
	private XButtonGroup buttongroup;
	
	private BaiduVsRuleLayer ruleLayer;
	private XAnimationSprite menuAm;
	private XSequence AmSe;
	/**
	 * 0, 1 or 2 for the three item rows; set just before callback runs and read by it to choose
	 * the item, price and counter.
	 */
	private int buyState;//购买哪个技能
	private XButton btn_item_add;
	
	private final int STATE_NORMAL = 0;
	private final int STATE_RULE = 1;
	private final int STATE_AGAINCOME = 2;
	/**
	 * STATE_NORMAL lets the button group take input; STATE_AGAINCOME is set by setVisible and
	 * makes the next cycle replay the entrance.
	 */
	private int state;
	
	public BaiduVsMain(XActionListener listener)
	{
		this.listener = listener;
		init();
	}
	@Override
	public void actionPerformed(XActionEvent event) {
		// Buttons are matched by identity against the event source, and the checks below are
		// separate ifs, so each one sees every event.
		Object tag = event.getSource();
		if(tag == startBtn)
		{
			// When beNewest is false, the start press is not forwarded; a fixed text is posted to
			// HomeActivity.handler as a Message instead.
			if(!UserDataNew.instance().beNewest){
				Message message = new Message();
				message.obj = "\u6b64\u7248\u672c\u975e\u6700\u65b0\u7248\u672c\uff0c\u516c\u5e73\u8d77\u89c1\uff0c\u8bf7\u60a8\u5347\u7ea7\u5230\u6700\u65b0\u7248\u672c\u540e\u8fdb\u5165\u4e89\u9738\u8d5b\uff0c\u82f9\u679c\u7b14\u8bb0\u672c\u7535\u8111\u7b49\u60a8\u6765\u62ff\uff01\u795d\u60a8\u6e38\u620f\u6109\u5feb\uff01";
				HomeActivity.handler.sendMessage(message);
			}else{
				listener.actionPerformed(event);
			}
		}

		// Event id 123 removes the rule layer and returns input to the buttons.
		if(ruleLayer != null && event.getId() == 123)
		{//关闭规则层
			removeChild(ruleLayer);
			ruleLayer = null;
			state = STATE_NORMAL;
		}
		
        // Each get button has the same flow, differing only in price slot: with enough gold it
        // buys at once through callback; otherwise it stores BuyCoinsLayer.moneyID of the
        // shortfall and sends event 4110 outward. Example: gold 30 against G.PROP_PRICE[2] of 50
        // passes 20.
        if (tag == daoBtn)
        {
        	buyState = 0;
        	if(UserDataNew.instance().getGold() >= G.PROP_PRICE[2])
        	{
        		callback();
        	}
        	else
        	{
        		UserDataNew.instance().realMoneyId = BuyCoinsLayer.moneyID(G.PROP_PRICE[2] - UserDataNew.instance().getGold());
        		listener.actionPerformed(new XActionEvent(4110));
        	}
            
        }
        if (tag == jisuBtn)
        {
        	buyState = 1;
        	if(UserDataNew.instance().getGold() >= G.PROP_PRICE[1])
        	{
        		callback();
        	}
        	else
        	{
        		UserDataNew.instance().realMoneyId = BuyCoinsLayer.moneyID(G.PROP_PRICE[1] - UserDataNew.instance().getGold());
        		listener.actionPerformed(new XActionEvent(4110));
        	}
        }
        if (tag == hudunBtn)
        {
        	buyState = 2;
        	if(UserDataNew.instance().getGold() >= G.PROP_PRICE[5])
        	{
        		callback();
        	}
        	else
        	{
        		UserDataNew.instance().realMoneyId = BuyCoinsLayer.moneyID(G.PROP_PRICE[5] - UserDataNew.instance().getGold());
        		listener.actionPerformed(new XActionEvent(4110));
        	}
        }
	}

	@Override
	public void cycle() {
		
		// The entrance replay runs here rather than in setVisible, and state drops back to normal
		// in the same frame, so the buttons cycle right away.
		if (state == STATE_AGAINCOME) {
			showTime();
			state = STATE_NORMAL;
		}
		
			
		if (state == STATE_NORMAL)
		{
			buttongroup.cycle();
		}
		
		if (ruleLayer != null)
		{
			ruleLayer.cycle();
		}
		if (menuAm != null) {
			menuAm.cycle();
		}
	}
	
	/**
	 * Each call adds a new PlusShow child at the given point; the three y values used in this
	 * class line up with the three item rows.
	 */
	public void addPlus(float x, float y)
	{
		PlusShow plusShow = new PlusShow();
		plusShow.setPos(x, y);
		addChild(plusShow);
	}

	//扣除金币，增加所购买的道具
	public void callback() {

		// The add call comes after the buyState check, so only the chosen item is added; if the
		// add returns false, no price is passed to setGold and the counter stays as it is.
		if ( buyState == 0 && UserDataNew.instance().addMissle(1))
		{
			// setGold gets the negated price; the label is then reset from the stored count, not
			// incremented here.
			UserDataNew.instance().setGold(-G.PROP_PRICE[2]);
			daoNum.setString(""+UserDataNew.instance().getMissle());
			addPlus(103, 144);			
		}
		else if ( buyState == 1 && UserDataNew.instance().addRacing(1))
		{
			UserDataNew.instance().setGold(-G.PROP_PRICE[1]);
			jisuNum.setString(""+UserDataNew.instance().getRacing());
			addPlus(103, 248);
		}	
		else if ( buyState == 2 && UserDataNew.instance().addShield(1))
		{
			UserDataNew.instance().setGold(-G.PROP_PRICE[5]);
			hudunNum.setString(""+UserDataNew.instance().getShield());
			addPlus(103, 368);
		}
		// Saving runs after any branch, including when nothing was bought.
		UserDataNew.instance().saveGoldNum(true);	
	}
	//刷新道具数量
	public void	freshItemNum()
	{
		// All three counters are reread and all three rows get a plus effect, whether or not each
		// count changed.
		daoNum.setString(""+UserDataNew.instance().getMissle());
		jisuNum.setString(""+UserDataNew.instance().getRacing());
		hudunNum.setString(""+UserDataNew.instance().getShield());
		addPlus(103, 144);			
		addPlus(103, 248);	
		addPlus(103, 368);	
	}
	//礼包购买成功后隐藏按钮并刷新道具数量
	public void	buyGiftSuccese()
	{
		// Only acts when the gift button was created in init; otherwise nothing is hidden or
		// refreshed.
		if (btn_item_add != null) {
			btn_item_add.setVisible(false);
			freshItemNum();
		}
	}
	@Override
	public void handleEvent(XMotionEvent event) {
		// Buttons see touches only in the normal state, while an open rule layer receives every
		// touch.
		if (state == STATE_NORMAL) {
			buttongroup.handleEvent(event);
		}
		if (ruleLayer != null) {
			ruleLayer.handleEvent(event);
		}
	}
	@Override
	public void init() {
		// The base init runs first; the two column nodes then exist before any sprite is added to
		// them.
		super.init();
		
		centerX = ScreenManager.sharedScreenManager().getCenterX();
		centerY = ScreenManager.sharedScreenManager().getCenterY();
		leftNode = new XNode();
		leftNode.init();
		addChild(leftNode);
		rightNode = new XNode();
		rightNode.init();
		addChild(rightNode);
		
		XSprite txk = new XSprite("UI/vs_dikuang.png");
		// Bottom-left anchor: half its width plus 20 from the left, and half its height plus 10 up
		// from the bottom edge (2 * centerY).
		txk.setPos(txk.getWidth()/2+20, centerY*2-txk.getHeight()/2-10);
		leftNode.addChild(txk);
		
		buttongroup = new XButtonGroup();
		// The gift button is made only when a gift exists, baidu_item is false and the pay type is
		// 0; it is a child of txk, so its position is relative to txk's centre.
		if(BaiduCompetition.getInstance().hasBaiduGift() && UserDataNew.instance().baidu_item == false && RaldadorPay.getInstance().getPayType() == 0)
		{
			btn_item_add = XButton.createImgsButton(XTextureCache.getInstance().getBitmap("UI/zb_chaozhi_btn.png"));
			btn_item_add.setActionListener(listener);
			btn_item_add.setPos(txk.getWidth()*0.5f-btn_item_add.getWidth()-4, -txk.getHeight()*0.5f + 5);
			btn_item_add.setCommand(4162);  
			txk.addChild(btn_item_add);
			//把百度的按钮的触屏范围变小
			btn_item_add.setCustomTouchPos(310, 71); 
			buttongroup.addButton(btn_item_add);
		}
		//开始按钮
		Bitmap[] bitmaps = new Bitmap[3];
		bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/vs_go_n.png");
		startBtn = XButton.createImgsButton(bitmaps);
		startBtn.setActionListener(this);
		startBtn.setCommand(4134);
		// Right-bottom corner: the left edge sits 10 from the right side and 5 up from the bottom.
		startBtn.setPos(centerX*2-startBtn.getWidth() - 10, centerY*2-startBtn.getHeight() - 5);
		rightNode.addChild(startBtn);
		buttongroup.addButton(startBtn);
		//金币上背景
		XSprite bg = new XSprite("UI/vs_jiang.png");
		bg.setPos(centerX*2-bg.getWidth()/2 - 30, startBtn.getPosY() - bg.getHeight()/2 - 10);
		rightNode.addChild(bg);
		
		//技能菜单
		//导弹
		XSprite daoBtnBg = new XSprite("UI/vs_kkk.png");
		// The three row backgrounds share txk's x; each next row sits half of each height plus 2
		// farther along y than the one before it, so rows touch with a 2-unit gap.
		daoBtnBg.setPos(txk.getPosX(), txk.getPosY() - daoBtnBg.getHeight()/2 - 34);
		leftNode.addChild(daoBtnBg);
		//集速
		XSprite jisuBtnBg = new XSprite("UI/vs_kkk.png");
		jisuBtnBg.setPos(txk.getPosX(), daoBtnBg.getPosY() + daoBtnBg.getHeight()/2 + jisuBtnBg.getHeight()/2 + 2);
		leftNode.addChild(jisuBtnBg);
		//护盾
		XSprite hudunBtnBg = new XSprite("UI/vs_kkk.png");
		hudunBtnBg.setPos(txk.getPosX(), jisuBtnBg.getPosY() + jisuBtnBg.getHeight()/2 + hudunBtnBg.getHeight()/2 + 2);
		leftNode.addChild(hudunBtnBg);
		//导弹图标
		XSprite daoIco = new XSprite("UI/skill_L_0.png");
		daoIco.setPos(-daoBtnBg.getWidth()/3, -daoBtnBg.getHeight()/4);
		daoIco.setScale(0.73f);
		// Icons use z 1 and their glow uses z 0 on the same background, so the glow draws behind
		// the icon.
		daoBtnBg.addChild(daoIco, 1);
        //--导弹图标背后高光
        XSprite daoIcoGG = new XSprite("UI/vs_guang.png");
        daoIcoGG.setPos(daoIco.getPosX(), daoIco.getPosY());
    	daoBtnBg.addChild(daoIcoGG, 0);
    	
    	//集速图标
		XSprite jiasuIco = new XSprite("UI/skill_R_0.png");
		// Negative x scale mirrors the icon horizontally at the same 0.73 size as the others.
		jiasuIco.setScaleX(-0.73f);
		jiasuIco.setScaleY(0.73f);
		jiasuIco.setPos(-jisuBtnBg.getWidth()/3, -jisuBtnBg.getHeight()/4);
		jisuBtnBg.addChild(jiasuIco, 1);
        //--集速图标背后高光
        XSprite jiasuIcoGG = new XSprite("UI/vs_guang.png");
        jiasuIcoGG.setPos(jiasuIco.getPosX(), jiasuIco.getPosY());
    	jisuBtnBg.addChild(jiasuIcoGG, 0);
		
    	//护盾图标
		XSprite hudunIco = new XSprite("UI/vs_hudun.png");
		hudunIco.setPos(-hudunBtnBg.getWidth()/3, -hudunBtnBg.getHeight()/4);
		hudunBtnBg.addChild(hudunIco, 1);
        //--护盾图标背后高光
        XSprite hudunIcoGG = new XSprite("UI/vs_guang.png");
        hudunIcoGG.setPos(hudunIco.getPosX(), hudunIco.getPosY());
        hudunBtnBg.addChild(hudunIcoGG, 0);
        
		//导弹文本
		XSprite duyuText = new XSprite("UI/vs_feidan.png");
		// Label text sits 10 past the glow's right edge, with its vertical centre on the glow's.
		duyuText.setPos(daoIcoGG.getPosX() + daoIcoGG.getWidth()/2 + duyuText.getWidth()/2 + 10, daoIcoGG.getPosY());
		daoBtnBg.addChild(duyuText);
		
		//集速文本
		XSprite jisuText = new XSprite("UI/vs_jisu.png");
		jisuText.setPos(jiasuIcoGG.getPosX() + jiasuIcoGG.getWidth()/2 + jisuText.getWidth()/2 + 10, jiasuIcoGG.getPosY());
		jisuBtnBg.addChild(jisuText);
		
		//护盾文本
		XSprite hudunText = new XSprite("UI/vs_hudun_text.png");
		hudunText.setPos(hudunIcoGG.getPosX() + hudunIcoGG.getWidth()/2 + hudunText.getWidth()/2 + 10, hudunIcoGG.getPosY());
		hudunBtnBg.addChild(hudunText);
		
		//获取按钮
		Bitmap[] shopBitmap = new Bitmap[3];
		shopBitmap[0] = XTextureCache.getInstance().getBitmap("UI/vs_huoqu_n.png");
		daoBtn = XButton.createImgsButton(shopBitmap);
		daoBtn.setActionListener(this);
		// Each get button is centred on the point a quarter of the background's width and height
		// from its centre, then moved 3 along y.
		daoBtn.setPos(daoBtnBg.getPosX() +  daoBtnBg.getWidth()/4- daoBtn.getWidth()/2, daoBtnBg.getPosY() +  daoBtnBg.getHeight()/4 - daoBtn.getHeight()/2 +3 );
		leftNode.addChild(daoBtn);
		buttongroup.addButton(daoBtn);
		
		Bitmap[] shopBitmap1 = new Bitmap[3];
		shopBitmap1[0] = shopBitmap[0];
		jisuBtn = XButton.createImgsButton(shopBitmap1);
		jisuBtn.setActionListener(this);
		jisuBtn.setPos(jisuBtnBg.getPosX() +  jisuBtnBg.getWidth()/4- jisuBtn.getWidth()/2, jisuBtnBg.getPosY() + jisuBtnBg.getHeight()/4 -jisuBtn.getHeight()/2 + 3);
		leftNode.addChild(jisuBtn);
		buttongroup.addButton(jisuBtn);
		
		Bitmap[] btnBitmap = new Bitmap[1];
		btnBitmap[0] = shopBitmap1[0];
		hudunBtn = XButton.createImgsButton(btnBitmap);
		hudunBtn.setActionListener(this);
		hudunBtn.setPos(hudunBtnBg.getPosX() +  hudunBtnBg.getWidth()/4- hudunBtn.getWidth()/2, hudunBtnBg.getPosY() + hudunBtnBg.getHeight()/4 - hudunBtn.getHeight()/2 + 3);
		leftNode.addChild(hudunBtn);
		buttongroup.addButton(hudunBtn);
		
		//价格背景
		XSprite daoPriceBg = new XSprite("UI/vs_jinbiBg.png");
		daoPriceBg.setPos(daoIco.getPosX()+ 15, daoIco.getPosY()+ 58);
		daoBtnBg.addChild(daoPriceBg);
		XSprite jisuPriceBg = new XSprite("UI/vs_jinbiBg.png");
		jisuPriceBg.setPos(jiasuIco.getPosX()+ 15, jiasuIco.getPosY() + 58);
		jisuBtnBg.addChild(jisuPriceBg);
		XSprite hudunPriceBg = new XSprite("UI/vs_jinbiBg.png");
		hudunPriceBg.setPos(hudunIco.getPosX()+ 15, hudunIco.getPosY()+ 58);
		hudunBtnBg.addChild(hudunPriceBg);
		//金额文本
		XLabelAtlas label = new XLabelAtlas(48, "UI/duobao_num.png", G.PROP_PRICE[2] + "", 10);
		label.setPos(10, 0);
		daoPriceBg.addChild(label);
		label = new XLabelAtlas(48, "UI/duobao_num.png", G.PROP_PRICE[1] +"", 10);
		label.setPos(10, 0);
		jisuPriceBg.addChild(label);
		label = new XLabelAtlas(48, "UI/duobao_num.png", G.PROP_PRICE[5] +"", 10);
		label.setPos(10, 0);
		hudunPriceBg.addChild(label);  
		//排行按钮
		Bitmap[] paihangBtnBitmap = new Bitmap[3];
		paihangBtnBitmap[0] = XTextureCache.getInstance().getBitmap("UI/vs_paihang_n.png");
		paihangBtn = XButton.createImgsButton(paihangBtnBitmap);
		paihangBtn.setActionListener(listener);
		paihangBtn.setCommand(4133);
		paihangBtn.setPos(110, 0);
		addChild(paihangBtn);
		buttongroup.addButton(paihangBtn);
		
		// Owned-count labels start from UserDataNew and are later rewritten by callback and
		// freshItemNum.
		daoNum = new XLabelAtlas(48, "UI/select_score_lable.png",  UserDataNew.instance().getMissle()+"", 11);
		daoNum.setPos(daoIco.getPosX()-daoIco.getWidth()/3+2, daoIco.getPosY()-daoIco.getHeight()/4-3);
		daoNum.setScale(1.3f);
		daoBtnBg.addChild(daoNum, 1);
		jisuNum = new XLabelAtlas(48, "UI/select_score_lable.png",  UserDataNew.instance().getRacing()+"", 11);
		jisuNum.setPos(jiasuIco.getPosX()-jiasuIco.getWidth()/3+2, jiasuIco.getPosY()-jiasuIco.getHeight()/4-3);
		jisuNum.setScale(1.3f);
		jisuBtnBg.addChild(jisuNum, 1);
		hudunNum = new XLabelAtlas(48, "UI/select_score_lable.png",  UserDataNew.instance().getShield()+"", 11);
		hudunNum.setPos(hudunIco.getPosX()-hudunIco.getWidth()/3+4, hudunIco.getPosY()-hudunIco.getHeight()/4-3);
		hudunNum.setScale(1.3f);
		hudunBtnBg.addChild(hudunNum, 1);

		state = STATE_NORMAL;
		// The entrance plays once on creation; later replays come via setVisible and cycle.
		showTime();
	}
	
	public void showTime() {

		// The side animation is hidden at the start of each entrance and shown again only when the
		// right column finishes.
		if (this.menuAm != null) {
			this.menuAm.setVisible(false);
		}

		// The left column starts one screen width off to the left, moves 10 past its rest point in
		// 0.5 s, then settles at 0 in 0.1 s; the right column mirrors this from the right.
		this.leftNode.setPos(-this.centerX * 2.0f, 0);
		XMoveTo action2_1 = new XMoveTo(0.5f, 10.0f, 0);
		XMoveTo action2_2 = new XMoveTo(0.1f, 0, 0);
		XSequence action2 = new XSequence(action2_1, action2_2);
		this.leftNode.runMotion(action2);

		this.rightNode.setPos(this.centerX * 2.0f, 0);
		XMoveTo action3_1 = new XMoveTo(0.5f, -10.0f, 0);
		XMoveTo action3_2 = new XMoveTo(0.1f, 0, 0);
		this.AmSe = new XSequence(action3_1, action3_2); 
		// Only this sequence has a delegate, so onMotionFinish fires once per entrance.
		this.AmSe.setDelegate(this);
		this.rightNode.runMotion(this.AmSe);

		// The ranking button starts 100 above the top, drops to y 2, then settles at 0, keeping
		// its x.
		this.paihangBtn.setPos(this.paihangBtn.getPosX(), -100);
		XMoveTo action4_1 = new XMoveTo(0.5f, this.paihangBtn.getPosX(), 2.0f);
		XMoveTo action4_2 = new XMoveTo(0.1f, this.paihangBtn.getPosX(), 0);
		XSequence action4 = new XSequence(action4_1, action4_2);
		this.paihangBtn.runMotion(action4);
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode paramXMotionNode) {
		
		if (motion == this.AmSe)
		{
			// The animation is loaded and added once, then only shown on later entrances, so
			// repeated replays never add a second copy.
			if (this.menuAm == null)
			{
				AnimationFile am = new AnimationFile();
				am.load("UI/anim/zhengbadonghua.am");
		
				
				Bitmap[] imgs = new Bitmap[1];
				imgs[0] = XTextureCache.getInstance().getBitmap("UI/anim/zhengbasai_dong.png");

				this.menuAm = new XAnimationSprite(am, imgs);
				// Placed near the centre of the start button, 4 to the right, since the button's
				// position is its top-left corner.
				this.menuAm.setPos(this.startBtn.getPosX() + this.startBtn.getWidth() / 2 + 4.0f, this.startBtn.getPosY() + this.startBtn.getHeight() / 2);
				addChild(this.menuAm);
				this.menuAm.getAnimationElement().startAnimation(0);
				
			}
			
			else {
				this.menuAm.setVisible(true);
	
			}
		}		
		
	}
	
	@Override
	public void setVisible(boolean bool) {
		super.setVisible(bool);
		// Any visibility change, showing or hiding, marks the next cycle to replay the entrance.
		state = STATE_AGAINCOME;
	}
}
