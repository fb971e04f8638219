/*
 * Mirrors the left-side highlight row on the right edge of the screen. It has a flipped icon 76
 * units in from the right, bars stretched to 900 and 100 units on either side, and a bobbing
 * bubble above. Positions are treated as centres, so the bars meet the icon's edges. cleanup drops
 * the four textures after the base cleanup.
 */
package com.raldador.tar.xui.components;

import a5game.common.XTextureCache;
import a5game.motion.XMoveBy;
import a5game.motion.XNode;
import a5game.motion.XRepeatForever;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import com.raldador.tools.ScreenManager;

/**
 * 加速
 */
public class TeachInGameRace extends XNode {
    /**
     * Holds the bubble node. It is assigned only in init.
     */
    private XNode bubbleTip = null;
    
    public TeachInGameRace() {
        init();
    }
    
    @Override
    public void cleanup() {
        super.cleanup();
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_1.png");
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_2.png");
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_3.png");
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_4.png");
    }
    
    @Override
    public void init() {
        super.init();
        
        ScreenManager instance = ScreenManager.sharedScreenManager();
        // Computed from the screen's right edge, so the row follows the screen width. For example,
        // a right edge of 854 gives posx 778.
        float posx = instance.getRight() - 76;
        float mottomY = instance.getCenterY() + 15;
        XSprite node1 = new XSprite("UI/teach_ingame_1.png");
        node1.setPos(posx, mottomY);
        // Flips the icon so it faces the opposite way.
        node1.setScaleX(-1);
        addChild(node1);
        
        float halfWidth = node1.getWidth() / 2.0f;
        XSprite bg1 = new XSprite("UI/teach_ingame_2.png");
        bg1.setScaleX(900.0f/bg1.getWidth());
        // Centre posx - 449.5 - halfWidth puts the right edge at the icon's left edge plus 0.5.
        // With posx 778 and halfWidth 30 the bar spans -151.5 to 748.5, against an icon edge at
        // 748.
        bg1.setPos(posx - 449.5f - halfWidth, node1.getPosY());
        addChild(bg1);

        XSprite bg2 = new XSprite("UI/teach_ingame_2.png");
        bg2.setScaleX(100.0f/bg2.getWidth());
        // Centre 49.75 + posx + halfWidth puts the left edge 0.25 inside the icon's right edge. In
        // the example it spans 807.75 to 907.75, against 808.
        bg2.setPos(49.75f + posx + halfWidth, node1.getPosY());
        addChild(bg2);
        
        bubbleTip = new XNode();
        bubbleTip.init();
        
        XSprite bg = new XSprite("UI/teach_ingame_3.png");
        // The bubble background is mirrored to face left. Its title stays unflipped.
        bg.setScaleX(-1);
        bubbleTip.addChild(bg);
        
        XSprite title = new XSprite("UI/teach_ingame_4.png");
        title.setPos(2, -12);
        bubbleTip.addChild(title);
        
        bubbleTip.setContentSize(bg.getWidth(), bg.getHeight());
        // The bubble sits 10 left of the icon, and half a background height plus 50 above the row.
        bubbleTip.setPos(posx - 10, mottomY - bg.getHeight() / 2 - 50);
        addChild(bubbleTip);
     
        
        XSequence action = new XSequence(new XMoveBy(0.5f, 0, 10),   new XMoveBy(0.5f, 0, -10));
        XRepeatForever forever = new XRepeatForever(action);
        bubbleTip.runMotion(forever);
    }
}
