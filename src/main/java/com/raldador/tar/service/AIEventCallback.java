package com.raldador.tar.service;

/**
 * Receives AI events of an NPC profile (100: the gas gauge is full).
 */
public interface AIEventCallback {
	void onAIEvent(int event);
}
