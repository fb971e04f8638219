/*
 * Builds a highlight row at the left of the screen, just below vertical centre. It has an icon at
 * x 70 and a stretched bar on each side, plus a bobbing tip bubble above it. Positions are treated
 * as centres, so the bars' edges meet the icon's edges. cleanup drops the four textures after the
 * base cleanup.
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
 * 游戏内的导弹
 */
public class TeachInGameMissile extends XNode {
    /**
     * Holds the bubble node. It is assigned only in init.
     */
    private XNode bubbleTip = null;
    
    public TeachInGameMissile() {
        init();
    }

    @Override
    public void cleanup() {
        super.cleanup();
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_1.png");
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_2.png");
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_3.png");
        XTextureCache.getInstance().removeTexture("UI/teach_ingame_5.png");
    }

    @Override
    public void init() {
        super.init();
        
        // The row sits 15 below screen centre, and the bubble's y is also derived from it.
        float mottomY = ScreenManager.sharedScreenManager().getCenterY() + 15;
        XSprite node1 = new XSprite("UI/teach_ingame_1.png");
        node1.setPos(70, mottomY);
        addChild(node1);
        
        float halfWidth = node1.getWidth() / 2.0f;
        XSprite bg1 = new XSprite("UI/teach_ingame_2.png");
        // Scales the bar to 100 units wide, whatever its texture width.
        bg1.setScaleX(100.0f/bg1.getWidth());
        // Centre 70 - 49.5 - halfWidth puts the right edge at the icon's left edge plus 0.5. With
        // halfWidth 30 the bar spans -59.5 to 40.5, against an icon edge at 40.
        bg1.setPos(70 - 49.5f - halfWidth, node1.getPosY());
        addChild(bg1);

        XSprite bg2 = new XSprite("UI/teach_ingame_2.png");
        // Scales the bar to 900 units wide, so it runs past the right side of the screen.
        bg2.setScaleX(900.0f/bg2.getWidth());
        // Centre 450 + 70 + halfWidth puts the left edge exactly at the icon's right edge. With
        // halfWidth 30 the bar spans 100 to 1000.
        bg2.setPos(450.0f + 70 + halfWidth, node1.getPosY());
        addChild(bg2);
        
        bubbleTip = new XNode();
        bubbleTip.init();
        
        XSprite bg = new XSprite("UI/teach_ingame_3.png");
        bubbleTip.addChild(bg);
        
        XSprite title = new XSprite("UI/teach_ingame_5.png");
        title.setPos(-2, -12);
        bubbleTip.addChild(title);
        
        // Gives the bubble node the background's size.
        bubbleTip.setContentSize(bg.getWidth(), bg.getHeight());
        // The bubble's centre is half a background height plus 50 above the row, and 10 right of
        // the icon.
        bubbleTip.setPos(70 + 10, mottomY - bg.getHeight() / 2 - 50);
        addChild(bubbleTip);
     
        
        XSequence action = new XSequence(new XMoveBy(0.5f, 0, 10),   new XMoveBy(0.5f, 0, -10));
        XRepeatForever forever = new XRepeatForever(action);
        bubbleTip.runMotion(forever);
    }
}
