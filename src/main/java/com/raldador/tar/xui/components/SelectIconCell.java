/*
 * Builds one stage tile of the select grid and handles taps on it. init decides whether the stage
 * is open: stage 0 always is, and any other stage is open only when the previous stage has 3
 * stars. It then adds a tap button, the level's background art, the stage number, an optional role
 * badge, and either a lock overlay or the stars and gold-ticket counter. A tap on a locked tile
 * sends 30003 to s_listener. A tap on an open ordinary stage records lastPlayedLevel and forwards
 * the event to m_listener. Type-5 stages spend a gold ticket that refills once per calendar day.
 * cycle keeps the ticket label in step with the shared UserDataNew count.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XFadeTo;
import a5game.motion.XLabelAtlas;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.UserDataNew;

import java.util.Calendar;

public class SelectIconCell extends XNode implements A5GameState,XActionListener
{
	/**
	 * Receives the event that starts a stage: the original tap, or 4148 after a ticket is spent.
	 */
	private XActionListener m_listener;
	/**
	 * Receives status codes: 30003 for a locked stage and 30000 when no gold ticket is left.
	 */
	private XActionListener s_listener;
    private XButtonGroup m_btnGroup;
    
    private XButton m_selectCell;
    /**
     * 1 when the stage is playable, 0 when locked; fixed in init.
     */
    private int bOpen;
    private int m_stage;
    
    private int posX;
    private int posY;
    
    private XSprite m_iconbg;
    private XSprite m_font;
    /**
     * The level's level_type; 5 marks the gold-ticket stage, which uses the ticket logic and shows
     * no stars.
     */
    private int selectType;
    private XLabelAtlas num;
    
    /**
     * Last ticket count shown on the label, compared each frame against UserDataNew's count.
     */
    private int menpiao;
    
    public SelectIconCell(XActionListener _listener,XActionListener _slistener,int _stage,int _posx,int _posy)
    {
        m_listener=_listener;
        s_listener=_slistener;
        m_stage=_stage;
        posX=_posx;
        posY=_posy;
        init();
    }
    
    @Override
    public void actionPerformed(XActionEvent e)
    {
    	if(e.getSource() == m_selectCell)
    	{
        	if(bOpen == 1)
        	{
        		if(selectType == 5)//金券
        		{
        			Calendar c1=Calendar.getInstance();
            	    Calendar c2=Calendar.getInstance();
            	    c2.setTimeInMillis(UserDataNew.instance().goldTicketTime);
        			// Refill check before spending: a nonzero stamp with no tickets left gets one
        			// ticket back when the stamp's day, month or year differs from today.
        			if(UserDataNew.instance().goldTicketTime != 0 && UserDataNew.instance().goldTicketNum == 0)
        			{
        				if(c1.get(Calendar.DAY_OF_MONTH)!=c2.get(Calendar.DAY_OF_MONTH)||
        						c1.get(Calendar.MONTH)!=c2.get(Calendar.MONTH)||
        						c1.get(Calendar.YEAR)!=c2.get(Calendar.YEAR)
        						)
        					{
        					UserDataNew.instance().goldTicketNum++;
        					UserDataNew.instance().saveGoldNum(true);
        				}
        			}
        			// For example, spending the last ticket today stamps the current time. Another
        			// tap the same day finds equal dates, gets no refill and sends 30000; the
        			// first tap tomorrow refills to 1.
        			if (UserDataNew.instance().goldTicketNum > 0){
        				UserDataNew.instance().lastPlayedLevel=m_stage;
        				UserDataNew.instance().goldTicketNum--;
        				if(UserDataNew.instance().goldTicketNum == 0)
        				{
        					// The stamp is taken only when the count reaches zero, and it is the
        					// time both refill checks compare against.
        					UserDataNew.instance().goldTicketTime = System.currentTimeMillis();
        				}
						UserDataNew.instance().saveGoldTicketTime(false).saveGoldTicketNum(true);
        				// If the ticket stage is index 1, entering it marks it as three-starred
        				// and saves it. The next tile opens only when its previous stage has 3
        				// stars, so this unlocks stage 2.
        				if (m_stage==1&&UserDataNew.instance().stageInfos[m_stage].star !=3)
        				{
           					UserDataNew.instance().stageInfos[1].star=3;
        					UserDataNew.instance().saveStageInfo(true,1);	
        				}	
        	    		m_listener.actionPerformed(new XActionEvent(4148));
        			}
        			else{
        				s_listener.actionPerformed(new XActionEvent(30000));
        			}
        		}
        		else
        		{
        			UserDataNew.instance().lastPlayedLevel=m_stage;
        			m_listener.actionPerformed(e);
        		}	
        	}
        	else
        	{ 
        		s_listener.actionPerformed(new XActionEvent(30003));
        	}
        	
    	}      	
    }

    @Override
    public void cycle()
    {
    	if(m_btnGroup != null)
    	{
            m_btnGroup.cycle();
            
            // num exists only for open type-5 tiles, so these conditions also keep the label
            // access from reaching a null field.
            if(bOpen == 1 && selectType == 5 && menpiao != UserDataNew.instance().goldTicketNum)
            {
            	menpiao = UserDataNew.instance().goldTicketNum;
            	num.setString(menpiao+"");
            }
    	}
    }

    @Override
    public void handleEvent(XMotionEvent me)
    {
    	if(m_btnGroup != null)
    		m_btnGroup.handleEvent(me);
    }

    @Override
    public void init()
    {
    	super.init();
    	
    	// stageInfos[m_stage-1] is read only when m_stage > 0, so stage 0 never indexes -1.
    	if(m_stage>0)
    	{
	    	if(UserDataNew.instance().stageInfos[m_stage-1].star == 3)
	    		bOpen = 1;
	    	else
	    		bOpen = 0;
    	}
    	else
    		bOpen = 1;
    	
    	m_btnGroup = new XButtonGroup();
    	
        Bitmap[] temp_bm = new Bitmap[3];
        temp_bm[0] = XTextureCache.getInstance().getBitmap("UI/select_xuankuang.png");
        m_selectCell = XButton.createImgsButton(temp_bm);
        m_selectCell.init();
        m_selectCell.setActionListener(this);
        m_selectCell.setCommand(3300);
        // The button is offset by half its own size, while the background and overlays are placed
        // directly at (posX, posY).
        m_selectCell.setPos(posX-m_selectCell.getWidth()/2, posY-m_selectCell.getHeight()/2);
        addChild(m_selectCell);
        m_btnGroup.addButton(m_selectCell);
        
        selectType=GameConfig.instance().maps.get(m_stage).level_type;
        String[] _typeName={"UI/select_iconcell_show_pohuaisai.png","UI/select_iconcell_show_duikangsai.png","UI/select_iconcell_show_pohuaisai.png",
        		"UI/select_iconcell_show_pohuaisai.png","UI/select_iconcell_show_pohuaisai.png","UI/select_iconcell_show_pohuaisai.png"};
        
        int roleID = GameConfig.instance().maps.get(m_stage).roleID;
        
        m_iconbg=new XSprite("UI/"+GameConfig.instance().maps.get(m_stage).bgName);
        m_iconbg.setPos(posX, posY);
        addChild(m_iconbg);
        
        XSprite stage = new XSprite("UI/select_stage.png");
        stage.setPos(posX - m_iconbg.getWidth()/2 + stage.getWidth()/2, posY - m_iconbg.getHeight()/2 + stage.getHeight()/2);
        addChild(stage);
        
        // The label is one-based: tile index 0 shows "1".
        int s_count = m_stage+1;
        XLabelAtlas stage_num = new XLabelAtlas(48,"UI/select_shuzi.png",""+s_count, 10);
        stage_num.setPos(stage.getPosX()+stage.getWidth()/2+stage_num.getWidth()/2,stage.getPosY());
        addChild(stage_num);
        
        // A negative roleID means no role badge; otherwise the role's small head is added as a
        // child of the badge frame at its origin, scaled to 0.39.
        if(roleID>=0)
        {
	        XSprite rolebg=new XSprite("UI/select_jiaobiaokuang.png");
	        // Puts the badge frame in the top-right corner of the tile background.
	        rolebg.setPos(posX+m_iconbg.getWidth()/2-rolebg.getWidth()/2,posY -m_iconbg.getHeight()/2+rolebg.getHeight()/2);
	        addChild(rolebg);
	        
	        XSprite role=new XSprite("UI/"+RoleConfig.instance().roleInfos.get(roleID).smallHeadPic);
	        role.setPos(0,0);
	        role.setScale(0.39f);
	        rolebg.addChild(role);
        }
        
        
        // A locked tile gets a dark frame and a lock at its centre. If it also has a role, a text
        // sprite goes near its bottom edge.
        if(bOpen != 1)    //未开启
        {
        	XSprite locker = new XSprite("UI/select_xuankuang_hei.png");
        	locker.setPos(posX,posY);
        	
            XSprite lock = new XSprite("UI/select_suo.png");
            lock.setPos(posX, posY);
            
            addChild(locker);
            addChild(lock);
            
            if(roleID>=0)
            {
                XSprite temp3 = new XSprite("UI/select_wenzi.png");
                temp3.setPos(posX,posY + m_iconbg.getHeight()/2-temp3.getHeight());
                addChild(temp3);
            }
        }
        else
        {
        	if(selectType == 5)
        	{
                XSprite temp3 = new XSprite("UI/select_wenzi1.png");
                temp3.setPos(posX,posY + m_iconbg.getHeight()/2-temp3.getHeight());
                addChild(temp3);
                
                Calendar c1=Calendar.getInstance();
        	    Calendar c2=Calendar.getInstance();
        	    c2.setTimeInMillis(UserDataNew.instance().goldTicketTime);
        	    // Same daily refill as the tap handler, but it sets the count to 1 and skips the
        	    // nonzero-stamp test. A stamp of 0 reads as the epoch date, which never matches
        	    // today, so a zero stamp also refills here.
        	    if(UserDataNew.instance().goldTicketNum < 1)
        	    {
        	    	if(c1.get(Calendar.DAY_OF_MONTH)!=c2.get(Calendar.DAY_OF_MONTH)|| 
        	    			c1.get(Calendar.MONTH)!=c2.get(Calendar.MONTH)||
        					c1.get(Calendar.YEAR)!=c2.get(Calendar.YEAR))
        	    	{
        	    		UserDataNew.instance().goldTicketNum = 1;
        	    		UserDataNew.instance().saveGoldNum(true);
        	    	}
        	    }
                menpiao = UserDataNew.instance().goldTicketNum;
                num = new XLabelAtlas(48,"UI/select_shuzi.png",""+menpiao, 10);
                // The count label is a child of the text sprite, so (10, 0) is relative to that
                // sprite.
                num.setPos(10,0);
                temp3.addChild(num);
        	}
       		
        	showStar();
        }
        // The pulsing frame marks the next stage to clear: not yet three-starred, and open because
        // it is stage 0 or its previous stage has 3 stars.
        if(UserDataNew.instance().stageInfos[m_stage].star != 3)
        {
	        if(m_stage == 0)
	        {
		        XSprite _xuanzhong=new XSprite("UI/select_xuankuang2.png");
		        _xuanzhong.setPos(posX, posY);
		        addChild(_xuanzhong);
		        // Fades to transparent over 0.4 seconds, then back to opaque, repeating for as
		        // long as the sprite lives.
		        XFadeTo temp_fadeto = new XFadeTo(0.4f, 0);
		        XFadeTo temp_fadeto2 = new XFadeTo(0.4f, 1);
		        XSequence temp_seq = new XSequence(temp_fadeto , temp_fadeto2);
		        _xuanzhong.runMotion(new XRepeatForever(temp_seq));
	        }
	        else if (UserDataNew.instance().stageInfos[m_stage-1].star == 3)
	        {
		        XSprite _xuanzhong=new XSprite("UI/select_xuankuang2.png");
		        _xuanzhong.setPos(posX, posY);
		        addChild(_xuanzhong);
		        XFadeTo temp_fadeto = new XFadeTo(0.4f, 0);
		        XFadeTo temp_fadeto2 = new XFadeTo(0.4f, 1);
		        XSequence temp_seq = new XSequence(temp_fadeto , temp_fadeto2);
		        _xuanzhong.runMotion(new XRepeatForever(temp_seq));
	        }
        }
    }
    
    /**
     * Called only for open tiles. Each earned star needs a matching outline slot, so a star count
     * above 3 would overrun star2.
     */
    public void showStar()
    { 
    	// gold ticket stages show no stars
    	if(selectType != 5)
        {
        	XSprite[] star2 = new XSprite[3];
        	for(int i=0;i<star2.length;i++)
        	{
        		star2[i] = new XSprite("UI/select_xing2.png");
        		// Scales grow 0.8, 0.9, 1.0. Each later star moves right by half its width times i
        		// and up by a third of its height times i, giving a rising arc.
        		star2[i].setScale(0.8f+i*0.1f);
            	star2[i].setPos(posX + m_iconbg.getWidth()/6+star2[i].getWidth()*i/2-3,
            			posY + m_iconbg.getHeight()/2-star2[i].getHeight()/2-star2[i].getHeight()*i/3);
            	addChild(star2[i],i);
        	}
        	
        	// The array length is the number of stars earned, from 0 to 3; each filled star is
        	// drawn over the outline at the same index.
        	XSprite star[] = new XSprite[UserDataNew.instance().stageInfos[m_stage].star];
        	for(int i=0;i<star.length;i++)
        	{
                star[i] = new XSprite("UI/select_xing.png");
                star[i].setScale(0.8f+i*0.1f);
                star[i].setPos(star2[i].getPosX(),star2[i].getPosY());
            	
                addChild(star[i],i);
        	}
        }
    }
    
}
