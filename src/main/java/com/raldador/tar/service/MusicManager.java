/*
 * Static background-music controller around a single MediaPlayer. start creates a looping player
 * for a track number, pause remembers the playing track in previousMusic, resume restarts it, and
 * release frees the player and forgets both tracks. currentMusic holds E_NONE while nothing counts
 * as playing. The music setting in UserDataNew gates start; when it is off, the requested track is
 * only remembered for a later resume.
 */
package com.raldador.tar.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.raldador.tar.data.UserDataNew;

public class MusicManager {

    public static final int MUSIC_MENU = 1;
    public static final int MUSIC_GAME_1 = 2;
    public static final int MUSIC_GAME_2 = 3;
    public static final int MUSIC_PREVIOUS = -1;

    private static final String TAG = "MusicManager";

    private static final int E_NONE = -1;

    private static MediaPlayer player = null;

    private static int currentMusic = E_NONE;
    private static int previousMusic = E_NONE;

    public static void pause() {
        if (player != null) {
            try {
                player.pause();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        // Only a real track overwrites previousMusic, so a second pause keeps the track remembered
        // by the first.
        if (currentMusic != E_NONE)
            previousMusic = currentMusic;
        currentMusic = E_NONE;
    }

    public static void release() {
        MusicManager.releaseEx();
        currentMusic = E_NONE;
        previousMusic = E_NONE;
    }

    private static void releaseEx() {

        Log.d(TAG, "Releasing media players");

        // release music player
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

    }

    public static void resume() {
        if (player != null) {
            try {
                // Restarts the existing player only when the current and remembered tracks match;
                // otherwise a remembered track is rebuilt through a forced start, and any
                // exception is dropped.
                if (currentMusic == previousMusic)
                    player.start();
                else if (previousMusic >= 0)
                    start(previousMusic, true);
            } catch (Exception e) {
            }
        } else if (previousMusic >= 0)
            start(previousMusic);
    }

    public static void setVolume(float vol) {
        if (player != null) {
            player.setVolume(vol, vol);
        }
    }

    public static void start(int musicNo) {
        MusicManager.start(musicNo, false);
    }

    public synchronized static void start(int musicNo, boolean force) {

        if (!UserDataNew.instance().music) {
            previousMusic = musicNo;
            return;
        }

        // Without force, a call while any track is current is ignored; for example,
        // start(MUSIC_GAME_1) during MUSIC_MENU does nothing.
        if (!force && currentMusic >= 0)
            return;

        // Even a forced call returns early when asked for the track that is already current, so
        // that track does not restart.
        if (currentMusic > 0 && currentMusic == musicNo)
            return;

        boolean playMusic = UserDataNew.instance().music;
        // restore the previous music instead of select new music
        if (musicNo == MUSIC_PREVIOUS) {
            // MUSIC_PREVIOUS reuses the existing player when there is one; if its start throws,
            // the code falls through and rebuilds a player for previousMusic.
            musicNo = previousMusic;
            currentMusic = previousMusic;
            if (playMusic && player != null)
                try {
                    player.start();
                    return;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
        }

        currentMusic = E_NONE;
        MusicManager.releaseEx();
        currentMusic = musicNo;

        Context context = Utils.getAppContext();

        // create the new player
        if (playMusic) {
            try {
                switch (musicNo) {
                    case MUSIC_MENU: {
                        player = MediaPlayer.create(context, Utils
                                .rawID("music_menu"));
                        break;
                    }
                    case MUSIC_GAME_1: {
                        player = MediaPlayer.create(context, Utils
                                .rawID("music_game_1"));
                        break;
                    }
                    case MUSIC_GAME_2: {
                        player = MediaPlayer.create(context, Utils
                                .rawID("music_game_1"));
                        break;
                    }
                    default: {
                        Log.e(TAG, "unsupported music number - " + musicNo);
                        // An unsupported number leaves no player; for example, MUSIC_PREVIOUS with
                        // no remembered track arrives here as -1.
                        return;
                    }
                }
                // Looping keeps the track repeating until pause, release or another start replaces
                // it.
                player.setLooping(true);
                player.start();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

    }

}
