package com.torbedor.iReader.JNI.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Host layout whose page-turn animation drives native layout through layoutSubviews.
 */
public class JNIFrameLayout extends FrameLayout implements JNIBookViewCallback {
    private ValueAnimator animator = null;
    /**
     * Native handle; while it is 0, animation frames do nothing.
     */
    long mPageTurn = 0;

    public JNIFrameLayout(Context context) {
        super(context);
    }

    public JNIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public void onDrawFrame() {

    }

    public void setFrame(float x, float y, int width, int height) {
        setTranslationX(x);
        setTranslationY(y);
        // Only the layout params are changed with no requestLayout, so the new size applies on the
        // next layout pass.
        getLayoutParams().width = width;
        getLayoutParams().height = height;
    }

    public void setAsyncVisibility(final int visibility) {
        // Posted so that it may be called from a non-UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(visibility);
            }
        });
    }


    /**
     * Restarts a 2-second 0 to 1 animation, cancelling any run in progress; every frame calls
     * layoutSubviews.
     */
    public void startPageTurn() {

        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1f);
            animator.setDuration(2 * 1000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mPageTurn != 0) {
                        layoutSubviews(mPageTurn);
                    }
                }
            });
        } else {
            animator.cancel();
        }
        animator.start();


    }

    final native void layoutSubviews(long mPageTurn);

    public void stopPageTurn() {
        if (animator != null) {
            animator.cancel();
        }
    }


}
