/*
 * Masks a fixed 854x480 area with three black rectangles that leave one window open, from (0,73)
 * to (296,255). A caption sprite below the window bobs in place. cleanup drops the caption
 * texture.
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
 *  游戏内的漂移模式
 */
public class TeachInGameDriftMode extends XNode {
    
    public TeachInGameDriftMode() {
        init();
    }
    
    @Override
    public void cleanup() {
        super.cleanup();
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_15.png");
    }
    
    @Override
    public void init() {
        super.init();
       
        // The top band covers the full width for y 0 to 73.
        XColorRect rect = new XColorRect(0, 0, 854, 73, Color.BLACK);
        rect.setAlpha(0.7f);
        addChild(rect);
        
        // This band covers x 296 to 854 between y 73 and 255, which is the right side of the
        // window's rows.
        XColorRect rect1 = new XColorRect(296, 73, 558, 182, Color.BLACK);
        rect1.setAlpha(0.7f);
        addChild(rect1);
        
        // The bottom band covers the full width from y 255 to 480.
        XColorRect rect2 = new XColorRect(0, 255, 854, 225, Color.BLACK);
        rect2.setAlpha(0.7f);
        addChild(rect2);
        
        
        XSprite title = new XSprite("UI/teach_ingame_15.png");
        // x = 20 + width/2 puts the caption's left edge 20 units from the left.
        title.setPos(20+title.getWidth()/2, 337);
        addChild(title);
        
        
        XSequence action = new XSequence(new XMoveBy(0.5f, 0, 10), new XMoveBy(0.5f, 0, -10));
        title.runMotion(new XRepeatForever(action));
    }
    
   

}
