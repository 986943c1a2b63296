package com.torbedor.iReader.JNI.engine;

import android.graphics.RectF;

/**
 * The frames of a comic page as the reading core reports them.
 */
public class JNIComicsFrameInfo {
    public int pageIndex;
    public RectF[] frames;
}
