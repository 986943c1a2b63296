package com.torbedor.iReader.voice.exception;

import com.torbedor.aac.player.AacError;

/**
 * The audio could not be opened with its token (bad data, not bought, unknown); the player's
 * error, with the DRM layer's code, decides whether a new token is fetched.
 */
public class DrmException extends Exception {
    private final AacError mError;

    public DrmException(String message, AacError error) {
        super(message);
        mError = error;
    }

    public AacError getError() {
        return mError;
    }
}
