/*
 * Holds the contents of the end-of-race dialog. Three static factories fill it: one for failure
 * with the target and current values, and two for success that set different groups of fields.
 */
package com.raldador.tar.data;

public class DialogMsg {

	public boolean success;

	public String target;
	public String current;

	public int rank;
	public int gold;
	public String timeMs;
	public boolean newRecord;

	/**
	 * Set only by the second success factory.
	 */
	public int goldMult;
	
	/**
	 * Set only by the first success factory; any other message keeps false.
	 */
	public boolean showBeyond = false;
	public int score;

	public String best;
	
	public int gameMode;

	public static DialogMsg getMsgFail(String target, String current) {
		DialogMsg msg = new DialogMsg();
		msg.success = false;
		msg.target = target;
		msg.current = current;
		return msg;
	}

	/**
	 * This overload leaves success at its default false and sets no current or best value; it
	 * carries time, showBeyond and score instead.
	 */
	public static DialogMsg getMsgSuccess(String timeMs, int gold, int rank,
			boolean showBeyond, boolean newRecord, int score) {
		DialogMsg msg = new DialogMsg();
		msg.rank = rank;
		msg.gold = gold;
		msg.timeMs = timeMs;
		msg.showBeyond = showBeyond;
		msg.newRecord = newRecord;
		msg.score = score;
		return msg;
	}
	
	/**
	 * Sets success to true and carries the current and best strings, the game mode and the gold
	 * multiplier.
	 */
	public static DialogMsg getMsgSuccess(String current, String best, int rank, int gold, boolean newRecord, int gameMode, int goldMult) {
		DialogMsg msg = new DialogMsg();
		msg.success = true;
		msg.current = current;
		msg.best = best;
		msg.rank = rank;
		msg.gold = gold;
		msg.newRecord = newRecord;
		msg.gameMode = gameMode;
		msg.goldMult = goldMult;
		return msg;
	}
}
