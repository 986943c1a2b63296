package com.torbedor.iReader.read.HighLine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.LinearLayout;

/**
 * The bubble of a note or footnote popup: a rounded box with a small triangle pointing at the
 * text it belongs to, below the box (popup above the text) or above it (popup below).
 */
public class TaggingLayout extends LinearLayout {
    private static final int BUBBLE_COLOR = 0xF0333333;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTriangleWidth;
    private final int mTriangleHeight;
    private final float mRadius;
    private int mTriangleOffset;
    private boolean mTriangleAtBottom = true;

    public TaggingLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        mTriangleWidth = (int) (16 * density);
        mTriangleHeight = (int) (8 * density);
        mRadius = 6 * density;
        mPaint.setColor(BUBBLE_COLOR);
    }

    public int getTriangleWidth() {
        return mTriangleWidth;
    }

    public int getTriangleHeight() {
        return mTriangleHeight;
    }

    /** offset: the triangle's left edge from the bubble's left; atBottom: it points down. */
    public void setTriangle(int offset, boolean atBottom) {
        mTriangleOffset = offset;
        mTriangleAtBottom = atBottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float top = mTriangleAtBottom ? 0 : mTriangleHeight;
        float bottom = mTriangleAtBottom ? h - mTriangleHeight : h;
        canvas.drawRoundRect(new RectF(0, top, w, bottom), mRadius, mRadius, mPaint);
        float left = Math.max(mRadius, Math.min(mTriangleOffset, w - mRadius - mTriangleWidth));
        Path triangle = new Path();
        if (mTriangleAtBottom) {
            triangle.moveTo(left, bottom);
            triangle.lineTo(left + mTriangleWidth, bottom);
            triangle.lineTo(left + mTriangleWidth / 2f, h);
        } else {
            triangle.moveTo(left, top);
            triangle.lineTo(left + mTriangleWidth, top);
            triangle.lineTo(left + mTriangleWidth / 2f, 0);
        }
        triangle.close();
        canvas.drawPath(triangle, mPaint);
        super.onDraw(canvas);
    }

    static int textColor() {
        return Color.WHITE;
    }
}
