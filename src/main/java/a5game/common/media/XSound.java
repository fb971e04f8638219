package a5game.common.media;

import android.media.MediaPlayer;

/**
 * A short sound played through a MediaPlayer the caller hands in.
 */
public class XSound {
	private MediaPlayer player;

	public XSound(MediaPlayer player) {
		this.player = player;
	}

	public void play() {
		// With no player, nothing plays.
		if (player != null) {
			// Rewinds first so the sound restarts whether it is playing or has ended.
			player.seekTo(0);
			player.start();
		}
	}
}
