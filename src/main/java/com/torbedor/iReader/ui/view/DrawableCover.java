package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * A book cover drawable: the default cover (with the book's name on it) until the real cover is
 * set, which may fade in on the view showing it.
 */
public class DrawableCover extends Drawable {
    private static final long FADE_MILLIS = 300;

    public String mCoverPath;
    boolean coverAnimating;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mName;
    private Bitmap mDefaultBitmap;
    private Bitmap mCover;

    /**
     * @param name the book's name, drawn on the default cover (null for none)
     * @param bookType the book's type; the drawing does not depend on it
     */
    public DrawableCover(Context context, String name, Bitmap defaultBitmap, Bitmap cover, int bookType) {
        mName = name;
        mDefaultBitmap = defaultBitmap;
        mCover = cover;
        mTextPaint.setColor(0xFF666666);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
    }

    public void setCover(Bitmap cover) {
        mCover = cover;
        invalidateSelf();
    }

    /** Sets the cover and fades view in with it. */
    public void setCoverAnim(Bitmap cover, View view) {
        setCover(cover);
        if (view == null) {
            return;
        }
        AlphaAnimation fade = new AlphaAnimation(0.3f, 1f);
        fade.setDuration(FADE_MILLIS);
        fade.setAnimationListener(new CoverAnimationEndListener(new CoverHolder(this)));
        coverAnimating = true;
        view.startAnimation(fade);
    }

    /** Back to the default cover, e.g. when a list row is reused for another book. */
    public void resetDefaultBitmap(Bitmap defaultBitmap) {
        mDefaultBitmap = defaultBitmap;
        mCover = null;
        invalidateSelf();
    }

    /** Stops a fade still running on view. */
    public void resetAnim(View view) {
        if (view != null && coverAnimating) {
            view.clearAnimation();
        }
        coverAnimating = false;
    }

    /** The view showing this cover left the window; its fade will not end by itself. */
    public void detachFromWindow() {
        coverAnimating = false;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = mCover != null && !mCover.isRecycled() ? mCover : mDefaultBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, getBounds(), mPaint);
        }
        if (bitmap != mCover && mName != null) {
            canvas.drawText(mName, getBounds().exactCenterX(), getBounds().exactCenterY(), mTextPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mDefaultBitmap == null ? -1 : mDefaultBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDefaultBitmap == null ? -1 : mDefaultBitmap.getHeight();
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
        return PixelFormat.TRANSLUCENT;
    }

    /** Hands the cover to its animation listener. */
    static class CoverHolder {
        final DrawableCover owner;

        CoverHolder(DrawableCover owner) {
            this.owner = owner;
        }
    }
}
