/*
 * Builds one page of the level-select carousel: a row of up to three SelectIconCell children for
 * consecutive entries of GameConfig's map list, created from the constructor through init and
 * loadRes. cycle and handleEvent pass each call on to every cell, and showTime makes the cells
 * fade in one after another.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.motion.XDelayTime;
import a5game.motion.XFadeTo;
import a5game.motion.XNode;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

public class SelectLayer extends XNode implements A5GameState, XActionListener{
	
	private SelectIconCell[] iconCell;
	/**
	 * Starts at 3 and is read as the page size by loadRes before it is overwritten with the number
	 * of cells this page actually holds.
	 */
	int select_nums = 3;
	int page;
	
	private XSprite bg;
	private XButtonGroup buttongroup;
	
	private ArrayList<LevelInfo> maps;
	private XActionListener listener;
	private XActionListener s_listenr;
	public SelectLayer(int page, XActionListener listener, XActionListener s_listenr){
		this.page = page;
		this.listener = listener;
		this.s_listenr = s_listenr;
		init();
	}
	@Override
	public void actionPerformed(XActionEvent evt) {
		
	}

	@Override
	public void cleanup() {
		
	}

	@Override
	public void cycle() {
		for(int i=0;i<select_nums;i++){
			iconCell[i].cycle();
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		for(int i=0;i<select_nums;i++){
			iconCell[i].handleEvent(event);
		}
	}

	@Override
	public void init() {
		super.init();
		loadRes();

	}
	
	public void loadRes(){
		buttongroup = new XButtonGroup();
		float centerX = ScreenManager.sharedScreenManager().getCenterX();
		float centerY = ScreenManager.sharedScreenManager().getCenterY() + 25;
		
		maps = GameConfig.instance().maps;
		// A page gets the maps left after earlier pages, capped at three; for example 7 maps on
		// page 2 gives 7 - 6 = 1 cell.
		if(maps.size() - page*select_nums >= select_nums){
			select_nums = 3;
		}else {
			select_nums = maps.size()-page*select_nums;
		}
		
		iconCell = new SelectIconCell[select_nums];				
		int m_page = page*3;
		for(int i=0;i<select_nums;i++){
			// Cell i shows map index page*3 + i and sits 210 px right of the previous one, so
			// three cells lie at centerX - 210, centerX and centerX + 210.
			iconCell[i]= new SelectIconCell(listener,s_listenr, i+m_page, (int)((centerX - 210) + 210*i), (int)centerY);
			addChild(iconCell[i]);
		}
		
	}
	
	public void showTime(){		
		for(int i = 0;i<iconCell.length;i++)
			iconCell[i].setAlpha(0);
		
		// Each cell waits 0.2 s times its index, then fades from the alpha of 0 set above to full
		// over 0.7 s.
		for(int i = 0;i<iconCell.length;i++){
			XDelayTime mn = new XDelayTime(0.2f*i);
			XFadeTo xmk = new XFadeTo(0.7f, 1f);
			XSequence xmn = new XSequence(mn, xmk);
			iconCell[i].runMotion(xmn);
		}
	}

}
