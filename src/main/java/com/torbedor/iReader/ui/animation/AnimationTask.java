package com.torbedor.iReader.ui.animation;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A repeating animation advanced by its drawable's draws: each tick() hands onFrame the progress
 * through the current cycle and asks the drawable for the next frame.
 */
public abstract class AnimationTask {
    private long mDuration = 1000;
    private long mStartTime;
    private boolean mPrepared;
    private boolean mRunning;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public void prepare() {
        mPrepared = true;
    }

    public void start() {
        mStartTime = SystemClock.uptimeMillis();
        mRunning = true;
    }

    public void tick(Drawable drawable) {
        if (!mRunning) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - mStartTime;
        onFrame(mDuration <= 0 ? 1f : (elapsed % mDuration) / (float) mDuration);
        drawable.invalidateSelf();
    }

    protected abstract void onFrame(float progress);
}
