package com.torbedor.iReader.ui.view.themeDetail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A placeholder: one colour with a bitmap in its middle, at the bitmap's own size (smaller if the
 * bounds are smaller).
 */
public class ColorBitmapDrawable extends Drawable {
    private final int mColor;
    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect mBitmapRect = new Rect();

    public ColorBitmapDrawable(int color, Bitmap bitmap) {
        mColor = color;
        mBitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawColor(mColor);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        float scale = Math.min(1f, Math.min(bounds.width() / (float) mBitmap.getWidth(),
                bounds.height() / (float) mBitmap.getHeight()));
        int w = (int) (mBitmap.getWidth() * scale);
        int h = (int) (mBitmap.getHeight() * scale);
        mBitmapRect.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2,
                bounds.centerY() + h / 2);
        canvas.drawBitmap(mBitmap, null, mBitmapRect, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
