/*
 * Overlays a revive prompt during play: a dark translucent backdrop, a background and decorative
 * sprites, a revive button and a countdown. The countdown is a chain: each stage plays the same
 * animation file once with a different texture (fuhuo_6, 5, 4, then 7). When a stage finishes,
 * onAnimationFinish removes it and creates the next one, so only one countdown sprite exists at a
 * time. cycle advances the countdown only in STATE_NORMAL; pressing revive switches to STATE_PAY,
 * after which no stage is advanced, while the button group keeps cycling.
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
import a5game.motion.XColorRect;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.util.Log;

import com.raldador.tools.ScreenManager;

/**
 * 游戏中进行游戏的复活界面。
 */
public class ReviveLayer extends XNode implements A5GameState,XActionListener, XAnimationSpriteDelegate {
	//动画对象
	AnimationFile AM;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PAY = 1;
    //复活按钮对象
    private XButton reviveBtn;
    //复活动画元素
    private XAnimationSprite sum_3;
    private XAnimationSprite sum_2;
    private XAnimationSprite sum_1;
    private XAnimationSprite sum_0;
    //按钮组
    private XButtonGroup buttongroup;
	//状态机
	private int state;
	//计时起始坐标
	private float sumX =0;
	private float sumY =0;
	
	public ReviveLayer() {
		init();
	}
	
	/**
	* 初始化中包含各个元素
	*/
	public void init() {
		super.init();
		float cx = ScreenManager.sharedScreenManager().getCenterX();
		float cy = ScreenManager.sharedScreenManager().getCenterY();
		XColorRect colorRect = new XColorRect(0, 0,(int) ScreenManager.sharedScreenManager().getWidth(),
			(int) ScreenManager.sharedScreenManager().getHeight(), 0xff000000);
		this.addChild(colorRect);
		colorRect.setAlpha(0.75f);
		//bg
		XSprite bgImg = new XSprite("UI/" + "fuhuo_bg.png");
		bgImg.setPos(cx-20, cy-20);
		this.addChild(bgImg);
		//按钮们
		buttongroup = new XButtonGroup();

		Bitmap bitmaps[] = new Bitmap[3];
		bitmaps[0] = XTextureCache.getInstance().getBitmap("UI/" + "fuhuo_1_0.png");
		bitmaps[1] = XTextureCache.getInstance().getBitmap("UI/" + "fuhuo_1_1.png");
		// The third image slot reuses the normal bitmap.
		bitmaps[2] = bitmaps[0];
		reviveBtn = XButton.createImgsButton(bitmaps);
		// init runs before the button's width and height are read for placement.
		reviveBtn.init();
		reviveBtn.setActionListener(this);
		// The button is placed half its width left of center and one height below center.
		reviveBtn.setPos(cx-reviveBtn.getWidth()/2, cy+reviveBtn.getHeight());
		this.addChild(reviveBtn);
		buttongroup.addButton(reviveBtn);
		
		XSprite item2 = new XSprite("UI/" + "fuhuo_2.png");
		item2.setAnchorPoint(0, 1);
		item2.setPos(cx-140, cy-25);
		this.addChild(item2);	
		
		XSprite itemTi = new XSprite("UI/" + "fuhuo_3.png");
		itemTi.setPos(cx-20+itemTi.getWidth()/3, cy+itemTi.getHeight()/3);
		this.addChild(itemTi);	
		
		
		// Every countdown stage uses this one point, so each stage replaces the previous one in
		// place.
		sumX = cx-253;
		sumY =cy-20;
		
		//倒计时动画
        AM = new AnimationFile();
        AM.load("UI/" + "fuhuo.am");
        //动画对象
        Bitmap texture;

        texture = XTextureCache.getInstance().getBitmap("UI/" + "fuhuo_6.png");

        AnimationElement ele = new AnimationElement(AM, new Bitmap[]{texture});
        
        sum_3 = new XAnimationSprite(ele);
        sum_3.setDelegate(this);
        // Only the first stage is started here; every later stage is created and started by
        // onAnimationFinish.
        sum_3.getAnimationElement().startAnimation(0, false);
        sum_3.setPos(sumX,sumY);
        this.addChild(sum_3);
        // STATE_NORMAL is what lets cycle drive the countdown.
        state = STATE_NORMAL; 
	}
	
	/**
	* 动画播放情况判断，播放完成一段后，进入下一个数字倒数，倒数到0进入游戏失败环节
	*/
	public void onAnimationFinish(XAnimationSprite sprite) {
		//动画播放完成后的处理，播放下一个动画
		if(sprite == sum_3){
			sum_3.setVisible(false);
			this.removeChild(sum_3);
			// Nulling the field makes cycle's null checks skip the finished stage.
			sum_3=null;
		
				//倒计时动画
				AnimationFile AM= new AnimationFile();
				AM.load("UI/" + "fuhuo.am");        //动画对象
				Bitmap texture;
				texture = XTextureCache.getInstance().getBitmap("UI/" + "fuhuo_5.png");
				AnimationElement ele = new AnimationElement(AM, new Bitmap[]{texture});
				sum_2 = new XAnimationSprite(ele);
		        sum_2.setDelegate(this);
		        sum_2.setPos(sumX,sumY);
		        sum_2.getAnimationElement().startAnimation(0, false);
		        this.addChild(sum_2);
		}else if(sprite == sum_2){
			sum_2.setVisible(false);
			this.removeChild(sum_2);
			sum_2=null;
			
				//倒计时动画
				AnimationFile AM= new AnimationFile();
				AM.load("UI/" + "fuhuo.am");        //动画对象
				Bitmap texture;
				texture = XTextureCache.getInstance().getBitmap("UI/" + "fuhuo_4.png");
				AnimationElement ele = new AnimationElement(AM, new Bitmap[]{texture});
				sum_1 = new XAnimationSprite(ele);
		        sum_1.setDelegate(this);
		        sum_1.setPos(sumX,sumY);
		        this.addChild(sum_1);
		        sum_1.getAnimationElement().startAnimation(0, false);
		}else if(sprite == sum_1){
			sum_1.setVisible(false);
			this.removeChild(sum_1);
			sum_1=null;
			
				//倒计时动画
				AnimationFile AM= new AnimationFile();
				AM.load("UI/" + "fuhuo.am");        //动画对象
				Bitmap texture;
				texture = XTextureCache.getInstance().getBitmap("UI/" + "fuhuo_7.png");
				AnimationElement ele = new AnimationElement(AM, new Bitmap[]{texture});
				sum_0 = new XAnimationSprite(ele);
		        sum_0.setDelegate(this);
		        sum_0.setPos(sumX,sumY);
		        this.addChild(sum_0);
		        sum_0.getAnimationElement().startAnimation(0, false);
		}else if(sprite==sum_0){
			// The last stage creates no successor, so the countdown ends here.
			this.removeChild(sum_0);sum_0=null;
			Log.e("复活界面","这里做复活失败处理！！！");
		}
	}
	
	
	public void actionPerformed(XActionEvent e)
	{	
		if(e.getSource() == reviveBtn){
			Log.e("复活界面复活按钮","这里做复活计费处理");
			// Leaving STATE_NORMAL stops cycle from advancing the current countdown stage.
			state = STATE_PAY;
		}
			
	}
	
	public void cleanup() { }
	
	
    public void handleEvent(XMotionEvent e){
		buttongroup.handleEvent(e);
    	
    }
	public void cycle() 
    {
		// The button group cycles in every state, so the button keeps responding after the state
		// changes.
		buttongroup.cycle();
		switch(state){
			case STATE_NORMAL:
		        if(sum_3!=null){
					sum_3.cycle();
				}
		        if(sum_2!=null){
					sum_2.cycle();
				}
		        if(sum_1!=null){
					sum_1.cycle();
				}
		        if(sum_0!=null){
					sum_0.cycle();
				}
				break;
			// In this state no countdown stage is advanced.
			case STATE_PAY:

				break;
		}
				
 
    }

}
