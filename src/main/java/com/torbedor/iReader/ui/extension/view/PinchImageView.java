package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Shows a book's picture full screen: it grows from its place on the page, can be pinched, panned
 * and double-tapped to zoom, zooms back when made smaller than the screen fit, and shrinks back
 * to the page when dismissed.
 */
public class PinchImageView extends ImageView {

    private static final long ANIM_DURATION = 300;
    private static final float MAX_ZOOM = 4f;

    /** Told when the picture has opened or closed, and when its share bar should show or hide. */
    public interface onImageViewStateChangeListener {
        void onImageViewShow();

        void onImageViewDismiss();

        void onShareShow();

        void onShareHide();
    }

    /**
     * Moves the picture from the animation's start centre and scale to its end ones. Types: 0
     * open, 1 close without a place on the page, 2 zoom back, 3 close back to the page.
     */
    public class ImageViewInBookAnimation extends Animation {
        final PinchImageView outer = PinchImageView.this;
        int mAnimationType;

        ImageViewInBookAnimation() {
            setInterpolator(new DecelerateInterpolator());
            setAnimationListener(new ImageAnimationListener(this));
            resetDate();
        }

        /** Makes the animation ready to run again. */
        public void resetDate() {
            reset();
            setDuration(ANIM_DURATION);
        }

        public void setAnimationType(int type) {
            mAnimationType = type;
        }

        @Override
        protected void applyTransformation(float t, Transformation transformation) {
            mAnimationStep++;
            mCurrentX = mAnimStartX + (mAnimEndX - mAnimStartX) * t;
            mCurrentY = mAnimStartY + (mAnimEndY - mAnimStartY) * t;
            mScaleAdjust = mAnimStartScale + (mAnimEndScale - mAnimStartScale) * t;
            if (mAnimationType == 1) {
                mAlpha = 1 - t;
            }
            invalidate();
        }
    }

    onImageViewStateChangeListener mImageViewListener;
    final ImageViewInBookAnimation mBookAnimation;
    int mAnimationStep;

    /** Centre of the picture on screen and its scale. */
    float mCurrentX;
    float mCurrentY;
    public float mScaleAdjust = 1f;
    /** The fitted, unzoomed state. */
    float mStartingX;
    float mStartingY;
    public float mStartingScale = 1f;
    /** The picture's place on the page, where it opens from and closes to. */
    float mRestoreX;
    float mRestoreY;
    float mRestoreScale = 1f;

    float mAnimStartX;
    float mAnimEndX;
    float mAnimStartY;
    float mAnimEndY;
    float mAnimStartScale;
    float mAnimEndScale;

    boolean mIsPending;
    boolean mIsClosing;
    boolean mShouldFix;
    boolean mFixed;
    int mFixedWidth;
    int mFixedHeight;

    private Bitmap mBitmap;
    private Bitmap mFrameBitmap;
    private Rect mImageViewRect;
    private boolean mHasOpenAnim;
    private boolean mNeedAnimationOnShow;
    private boolean mShown;
    private boolean mShareShowing;
    private float mAlpha = 1f;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final RectF mDrawRect = new RectF();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBookAnimation = new ImageViewInBookAnimation();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = Math.max(mStartingScale / 2, Math.min(mScaleAdjust * detector.getScaleFactor(),
                        mStartingScale * MAX_ZOOM));
                // Zoom about the fingers' focus.
                float f = scale / mScaleAdjust;
                mCurrentX = detector.getFocusX() + (mCurrentX - detector.getFocusX()) * f;
                mCurrentY = detector.getFocusY() + (mCurrentY - detector.getFocusY()) * f;
                mScaleAdjust = scale;
                invalidate();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (mScaleAdjust > mStartingScale) {
                    mCurrentX -= dx;
                    mCurrentY -= dy;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mIsPending || mImageViewListener == null) {
                    return true;
                }
                mIsPending = true;
                postDelayed(new ResetFlagRunnable(PinchImageView.this), ANIM_DURATION);
                mShareShowing = !mShareShowing;
                if (mShareShowing) {
                    mImageViewListener.onShareShow();
                } else {
                    mImageViewListener.onShareHide();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScaleAdjust > mStartingScale) {
                    post(new ZoomBackAnimRunnable(PinchImageView.this));
                } else {
                    animateTo(0, e.getX() + (mCurrentX - e.getX()) * 2, e.getY() + (mCurrentY - e.getY()) * 2,
                            mStartingScale * 2);
                }
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (mImageViewRect != null && bitmap != null && bitmap.getWidth() > 0) {
            mRestoreScale = (float) mImageViewRect.width() / bitmap.getWidth();
        }
        layoutStartingState();
        invalidate();
    }

    /** The picture's rect on the page. */
    public void setImageViewRect(Rect rect) {
        mImageViewRect = rect == null ? null : new Rect(rect);
    }

    /** The frame drawn behind the picture. */
    public void setImageViewBgNinePath(Bitmap frame) {
        mFrameBitmap = frame;
    }

    public void setStartingPosition(float x, float y) {
        mRestoreX = x;
        mRestoreY = y;
        mCurrentX = x;
        mCurrentY = y;
    }

    public void setInitalScale(float scale) {
        mRestoreScale = scale;
        mScaleAdjust = scale;
    }

    /** Whether this page is the one that opens with the growing animation. */
    public void setisHasOpenAnim(boolean hasOpenAnim) {
        mHasOpenAnim = hasOpenAnim;
    }

    /** True shows the picture at once in its fitted state, without growing it from the page. */
    public void setisNeedAnimationOnShow(boolean showWithoutAnimation) {
        mNeedAnimationOnShow = showWithoutAnimation;
    }

    public void setIsFirstFix(boolean shouldFix) {
        mShouldFix = shouldFix;
    }

    public void setonImageViewStateChangeListener(onImageViewStateChangeListener listener) {
        mImageViewListener = listener;
    }

    public int getImageWidth() {
        return mBitmap == null ? 0 : mBitmap.getWidth();
    }

    public int getImageHeight() {
        return mBitmap == null ? 0 : mBitmap.getHeight();
    }

    /** Shrinks the picture back to its place on the page, then tells the listener. */
    public void dismiss() {
        if (mIsClosing) {
            return;
        }
        mIsClosing = true;
        if (mImageViewRect != null && !mImageViewRect.isEmpty()) {
            post(new RestoreAnimRunnable(this));
        } else {
            animateTo(1, mCurrentX, mCurrentY, mScaleAdjust * 0.8f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutStartingState();
    }

    /** Works out the fitted state and shows the picture, growing it from the page if asked. */
    private void layoutStartingState() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mStartingX = getWidth() / 2f;
        mStartingY = getHeight() / 2f;
        mStartingScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        if (mFixed && mFixedWidth > 0) {
            mStartingScale = Math.min(mStartingScale, (float) mFixedWidth / mBitmap.getWidth());
        }
        if (mShown) {
            return;
        }
        mShown = true;
        if (mHasOpenAnim && !mNeedAnimationOnShow && mImageViewRect != null) {
            mCurrentX = mRestoreX;
            mCurrentY = mRestoreY;
            mScaleAdjust = mRestoreScale;
            animateTo(0, mStartingX, mStartingY, mStartingScale);
        } else {
            mCurrentX = mStartingX;
            mCurrentY = mStartingY;
            mScaleAdjust = mStartingScale;
        }
        if (mImageViewListener != null) {
            mImageViewListener.onImageViewShow();
        }
    }

    private void animateTo(int type, float x, float y, float scale) {
        mAnimationStep = 0;
        mBookAnimation.resetDate();
        mBookAnimation.setAnimationType(type);
        mAnimStartX = mCurrentX;
        mAnimEndX = x;
        mAnimStartY = mCurrentY;
        mAnimEndY = y;
        mAnimStartScale = mScaleAdjust;
        mAnimEndScale = scale;
        startAnimation(mBookAnimation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsClosing || mBitmap == null) {
            return true;
        }
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScaleAdjust < mStartingScale) {
            post(new ZoomBackAnimRunnable(this));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        float halfW = mBitmap.getWidth() * mScaleAdjust / 2;
        float halfH = mBitmap.getHeight() * mScaleAdjust / 2;
        mDrawRect.set(mCurrentX - halfW, mCurrentY - halfH, mCurrentX + halfW, mCurrentY + halfH);
        mPaint.setAlpha((int) (255 * mAlpha));
        if (mFrameBitmap != null && !mFrameBitmap.isRecycled()) {
            canvas.drawBitmap(mFrameBitmap, null, mDrawRect, mPaint);
        }
        canvas.drawBitmap(mBitmap, null, mDrawRect, mPaint);
    }
}
