/*
 * Quintic ease-out: the curve starts fast and settles gently at 1.
 */
package com.torbedor.iReader.read.ui;

import android.view.animation.Interpolator;

/**
 * 五次方减速
 */
final class QuinticEaseOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float f) {
        // Computes 1 + (f - 1)^5; for example, f = 0.5 gives 1 - 0.03125 = 0.96875.
        f -= 1.0F;
        return (((f * f * f * f) * f) + 1.0F);
    }
}
