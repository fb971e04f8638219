/*
 * Covers the screen with a 70% black mask and slides a title sprite into view. cleanup records
 * guide entry 7 as done and saves the guide data, so the flag is written when this node is cleaned
 * up, not when it is shown.
 */
package com.raldador.tar.xui.components;

import a5game.motion.XColorRect;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Color;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

/**
 * 游戏内的漂移
 */
public class TeachInGameDriftTitle extends XNode {
    
    /**
     * Refers to the mask rectangle. It is assigned in init.
     */
    XColorRect bg=null;
    public TeachInGameDriftTitle() {
        
        init();
    }

    

    @Override
    public void cleanup() {
        super.cleanup();
        // Sets the flag before saving, so the saved data includes this guide.
        UserDataNew.instance().guides[7]=1;
        UserDataNew.instance().saveGuide(true);
    }

    @Override
    public void init() {
        super.init();
        
        bg= new XColorRect(0, 0, (int)ScreenManager.sharedScreenManager().getWidth(), 
                (int)ScreenManager.sharedScreenManager().getHeight(), Color.BLACK);
        bg.setAlpha(0.7f);
        addChild(bg);
        
        
        XSprite title = new XSprite("UI/teach_ingame_11.png");
        // The title starts at y = -240.
        title.setPos(427, -240);
        addChild(title);
        
        // Moves to the mirrored y (-(-240) = 240) in 0.3 s and keeps x at 427.
        title.runMotion(new XMoveTo(0.3f, title.getPosX(), -title.getPosY()));
        
        
      
    }
    
    
}
