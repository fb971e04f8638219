/*
 * A singleton that holds the screen state and user preferences in memory only: the current state
 * with a one-slot save and restore, the view mode, music, sound and control mode. It starts at the
 * splash state with the follow view, music and sound on, and touch control.
 */
package com.raldador.tar.data;

public class GameSettings {

	public static final int STATE_LOADING = 3;

	public static final int STATE_HELP = 5;
	public static final int STATE_INGAME = 4;
	public static final int STATE_MAIN_MENU = 0;
	public static final int STATE_SELECT_CAR = 1;
	public static final int STATE_SELECT_SCENE = 2;
	public static final int STATE_SETTINGS = 6;
	public static final int STATE_SPLASH = -1;
	public static final int STATE_SHOP = 9;

	public static final int VIEW_CAR_FOLLOW = 0;
	public static final int VIEW_DRIVER = 1;

	public static final int MUSIC_ON = 0;
	public static final int MUSIC_OFF = 1;

	public static final int SOUND_ON = 2;
	public static final int SOUND_OFF = 3;

	public static final int CONTROL_TOUCH = 1;
	public static final int CONTROL_SENSOR = 2;

	private static GameSettings instance = null;

	/**
	 * statePrev is set from state while state is still 0, and the constructor then changes state
	 * but not statePrev. So a restoreState before any saveState goes to STATE_MAIN_MENU.
	 */
	private int state = 0;
	private int statePrev = state;

	private int viewMode = VIEW_CAR_FOLLOW;

	private int music = MUSIC_ON;

	private int sound = SOUND_ON;

	private int controlMode = CONTROL_TOUCH;

	public static GameSettings instance() {

		if (instance == null) {
			instance = new GameSettings();
		}

		return instance;
	}

	private GameSettings() {
		setState(STATE_SPLASH);

		setViewMode(VIEW_CAR_FOLLOW);
		setMusic(MUSIC_ON);
		setSound(SOUND_ON);
		setControlMode(CONTROL_TOUCH);
	}
	
	public int getControlMode() {
		return controlMode;
	}

	public int getMusic() {
		return music;
	}

	public int getSound() {
		return sound;
	}

	public int getState() {
		return state;
	}

	public int getViewMode() {
		return viewMode;
	}

	/**
	 * There is only one slot: each saveState overwrites it, and restoring twice gives the same
	 * state.
	 */
	public void restoreState() {
		state = statePrev;
	}

	public void saveState() {
		statePrev = state;
	}

	public void setControlMode(int controlMode) {
		this.controlMode = controlMode;
	}

	public void setMusic(int music) {
		this.music = music;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}

}
