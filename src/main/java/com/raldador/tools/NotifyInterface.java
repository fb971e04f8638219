package com.raldador.tools;

import android.os.Message;

/**
 * Receiver of named notifications posted through NotificationCenter.
 */
public interface NotifyInterface {
	/**
	 * NotificationCenter.post ignores the return value.
	 */
	boolean onNotify(String name, Message msg);
}
