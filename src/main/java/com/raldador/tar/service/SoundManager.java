/*
 * Lazily created singleton that preloads named effects into a SoundPool and plays them by name.
 * init must run before any other method, since it creates the pool, both maps and the mute
 * exception list. Nothing plays while the music setting is off, and while muted only names in the
 * exception list play. The last stream id for each name is kept so stopSound can stop it; the
 * engine methods do nothing.
 */
package com.raldador.tar.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.raldador.tar.data.UserDataNew;

import java.util.ArrayList;
import java.util.Hashtable;

public class SoundManager {

	final String[] engines = { "sfx_speed_level0", "sfx_speed_level1",
			"sfx_speed_level2", };

	private static SoundManager instance = null;

	public static SoundManager instance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	private Context context;
	private SoundPool soundPool;

	private Hashtable<String, Integer> soundMap;
	private Hashtable<String, Integer> playMap;

	private ArrayList<String> muteExceptSfx;
	private boolean mute = false;

	int last_engine_index = -1;
	private int volume;

	private SoundManager() {
	}

	/**
	 * A null name clears the exception list; any other name is appended, duplicates included.
	 */
	public void addMuteExceptSfx(String name) {
		if (name == null) {
			muteExceptSfx.clear();
		} else {
			muteExceptSfx.add(name);
		}
	}

	public void click() {
		if (!UserDataNew.instance().music)
			return;
		playSound("button");
	}

	public void init(Context context) {

		this.context = context;

		// create sound pool
		soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
		soundMap = new Hashtable<String, Integer>();

		AudioManager localAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Read again on every play, so this first value is replaced before it is used for
		// playback.
		volume = localAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// logo
		preload(context, "logo1", Utils.rawID("sfx_title_flashlight"));
		preload(context, "logo2", Utils.rawID("sfx_title_drop"));
		// story
		preload(context, "story_azj", Utils.rawID("story_azj"));
		// some effect music
		preload(context, "record_1", Utils.rawID("new_record_1"));
		preload(context, "game_perfect_1", Utils.rawID("vfx_game_perfect_1"));
		preload(context, "game_lose_1", Utils.rawID("vfx_game_lose_1"));
		preload(context, "jiangli", Utils.rawID("sfx_jiangli"));
		preload(context, "button", Utils.rawID("sfx_button"));
		preload(context, "game_hit_lightning",
				Utils.rawID("sfx_game_hit_lightning"));
		preload(context, "game_item_acc", Utils.rawID("sfx_game_item_acc"));
		preload(context, "game_item_missile",
				Utils.rawID("sfx_game_item_missile"));
		preload(context, "game_drift_1", Utils.rawID("sfx_game_drift_1"));
		// 游戏开始
		preload(context, "game_start_1", Utils.rawID("game_start_1"));
		preload(context, "game_start_2", Utils.rawID("game_start_2"));
		preload(context, "game_start_3", Utils.rawID("game_start_3"));
		preload(context, "game_start_go", Utils.rawID("game_start_go"));
		preload(context, "collision_car", Utils.rawID("sfx_collision_car"));
		preload(context, "game_item_gold", Utils.rawID("sfx_game_item_gold"));
		preload(context, "main_start", Utils.rawID("main_start"));
		preload(context, "new_record_1", Utils.rawID("new_record_1.mp3"));
		preload(context, "sfx_title_drop", Utils.rawID("sfx_title_drop.mp3"));
		preload(context, "sfx_title_flashlight",
				Utils.rawID("sfx_title_flashlight.mp3"));
		preload(context, "vfx_game_flap_1", Utils.rawID("vfx_game_flap_1.mp3"));
		preload(context, "vfx_game_lose_1", Utils.rawID("vfx_game_lose_1.mp3"));
		preload(context, "vfx_game_missile_1",
				Utils.rawID("vfx_game_missile_1.mp3"));
		preload(context, "vfx_game_missile_2",
				Utils.rawID("vfx_game_missile_2.mp3"));
		preload(context, "vfx_game_nos_1", Utils.rawID("vfx_game_nos_1.mp3"));
		preload(context, "vfx_game_perfect_1",
				Utils.rawID("vfx_game_perfect_1.mp3"));

		playMap = new Hashtable<String, Integer>();
		muteExceptSfx = new ArrayList<String>();
	}

	private void preload(Context context, String name, int resId) {
		// Maps the name to the sample id that load returns; a repeated name replaces the earlier
		// id, and because SoundPool loads asynchronously, a sound played right after init may not
		// be heard.
		soundMap.put(name, soundPool.load(context, resId, 1));
	}

	public void pause() {
		stopEngine();
	}

	private void recordPlayId(String name, int id) {
		// Only the latest stream for each name is kept, so stopSound stops the most recent play of
		// that name.
		if (playMap.containsKey(name)) {
			playMap.remove(name);
		}
		playMap.put(name, id);
	}

	public void playSound(String name) {
		if (!UserDataNew.instance().music)
			return;
		// Null and empty names are dropped before reaching the looping form.
		if (name != null && name.length() > 0) {
			playSound(name, false);
		}
	}

	public void playSound(String name, boolean loop) {
		if (!UserDataNew.instance().music)
			return;

		if (mute && !muteExceptSfx.contains(name)) {
			return;
		}

		// SoundPool treats -1 as loop forever and 0 as play once, so a looping sound runs until
		// stopSound is called with its name.
		int loopInt = loop ? -1 : 0;
		// Names that were never preloaded are silently ignored.
		if (soundMap.containsKey(name)) {
			int hash = soundMap.get(name);

			AudioManager localAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			this.volume = localAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			// 优先级别
			int privateModel = name.startsWith("vfx_") ? 3 : 1;

			// Names starting with vfx_ get priority 3 and others get 1, so SoundPool drops the
			// lower-priority streams first once its 30-stream limit is reached.
			int streamID = soundPool.play(hash, volume, volume, privateModel,
					loopInt, 1.0F);
			recordPlayId(name, streamID);
		}
	}

	public void stopSound(String name) {
		// A name that was never played does nothing, and SoundPool ignores a stream that has
		// already ended.
		if (playMap.containsKey(name)) {
			int id = playMap.get(name);
			soundPool.stop(id);
		}
	}

	public void playEngine() {
	}

	public void playForEngine(float level) {
	}

	public void resume() {
	}

	public void setMute(boolean mute) {
		this.mute = mute;
	}

	public void stopEngine() {
	}

}
