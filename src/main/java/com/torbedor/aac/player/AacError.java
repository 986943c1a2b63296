package com.torbedor.aac.player;

import com.torbedor.iReader.JNI.engine.ZLError;

/** A failure of AacPlayer: its kind, and the error code the DRM layer gave (if any). */
public class AacError {
    public EnumError mErrorType;
    public ZLError mZLError;

    public AacError(EnumError type) {
        mErrorType = type;
    }

    public AacError(EnumError type, ZLError zlError) {
        mErrorType = type;
        mZLError = zlError;
    }

    @Override
    public String toString() {
        return mErrorType + (mZLError == null ? "" : " " + mZLError);
    }
}
