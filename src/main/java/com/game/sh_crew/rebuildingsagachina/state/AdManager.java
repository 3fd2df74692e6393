/*
 * Keeps one MediaPlayer behind a lazily made singleton and plays raw sound resources by name. play
 * always stops and releases the previous player before making the next, so at most one sound plays
 * at a time. play and stop both lock the instance, so they do not overlap.
 */
package com.game.sh_crew.rebuildingsagachina.state;

import android.app.Activity;
import android.media.MediaPlayer;

/**
 * Plays the game's sounds from res/raw, one at a time.
 */
public class AdManager {

    private static AdManager instance = null;

    /** BGM再生中フラグ */
    private static boolean playing = false;

    private MediaPlayer player = null;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public static void setPlaying(boolean playing) {
        AdManager.playing = playing;
    }

    /**
     * Stops the sound that is playing and starts the named one.
     */
    public synchronized void play(Activity activity, String soundName) {
        stop();
        // getIdentifier returns 0 when no raw resource has that name.
        int resId = activity.getResources().getIdentifier(soundName, "raw", activity.getPackageName());
        // MediaPlayer.create returns null when the sound cannot be prepared.
        player = MediaPlayer.create(activity, resId);
        if (player != null) {
            player.start();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            // release frees the player; clearing the field makes a second stop do nothing.
            player.release();
            player = null;
        }
    }
}
