package com.torbedor.iReader.ui.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.theme.loader.ThemeManager;

/**
 * A round check box whose check mark can grow in with an animation.
 */
public class SmoothCheckBox extends View {
    private static final long ANIM_MILLIS = 200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    private boolean mChecked;
    private float mFraction;

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked, boolean animate) {
        mChecked = checked;
        if (animate && checked) {
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(ANIM_MILLIS);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            mFraction = checked ? 1f : 0f;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = size / 12f;
        int color = ThemeManager.getInstance().getColor(R.color.theme_color);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(color);
        mPaint.setStyle(mChecked ? Paint.Style.FILL : Paint.Style.STROKE);
        if (!mChecked) {
            mPaint.setColor(0xFFCCCCCC);
        }
        canvas.drawCircle(cx, cy, size / 2f - stroke, mPaint);
        if (mChecked && mFraction > 0) {
            mTick.reset();
            mTick.moveTo(cx - size * 0.22f, cy);
            mTick.lineTo(cx - size * 0.05f, cy + size * 0.17f);
            mTick.lineTo(cx + size * 0.25f, cy - size * 0.15f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0xFFFFFFFF);
            canvas.save();
            canvas.scale(mFraction, mFraction, cx, cy);
            canvas.drawPath(mTick, mPaint);
            canvas.restore();
        }
    }
}
