package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * A window holding one body view pinned to a side of the screen (top, bottom or centre), with an
 * optional background behind the body.
 */
public class WindowGravity extends AbsWindow {

    private static final long ANIM_DURATION = 200;

    private View mBodyView;
    private int mBodyGravity = Gravity.BOTTOM;
    private int mBackgroundRes;

    public WindowGravity(Context context) {
        super(context);
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setBodyGravity(int gravity) {
        mBodyGravity = gravity;
    }

    /** The background drawable put behind the body. */
    public void setButtomBackground(int resId) {
        mBackgroundRes = resId;
    }

    @Override
    public void build(int id) {
        super.build(id);
        if (mBodyView == null) {
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (mBodyGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case Gravity.CENTER_VERTICAL:
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            default:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
        }
        if (mBackgroundRes != 0) {
            mBodyView.setBackgroundResource(mBackgroundRes);
        }
        addView(mBodyView, params);
    }

    @Override
    public View getBottomView() {
        return (mBodyGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? mBodyView : null;
    }

    @Override
    protected boolean contains(float x, float y) {
        return mBodyView != null && x >= mBodyView.getLeft() && x < mBodyView.getRight()
                && y >= mBodyView.getTop() && y < mBodyView.getBottom();
    }

    private Animation slide(boolean in) {
        float from = (mBodyGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? -1 : 1;
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, in ? from : 0, Animation.RELATIVE_TO_SELF, in ? 0 : from);
        anim.setDuration(ANIM_DURATION);
        return anim;
    }

    @Override
    public void onEnterAnimation() {
        onOpenAnimation(mBodyView, slide(true));
    }

    @Override
    public void onCloseAnimation() {
        onCloseAnimation(mBodyView, slide(false));
    }
}
