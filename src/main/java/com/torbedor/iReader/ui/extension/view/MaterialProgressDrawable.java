package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/**
 * Indeterminate circular progress in the material style: an arc whose head runs ahead in the first
 * half of each cycle and whose tail catches up in the second, while the whole ring turns.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

    private static final long CYCLE = 1333;
    /** Shortest and longest arc, as fractions of the circle. */
    private static final float MIN_ARC = 0.03f;
    private static final float MAX_ARC = 0.75f;
    /** Cycles after which the ring's turn repeats. */
    private static final int NUM_POINTS = 5;

    /** The ring's drawing state, updated on each frame. */
    static class ProgressState {
        float startTrim;
        float endTrim;
        float rotation;
        float startingStartTrim;
        float startingRotation;
        float rotationCount;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ProgressState() {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        void storeOriginals() {
            startingStartTrim = startTrim;
            startingRotation = rotation;
        }
    }

    private final ProgressState mState = new ProgressState();
    private final RectF mArcBounds = new RectF();
    private ValueAnimator mAnimator;

    public MaterialProgressDrawable(int color, float strokeWidth) {
        mState.paint.setColor(color);
        mState.paint.setStrokeWidth(strokeWidth);
        mState.endTrim = MIN_ARC;
    }

    public void setColor(int color) {
        mState.paint.setColor(color);
        invalidateSelf();
    }

    public void setStrokeWidth(float strokeWidth) {
        mState.paint.setStrokeWidth(strokeWidth);
        invalidateSelf();
    }

    /** A view animation that drives this drawable, for hosts that animate through views. */
    public Animation createAnimation() {
        Animation animation = new ProgressAnimation(this, mState);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(CYCLE);
        animation.setAnimationListener(new ProgressAnimationListener(this, mState));
        return animation;
    }

    @Override
    public void start() {
        if (isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(CYCLE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ProgressUpdateListener(this, mState));
        mAnimator.addListener(new ProgressAnimatorListener(this, mState));
        mAnimator.start();
    }

    @Override
    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mState.startTrim = 0;
        mState.endTrim = MIN_ARC;
        mState.rotation = 0;
        mState.rotationCount = 0;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mAnimator != null && mAnimator.isRunning();
    }

    /** A new run starts from the ring's current arc. */
    void handleStart() {
        mState.rotationCount = 0;
        mState.storeOriginals();
    }

    /** Each cycle continues from where the last one left the tail. */
    void handleRepeat(Animation animation, Animator animator, ProgressState state) {
        state.startTrim = state.startingStartTrim + MAX_ARC - MIN_ARC;
        state.endTrim = state.startTrim + MIN_ARC;
        state.rotation = state.startingRotation + 0.25f;
        state.storeOriginals();
        state.rotationCount = (state.rotationCount + 1) % NUM_POINTS;
    }

    /** t runs from 0 to 1 over one cycle. */
    void updateProgress(float t, ProgressState state) {
        if (t <= 0.5f) {
            float p = ease(t / 0.5f);
            state.startTrim = state.startingStartTrim;
            state.endTrim = state.startingStartTrim + MIN_ARC + (MAX_ARC - MIN_ARC) * p;
        } else {
            float p = ease((t - 0.5f) / 0.5f);
            state.startTrim = state.startingStartTrim + (MAX_ARC - MIN_ARC) * p;
            state.endTrim = state.startingStartTrim + MAX_ARC;
        }
        state.rotation = state.startingRotation + 0.25f * t;
        invalidateSelf();
    }

    private static float ease(float p) {
        return p * p * (3 - 2 * p);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float inset = mState.paint.getStrokeWidth() / 2 + 1;
        float size = Math.min(bounds.width(), bounds.height());
        float left = bounds.exactCenterX() - size / 2;
        float top = bounds.exactCenterY() - size / 2;
        mArcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        int save = canvas.save();
        float cycleFraction = (mState.rotation - mState.startingRotation) / 0.25f;
        canvas.rotate((mState.rotationCount + cycleFraction) * 360f / NUM_POINTS, bounds.exactCenterX(), bounds.exactCenterY());
        float startAngle = (mState.startTrim + mState.rotation) * 360f;
        float sweep = Math.max((mState.endTrim - mState.startTrim) * 360f, 1f);
        canvas.drawArc(mArcBounds, startAngle - 90, sweep, false, mState.paint);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        mState.paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mState.paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
