package com.raldador.tar.xui.core;

/**
 * Receives the XUI view's events: surface ready, unhandled button events and sub-state changes.
 */
public interface XUIEventListener {
	void onXUIInitialized();

	/**
	 * id is the command of a button no screen handled.
	 */
	void onXUIButtonEvent(int id);

	void onXUISubStateChanged(int subState);
}
