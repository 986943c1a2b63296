package com.torbedor.iReader.ui.extension.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator of three balls in a row whose radii swell and shrink in turn, centred in the
 * view. Radii and spacing are in dp.
 */
public class BallProgressBar extends View {

    private static final int BALLS = 3;
    private static final long CYCLE = 900;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mMaxRadius;
    private float mMinRadius;
    private float mDistance;
    private float mPhase;
    private ValueAnimator mAnimator;

    public BallProgressBar(Context context) {
        this(context, null);
    }

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mMaxRadius = dp(5);
        mMinRadius = dp(2);
        mDistance = dp(6);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMaxRadius(float maxRadius) {
        mMaxRadius = dp(maxRadius);
        invalidate();
    }

    public void setMinRadius(float minRadius) {
        mMinRadius = dp(minRadius);
        invalidate();
    }

    /** The gap between two balls. */
    public void setmDistance(int distance) {
        mDistance = dp(distance);
        invalidate();
    }

    public void setBallColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void startBallAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(CYCLE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopBallAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mPhase = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopBallAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = mMaxRadius * 2 + mDistance;
        float cx = getWidth() / 2f - step;
        float cy = getHeight() / 2f;
        for (int i = 0; i < BALLS; i++) {
            // Each ball lags the previous by a third of the cycle; its radius follows a triangle wave.
            float t = (mPhase + (float) i / BALLS) % 1f;
            float wave = t < 0.5f ? t * 2 : (1 - t) * 2;
            canvas.drawCircle(cx + step * i, cy, mMinRadius + (mMaxRadius - mMinRadius) * wave, mPaint);
        }
    }
}
