package com.torbedor.iReader.voice.media;

import android.media.AudioManager;

/**
 * Audio focus listener of AudioFocusManager: a lasting loss pauses, a short loss pauses until
 * focus comes back.
 */
class WifiDialogTask implements AudioManager.OnAudioFocusChangeListener {
    final AudioFocusManager owner;
    private boolean mPausedByFocus;

    WifiDialogTask(AudioFocusManager manager) {
        owner = manager;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                mPausedByFocus = false;
                if (owner.mPlayer.isPlaying()) {
                    owner.mPlayer.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (owner.mPlayer.isPlaying()) {
                    owner.mPlayer.pause();
                    mPausedByFocus = true;
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                if (mPausedByFocus && !owner.mPlayer.isPlaying()) {
                    owner.mPlayer.start();
                }
                mPausedByFocus = false;
                break;
            default:
                break;
        }
    }
}
