package com.raldador.tar.service;

/**
 * Receives the events of a level script.
 */
public interface ScriptEventCallback {
	void onScriptEvent(ScriptProfile.Event event);
}
