package com.torbedor.iReader.ui.view.widget.slidingBar;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * How a tab strip's indicator edges follow the page offset: "smart" (0) stretches the indicator
 * toward the next tab before it follows, "linear" (1) moves both edges together.
 */
public abstract class TabIndicationInterpolator {
    public static final int ID_SMART = 0;
    public static final int ID_LINEAR = 1;

    /** The interpolator of the given ID_ value; other values get the smart one. */
    public static TabIndicationInterpolator of(int id) {
        return id == ID_LINEAR ? new LinearIndicationInterpolator() : new SmartIndicationInterpolator();
    }

    public abstract float getLeftEdge(float offset);

    public abstract float getRightEdge(float offset);

    public static class SmartIndicationInterpolator extends TabIndicationInterpolator {
        private static final float FACTOR = 3.0f;
        private final Interpolator mLeftEdge = new AccelerateInterpolator(FACTOR);
        private final Interpolator mRightEdge = new DecelerateInterpolator(FACTOR);

        @Override
        public float getLeftEdge(float offset) {
            return mLeftEdge.getInterpolation(offset);
        }

        @Override
        public float getRightEdge(float offset) {
            return mRightEdge.getInterpolation(offset);
        }
    }

    public static class LinearIndicationInterpolator extends TabIndicationInterpolator {
        @Override
        public float getLeftEdge(float offset) {
            return offset;
        }

        @Override
        public float getRightEdge(float offset) {
            return offset;
        }
    }
}
