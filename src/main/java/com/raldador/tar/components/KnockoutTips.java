/*
 * Builds a panel that briefly shows a knockout notice. One sprite is shown for an NPC or the
 * player, plus a rank image that only appears for NPCs. showTips picks the rank image from an
 * index-keyed cache and starts a two-unit countdown. update() subtracts elapsed time and hides the
 * panel when the countdown runs out.
 */
package com.raldador.tar.components;

import android.util.SparseArray;

import com.raldador.tar.data.BlitData;
import com.raldador.tar.data.BlitDataCache;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;

public class KnockoutTips  extends  SAnimPanel{
	
	SAnimSprite knockout_npc = null;
	SAnimSprite knockout_player = null;
	SAnimSprite knockout_rank = null;
	/**
	 * Keys 0 and 1 hold empty blits, and keys 2 to 7 hold the knockout images.
	 */
	SparseArray<BlitData> cache = new SparseArray< BlitData >();
	
	/**
	 * A value of -1 means no countdown is running; any positive value is the time left before
	 * hiding.
	 */
	float delay_time = -1f;
	
	public KnockoutTips()
	{
		super(427,150);
		
		Texture  resource = TextureManager.getInstance().getTexture("game_start.png");
		cache.append(0,  new BlitData(0, 0, 0) );
		cache.append(1,  new BlitData(0, 0, 0) );
		cache.append(2,  BlitDataCache.get("knockout_2.png") );
		cache.append(3,  BlitDataCache.get("knockout_3.png") );
		cache.append(4,  BlitDataCache.get("knockout_4.png") );
		cache.append(5,  BlitDataCache.get("knockout_5.png") );
		cache.append(6,  BlitDataCache.get("knockout_6.png") );
		cache.append(7,  BlitDataCache.get("knockout_7.png") );
		  
	    knockout_npc = new SAnimSprite(BlitDataCache.get("knockout_npc.png"), resource);
	    knockout_player = new SAnimSprite(new BlitData( 0,  0,   0), resource);	
	    knockout_rank = new SAnimSprite(new BlitData( 0,  0,   0), resource);
	    
	    // Takes a quarter of the NPC image's source size.
	    int cx =  knockout_npc.getSrcWidth() >> 2;
	    int cy =  knockout_npc.getSrcHeight() >> 2;
	    
	    knockout_npc.setPos(0, 0);
	    // The shift binds looser than the minus, so each coordinate is (cx - srcSize) >> 2.
	    knockout_player.setPos(cx - knockout_player.getSrcWidth() >> 2, cy - knockout_player.getSrcHeight() >> 2 );
	    knockout_rank.setPos(cx + 25, cy - 23);
	    
	    addChild(knockout_npc);
	    addChild(knockout_player);
	    
	    addChild(knockout_rank);
	    
       // Example: a 200-wide NPC image gives cx 50, so x = 427 - 100 = 327.
       setPos(427- cx*2  ,150- cy*2  );
	}
	@Override 
	public void setPos(int x, int y) 
	{
		super.setPos(x, y);
	}
	/**
	 * Indices up to 2 are ignored. Larger indices wrap by the cache size of 8, so 9 maps to key 1,
	 * an empty blit. The rank image is hidden when the player is the one knocked out.
	 */
	public void showTips(int index, boolean player )
	{   
		
		if(index > 2) 
		{
			
			knockout_npc.setVisible(!player);
			knockout_player.setVisible(player);
			knockout_rank.setBlitData(cache.get(index % cache.size()));
			knockout_rank.setVisible(!player);
			delay_time = 2;
			this.setVisible(true);
			
		}
	}
	public boolean update(float elapsedTime)
	{
		super.update(elapsedTime);
		
		if(delay_time > 0 )
		{
			delay_time -= elapsedTime;
			// Resets to -1 so later frames skip the countdown until showTips runs again.
			if(delay_time <= 0 )
			{
				delay_time = -1f;
				setVisible(false);
			}
		}
		
		return true;
	}
}
