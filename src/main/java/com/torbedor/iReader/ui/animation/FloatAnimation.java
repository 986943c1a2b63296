package com.torbedor.iReader.ui.animation;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * A 0 to 1 animation advanced by its view's draws: each update() hands onUpdate the interpolated
 * progress and asks for the next frame until the duration has passed.
 */
public class FloatAnimation {
    private long mDuration = 300;
    private Interpolator mInterpolator = new LinearInterpolator();
    private long mStartTime = -1;
    private boolean mFinished;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void start() {
        mStartTime = SystemClock.uptimeMillis();
        mFinished = false;
    }

    public void update(View view) {
        if (mStartTime < 0 || mFinished) {
            return;
        }
        float progress = mDuration <= 0 ? 1f
                : Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) mDuration);
        onUpdate(mInterpolator.getInterpolation(progress));
        if (progress >= 1f) {
            end();
        } else {
            view.postInvalidate();
        }
    }

    protected void onUpdate(float interpolatedTime) {
    }

    public void end() {
        mFinished = true;
    }

    public void cancel() {
        mFinished = true;
    }

    public boolean isFinished() {
        return mFinished;
    }
}
