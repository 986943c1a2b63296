package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A shape that morphs from a square into a circle as its fraction goes from 0 to 1 (driven by
 * ShapeViewAnimatorUpdateListener).
 */
public class MultiShapeView extends View {
    boolean isAnimating;
    float fraction;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public MultiShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = Math.min(mRect.width(), mRect.height()) / 2f * fraction;
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
