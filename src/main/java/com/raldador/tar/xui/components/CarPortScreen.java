/*
 * Runs the car garage screen, which shows one car layer at a time, with a level badge, a name
 * plate and a buy button, select button or current-car marker that depends on the car's unlock
 * state. The arrow buttons call moveLayer, which slides the current layer out, wraps carStage and
 * slides the next layer in. Input is handled only in STATE_NORMAL, which is reached when the
 * shared movein motion finishes or when cycle consumes STATE_AGAINCOME after setVisible. Buying
 * takes gold, marks the car unlocked, saves user data and plays the lock sprite's unlock
 * animations. Touches inside a fixed rectangle are posted to the notification center under
 * "CarView3D_TOUCH".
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
import a5game.motion.XFadeTo;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.os.Message;

import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.SoundManager;
import com.raldador.tar.service.Utils;
import com.raldador.tools.Debug;
import com.raldador.tools.NotificationCenter;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

public class CarPortScreen extends XNode implements A5GameState,XActionListener,XMotionDelegate,XAnimationSpriteDelegate{
	
	private final int STATE_NORMAL = 0;
	private final int STATE_MOVE = 1;
	private final int STATE_AGAINCOME = 2;
	/**
	 * STATE_MOVE is cleared only by onMotionFinish for movein, and STATE_AGAINCOME only by the
	 * next cycle, so button and layer input stays blocked until then.
	 */
	private int state;    //初始时是STATE_MOVE

	 private XSprite car_level;       //汽车的等级
     private XSprite name_bg;         //汽车的名字
	/**
	 * Index into both carinfor and layer, kept in 0..size-1 by the wrap in moveLayer.
	 */
	private int carStage;
	private ArrayList<CarInfo> carinfor;
	private CarPortLayer[] layer;
	private XActionListener listener;
	float centerX,centerY;
	private XButtonGroup buttongroup;
	private XButton leftbutton;
	private XButton rightbutton;
	/**
	 * One instance of each motion is shared by every layer; onMotionFinish matches movein by
	 * identity, so replacing it with a new object per slide would leave the screen stuck in
	 * STATE_MOVE.
	 */
	private XMotionInterval movein,moveout;
	private XButton buyBtn; //* 购买汽车按钮  */
	private XButton selectBtn;  //* 选择汽车按钮  */
	private XSprite selectNow;    //选择当前车标志
	private XAnimationSprite left_anim,right_anim;
    private XAnimationSprite suoSpr;//解锁动画
 	
	public CarPortScreen(XActionListener listener){
		this.listener = listener;
		init();
	}

	@Override
	public void actionPerformed(XActionEvent e) {
      // Presses that arrive during a slide or before the first slide-in ends are dropped here.
      if(state == STATE_NORMAL){
		if (e.getSource() == leftbutton) {
			state = STATE_MOVE;
			listener.actionPerformed(e);
			moveLayer(-1);
		}
		if (e.getSource() == rightbutton) {
			state = STATE_MOVE;
			listener.actionPerformed(e);
			moveLayer(+1);
		}
		
		if(e.getSource() == buyBtn && buyBtn.getVisible()){
			
			// Cars whose level has 2 as its tens digit, for example 23 / 10 = 2, are not bought
			// with gold; the event goes to the listener and nothing is deducted.
			if(GameConfig.instance().carTypes.get(carStage).level / 10 == 2){
				listener.actionPerformed(new XActionEvent(4151));
				return;
			}
			
			int cost = carinfor.get(carStage).cost;
			if(UserDataNew.instance().getGold() >= cost){    //钱足够购买
				buyCarCallBack();
			}else{
				 //参数为钱少的余额
				  int needRealMoney = cost - UserDataNew.instance().getGold();
				  UserDataNew.instance().realMoneyId = BuyCoinsLayer.moneyID(needRealMoney);
				  listener.actionPerformed(e);
			}
		}
		
		// changeShow makes this button visible only for an unlocked car that is not the saved
		// current car.
		if(e.getSource() == selectBtn && selectBtn.getVisible()){   //选择当前车辆
			UserDataNew.instance().carIndex = carStage;
			UserDataNew.instance().saveCarIndex(true);
			changeShow();
		}
		
	}

    }
	
	public void buyCar29Callback(){
		// Always unlocks the last entry of carInfos, whatever carStage is; with 30 entries that is
		// index 29.
		int unLockSize = UserDataNew.instance().carInfos.length - 1;
		UserDataNew.instance().carInfos[unLockSize].unlocked = 1;
		UserDataNew.instance().carIndex = unLockSize;
		// Only the last call in the save chain passes true.
		UserDataNew.instance().saveCarIndex(false).saveCarInfo(false, unLockSize).saveGoldNum(true);
		
		changeShow();   //执行changeShow()方法
		
		Debug.logToServer("car("+unLockSize+")");
		
		// changeShow has just hidden the lock sprite for an unlocked car, so it is shown again to
		// play animation 1 once; onAnimationFinish then chains animation 2.
		suoSpr.setVisible(true);
		suoSpr.getAnimationElement().startAnimation(1, false);
		SoundManager.instance().playSound("car_unlock");  //汽车解锁音效
		layer[unLockSize].unLock();
	}
	
	 public void buyCarCallBack(){
		  
		  //执行因为购买引起的状态变化时的操作
		 
		  int cost = carinfor.get(carStage).cost;
		  // Passes the negated cost to setGold.
		  UserDataNew.instance().setGold(-cost);   //扣除金币
		  UserDataNew.instance().carInfos[carStage].unlocked = 1;    //设置已解锁
		  UserDataNew.instance().carIndex = carStage;
		 
		  //添加购买的车辆为默认显示车辆
		  UserDataNew.instance().saveCarIndex(false).saveCarInfo(false, carStage).saveGoldNum(true);
		  changeShow();   //执行changeShow()方法
		  
		  Debug.logToServer("car("+carStage+")");
		  
		  suoSpr.setVisible(true);
		  suoSpr.getAnimationElement().startAnimation(1, false);
		  SoundManager.instance().playSound("car_unlock");  //汽车解锁音效
		  layer[carStage].unLock();
	 }
     
     //根据车辆的状态显示对应的按钮
     public void changeShow(){
    	 // Exactly one of buy button, select button or current marker ends up visible, and the
    	 // lock sprite is shown only for a locked car.
    	 if(UserDataNew.instance().carInfos[carStage].unlocked == 0){   //未解锁（有购买按钮）
    		 buyBtn.setVisible(true);
    		 suoSpr.setVisible(true);
    		 selectBtn.setVisible(false);
    		 selectNow.setVisible(false);
    	 }else if(UserDataNew.instance().carIndex == carStage){          //已解锁并已选择（有当前车标志）
    		 selectNow.setVisible(true);
    		 buyBtn.setVisible(false);
    		 suoSpr.setVisible(false);
    		 selectBtn.setVisible(false);
    	 }else{
    		 selectNow.setVisible(false);
    		 buyBtn.setVisible(false);
    		 suoSpr.setVisible(false);
    		 selectBtn.setVisible(true);
    	 }
     }

	@Override
	public void cycle() {
		// The fade-in from showTime starts and input is re-enabled in the same frame after
		// setVisible.
		if(state == STATE_AGAINCOME){
			showTime();
			state = STATE_NORMAL;
		}
	  if(state == STATE_NORMAL){	
		buttongroup.cycle();
		layer[carStage].cycle();
	  }
		if(left_anim != null)
			left_anim.cycle();
		
		if(suoSpr != null)
			suoSpr.cycle();
		// bUpdate is set in init only when bUpdateCar was false, so every layer's stopUpdateShow
		// runs once, on the first cycle after bUpdateCar becomes true.
		if(bUpdate == true && UserDataNew.instance().bUpdateCar == true){
		for(int i = 0 ; i < layer.length ; i ++){
			layer[i].stopUpdateShow();
			}
		bUpdate = false;
		}
	}
	
	/**
	 * One Message is reused for every post, and its obj is overwritten each time.
	 */
	private Message msg = new Message();
    private boolean carTouched = false;
	private boolean bUpdate = false;
	@Override
	public void handleEvent(XMotionEvent ev) {
      if(state == STATE_NORMAL){
		buttongroup.handleEvent(ev);
		layer[carStage].handleEvent(ev);
      	}
		
		// While a touch stays inside this rectangle each event is forwarded; on the first event
		// outside it, a new event built with code 1 and the same time is posted once and
		// carTouched is reset.
		if(Utils.isPointInRect((int)ev.getX(),(int)ev.getY(), 80,147,400,240)){
			carTouched = true;
			msg.obj = ev;
			NotificationCenter.sharedNotificationCenter().post("CarView3D_TOUCH", msg);
		}else{
			if(carTouched == true){
				ev = new XMotionEvent(1,ev.getTime());
				carTouched = false;
				msg.obj = ev;
				NotificationCenter.sharedNotificationCenter().post("CarView3D_TOUCH", msg);
			}
		}

	}

	@Override
	public void init() {
		super.init();
		
		centerX = ScreenManager.sharedScreenManager().getCenterX();
		centerY = ScreenManager.sharedScreenManager().getCenterY();
		// The screen opens on the saved current car.
		carStage = UserDataNew.instance().carIndex;
		carinfor = GameConfig.instance().carTypes;
		
		
		buttongroup = new XButtonGroup();
		//左边箭头按钮
		leftbutton = XButton.createNoImgButton(30,(int)centerY, 100, 100);
		leftbutton.init();
		leftbutton.setCommand(3200);
		leftbutton.setActionListener(this);
		leftbutton.setPos(35, centerY+15);
		addChild(leftbutton);
		buttongroup.addButton(leftbutton);
		
		
		//右边箭头按钮
		rightbutton = XButton.createNoImgButton((int)ScreenManager.sharedScreenManager().getWidth()-300,(int)centerY+15, 150, 100);
		rightbutton.init();
		rightbutton.setCommand(3201);
		rightbutton.setActionListener(this);
		rightbutton.setPos(ScreenManager.sharedScreenManager().getWidth()-480,leftbutton.getY()-20);
		addChild(rightbutton);
		buttongroup.addButton(rightbutton);
		
		
		//显示车辆等级，等级level对十取余：0---c, 1---b, 2---a, 3---s
		String path = "";
		// Example: level 23 gives 3 and the s badge; any remainder above 3 leaves path empty.
		int myLevel = GameConfig.instance().carTypes.get(carStage).level % 10;
		if(myLevel == 0){
			 path = "UI/carport_c.png";
		}else if(myLevel == 1){
			 path = "UI/carport_b.png";
		}else if(myLevel == 2){
			 path = "UI/carport_a.png";
		}else if(myLevel == 3){
			 path = "UI/carport_s.png";
		}
		car_level = new XSprite(path);
		car_level.setPos(car_level.getWidth() / 2 + 5, 115);
		addChild(car_level);
		
		//等级底板
		XSprite carBg = new XSprite("UI/carport_name_bg.png");
		carBg.setPos(car_level.getWidth() + carBg.getWidth() / 2 - 25 - 2, 117);
		addChild(carBg);
		
		//汽车名字
		name_bg = new XSprite("UI/" + GameConfig.instance().carTypes.get(carStage).carName);
		name_bg.setPos(0, 0);
		carBg.addChild(name_bg);
		
		//动画
		AnimationFile myAmf = new AnimationFile();
		myAmf.load("UI/anim/select_zuoyou.am");
		Bitmap[] animBitmaps = new Bitmap[1];
		animBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/anim/select_zuoyou.png");
		AnimationElement mele = new AnimationElement(myAmf, animBitmaps);
		
		left_anim = new XAnimationSprite(mele);
		left_anim.setPos(55, centerY+30);
		addChild(left_anim);
		left_anim.getAnimationElement().startAnimation(0);
		
		right_anim = new XAnimationSprite(mele);
		right_anim.setPos(ScreenManager.sharedScreenManager().getWidth() - 370, centerY + 30);
		addChild(right_anim);
		right_anim.setScaleX(-1);
		right_anim.getAnimationElement().startAnimation(0);
		
		movein = new XMoveTo(0,0,0);
		// moveout gets no delegate, so only the end of a slide-in reaches onMotionFinish.
		movein.setDelegate(this);    //XMotion监听器,必须要设置delegate

		moveout = new XMoveTo(0,centerX,0);

		if(UserDataNew.instance().bUpdateCar == false){
		     bUpdate = true;
		}
		
		// One layer per car type, all placed at centerX; only the current one runs movein.
		layer = new CarPortLayer[carinfor.size()];
		for(int i = 0 ; i < layer.length ; i ++){
			layer[i] = new CarPortLayer(i,listener);
			layer[i].setPos(centerX, 0);
			addChild(layer[i], 2);
			if(bUpdate == true){
			layer[i].updateTeachShow();
			}
		}
		layer[carStage].runMotion(movein);
		
		
		//购买汽车按钮
		Bitmap[] cache = new Bitmap[3];
		cache[0] = XTextureCache.getInstance().getBitmap("UI/carport_goumai.png");
		buyBtn = XButton.createImgsButton(cache);
		buyBtn.setActionListener(this);
		buyBtn.setCommand(4110);
		// Centres the button between the left animation's x of 55 and the right animation's x.
		buyBtn.setPos((right_anim.getPosX() - 55)/2+55 - buyBtn.getWidth() / 2, centerY * 2 - 100);
		this.addChild(buyBtn);
		buttongroup.addButton(buyBtn);
		
		
		//选择汽车按钮
		Bitmap[] cache3 = new Bitmap[3];
		cache3[0] = XTextureCache.getInstance().getBitmap("UI/selectbtn0.png");
		selectBtn = XButton.createImgsButton(cache3);
		selectBtn.setActionListener(this);
		// The select button sits exactly over the buy button; changeShow keeps only one of them
		// visible.
		selectBtn.setPos(buyBtn.getPosX(), buyBtn.getPosY());
		addChild(selectBtn);
		buttongroup.addButton(selectBtn);
		
		
		//选择当前车
		selectNow = new XSprite("UI/selectbtn2.png");
		selectNow.setPos(selectBtn.getPosX()+selectNow.getWidth()/2, selectBtn.getPosY()+selectNow.getHeight()/2);
		this.addChild(selectNow);
		
		//解锁动画
		AnimationFile animation = new AnimationFile();
		animation.load("UI/anim/carport_jiesuo.am");
		Bitmap[] bitmaps = new Bitmap[1];
		bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/carport_suo.png");
		suoSpr = new XAnimationSprite(animation, bitmaps);
		suoSpr.setDelegate(this);
		suoSpr.getAnimationElement().startAnimation(0);
		suoSpr.setPos(buyBtn.getPosX() + buyBtn.getWidth() / 2,right_anim.getPosY() );
		addChild(suoSpr);
		
		// Adds the guide once, then sets the entry to 2 and saves it so later openings skip it.
		if(UserDataNew.instance().guides[4] == 0){     //汽车展示引导
			layer[carStage].addTeach();
			UserDataNew.instance().guides[4] = 2;
			UserDataNew.instance().saveGuide(true);
		}
		
		changeShow();
		state = STATE_MOVE;    //移入动画结束后才切换到STATE_NORMAL
	}
	public void moveLayer(int dir){
		// Example with 30 cars: from 0 with dir -1 the index becomes -1 and wraps to 29; from 29
		// with +1 it becomes 30 and wraps to 0.
		layer[carStage].runMotion(moveout);
		carStage = carStage + dir;
		if(carStage == -1)
			carStage = carinfor.size()-1;
		if(carStage == carinfor.size())
			carStage = 0;
		layer[carStage].runMotion(movein);
		
		String path = "";
		int myLevel = GameConfig.instance().carTypes.get(carStage).level % 10;
		if(myLevel == 0){
			 path = "UI/carport_c.png";
		}else if(myLevel == 1){
			 path = "UI/carport_b.png";
		}else if(myLevel == 2){
			 path = "UI/carport_a.png";
		}else if(myLevel == 3){
			 path = "UI/carport_s.png";
		}		
		Bitmap myBmp = XTextureCache.getInstance().getBitmap(path);
		car_level.setTexture(myBmp);
		
		Bitmap myNameBmp = XTextureCache.getInstance().getBitmap("UI/" + 
		                   GameConfig.instance().carTypes.get(carStage).carName );
		name_bg.setTexture(myNameBmp);
		
		// Resets the lock sprite to animation 0, so an unlock animation left over from the
		// previous car does not carry over.
		suoSpr.getAnimationElement().startAnimation(0);
		changeShow();   //执行changeShow()方法
	} 
	
	@Override
	public void onAnimationFinish(XAnimationSprite sprite) {
		if(sprite == suoSpr){
			// Only the end of the non-looping animation 1 leads to animation 2 and its sound.
			if(suoSpr.getAnimationElement().curAnimationIndex == 1){
				suoSpr.getAnimationElement().startAnimation(2, false);
				SoundManager.instance().playSound("jiangli");
			}
		}
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		if(motion == movein){
			state = STATE_NORMAL;
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
	 super.setVisible(visible);
	 // Runs for both true and false, so the next cycle always replays showTime and sets
	 // STATE_NORMAL.
	 state = STATE_AGAINCOME;
	}
	
	//重新显示当前选择的车辆
	public void showCar(){
		// Goes back to the saved car, resets every layer's unlock view and position, and slides
		// the saved car's layer in again; state returns to STATE_NORMAL when movein finishes.
		carStage = UserDataNew.instance().carIndex;
		
		String path = null;
		int myLevel = GameConfig.instance().carTypes.get(carStage).level % 10;
		if(myLevel == 0){
			 path = "UI/carport_c.png";
		}else if(myLevel == 1){
			 path = "UI/carport_b.png";
		}else if(myLevel == 2){
			 path = "UI/carport_a.png";
		}else if(myLevel == 3){
			 path = "UI/carport_s.png";
		}		
		Bitmap myBmp = XTextureCache.getInstance().getBitmap(path);
		car_level.setTexture(myBmp);
		Bitmap myNameBmp = XTextureCache.getInstance().getBitmap("UI/" + 
                GameConfig.instance().carTypes.get(carStage).carName );
        name_bg.setTexture(myNameBmp);
		changeShow();   //执行changeShow()方法
		for(int i = 0 ; i < layer.length ; i ++){
			layer[i].judgeUnlock();
			layer[i].setPos(centerX, 0);
		}
		layer[carStage].runMotion(movein);
	}
	
	 public void showTime(){
		 // Alpha starts at 0 so that the fade to 1.0 over 0.5 is visible.
		 setAlpha(0);
		 XFadeTo completeAc = new XFadeTo(0.5f, 1.0f);    //渐显,0.5f为渐显的时间
		 this.runMotion(completeAc);
		 layer[carStage].showTime();
	 }
	 
	 public void updateCarCallBack(){
		layer[carStage].updateLevel();
	}
}
