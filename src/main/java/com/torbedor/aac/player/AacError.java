package com.torbedor.aac.player;

import com.torbedor.iReader.JNI.engine.ZLError;

/** A failure of AacPlayer: its kind, and the error code the DRM layer gave (null when none). */
public class AacError {
    public EnumError mErrorType;
    public ZLError mZLError;

    public AacError(EnumError type) {
        mErrorType = type;
    }

    @Override
    public String toString() {
        return mErrorType + (mZLError == null ? "" : " " + mZLError);
    }
}
