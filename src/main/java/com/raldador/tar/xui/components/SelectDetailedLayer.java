/*
 * Builds a modal detail panel for one stage. It draws a background frame, a type card chosen by
 * the level's level_type, go and back buttons, record labels, six star sprites and three time
 * labels taken from the stage's LevelInfo. Per-frame updates and touch input go only to the button
 * group. Pressing either button sets state to 1, which stops the dim overlay, and posts a message
 * with what=1 under "SECOND" through NotificationCenter. Go also forwards an event carrying its
 * command to the listener.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.Common;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.common.XTool;
import a5game.motion.XLabelAtlas;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.util.Log;

import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tools.NotificationCenter;
import com.raldador.tools.ScreenManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class SelectDetailedLayer extends XNode implements A5GameState,XActionListener{

    private XActionListener listener;
    /**
     * 0 while the panel is open and the dim overlay is drawn; set to 1 by either button, and set
     * back to 0 only at the end of init.
     */
    private int state;
    private XSprite bg;//背景
    private XButton go_btn;
    private XButton back_btn;
    /**
     * Index into GameConfig's maps list, so it must be a valid index: init reads maps.get(stage)
     * twice.
     */
    private int stage;
    /**
     * Six star sprites, children of bg, laid out in rows of three, two and one.
     */
    private XSprite star[];
    
    
    private ArrayList<LevelInfo> maps;
    private XButtonGroup buttongroup;
    
    private XSprite typeIcon;//类型
    private XSprite typeIconFont;
	
	
	private XLabelAtlas topNums;
	private XLabelAtlas mytopNums;
	
	private XLabelAtlas sanxingNums;
	private XLabelAtlas erxingNums;
	private XLabelAtlas yixingNums;
	
	private XSprite topScoreFont;
	private XSprite jiluFont;
	private XSprite totalFont;
	private XSprite diyiming;//第一名

    
    
    /**
     * Both fields are stored before init runs, because init reads stage to look up the level data.
     */
    public SelectDetailedLayer(XActionListener _listener,int _stage){
        listener=_listener;
        stage=_stage;
        init();
    }
    
    @Override
    public void actionPerformed(XActionEvent e)
    {    
		
        Object o =e.getSource();
        // Both branches post the same "SECOND" message, but only go forwards an event to the
        // listener, carrying go_btn's command 3300. That forward happens only when a listener was
        // supplied.
        if(o==go_btn)
        {
        	 Log.e("选关二级菜单界面", "出击出击！");
        	 state=1;
            
    		Message msg = new Message();
    		msg.what = 1;
    		
    		
    		NotificationCenter.sharedNotificationCenter().post("SECOND",msg);
            if(listener!=null)
                listener.actionPerformed(new XActionEvent(go_btn,go_btn.command));
            
        }
        if(o==back_btn)
        {
        	 Log.e("选关二级菜单界面", "返回返回！");
             state=1;
     		Message msg = new Message();
    		msg.what = 1;
    		
    		
    		NotificationCenter.sharedNotificationCenter().post("SECOND",msg);
        }
    }

    @Override
    public void cleanup()
    {
    }

    @Override
    public void cycle()
    {
    	// buttongroup is created in init, which the constructor calls, so the guard only matters
    	// for calls made before construction finishes.
    	if(buttongroup != null)
            buttongroup.cycle();
    }

    @Override
    public void draw(Canvas canvas,Paint paint)
    {
        super.draw(canvas, paint);
        
        // This dims the whole view at 80% black over the screen below while the panel is open.
        // draw runs before the children, so this layer's own children are drawn over the overlay.
        if(state==0)
        {
            XTool.fillRect(canvas, 0, 0, Common.viewWidth, Common.viewHeight, Color.BLACK, 0.8f);
        }
    }

    @Override
    public void handleEvent(XMotionEvent me)
    {
    	if(buttongroup != null)
            buttongroup.handleEvent(me);
    }

    @Override
    public void init()
    {
    	super.init();
    	
    	maps=GameConfig.instance().maps;
        
        float cenX = ScreenManager.sharedScreenManager().getCenterX();
        float cenY = ScreenManager.sharedScreenManager().getCenterY();
        
        //背景
        bg = new XSprite("UI/select_houkuang.png");
        bg.setPos(cenX+141, cenY);
        addChild(bg);
        
        String[] _typeName={"UI/select_ka_lan.png","UI/select_ka_cheng.png","UI/select_ka_huang.png","UI/select_ka_lv.png","UI/select_ka_hong.png",null};
        
        // level_type indexes the six-entry array, so a value outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        XSprite typename1 = new XSprite(_typeName[maps.get(stage).level_type]);
        typename1.setAnchorPoint(1, 0.5f);
        // With anchor (1, 0.5), x is bg's centre (cenX+141) minus half bg's width, so the card's
        // anchor sits at the frame's left edge at the same height.
        typename1.setPos(cenX+141-bg.getWidth()/2,cenY);
        addChild(typename1);
        

        buttongroup=new XButtonGroup();
        Bitmap []temp_bm=new Bitmap[3];
        temp_bm[0] = XTextureCache.getInstance().getBitmap("UI/select_menu_go.png");
        temp_bm[1] = XTextureCache.getInstance().getBitmap("UI/select_menu_go_down.png");
        // The third button image reuses the normal image; only index 1 gives a distinct pressed
        // look.
        temp_bm[2]=temp_bm[0];
        go_btn =XButton.createImgsButton(temp_bm);
        go_btn.init();
        // actionPerformed forwards this command to the listener; back_btn gets no command because
        // its press is never forwarded.
        go_btn.setCommand(3300);
        go_btn.setActionListener(this);
        go_btn.setPos(cenX+191, cenY+125);
        addChild(go_btn);
        buttongroup.addButton(go_btn);
        
        Bitmap []temp_bm2=new Bitmap[3];
        temp_bm2[0] = XTextureCache.getInstance().getBitmap("UI/select_menu_back.png");
        temp_bm2[1] = XTextureCache.getInstance().getBitmap("UI/select_menu_back_down.png");
        temp_bm2[2]=temp_bm2[0];
        back_btn =XButton.createImgsButton(temp_bm2);
        back_btn.init();
        back_btn.setActionListener(this);
        back_btn.setPos(cenX-back_btn.getWidth()+91, cenY+125);
        addChild(back_btn);
        buttongroup.addButton(back_btn);
        
    	float posX = cenX-bg.getWidth()/4+20;
    	float posY = cenY-30;
    	XSprite iconbg = new XSprite("UI/select_iconcell_bg.png");
        iconbg.setPos(posX, posY);
    	
        typeIcon= new XSprite("UI/select_iconcell_show_pohuaisai.png");
        typeIcon.setPos(posX,posY-2);
        
        typeIconFont = new XSprite("UI/select_2name_jingsusai.png");
        typeIconFont.setPos(iconbg.getPosX()-iconbg.getWidth()/2,iconbg.getPosY()-iconbg.getHeight()/2);
        
        
        
        topScoreFont=new XSprite("UI/select_total_font.png");
        // The coordinates are relative to bg because the sprite is added as bg's child, not to
        // this layer.
        topScoreFont.setPos(-(bg.getWidth()/3)-15,(bg.getHeight()/4)-topScoreFont.getHeight()/2);
        bg.addChild(topScoreFont);
		
		
		 diyiming=new XSprite("UI/select_diyiming.png");
		 diyiming.setPos(topScoreFont.getPosX()+topScoreFont.getWidth()/2+diyiming.getWidth()/2+10,topScoreFont.getPosY());
		 addChild(diyiming);
		 
		 topNums=new XLabelAtlas(48,"UI/select_nums_yollow.png","666888",11);
		 // Places the number to the right of the label: the label's right edge, then a 15-pixel
		 // gap, then half the label's own width to reach its centre.
		 topNums.setPos(topScoreFont.getPosX()+topScoreFont.getWidth()/2+15+topNums.getWidth()/2,topScoreFont.getPosY());
		 bg.addChild(topNums);
        
		
		 jiluFont=new XSprite("UI/select_font_jilu.png");
		 jiluFont.setPos(jiluFont.getWidth()/2,(bg.getHeight()/4)-jiluFont.getHeight()/2);
		 bg.addChild(jiluFont);
		
		 mytopNums=new XLabelAtlas(48,"UI/select_nums_yollow.png","1:30:000",11);
		 // Takes its y from topScoreFont so the record time sits on the same row as the top score.
		 mytopNums.setPos(jiluFont.getPosX()+jiluFont.getWidth()/2+10+mytopNums.getWidth()/2,topScoreFont.getPosY());
		 bg.addChild(mytopNums);
		 
        
        //星
        int row=0;
        int col=0;
        
		star=new XSprite[6];
		// row/col reset the layout. i=0..2 uses col 0, giving x offsets 0, 40 and 80. i=3..4 uses
		// col 3, giving 0 and 40 one row down. i=5 uses col 5, giving 0 two rows down.
		for(int i=0;i<star.length;i++)
		{
			if(i==3)
			{
				row=1;
				col=3;
			}
			if(i==5)
			{
				row=2;
				col=5;
			}
			star[i]=new XSprite("UI/select_star.png");
			// Each row is 45 pixels below the previous one. For example, star[4] has x = (4-3)*40
			// - bg.width/3 - 20 and y = -bg.height/5 + 45 + 20.
			star[i].setPos((i-col)*40-bg.getWidth()/3-20,-bg.getHeight()/5+row*45+20);
			bg.addChild(star[i]);
		}
		
		LevelInfo data=maps.get(stage);
		
		//三星
		Calendar c=Calendar.getInstance();
		// The value is set as the seconds field with all other fields zero. The default lenient
		// Calendar rolls seconds over 59 into minutes, so 90 becomes 1 minute 30 seconds.
		c.set(0, 0, 0, 0, 0, data.star_level_3);
		// In SimpleDateFormat, '0' is not a pattern letter, so ":000" is printed literally. A
		// value of 90 formats as "01:30:000", showing minutes and seconds only.
		SimpleDateFormat df=new SimpleDateFormat("mm:ss:000");
		
		sanxingNums=new XLabelAtlas(48,"UI/select_score_lable.png",df.format(c.getTime()),11);
		// Aligned with star[2], the last star of the first row, so each time label lines up with
		// its row of stars.
		sanxingNums.setPos(star[2].getPosX()+40+sanxingNums.getWidth()/2+bg.getWidth()/5,star[2].getPosY());
		bg.addChild(sanxingNums);
		//二星		
		c.set(0, 0, 0, 0, 0, data.star_level_2);
		erxingNums=new XLabelAtlas(48,"UI/select_score_lable.png",df.format(c.getTime()),11);
		// The 45-pixel step matches the star row spacing, putting this label level with the
		// two-star row.
		erxingNums.setPos(sanxingNums.getPosX(),sanxingNums.getPosY()+45);
		bg.addChild(erxingNums);
		//一星		
		c.set(0, 0, 0, 0, 0, data.time_limit);
		yixingNums=new XLabelAtlas(48,"UI/select_score_lable.png",df.format(c.getTime()),11);
		yixingNums.setPos(erxingNums.getPosX(),erxingNums.getPosY()+45);
		bg.addChild(yixingNums);

        // Set last, so the overlay and the buttons' state-1 transition start from a fully built
        // panel.
        state=0;
    }


    
    
}
