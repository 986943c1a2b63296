package com.torbedor.iReader.ui.view.networkDiagnose;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The diagnosis radar: rings with a sweeping beam while the checks run; once they end it stops
 * and shows the result in green (all passed) or red.
 */
public class ShaderRotateView extends View {
    private static final int BEAM_COLOR = 0xFF2B9BF0;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBeamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private ValueAnimator mAnimator;
    private float mAngle;
    private int mResultColor;

    public ShaderRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mRingPaint.setColor(0x442B9BF0);
    }

    public void startRotate() {
        release();
        mResultColor = 0;
        mAnimator = ValueAnimator.ofFloat(0f, 360f).setDuration(1500);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRotate(boolean isSuccess) {
        release();
        mResultColor = isSuccess ? Color.rgb(0x4C, 0xAF, 0x50) : Color.rgb(0xE8, 0x55, 0x4D);
        invalidate();
    }

    /** Stops the animation, so the view can go. */
    public void release() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3, mRingPaint);
        }
        if (mResultColor != 0) {
            mBeamPaint.setShader(null);
            mBeamPaint.setColor(mResultColor);
            canvas.drawCircle(cx, cy, radius / 3, mBeamPaint);
            return;
        }
        if (mAnimator != null) {
            SweepGradient beam = new SweepGradient(cx, cy, new int[]{Color.TRANSPARENT, BEAM_COLOR}, null);
            mMatrix.setRotate(mAngle, cx, cy);
            beam.setLocalMatrix(mMatrix);
            mBeamPaint.setShader(beam);
            canvas.drawCircle(cx, cy, radius, mBeamPaint);
        }
    }
}
