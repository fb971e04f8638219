/*
 * Runs the cover screen as a game state. init creates a root node, and the show and hide methods
 * attach or detach a logo, a loading layer, a main screen and a quit notice under it. cycle
 * advances the components, draw renders the tree from root, and touch input goes to the quit
 * notice when it is visible, otherwise to the main screen. Button events come back through
 * actionPerformed. init must run before any show method, since those methods add children to root.
 */
package com.raldador.tar.xui.gamestate;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XMotionEvent;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.tar.xui.components.Logo;
import com.raldador.tar.xui.components.MainScreen;
import com.raldador.tar.xui.components.NewLoadingPlusLayer;
import com.raldador.tar.xui.components.QuitGameNotice;
import com.raldador.tar.xui.core.XUIEventListener;

public class XGSCoverUI implements A5GameState,
										   XActionListener,
										   XMotionDelegate,
										   XAnimationSpriteDelegate{
	
	/**
	 * Parent of every component; draw visits only this tree, so a component not added here is not
	 * drawn.
	 */
	private XNode root;
	
	//UI
	public MainScreen main;	
	private NewLoadingPlusLayer loading;
	private QuitGameNotice quitGameNotice;
	private Logo logo;
	
	/**
	 * Receives the button ids that this class does not handle itself; if it is null, those ids are
	 * dropped.
	 */
	private XUIEventListener listener;
	
	public XGSCoverUI(XUIEventListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void init() {
		
		root = new XNode();
		root.init();

	}
	
	/**
	 * Needs a prior showLogo. Clearing the field lets showLogo build a fresh logo later.
	 */
	public void closeLogo(){
		logo.setVisible(false);
		root.removeChild(logo);
		logo = null;
	}
	
	public void showLogo(){
		if (logo == null){
			logo = new Logo(this,4140);
			root.addChild(logo);
		}
	}
	
	public void showPopupLoading(){
		loading = new NewLoadingPlusLayer(0);		
		root.addChild(loading);
	}
	
	public void setLoadingProgress(int progress){
		if (loading != null)
		{
			loading.setProgress(progress);
		}
	}
	
	/**
	 * Works even when no loading layer was shown.
	 */
	public void hidePopupLoading(){
		
		//show main
		main = new MainScreen(this);
		root.addChild(main);
		
		if (loading != null){
			root.removeChild(loading,true);
			loading = null;
		}
		
	}
	
	/**
	 * Only hides the notice, so showQuitGame can reuse it; needs a prior showQuitGame.
	 */
	public void closeQuitGame(){
		quitGameNotice.setVisible(false);
	}
	
	public void showQuitGame(){
		
		if (quitGameNotice == null){
			quitGameNotice = new QuitGameNotice(this);
			root.addChild(quitGameNotice,10);
		}
		
		quitGameNotice.setVisible(true);
		
	}

	@Override
	public void cleanup() {
		root.cleanup();
		root.removeAllChild();
		
		// quitGameNotice and logo keep their references after cleanup.
		loading = null;
		main = null;
	}

	@Override
	public void cycle() {
		// The loading layer advances whether or not it is visible; the other components advance
		// only when visible.
		if (loading != null){
			loading.cycle();
		}
		
		if (main != null && main.getVisible()){
			main.cycle();
		}
		
		if (quitGameNotice != null && quitGameNotice.getVisible()){
			quitGameNotice.cycle();
		}
		if(logo != null && logo.getVisible()){
			logo.cycle();
		}
		
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		root.visit(canvas, paint);
	}

	@Override
	public void handleEvent(XMotionEvent event) {		
		
		// a visible quit notice takes input before the main screen
		if(quitGameNotice != null && quitGameNotice.getVisible()){
			quitGameNotice.handleEvent(event);
		}else if (main != null && main.getVisible()){
			main.handleEvent(event);
		}
		
	}

	@Override
	public void actionPerformed(XActionEvent e) {
		int id = e.getId();
		// Stays false for every id except 4136, so, for example, id 4140 reaches the listener.
		boolean notice = false;
		// the quit notice's close button is handled here and not forwarded
		switch (id) {
			case 4136:
				closeQuitGame();
				notice = true;
				break;
	
			default:
				break;
		}
		
		if (listener != null && !notice){
			listener.onXUIButtonEvent(id);
		}
		
	}

	@Override
	public void onAnimationFinish(XAnimationSprite sprite) {
		
		
	}

	@Override
	public void onMotionFinish(XMotion motion, XMotionNode node) {
		
		
	}
	
}
