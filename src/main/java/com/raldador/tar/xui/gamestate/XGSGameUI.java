/*
 * Runs the 2D overlay UI of a game state: one root XNode holds many popup layers (pause, summary,
 * shop, gift, story, VIP, loading and the VS-mode screens), each kept in a field that is null
 * while the layer is absent. init builds the root and the loading layer, so it must run before any
 * show or close method touches root. cycle ticks each visible layer, draw clears the canvas and
 * visits the root, and handleEvent gives touches to the first visible layer in a fixed priority
 * order. Button ids come in through actionPerformed, which handles some itself and forwards the
 * rest to the XUIEventListener. Purchase callbacks update and save UserDataNew, then tell the
 * summary layers through addCallback.
 */
package com.raldador.tar.xui.gamestate;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XMotionEvent;
import a5game.common.XTool;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.raldador.tar.components.BaiduVsSummaryUI;
import com.raldador.tar.components.BuyProp;
import com.raldador.tar.components.GameNotice;
import com.raldador.tar.components.GamePauseUI;
import com.raldador.tar.components.GameSummaryUI;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.Utils;
import com.raldador.tar.xui.components.BaiduItemGift;
import com.raldador.tar.xui.components.BaiduVsMain1;
import com.raldador.tar.xui.components.BaiduVsSelectLayer;
import com.raldador.tar.xui.components.BeyondLayer;
import com.raldador.tar.xui.components.BuyCar29Layer;
import com.raldador.tar.xui.components.BuyCoinsLayer;
import com.raldador.tar.xui.components.BuyGoldRaceGoldTenfold;
import com.raldador.tar.xui.components.GiftBagLayer;
import com.raldador.tar.xui.components.HttpPostLayer;
import com.raldador.tar.xui.components.InputNameFrame;
import com.raldador.tar.xui.components.NewLoadingPlusLayer;
import com.raldador.tar.xui.components.PreRechargeUI;
import com.raldador.tar.xui.components.StoryLayer;
import com.raldador.tar.xui.components.VipShowLayer;
import com.raldador.tar.xui.core.XUIEventListener;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;
import com.raldador.tools.Screenshot;

import java.util.ArrayList;

public class XGSGameUI implements A5GameState,XActionListener,XMotionDelegate
{
	/**
	 * Created in init; every layer below is attached to it as a child, so calling a show or close
	 * method before init throws NullPointerException.
	 */
	private XNode root;
	private GamePauseUI pauseUI;
	private GameSummaryUI win;
	private BeyondLayer beyondLayer;
	private StoryLayer storyLayer;//剧情层
	private HttpPostLayer httpLayer;//http加载层
	private GiftBagLayer giftBagLayer;//礼包
	private BuyCoinsLayer buyCoinsLayer;//购买层
	private BuyGoldRaceGoldTenfold goldRace10fold;//金币模式下翻10倍的大礼包
	private PreRechargeUI preUI;//预充值界面
	private BuyCar29Layer car29Layer;//购买29号车的界面
	private VipShowLayer vipLayer;//VIP特权界面
	/**
	 * Set by giftSuccess and read by stopStory, which then sends event 4000 to the listener.
	 */
	public boolean goToHome = false;//是否剧情播放完之后返回首页
	/**
	 * Set to true by giftSuccess, buyCar29 and buyCoins(); this class only writes it.
	 */
	public boolean buyCoins = false;//是否有购买成功
	private GameNotice notice;//公告
	private BuyProp buyProp;//购买道具的层
	/**
	 * Gets every button id that actionPerformed leaves unfinished, plus 4000 from stopStory, which
	 * calls it without a null check.
	 */
	private XUIEventListener listener;//监听游戏的暂停、继续、回到主界面等
	private NewLoadingPlusLayer loadplus;//加载层

	/**
	 * 教学层
	 */
	private XNode teach_node = null;
	
	/**
	 * 百度英雄
	 */
	private BaiduVsMain1 baiduMain;
	private BaiduVsSelectLayer baiduSelect;
	private BaiduVsSummaryUI VSwin;
	/**
	 * 百度英雄体验礼包
	 */
	private BaiduItemGift baiduvsgift = null;
	
	/**
	 * Only stores the listener; the node tree is not built until init.
	 */
	public XGSGameUI(XUIEventListener l)
	{
		listener=l;
	}
	@Override
	public void actionPerformed(XActionEvent ae)  
	{
		// Dispatches on the numeric id. finish stays true for ids handled fully here. Branches
		// that set it false still forward the id, so 4110 opens the coin shop and the listener
		// gets 4110 too.
		int id = ae.getId();
		Debug.logd("zneil", "XGSGameUI:actionperformed: "+id);
		// 未在此处处理完的事件交给listener
		boolean finish = true;
		if(id == 4117)
		{
			showGiftBag(ae);
		}
		else if(id == 4151)
		{
			showCar29();
		}
		else if(id == 4123)
		{
			// With POP_ONCE_ONLY, an open prop shop and no coin shop, the prop layer is hidden and
			// the coin shop opens for realMoneyId. closeBuy shows the prop layer again. In every
			// other case the id goes to the listener.
			if(Debug.POP_ONCE_ONLY && buyProp != null && buyCoinsLayer == null){
				buyProp.setVisible(false);
				buyCoinsLayer = new BuyCoinsLayer(this,UserDataNew.instance().realMoneyId);
				root.addChild(buyCoinsLayer);
			}
			else
			{
				finish = false;
			}
		}
		else if(id == 4153)
		{
			closeCar29();
		}
		else if(id == 4157)
		{
			showVIPlayer();
		}
		else if(id == 4159)
		{
			closeVIPlayer();
		}
		else if(id == 4160)
		{
			showStory(71);
		}
		else if(id == 4118)
		{
			//第一关的时候
			if(UserDataNew.instance().bFirstStageShowCarGift == true || win == null)
			{
				// The first-stage car gift, or a gift opened without a summary screen, closes
				// through closeGift.
				closeGift();
			}
			else
			{
				// Otherwise the gift layer is torn down here directly, and the summary screen
				// restores its own menu.
				giftBagLayer.setVisible(false);
				root.removeChild(giftBagLayer);
				giftBagLayer = null;
				win.addOperationMenu();
			}
		}
		else if(id == 4156)
		{
			show10FoldGold();
		}
		else if(id == 4155)
		{
			close10FoldGold();
		}
		else if(id == 4116)
		{
			closeBuy();
		}
		else if(id == 4110)
		{
			showBuyCoins();
			finish = false;
		}
		else if(id == 4115)
		{
			showBuy();
			finish = false;
		}
		else if(id == 4124)
		{
			giftSuccess();
		}
		else if(id == 4143)
		{
			//截屏并加上分享logo保存
			Bitmap bmp = Bitmap.createBitmap((int)ScreenManager.sharedScreenManager().getWidth(),
					(int)ScreenManager.sharedScreenManager().getHeight(), Bitmap.Config.ARGB_8888);
			// Draws this state's whole UI into an offscreen bitmap the size of the screen; draw
			// clears it before visiting the tree.
			Canvas mcanvas = new Canvas(bmp);
			draw(mcanvas, XTool.getBasePaint());

			// The share logo is drawn flush with the top-right corner. If the image does not load,
			// the screenshot is saved without it.
			Bitmap logo = XTool.createImage("UI/share_logo.png");
			if(logo!=null){
				mcanvas.drawBitmap(logo,mcanvas.getWidth()-logo.getWidth(), 0,XTool.getBasePaint());
			}

			// Saved as screenShot.jpg in the app cache directory. finish is false so the listener
			// can act on id 4143 afterwards.
			Screenshot.saveToFile(bmp, Utils.getActivity().getCacheDir().getAbsolutePath()+"/screenShot.jpg");
			finish = false;
		}
		else if(id == 4162)
		{
			showBaiduVsGift();
		}
		else if(id == 4163)
		{
			closeBaiduVsGift();
		}
		else if(id == 4111)
		{
			showPre(1);
		}
		else if(id == 4101)
		{
			showPre(2);
		}
		else
		{
			finish = false;
		}
		if(listener!=null&&!finish)
			listener.onXUIButtonEvent(id);
	}
	/**
	 * 获取礼包
	 */
	public void giftSuccess()
	{
		// Removes the gift layer, sets both flags and starts a story, so stopStory will send 4000.
		// The first-stage case (flag off, level 0, stage 0 with 3 stars) matches showGiftBag's
		// type-2 layer and plays story 55. Otherwise the story is carAwardID + 49, so car 6 plays
		// story 55 as well.
		Debug.logd("zneil", "giftSuccess");
		giftBagLayer.setVisible(false);
		root.removeChild(giftBagLayer);
		giftBagLayer = null;
		goToHome = true;
		buyCoins = true;
		if(UserDataNew.instance().bFirstStageShowCarGift == false && UserDataNew.instance().lastPlayedLevel == 0 && UserDataNew.instance().stageInfos[0].star == 3)
		{
			showStory(55);
		}
		else
		{
			showStory(UserDataNew.instance().carAwardID + 49);
		}
	}
	public void addTeachNode(XNode tNode){
		// Any earlier teach node is detached first. The new one goes in at z-order 99, above the
		// explicit orders 2 and 10 used here but below the 10-fold layer's 9999.
		removeTeachNode();
		teach_node = tNode;
		
		root.addChild(teach_node, 99);
		teach_node.setVisible(true);
		
	}
	public void removeTeachNode()
	{
    	// Detaches the node but leaves the field set; draw clears it on the next frame.
    	if(teach_node!=null){
    		root.removeChild(teach_node);
    		Debug.logd("TAR_TEACH_IN_GAME", "删除教学层，这是2DUI层");
    	}
	}
	public boolean isTeachNodeRemoved()
	{
    	// Stays false between removeTeachNode and the next draw, because only draw nulls the
    	// field.
    	if(teach_node==null){
        	return true;
    	}else{
    		return false;
    	}
	}
	/**
	 * 购买体验礼包回调
	 */
	public void buyBaiduVsGift()
	{
		//修改玩家数据
		UserDataNew.instance().addMissle(1);
		// Adds one of each item and marks the gift as bought. The chained saves pass false except
		// the last, which passes true. Then the gift layer closes and the VS main screen and the
		// pre-recharge screen are told, if they exist.
		UserDataNew.instance().addRacing(1);
		UserDataNew.instance().addShield(1);
		UserDataNew.instance().baidu_item = true;
		
		UserDataNew.instance()
		.saveMissle(false)
		.saveRacing(false)
		.saveShield(false)
		.saveBaiduItemGift(true);
		
		if(baiduvsgift != null){
			baiduvsgift.setVisible(false);
			root.removeChild(baiduvsgift);
			baiduvsgift = null;
		}
		if(baiduMain != null){
			baiduMain.buyGiftSuccese();
		}
		if(preUI != null){
			preUI.buyGiftSuccese();
		}
	}
	public void buyGold10Fold()
	{
		// The 10-fold layer is removed if present. The gold update runs only when the normal
		// summary screen exists. It passes nine times goldRaceGoldNum to setGold, so 50 race gold
		// gives 450.
		if(goldRace10fold != null)
		{
			root.removeChild(goldRace10fold);
			goldRace10fold = null;
		}
		if(win != null)
		{
			UserDataNew.instance().setGold(UserDataNew.instance().goldRaceGoldNum*9);
			UserDataNew.instance().saveGoldNum(true);
			win.buyGold10Fold();
		}
	}
	/**
	 * 购买29号车回调
	 */
	public void buyCar29()
	{
		// The last entry of carInfos is the car bought here; it is unlocked and selected, then
		// saved. Story 68 starts first, then both summary screens are told and the car layer is
		// removed.
		buyCoins = true;

		showStory(68);
		//数据处理
		UserDataNew.instance().carIndex = UserDataNew.instance().carInfos.length-1;
		UserDataNew.instance().carInfos[UserDataNew.instance().carInfos.length-1].unlocked = 1;
		UserDataNew.instance().saveCarInfo(false).saveCarIndex(true);
		//回调给win层和VS层
		if(win != null)
		{
			win.addCallback();
			win.buy29Car();
		}
		if(VSwin != null)
		{
			VSwin.addCallback();
			VSwin.buy29Car();
		}
		//车层
		if(car29Layer != null)
		{
			root.removeChild(car29Layer);
			car29Layer = null;
		}
	}
	public void stopStory()
	{
		// Requires a live story layer. It is removed and cleaned up, then the field is cleared, so
		// the next showStory builds a fresh layer with its new number.
		root.removeChild(storyLayer);
		storyLayer.cleanup();
		storyLayer = null;
		if(goToHome)
		{
			listener.onXUIButtonEvent(4000);
		}
		if(buyProp != null){
			buyProp.payCallBack();
		}
	}
	public void realBuy()
	{
		// A visible coin shop is simply removed, without the win/VS callbacks or restoring buyProp
		// that closeBuy does. Otherwise a visible gift bag gets the payment callback.
		if(buyCoinsLayer != null && buyCoinsLayer.getVisible())
		{
			buyCoinsLayer.setVisible(false);
			root.removeChild(buyCoinsLayer);
			buyCoinsLayer = null;
		}
		else if(giftBagLayer != null && giftBagLayer.getVisible())
		{
			giftBagLayer.payCallBack();
			Debug.logd("zneil", "realBuy,giftbag");
		}
	}
	
	/**
	 * 购物券购买成功回调
	 */
	public void buyCoins()
	{
		// Acts only while the coin shop is visible. The story id is 45 + realMoneyId, so id 4
		// gives 49. With PAY_NOTAPPEAR29 set, 49 is swapped for story 72.
		if(buyCoinsLayer != null && buyCoinsLayer.getVisible())
		{
			buyCoins = true;
			int storyID = 45+UserDataNew.instance().realMoneyId;
			if(Debug.PAY_NOTAPPEAR29 == true && storyID == 49)
			{
				showStory(72);
			}
			else
			{
				showStory(storyID);
			}
			
			closeBuy();
		}
	}
	/**
	 * @brief 显示"物品商店"层
	 */
	public void showBuy()
	{
		// Builds the shop with id 6. An existing layer is reused whatever id it was built with,
		// including one opened by showBuyCoins.
		if(buyCoinsLayer == null)
		{
			buyCoinsLayer = new BuyCoinsLayer(this,6);
			root.addChild(buyCoinsLayer);
		}
		buyCoinsLayer.setVisible(true);
	}
	
	/**
	 * @brief 隐藏"物品商店"层
	 */
	public void closeBuy()
	{
		// Requires an open coin shop. Only one summary screen is told, win before VSwin, and then
		// the prop shop hidden by id 4123 is shown again.
		buyCoinsLayer.setVisible(false);
		root.removeChild(buyCoinsLayer);
		buyCoinsLayer = null;
		//回调给win层和VS层
		if(win !=null)
		{
			win.addCallback();
		}
		else if(VSwin != null)
		{
			VSwin.addCallback();
		}
		if(buyProp != null)
		{
			buyProp.setVisible(true);
		}
	}
	
	/**
	 * @brief 显示"获取心动大礼包"层
	 */
	public void showGiftBag(XActionEvent ae)
	{
		// The scan starts at startMax and walks down to index 3. Locked cars push carMax down. The
		// first unlocked car either ends the method (index above 5, no layer shown) or forces
		// carMax to 6. Example with 10 cars: 7 locked, 6 locked, 5 unlocked gives carMax 6. If all
		// are locked, carMax ends at 3.
		if(giftBagLayer == null )
		{
			UserDataNew udn = UserDataNew.instance() ;
			int carMax = 0;
			int startMax = Debug.CT_SPECIAL?udn.carInfos.length-5:udn.carInfos.length-3;
			for(int i = startMax ; i>2 ; i--)
			{
				if(udn.carInfos[i].unlocked == 0)
				{
					carMax = i;
				}
				else
				{
					if(i > 5)
					{
						return;
					}
					carMax = 6;
					break;
				}
			}
			// carAwardID moves up by one and is capped at length-3. It is raised to at least
			// carMax, 5 is skipped to 6, and CT_SPECIAL caps it at length-5. Example: 4 becomes 5,
			// max with carMax 3 is 5, then the skip makes it 6.
			udn.carAwardID++;
			if(udn.carAwardID > udn.carInfos.length-3)
			{
				udn.carAwardID = udn.carInfos.length-3;
			}
			udn.carAwardID = Math.max(udn.carAwardID, carMax);
			if(udn.carAwardID == 5){
				udn.carAwardID=6;
			}
			Debug.loge("carmax",carMax+ "");
			Debug.loge("carAwardID",udn.carAwardID+ "");
			if(Debug.CT_SPECIAL == true && udn.carAwardID >= udn.carInfos.length-5)
			{
				udn.carAwardID = udn.carInfos.length-5;
			}
			// The first-stage gift always offers car 6 through layer type 2 and takes back the
			// increment. The value is saved right after in either branch.
			if(UserDataNew.instance().bFirstStageShowCarGift == false && UserDataNew.instance().lastPlayedLevel == 0 && (UserDataNew.instance().stageInfos[0].star == 3))//第一关结束第一次
			{
				giftBagLayer = new GiftBagLayer(this,2,6);//显示
				udn.carAwardID--;
			}
			else
			{
				giftBagLayer = new GiftBagLayer(this,1,udn.carAwardID);//显示
			}
			root.addChild(giftBagLayer);
			udn.saveCarAwardID(true);
		}
		giftBagLayer.setVisible(true);
		// Sums the positions of the source node and all its ancestors to get screen coordinates
		// for the effect. Only offsets are added; ancestor scale or rotation is not applied.
		XNode sprite = (XNode)ae.getSource();
		float x = 0;
		float y = 0;
		while(sprite != null)
		{
			x += sprite.getPosX();
			y += sprite.getPosY();
			sprite = sprite.getParent();
		}
		giftBagLayer.showMagic(x,y);
	}
	/**
	 *关闭获取大礼包界面
	 */
	public void closeGift()
	{
		// Requires a gift layer. With POP_ONCE_ONLY it is removed and the summary is told.
		// Otherwise it stays attached but hidden, and the item shop opens.
		giftBagLayer.setVisible(false);
		if(Debug.POP_ONCE_ONLY)
		{
			if(giftBagLayer != null)
			{
				root.removeChild(giftBagLayer);
				giftBagLayer = null;
			}
			if(win != null)
			{
				win.addCallback();
			}
		}
		else
		{
			showBuy();
		}
	}
	/**
	 * 显示pause层
	 */
	public void showPause()
	{
		// Added at z-order 10, and reused until closePause.
		if(pauseUI == null)
		{
			pauseUI = new GamePauseUI(this);
			root.addChild(pauseUI,10);
		}
		pauseUI.setVisible(true);
	}
	/**
	 * 恢复游戏
	 */
	public void closePause()
	{
		// Fully torn down, so the next showPause creates a new pause layer.
		pauseUI.closePause();
		pauseUI.setVisible(false);
		root.removeChild(pauseUI);
		pauseUI.cleanup();
		pauseUI = null;
	}
	/**
	 * 显示结算层
	 */
	public void showWin()
	{
		// Removes the rank-passing layer first. Levels of 1000 or more, the same threshold init
		// uses, get the VS summary; the rest get the normal one.
		if(beyondLayer != null)
		{
			beyondLayer.setVisible(false);
			root.removeChild(beyondLayer);
			beyondLayer = null;
		}
		UserDataNew udn = UserDataNew.instance();
		if(udn.lastPlayedLevel >= 1000)
		{
			if(VSwin == null)
			{
				VSwin = new BaiduVsSummaryUI(this,udn.coinNum,udn.stageRank,udn.timeMString,udn.newRecord,udn.stageScore);
				root.addChild(VSwin);
			}
			VSwin.setVisible(true);
		}
		else
		{
			if(win == null)
			{
				win = new GameSummaryUI(this,udn.coinNum,udn.stageRank,udn.timeMString,udn.newRecord,udn.stageScore);
				root.addChild(win);
			}
			win.setVisible(true);
		}
	}
	/**
	 * 显示超越select layer
	 */
	public void showBeyond()
	{
		// Rank info is saved on every call. The layer shows the entry after rankIndex, or
		// rankIndex itself when that is the last one: with 5 entries and rankIndex 4 it uses index
		// 4.
		UserDataNew.instance().saveRankInfo(true);
		if(beyondLayer == null)
		{
			ArrayList<UserDataNew.RankOtherInfo> tmp = UserDataNew.instance().rankOtherInfos;
			if(UserDataNew.instance().rankIndex+1 < tmp.size())
			{
				beyondLayer = new BeyondLayer(this, tmp.get(UserDataNew.instance().rankIndex+1));
			}
			else
			{
				beyondLayer = new BeyondLayer(this, tmp.get(UserDataNew.instance().rankIndex));
			}
			root.addChild(beyondLayer);
		}
		beyondLayer.setVisible(true);
	}
	/**
	 * 显示剧情层
	 * @param number剧情编号
	 */
	public void showStory(int number)
	{
		// If a story layer already exists, number is ignored and the old layer is shown again.
		// stopStory must run before a different story can start.
		if(storyLayer == null)
		{
			storyLayer = new StoryLayer(number, this);
			root.addChild(storyLayer,2);
		}
		storyLayer.setVisible(true);
	}
	
	
	/**
	 * 显示互动的提示，需要输入昵称之类的
	 * 提示
	 */
	private InputNameFrame inputLayer;
	public void showInput()
	{
		if(inputLayer == null)
		{
			inputLayer = new InputNameFrame(this);
			root.addChild(inputLayer);
		}
		inputLayer.setVisible(true);
	}
	public void closeInput()
	{
		// Requires an open input layer.
		inputLayer.setVisible(false);
		root.removeChild(inputLayer);
		inputLayer = null;
	}
	/**
	 * 显示http加载中层
	 */
	public void showHttpLoading()
	{
		// Added at z-order 2, the same as the story layer.
		if(httpLayer == null)
		{
			httpLayer = new HttpPostLayer();
			root.addChild(httpLayer, 2);
		}
		httpLayer.setVisible(true);
	}
	public void closeHttpLoading()
	{
		// Clearing the field makes the next showHttpLoading build a new layer.
		httpLayer.setVisible(false);
		httpLayer = null;
	}
	/**
	 * @brief 显示购买界面
	 */
	public void showBuyCoins()
	{
		// Uses realMoneyId only when it creates the layer; an existing shop is reused as it is.
		if(buyCoinsLayer == null)
		{
			buyCoinsLayer = new BuyCoinsLayer(this,UserDataNew.instance().realMoneyId);
			root.addChild(buyCoinsLayer);
		}
		buyCoinsLayer.setVisible(true);
	}
	public void showVIPlayer()
	{
		if(vipLayer == null)
		{
			vipLayer = new VipShowLayer(this);
			root.addChild(vipLayer);
		}
		vipLayer.setVisible(true);
	}
	public void closeVIPlayer()
	{
		if(vipLayer != null)
		{
			vipLayer.setVisible(false);
			root.removeChild(vipLayer);
			vipLayer = null;
		}
	}
	public void buyVIPcallback()
	{
		// The VIP layer handles the purchase before it is removed, and then the normal summary
		// screen is told.
		if(vipLayer != null)
		{
			vipLayer.buyVIPcallback();
			vipLayer.setVisible(false);
			root.removeChild(vipLayer);
			vipLayer = null;
		}
		if(win != null)
		{
			win.buyVIPcallback();
		}
	}
	/**
	 * 显示公告层
	 * @param type
	 */
	public void showNotice(int type)
	{
		// type is used only when the notice is first built. No visibility is set here, unlike the
		// other show methods.
		if(notice == null )
		{
			notice = new GameNotice(this,type);
			root.addChild(notice);
		}
	}
	public void closeNotice()
	{
		notice.setVisible(false);
		root.removeChild(notice);
		notice = null;
	}
	/**
	 * @brief 关闭自动购买29号车的层
	 */
	public void closeCar29()
	{
		// Tells both summary screens, unlike closeBuy, which tells only one.
		if(car29Layer!= null)
		{
			car29Layer.setVisible(false);
			root.removeChild(car29Layer);
			car29Layer = null;
		}
		if(win != null)
		{
			win.addCallback();
		}
		if(VSwin != null)
		{
			VSwin.addCallback();
		}
	}
	/**
	 * @brief 显示自动购买29号车的层
	 */
	public void showCar29()
	{
		if(car29Layer == null )
		{
			car29Layer = new BuyCar29Layer(this);
			root.addChild(car29Layer);
		}
		car29Layer.setVisible(true);
	}
	
	/**
	 * 显示预充值界面
	 */
	public void showPre(int type)
	{
		// Tears down the normal summary screen first, so hasGamesummLayer returns false
		// afterwards. Id 4111 passes type 1 and 4101 passes type 2.
		if(win != null)
		{
			win.setVisible(false);
			root.removeChild(win);
			win = null;
		}
		if(preUI == null)
		{
			preUI = new PreRechargeUI(this,type);
			root.addChild(preUI);
		}
		preUI.setVisible(true);
	}
	/**
	 * 显示 金币模式10倍的界面
	 */
	public void show10FoldGold()
	{
		// z-order 9999 puts it above every other explicit order used here.
		if(goldRace10fold == null)
		{
			goldRace10fold = new BuyGoldRaceGoldTenfold(UserDataNew.instance().goldRaceGoldNum,this);
			root.addChild(goldRace10fold,9999);
		}
		goldRace10fold.setVisible(true);
	}
	public void close10FoldGold()
	{
		// Ends with the summary's gold-match tip, so the normal summary screen must exist.
		if(goldRace10fold != null)
		{
			goldRace10fold.setVisible(false);
			root.removeChild(goldRace10fold);
			goldRace10fold = null;
		}
		
		win.goldMatchTips();
	}
	
	public void setLoadingProgress(int per)
	{
		// Has no effect once hidePopupLoading has dropped the layer.
		if(loadplus != null)
			loadplus.setProgress(per);
	}
	public void hidePopupLoading()
	{
		if(loadplus != null){
			root.removeChild(loadplus);
			loadplus.cleanup();
			loadplus = null;
		}
	}
	/**
	 * 显示百度英雄主界面
	 */
	public void showBaiduMain()
	{
		// Builds a new main screen on every call, without checking for an existing one.
		baiduMain = new BaiduVsMain1(this);
		root.addChild(baiduMain);
	}
	public void showBaiduVsGift()
	{		
		if(baiduvsgift == null){
			baiduvsgift = new BaiduItemGift(this);
			root.addChild(baiduvsgift);
		}
		baiduvsgift.setVisible(true);
	}
	public void closeBaiduVsGift()
	{
		if(baiduvsgift != null)
		{
			baiduvsgift.setVisible(false);
			root.removeChild(baiduvsgift);
			baiduvsgift = null;
		}
	}
	/**
	 * 战斗英雄选择界面
	 */
	public void showBaiduSelect()
	{
		// The selection screen replaces the main screen, which is removed and cleared.
		baiduSelect = new BaiduVsSelectLayer(this);
		root.addChild(baiduSelect);
		if(baiduMain != null)
		{
			baiduMain.setVisible(false);
			root.removeChild(baiduMain);
			baiduMain = null;
		}
	}
	public void closeBaiduSelect()
	{
		// Reverse swap: a fresh main screen is built before the selection layer is removed.
		showBaiduMain();
		baiduSelect.setVisible(false);
		root.removeChild(baiduSelect);
		baiduSelect = null;
	}
	
	@Override
	public void init()  
	{
		// Level 1000 and above is VS mode, with loading type 1. Otherwise the 0-based level plus
		// one is passed, so level 0 shows as 1.
		root=new XNode();
		root.init();
		if(UserDataNew.instance().lastPlayedLevel >= 1000){
			loadplus = new NewLoadingPlusLayer(1);
		}else{
			loadplus = new NewLoadingPlusLayer(0,UserDataNew.instance().lastPlayedLevel+1);
		}
		root.addChild(loadplus);
		
	}
	public boolean hasGamesummLayer(){
		return win != null;
	}
	@Override
	public void cycle()  
	{
		// The loading layer ticks even when hidden. Every other layer ticks only while it exists
		// and is visible.
		if(loadplus != null)
			loadplus.cycle();
		if(goldRace10fold != null && goldRace10fold.getVisible() == true)
		{
			goldRace10fold.cycle();
		}
		if(win != null && win.getVisible() == true)
		{
			win.cycle();
		}
		if(pauseUI != null && pauseUI.getVisible() == true)
		{
			pauseUI.cycle();
		}
		if(beyondLayer != null && beyondLayer.getVisible() == true)
		{
			beyondLayer.cycle();
		}
		if(storyLayer != null && storyLayer.getVisible() == true)
		{
			storyLayer.cycle();
		}
		if(httpLayer != null && httpLayer.getVisible() == true)
		{
			httpLayer.cycle();
		}
		if(inputLayer != null && inputLayer.getVisible() == true)
		{
			inputLayer.cycle();
		}
		if(giftBagLayer != null && giftBagLayer.getVisible() == true)
		{
			giftBagLayer.cycle();
		}
		if(buyCoinsLayer != null && buyCoinsLayer.getVisible() == true)
		{
			buyCoinsLayer.cycle();
		}
		if(buyProp != null && buyProp.getVisible() == true){
			buyProp.cycle();
		}
		if(notice != null && notice.getVisible() == true)
		{
			notice.cycle();
		}
		if(VSwin != null && VSwin.getVisible() == true)
		{
			VSwin.cycle();
		}
		if(baiduSelect != null && baiduSelect.getVisible() == true)
		{
			baiduSelect.cycle();
		}
		if(baiduMain != null && baiduMain.getVisible() == true)
		{
			baiduMain.cycle();
		}
		if(baiduvsgift != null && baiduvsgift.getVisible() == true)
		{
			baiduvsgift.cycle();
		}
		if(preUI != null && preUI.getVisible() == true)
		{
			preUI.cycle();
		}
		if(car29Layer != null && car29Layer.getVisible() == true)
		{
			car29Layer.cycle();
		}
		if(vipLayer != null && vipLayer.getVisible() == true)
		{
			vipLayer.cycle();
		}
	}
	
	/**
	 * Clears the canvas to transparent before visiting the tree, so the layers draw over the layer
	 * beneath rather than over last frame. Then it clears teach_node once that node has been
	 * detached.
	 */
	@Override
	public void draw(Canvas c, Paint p)  
	{
		// 将画布清空
		c.drawColor(0, PorterDuff.Mode.CLEAR);
		// 绘制node
		root.visit(c, p);
		if(teach_node!=null){
			if(teach_node.getParent()==null){//已删除
				teach_node = null;
			}
		}
	}

	@Override
	public void cleanup()  
	{
		// Cleans up the whole tree through the root; the fields still hold their layers
		// afterwards.
		root.cleanup();
	}

	@Override
	public void handleEvent(XMotionEvent me)  
	{
		// The first visible layer in this chain takes the touch alone. When none is visible, every
		// remaining visible layer gets it, except that a visible VS gift blocks the VS main screen
		// and the pre-recharge screen.
		if(beyondLayer != null && beyondLayer.getVisible() == true)
		{
			beyondLayer.handleEvent(me);
		}
		else if( pauseUI != null && pauseUI.getVisible() == true)
		{
			pauseUI.handleEvent(me);
		}
		else if(giftBagLayer != null && giftBagLayer.getVisible() == true)
		{
			giftBagLayer.handleEvent(me);
		}
		else if(goldRace10fold != null && goldRace10fold.getVisible() == true)
		{
			goldRace10fold.handleEvent(me);
		}
		else if(buyCoinsLayer != null && buyCoinsLayer.getVisible() == true)
		{
			buyCoinsLayer.handleEvent(me); 
		}
		else if(car29Layer != null && car29Layer.getVisible() == true)
		{
			car29Layer.handleEvent(me);
		}
		else if(vipLayer != null && vipLayer.getVisible() == true)
		{
			vipLayer.handleEvent(me);
		}
		else if(storyLayer != null && storyLayer.getVisible() == true)
		{
			storyLayer.handleEvent(me);
		}
		else if(win != null && win.getVisible() == true)
		{
			win.handleEvent(me);
		}
		else
		{
			if(inputLayer != null && inputLayer.getVisible() == true)
			{
				inputLayer.handleEvent(me);
			}
			if(httpLayer != null && httpLayer.getVisible() == true)
			{
				httpLayer.handleEvent(me);
			}
			if(buyProp != null && buyProp.getVisible() == true){
				buyProp.handleEvent(me);
			}
			if(notice != null && notice.getVisible() == true)
			{
				notice.handleEvent(me);
			}
			if(VSwin != null && VSwin.getVisible() == true)
			{
				VSwin.handleEvent(me);
			}
			if(baiduSelect != null && baiduSelect.getVisible() == true)
			{
				baiduSelect.handleEvent(me);
			}
			if(baiduvsgift != null && baiduvsgift.getVisible() == true)
			{
				baiduvsgift.handleEvent(me);
			}
			else
			{
				if(baiduMain != null && baiduMain.getVisible() == true)
				{
					baiduMain.handleEvent(me);
				}
				if(preUI != null && preUI.getVisible() == true)
				{
					preUI.handleEvent(me);
				}
			}
			
		}
	}

	/**
	 * Empty; nothing here reacts to a finished motion.
	 */
	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node)  
	{
		
	}
	public void buyPropSuccess(){
		// Does nothing if the prop shop is not open.
		if(buyProp!=null){
			buyProp.payCallBack();
		}
	}
	public void showBuyProp(int i) {
		// The prop id is used only when the layer is created, and no visibility is set here.
		if(buyProp ==null){
			buyProp = new BuyProp(this, i);
			root.addChild(buyProp);
		}
	}

	public int closeBuyProp() {
		// Reads the prop id before the layer is cleaned up and cleared. It requires an open prop
		// shop.
		buyProp.setVisible(false);
		int i = buyProp.getPropID();
		root.removeChild(buyProp);
		buyProp.cleanup();
		buyProp = null;
		return i;
	}
	
}
