/*
 * Covers the whole screen with a 70% black mask and places an arrow sprite near the lower right. A
 * tip bubble (background plus title) sits next to it and bobs up and down. The constructor calls
 * init to build everything, and cleanup releases the four textures after the base cleanup.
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

import com.raldador.tools.ScreenManager;

/**
 * 游戏内的漂移
 */
public class TeachInGameDrift extends XNode {
    /**
     * Holds the animated bubble. It is assigned only in init.
     */
    private XNode bubbleTip = null;
    
    public TeachInGameDrift() {
        init();
    }

    @Override
    public void cleanup() {
        super.cleanup();
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_10.png");
        XTextureCache.getInstance().removeTexture("UI/Right_1.png");
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_3.png");
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_7.png");
    }

    @Override
    public void init() {
        super.init();
       
        //屏蔽层
        XColorRect rect = new XColorRect(0, 0, (int)ScreenManager.sharedScreenManager().getWidth(), 
                (int)ScreenManager.sharedScreenManager().getHeight(), Color.BLACK);
        addChild(rect);
        rect.setAlpha(0.7f);
        
        XSprite node1 = new XSprite("UI/Right_1.png");
        // The arrow x (761) and the bubble x (762) match within one unit, so the bubble lines up
        // with the arrow.
        node1.setPos(761, 382);
        addChild(node1);
        
       
        bubbleTip = new XNode();
        bubbleTip.init();
        bubbleTip.setPos(762, 240);
        addChild(bubbleTip);
        
        XSprite bg = new XSprite("UI/teach_ingame_3.png");
        bubbleTip.addChild(bg);
        
        XSprite title = new XSprite("UI/teach_ingame_7.png");
        // The title is offset (2, -12) from the bubble background's centre.
        title.setPos(2, -12);
        bubbleTip.addChild(title);
        
        
        
        // Each 1 s cycle moves the bubble 10 down and 10 back, so it never drifts.
        XSequence action = new XSequence(new XMoveBy(0.5f, 0, 10), new XMoveBy(0.5f, 0, -10));
        XRepeatForever forever = new XRepeatForever(action);
        bubbleTip.runMotion(forever);
    }
    
   

}
