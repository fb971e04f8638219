/*
 * Keeps one receiver list per name, created on the first registration and kept even once it is
 * empty. Registering the same receiver twice under one name has no effect, and the boolean each
 * receiver returns is ignored.
 */
package com.raldador.tools;

import android.os.Message;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named observer bus; a post is delivered at once, on the posting thread, to every receiver of
 * the name.
 */
public class NotificationCenter {

	private static NotificationCenter instance = null;

	private final HashMap<String, CopyOnWriteArrayList<NotifyInterface>> receivers = new HashMap<String, CopyOnWriteArrayList<NotifyInterface>>();

	public static synchronized NotificationCenter sharedNotificationCenter() {
		if (instance == null) {
			instance = new NotificationCenter();
		}
		return instance;
	}

	public synchronized void regNotify(String name, NotifyInterface r) {
		CopyOnWriteArrayList<NotifyInterface> list = receivers.get(name);
		if (list == null) {
			list = new CopyOnWriteArrayList<NotifyInterface>();
			receivers.put(name, list);
		}
		list.addIfAbsent(r);
	}

	public synchronized void unRegNotify(String name, NotifyInterface r) {
		CopyOnWriteArrayList<NotifyInterface> list = receivers.get(name);
		if (list != null) {
			list.remove(r);
		}
	}

	public void post(String name) {
		post(name, new Message());
	}

	public void post(String name, Message msg) {
		CopyOnWriteArrayList<NotifyInterface> list;
		synchronized (this) {
			// Only the map lookup holds the lock, so receivers run outside it.
			list = receivers.get(name);
		}
		if (list != null) {
			// Iterates a snapshot of the list, so receivers added or removed during delivery take
			// effect from the next post.
			for (NotifyInterface r : list) {
				r.onNotify(name, msg);
			}
		}
	}
}
