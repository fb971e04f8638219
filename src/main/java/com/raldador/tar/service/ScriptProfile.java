/*
 * Holds a level's script configuration and an ordered queue of events. checkAndRun only ever tests
 * the head of the queue, so events fire strictly in the order they were added. When the head's
 * condition type matches and its threshold is met, the receiver is notified if one is set, and the
 * event is removed so the next one can be tested on a later call.
 */
package com.raldador.tar.service;

import java.util.ArrayList;

public class ScriptProfile {
	public static final int KScriptEventConditionTime = 0;
	public static final int KScriptEventConditionNPCOvertake = 1;
	public static final int KScriptEventConditionRandomItem = 2;
	public static final int KScriptEventConditionDistance = 3;
	public static final int KScriptEventActionAIOn = 0;
	public static final int KScriptEventActionAIOff = 1;
	public static final int KScriptEventActionNPCBoostOn = 2;
	public static final int KScriptEventActionNPCBoostOff = 3;
	public static final int KScriptEventActionGuideMissile = 4;
	public static final int KScriptEventActionGuideLightning = 5;
	public static final int KScriptEventActionGuideGas = 6;
	public static final int KScriptEventActionStoryDevilEnter = 7;
	public static final int KScriptEventActionStoryDevilExit = 8;

	public static class Event {
		public int condition;
		public float conditionParam;
		public String objects;
		public int action;

		public Event(int condition, float conditionParam, String objects,
				int action) {
			this.condition = condition;
			this.conditionParam = conditionParam;
			this.objects = objects;
			this.action = action;
		}
	}

	/* config */
	public String announceText = null;
	public String announceVoice = null;
	public int playerCarIdx = -1;
	public boolean playerCarUpgraded;
	public int randomItemPosition;
	public int randomItemType = 0;
	public boolean levelDevilStory = false;

	private ArrayList<Event> events = new ArrayList<Event>();

	private ScriptEventCallback receiver;

	public void addEvent(Event event) {
		events.add(event);
	}

	public void checkAndRun(int condition, float param) {
		if (events.size() > 0) {
			// A head event of a different condition type blocks every later event until a call
			// with its own type consumes it.
			Event e = events.get(0);
			if (e.condition == condition) {
				// Time, overtake and distance events fire once param reaches conditionParam, while
				// a random item needs an exact match; for example, a time event at 5.0 fires for
				// 5.0 or 7.2 but not for 4.9.
				if ((condition == KScriptEventConditionTime && param >= e.conditionParam)
						|| (condition == KScriptEventConditionNPCOvertake && param >= e.conditionParam)
						|| condition == KScriptEventConditionRandomItem
						&& param == e.conditionParam
						|| (condition == KScriptEventConditionDistance && param >= e.conditionParam))
					;
				else
					e = null;
				if (e != null) {
					// run e here 
					if (receiver != null)
						receiver.onScriptEvent(e);
					// Removed even when no receiver is set, so the event is consumed either way.
					events.remove(e);
				}
			}
		}
	}

	public void setAnnouncement(String text, String voice) {
		announceText = text;
		announceVoice = voice;
	}

	public void setLevelDevilStory(boolean devil) {
		levelDevilStory = devil;
	}

	public void setListener(ScriptEventCallback receiver) {
		this.receiver = receiver;
	}

	public void setPlayerCarInfo(int id, boolean upgraded) {
		playerCarIdx = id;
		playerCarUpgraded = upgraded;
	}

	public void setRandomItem(int position, int type) {
		randomItemPosition = position;
		randomItemType = type;
	}
}
