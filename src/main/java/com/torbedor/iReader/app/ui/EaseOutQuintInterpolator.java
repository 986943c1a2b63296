/*
 * Quintic ease-out interpolator computing 1 + (t - 1)^5, fast at first and settling at 1.
 */
package com.torbedor.iReader.app.ui;

import android.view.animation.Interpolator;

/**
 * 快出慢停
 *
 *
 */
final class EaseOutQuintInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        // E.g. t = 0.5 gives f = -0.5 and a result of 1 - 0.03125 = 0.96875; t = 0 gives 0 and t =
        // 1 gives 1.
        float f = t - 1.0f;
        return 1.0F + f * f * f * f * f;
    }
}
