package com.torbedor.iReader.JNI.highlight;

import android.graphics.RectF;

/**
 * Where the ends of a selection stand: the rectangles of its first and last lines and of the
 * markers drawn at both ends.
 */
public class MarkLineInfo {
    public boolean isVerticalLayout;
    public RectF topMarkRect = new RectF();
    public RectF bottomMarkRect = new RectF();
    public RectF topLineRect = new RectF();
    public RectF bottomLineRect = new RectF();
}
