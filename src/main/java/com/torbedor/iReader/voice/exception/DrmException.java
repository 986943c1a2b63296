package com.torbedor.iReader.voice.exception;

import com.torbedor.aac.player.AacError;

/** The audio could not be opened with its token (bad data, not bought, unknown). */
public class DrmException extends MediaException {
    public DrmException(String message, AacError error) {
        super(message, error);
    }
}
