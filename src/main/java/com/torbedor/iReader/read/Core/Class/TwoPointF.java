package com.torbedor.iReader.read.Core.Class;

import android.graphics.PointF;

/**
 * The two end points of a text selection.
 */
public class TwoPointF {
    public PointF mPoint1 = new PointF();
    public PointF mPoint2 = new PointF();

    public float getDistance() {
        return PointF.length(mPoint2.x - mPoint1.x, mPoint2.y - mPoint1.y);
    }
}
