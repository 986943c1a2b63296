package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Full-screen overlay that grows a book's cover from its place on the shelf to the whole screen
 * when the book opens, and shrinks it back when the reader closes.
 */
public class OpenBookView extends View {

    private static final long DURATION = 400;

    Runnable mPendingTask;
    /** True while opening; false while closing, when the progress runs backwards. */
    boolean mIsForward = true;
    /** 0: the cover on the shelf; 1: the cover filling the view. */
    float mAnimProgress;
    boolean mIsShowing;
    Bitmap mBitmap;

    private Point mFirstPoint;
    private final Rect mCoverRect = new Rect();
    private final RectF mDrawRect = new RectF();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private ValueAnimator mAnimator;

    public OpenBookView(Context context) {
        super(context);
        setVisibility(View.INVISIBLE);
    }

    /** The point the book closes back to. */
    public void setFirstPoint(Point point) {
        mFirstPoint = point == null ? null : new Point(point);
    }

    public boolean isFirstPointSetted() {
        return mFirstPoint != null;
    }

    /** Opens the book from the cover of the given size centred at (centerX, centerY). */
    public void startAnim(Animator.AnimatorListener listener, Bitmap cover, int coverWidth, int coverHeight,
                          int centerX, int centerY, String bookPath) {
        removePending();
        mBitmap = cover;
        mCoverRect.set(centerX - coverWidth / 2, centerY - coverHeight / 2, centerX + coverWidth / 2,
                centerY + coverHeight / 2);
        if (mFirstPoint == null) {
            mFirstPoint = new Point(centerX, centerY);
        }
        mIsForward = true;
        mIsShowing = true;
        setVisibility(View.VISIBLE);
        mPendingTask = cover == null ? new OpenBookEndClearRunnable(this, listener) : new OpenBookEndRunnable(this, listener);
        post(mPendingTask);
    }

    /** Closes the book back to the first point. */
    public void endAnim(Animator.AnimatorListener listener) {
        removePending();
        if (mFirstPoint != null && mCoverRect.isEmpty()) {
            mCoverRect.set(mFirstPoint.x, mFirstPoint.y, mFirstPoint.x, mFirstPoint.y);
        }
        mIsForward = false;
        mIsShowing = true;
        setVisibility(View.VISIBLE);
        mPendingTask = new CloseBookEndRunnable(this, listener);
        post(mPendingTask);
    }

    /** Stops any run and puts the progress at the start of the current direction. */
    void prepare() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mAnimProgress = mIsForward ? 0f : 1f;
        invalidate();
    }

    /** Runs the flip in the current direction, then tells the listener; a close hides the view. */
    void finishAnimation(final Animator.AnimatorListener listener) {
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new FlipUpdateListener(this));
        mAnimator.addListener(listener);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mIsForward) {
                    post(new HideViewRunnable(OpenBookView.this));
                }
            }
        });
        mAnimator.start();
    }

    /** Drops the cover and any pending run, and hides the view. */
    public void clearCache() {
        removePending();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mBitmap = null;
        mIsShowing = false;
        mAnimProgress = 0f;
        mFirstPoint = null;
        mCoverRect.setEmpty();
        setVisibility(View.INVISIBLE);
    }

    private void removePending() {
        if (mPendingTask != null) {
            removeCallbacks(mPendingTask);
            mPendingTask = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mIsShowing) {
            return;
        }
        float p = mAnimProgress;
        mDrawRect.set(mCoverRect.left * (1 - p), mCoverRect.top * (1 - p),
                mCoverRect.right + (getWidth() - mCoverRect.right) * p,
                mCoverRect.bottom + (getHeight() - mCoverRect.bottom) * p);
        // The opened page behind the cover, then the cover fading out as it grows.
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(255);
        canvas.drawRect(mDrawRect, mPaint);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mPaint.setAlpha((int) (255 * (1 - p * 0.8f)));
            canvas.drawBitmap(mBitmap, null, mDrawRect, mPaint);
        }
    }
}
