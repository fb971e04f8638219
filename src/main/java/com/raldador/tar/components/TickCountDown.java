/*
 * Shows a two-digit countdown label over a background sprite and hides itself when the time runs
 * out. initWithDefaultCache or setCache must be called before setColor, setValue or update,
 * because those use the label that they create. autoCountDown starts the count, which advances
 * only while the given game is not paused.
 */
package com.raldador.tar.components;

import android.util.SparseArray;

import com.raldador.tar.data.BlitData;
import com.raldador.tar.data.BlitDataCache;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public class TickCountDown extends SAnimPanel{
	float count_down_ticket = -1;
	SAnimSprite bg = null;
	SAnimLabel count_down = null;
	Texture tex = null;
	GameView3D game = null;
	
	public TickCountDown(){
		super(0, 0);
		tex = TextureManager.getInstance().getTexture("game_start.png");
		bg = new SAnimSprite(BlitDataCache.get("miao.png"), tex);
		this.addChild(bg);
	}
	
	/***
	 * 启动自动倒数
	 * @param seconds
	 * @param game
	 */
	public void autoCountDown(float seconds, GameView3D game){
		count_down_ticket = seconds;
		this.game = game;
		this.setVisible(true);
	}
	
	/***
	 * 使用默认的缓存图片
	 */
	public void initWithDefaultCache(){
		SparseArray<BlitData> cache = new SparseArray<BlitData>();
		BlitData bd;
		for(int i=0; i<10; i++){
			bd  = BlitDataCache.get("count_down_"+i+".png");
			bd.xadvance = 26;
			// Digit images are keyed by character code, so '7' maps to count_down_7.png, and each
			// digit has an advance of 26.
			cache.append('0'+i, bd);
		}
		setCache(cache);
	}
	
	/***
	 * 设置倒计时用的数字缓存
	 * @param cache
	 */
	public void setCache(SparseArray<BlitData> cache){
		// Replacing the cache removes the old label first, so only one label is shown.
		if(count_down!=null) components.remove(count_down);
		count_down = new SAnimLabel("09", 28, 6, 201, tex, cache, 100);
		this.addChild(count_down);
	}

	
	@Override
	public void setColor(int red, int green, int blue, int alpha) {
		count_down.setColor(red, green, blue, alpha);
	}
	
	/***
	 * 设置倒计时
	 * @param time
	 */
	public void setValue(float time){
		// Truncates to whole seconds and pads with a zero, so 9.7 shows as 09.
		count_down.setText(String.format("%02d", (int)time));
	}
	
	@Override
	public boolean update(float deltaSeconds) {
		boolean up = super.update(deltaSeconds);
		if(game!=null &&!game.isPaused()){
		if(count_down_ticket>0){
			count_down_ticket-=deltaSeconds;
			if(count_down_ticket<=0){
				setVisible(false);
				count_down_ticket = -1;
				game = null;
			}else{
				setValue(count_down_ticket);
				// The digits turn red for the last 3.x seconds, so 3.9 shows 03 in red.
				if((int)count_down_ticket<=3){
					setColor(255, 0, 0, 0);
				}else{
					setColor(255, 255, 255, 0);
				}
			}
			up = true;
		}
		}
		return up;
	}
	
	
	
	
}
