/*
 * Draws the bottom bar of the stage select screen. It shows the player's total score from
 * UserDataNew and a row of 14 page dots, plus one highlighted dot that changePage moves onto the
 * dot for the current page. The score is read once in init and not refreshed afterwards.
 */
package com.raldador.tar.xui.components;

import a5game.common.XTextureCache;
import a5game.motion.XLabelAtlas;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

public class SelectDownLayer extends XNode{

	  XLabelAtlas numLabel;
	  XSprite numFont;
	  int nums;
	  Bitmap bitmaps;
	  private int page;
	    private XSprite[] point;    
	    private int point_nums;     
	    private int interval =25;   
	    private XSprite point_pich;

	private XSprite numBg;
	/**
	 * _page must be 0 to 13 or the array access throws; init must have run so point and point_pich
	 * exist.
	 */
	public void changePage(int _page)
	{
		point_pich.setPos(point[_page].getPosX(), point[_page].getPosY());
	}
	
	public SelectDownLayer(int _page)
	{
		page=_page;
		init();
	}
	
	@Override
	public void init()
	{
		super.init();

		numBg=new XSprite("UI/select_score_bg.png");
		numBg.setPos(ScreenManager.sharedScreenManager().getCenterX(), ScreenManager.sharedScreenManager().getHeight()-50);
		addChild(numBg);
		
		numFont=new XSprite("UI/select_score_total.png");
		numFont.setPos(ScreenManager.sharedScreenManager().getCenterX()-50, ScreenManager.sharedScreenManager().getHeight()-50);
		addChild(numFont);
		
		 nums=UserDataNew.instance().score;
		
		bitmaps=XTextureCache.getInstance().getBitmap("UI/select_score_lable.png");
		
		 numLabel=new XLabelAtlas(48,"UI/select_score_lable.png",""+nums, 11);
		 numLabel.init();
		 addChild(numLabel);
		 numLabel.setPos(numFont.getPosX()+numFont.getWidth()/2+numLabel.getWidth()/2+10,numFont.getPosY());

        point_nums = 14;
        point=new XSprite[point_nums];
        for(int i=0;i<point_nums;i++){
            point[i]= new XSprite("UI/select_point_an.png");
            // x = centreX - 25*6 - 12 + 25*i (interval/2 is 12 in integer division). This puts dot
            // 0 at centreX-162 and dot 13 at centreX+163, spreading the row across the centre.
            point[i].setPos(ScreenManager.sharedScreenManager().getCenterX()-interval*(point_nums/2-1)-interval/2+interval*i, ScreenManager.sharedScreenManager().getHeight()-20);
            addChild(point[i]);
        }
        point_pich=new XSprite("UI/select_point_liang.png");
        addChild(point_pich);
        changePage(page);
	}

}
