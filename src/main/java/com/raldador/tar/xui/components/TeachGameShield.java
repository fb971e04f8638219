/*
 * Darkens the screen on both sides of a mirrored highlight sprite, leaving a vertical strip open,
 * then adds a blinking alert sprite and a bobbing tip bubble above the strip. The constructor
 * calls init, which creates every child. The mask rectangles take their edges from the highlight
 * sprite's position and width. cleanup runs the base cleanup first and then drops the four
 * textures from the shared cache.
 */
package com.raldador.tar.xui.components;

import a5game.common.XTextureCache;
import a5game.motion.XColorRect;
import a5game.motion.XFadeTo;
import a5game.motion.XMoveBy;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Color;

import com.raldador.tools.ScreenManager;

public class TeachGameShield extends XNode {
    
    
    /**
     * init adds a new set of children each time it runs, so it is called once here and nowhere
     * else in this class.
     */
    public TeachGameShield() {
       init();
    }

    @Override
    public void cleanup() {
        super.cleanup();
        XTextureCache.getInstance().removeTexture("UI/jingshi.png");
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_13.png");
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_3.png");
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_12.png");
    }
    
    @Override
    public void init() {
        super.init();
       
        //屏蔽层
        XSprite node1 = new XSprite("UI/teach_ingame_13.png");
        // x = 303 - width/2, so with centre positioning the sprite's right edge is at 303 whatever
        // its width; for a width of 200 the centre is at 203.
        node1.setPos(-(node1.getWidth()/2-303), 307);
        node1.setScaleX(-1);
        addChild(node1);
        
        // The left mask runs from 0 to the sprite's left edge, and +0.5 rounds that edge. With
        // width 200 the edge is 103, so the width is (int)103.5 = 103.
        XColorRect rect = new XColorRect(0, 0, (int)(node1.getPosX() -node1.getWidth()/2.0f+0.5f), 
                (int)ScreenManager.sharedScreenManager().getHeight(), Color.BLACK);
        addChild(rect);
        rect.setAlpha(0.7f);
        
        // The right mask starts at the sprite's right edge (303 in the example). Its width is the
        // full screen width, so it reaches past the right side of the screen.
        XColorRect rect2 = new XColorRect((int)(node1.getPosX()+node1.getWidth()/2.0f), 0, 
                (int)ScreenManager.sharedScreenManager().getWidth(), 480, Color.BLACK);
        addChild(rect2);
        rect2.setAlpha(0.7f);
        
        //动画
        XSprite jingshi = new XSprite("UI/jingshi.png");
        jingshi.setPos(427,jingshi.getHeight()/2+160);
        addChild(jingshi);
        // Fades out over 0.3 s and back in over 0.3 s, which gives a 0.6 s blink when repeated.
        XSequence forever = new XSequence(new XFadeTo(0.3f, 0), new XFadeTo(0.3f, 1.0f));
        jingshi.runMotion(new XRepeatForever(forever));
        
        //告示牌
        XNode node = new XNode();
        node.init();
        // The bubble takes the highlight sprite's x, so it stays centred over the open strip.
        node.setPos(node1.getPosX(),160);
        addChild(node);
        
        XSprite bg = new XSprite("UI/teach_ingame_3.png");
        node.addChild(bg);
        
        XSprite title = new XSprite("UI/teach_ingame_12.png");
        title.setPos(2, -12);
        node.addChild(title);
        
        
        
        // Moves 10 down and 10 back over 1 s, with no net change, so repeating it never drifts.
        XSequence action = new XSequence(new XMoveBy(0.5f, 0, 10), new XMoveBy(0.5f, 0, -10));
        node.runMotion(new XRepeatForever(action));
        
       
    }
    
    

}
