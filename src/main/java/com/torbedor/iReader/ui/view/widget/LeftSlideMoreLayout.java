package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a content view and a "more" view beyond its right edge: dragging left pulls the more view
 * in; released past the critical distance (the more view's width plus an extra) the listener jumps.
 */
public class LeftSlideMoreLayout extends FrameLayout {
    private final int mTouchSlop;
    private View mContentView;
    private View mMoreView;
    private IInteractListener mListener;
    private int mCriticalExtra;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;
    private boolean mDisallow;
    private boolean mReachCritical;

    public LeftSlideMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setView(View content, View more) {
        removeAllViews();
        mContentView = content;
        mMoreView = more;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        setOffset(0);
    }

    /** @param criticalExtra how far past the more view's width the drag must go to jump */
    public void setInteractListener(IInteractListener listener, int criticalExtra) {
        mListener = listener;
        mCriticalExtra = criticalExtra;
    }

    /** The gesture in progress is left to the children. */
    public void requestDisallowHandleLeftSlide() {
        mDisallow = true;
    }

    private int getCritical() {
        return (mMoreView == null ? 0 : mMoreView.getWidth()) + mCriticalExtra;
    }

    private void setOffset(float offset) {
        if (mContentView != null) {
            mContentView.setTranslationX(offset);
        }
        if (mMoreView != null) {
            // off screen to the right until pulled in
            mMoreView.setTranslationX((mMoreView.getWidth() > 0 ? mMoreView.getWidth() : getWidth()) + offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mDragging) {
            setOffset(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDisallow = false;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (!mDisallow && mMoreView != null && dx < -mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            if (ev.getActionMasked() != MotionEvent.ACTION_MOVE) {
                return ev.getActionMasked() == MotionEvent.ACTION_DOWN && mMoreView != null;
            }
            onInterceptTouchEvent(ev);
            if (!mDragging) {
                return true;
            }
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // the pull gets stiffer past the critical distance
                float dx = Math.min(0, ev.getX() - mDownX);
                int critical = getCritical();
                float offset = -dx > critical ? -(critical + (-dx - critical) / 3) : dx;
                setOffset(offset);
                boolean reach = -offset >= critical;
                if (reach != mReachCritical) {
                    mReachCritical = reach;
                    if (mListener != null) {
                        mListener.reachCritical(reach);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mReachCritical && ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
                    mListener.jump();
                }
                if (mReachCritical && mListener != null) {
                    mListener.reachCritical(false);
                }
                mReachCritical = false;
                mContentView.animate().translationX(0);
                mMoreView.animate().translationX(mMoreView.getWidth());
                break;
            default:
                break;
        }
        return true;
    }

    public interface IInteractListener {
        void jump();

        void reachCritical(boolean reach);
    }
}
