package com.torbedor.iReader.read.Core.Class;

import android.graphics.PointF;

/**
 * The two end points of a text selection.
 */
public class TwoPointF {
    public PointF mPoint1 = new PointF();
    public PointF mPoint2 = new PointF();

    public float getDistance() {
        return getDistanceOf(mPoint1.x, mPoint1.y, mPoint2.x, mPoint2.y);
    }

    public static float getDistanceOf(float x1, float y1, float x2, float y2) {
        return PointF.length(x2 - x1, y2 - y1);
    }
}
