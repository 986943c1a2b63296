package com.torbedor.iReader.JNI.highlight;

import android.graphics.RectF;

/**
 * One mark that the reading core asks to be drawn around a page's text: its type and id, its
 * rectangle, and for annotation rows the rectangles, ids and states of each mark in the row.
 */
public class MarkRenderDrawParam {
    public int markType;
    public long markId;
    public RectF markRect = new RectF();
    public int lineMarkCount;
    public RectF[] markRects;
    public long[] markIDs;
    public int[] lineStates;
}
