package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

/**
 * A pop-up placed at a given rect of the screen, e.g. a note bubble next to the text it belongs
 * to; it grows from and shrinks to its pivot, and a touch outside the rect closes it.
 */
public class WindowSite extends AbsWindow {

    private static final long ANIM_DURATION = 200;

    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;
    /** The pivot of the grow and shrink animations, as fractions of the body's size. */
    private float mPivotX = 0.5f;
    private float mPivotY = 0.5f;
    private View mBodyView;

    public WindowSite(Context context, int x, int y, int width, int height) {
        super(context);
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public void setWindowPivotY(float pivotY, float pivotX) {
        mPivotY = pivotY;
        mPivotX = pivotX;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    @Override
    public void build(int id) {
        super.build(id);
        if (mBodyView == null) {
            return;
        }
        if (mBodyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBodyView.getParent()).removeView(mBodyView);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth > 0 ? mWidth
                : ViewGroup.LayoutParams.WRAP_CONTENT, mHeight > 0 ? mHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = mX;
        params.topMargin = mY;
        addView(mBodyView, params);
    }

    @Override
    protected boolean contains(float x, float y) {
        return mBodyView != null && x >= mBodyView.getLeft() && x < mBodyView.getRight()
                && y >= mBodyView.getTop() && y < mBodyView.getBottom();
    }

    @Override
    public void onEnterAnimation() {
        Animation anim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, mPivotX,
                Animation.RELATIVE_TO_SELF, mPivotY);
        anim.setDuration(ANIM_DURATION);
        onOpenAnimation(mBodyView, anim);
    }

    @Override
    public void onCloseAnimation() {
        Animation anim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, mPivotX,
                Animation.RELATIVE_TO_SELF, mPivotY);
        anim.setDuration(ANIM_DURATION);
        onCloseAnimation(mBodyView, anim);
    }
}
