/*
 * Covers the whole screen with a 70% black mask. It places an arrow at each lower corner and a tip
 * bubble over each arrow. The left arrow and left bubble background are mirrored, so both sides
 * point outward. Each bubble bobs with its own motion. cleanup drops the arrow and
 * bubble-background textures after the base cleanup.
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
 * 游戏内的操作
 */
public class TeachInGameOperation extends XNode {
    
    public TeachInGameOperation() {
        init();
    }
    
    @Override
    public void cleanup() {
        super.cleanup();
        // Runs after the base cleanup, so the children are released before the textures are
        // dropped from the cache.
        XTextureCache.getInstance().removeTexture("UI/Right_1.png");
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_3.png");
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_3.png");
    }
    
    @Override
    public void init() {
        super.init();
        
        
        XColorRect rect = new XColorRect(0, 0, (int)ScreenManager.sharedScreenManager().getWidth(), 
                (int)ScreenManager.sharedScreenManager().getHeight(), Color.BLACK);
        addChild(rect);
        rect.setAlpha(0.7f);
        
        XSprite leftArrow = new XSprite("UI/Right_1.png");
        leftArrow.setPos(91, 382);
        // The right-facing arrow texture is flipped horizontally so it points left.
        leftArrow.setScaleX(-1);
        addChild(leftArrow);
        
       
        XSprite rightArrow = new XSprite("UI/Right_1.png");
        rightArrow.setPos(761, 382);
        addChild(rightArrow);
        
        XNode leftNode = new XNode();
        leftNode.init();
        // The bubble x values (96 and 762) sit close to the arrow x values (91 and 761), so each
        // bubble lines up over its arrow.
        leftNode.setPos(96, 240);
        addChild(leftNode);
        
        XSprite bg = new XSprite("UI/teach_ingame_3.png");
        // Only the background is flipped. The title added next is not mirrored, so its text reads
        // normally.
        bg.setScaleX(-1);
        leftNode.addChild(bg);
        
        XSprite title = new XSprite("UI/teach_ingame_9.png");
        title.setPos(2, -12);
        leftNode.addChild(title);
        
        
        XNode rightNode = new XNode();
        rightNode.init();
        rightNode.setPos(762, 240);
        addChild(rightNode);
        
        XSprite bg2 = new XSprite("UI/teach_ingame_3.png");
        rightNode.addChild(bg2);
        
        XSprite title2 = new XSprite("UI/teach_ingame_8.png");
        title2.setPos(2, -12);
        rightNode.addChild(title2);
      
        // Each node gets its own sequence instance rather than sharing one.
        XSequence action = new XSequence(new XMoveBy(0.5f, 0, 10), new XMoveBy(0.5f, 0, -10));
        leftNode.runMotion(new XRepeatForever(action));
        
        // Both nodes start in the same frame with equal timing (10 down, 10 back, 1 s), so they
        // bob in step.
        XSequence action2 = new XSequence(new XMoveBy(0.5f, 0, 10), new XMoveBy(0.5f, 0, -10));
        rightNode.runMotion(new XRepeatForever(action2));
    }
    
   

}
