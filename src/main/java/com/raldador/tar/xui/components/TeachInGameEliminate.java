/*
 * Masks an 854x480 area with three rectangles, leaving only a strip open from x 254 to 565 and y
 * 427 to 480. A caption bobs above that strip. cleanup drops the caption texture.
 */
package com.raldador.tar.xui.components;

import a5game.common.XTextureCache;
import a5game.motion.XColorRect;
import a5game.motion.XMoveBy;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Color;

/**
 *  游戏内的淘汰
 */
public class TeachInGameEliminate extends XNode {
    
    public TeachInGameEliminate() {
        init();
    }
    
    @Override
    public void cleanup() {
        super.cleanup();
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_16.png");
    }
    
    @Override
    public void init() {
        super.init();
        
        
        // Covers the left side, x 0 to 254, at full height.
        XColorRect rect = new XColorRect(0, 0, 254, 480, Color.BLACK);
        rect.setAlpha(0.7f);
        addChild(rect);
        
        // Covers the middle columns down to y 427, leaving the 53-unit strip at the bottom open.
        XColorRect rect1 = new XColorRect(254, 0, 311, 427, Color.BLACK);
        rect1.setAlpha(0.7f);
        addChild(rect1);
        
        // Covers the right side, x 565 to 854, at full height.
        XColorRect rect2 = new XColorRect(565, 0, 289, 480, Color.BLACK);
        rect2.setAlpha(0.7f);
        addChild(rect2);
        
        
        XSprite title = new XSprite("UI/teach_ingame_16.png");
        // x 427 is half of 854, so the caption is centred over the open strip.
        title.setPos(427,  340);
        addChild(title);
        
        XSequence action = new XSequence(new XMoveBy(0.5f, 0, 10), new XMoveBy(0.5f, 0, -10));
        title.runMotion(new XRepeatForever(action));
        
        
       
    }
    
    

}
