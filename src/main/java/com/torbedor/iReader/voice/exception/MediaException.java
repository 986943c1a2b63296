package com.torbedor.iReader.voice.exception;

import com.torbedor.aac.player.AacError;

/** Playback failed; the message is shown to the user, the player's error is kept. */
public class MediaException extends Exception {
    private final AacError mError;

    public MediaException(String message, AacError error) {
        super(message);
        mError = error;
    }

    public AacError getError() {
        return mError;
    }
}
