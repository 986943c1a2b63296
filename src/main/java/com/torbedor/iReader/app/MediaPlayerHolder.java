package com.torbedor.iReader.app;

import android.media.MediaPlayer;

/**
 * The one media player the book's embedded audio plays through.
 */
public class MediaPlayerHolder {

    private static final MediaPlayerHolder INSTANCE = new MediaPlayerHolder();

    private MediaPlayer mPlayer;

    public static MediaPlayerHolder getInstance() {
        return INSTANCE;
    }

    /** The player, made when first needed (again after release). */
    public synchronized MediaPlayer getMediaPlayer() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        return mPlayer;
    }

    public synchronized boolean isPlaying() {
        try {
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public synchronized void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
