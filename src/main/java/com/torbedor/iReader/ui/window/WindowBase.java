package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A window made of an optional title bar pinned to the top and a bottom panel pinned to the
 * bottom; the space between them shows the page. A touch counts as inside only on the two bars.
 */
public class WindowBase extends AbsWindow {

    private static final long ANIM_DURATION = 200;

    protected LinearLayout mTitleLayout;
    protected LinearLayout mButtomLayout;
    /** True while an enter or close animation runs. */
    protected boolean animing;

    public WindowBase(Context context) {
        super(context);
    }

    public WindowBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(int id) {
        super.build(id);
        mTitleLayout = new LinearLayout(getContext());
        mTitleLayout.setOrientation(LinearLayout.VERTICAL);
        mTitleLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mTitleLayout, titleParams);

        mButtomLayout = new LinearLayout(getContext());
        mButtomLayout.setOrientation(LinearLayout.VERTICAL);
        mButtomLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mButtomLayout, bottomParams);
        if (isNeedShadow()) {
            View shadow = new View(getContext());
            shadow.setBackgroundColor(0x1A000000);
            mButtomLayout.addView(shadow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        addBottomBackground();
    }

    /** Gives the bottom panel a plain background; windows that draw their own override this. */
    protected void addBottomBackground() {
        mButtomLayout.setBackgroundColor(Color.WHITE);
    }

    /** Whether a thin shadow line separates the bottom panel from the page. */
    protected boolean isNeedShadow() {
        return true;
    }

    public void addTitleBar(View view, LinearLayout.LayoutParams params) {
        mTitleLayout.addView(view, params);
    }

    public void addButtom(View view) {
        mButtomLayout.addView(view);
    }

    /** Adds the view at the given index of the bottom panel. */
    public void addButtom(View view, int index) {
        mButtomLayout.addView(view, Math.min(index, mButtomLayout.getChildCount()));
    }

    /** Pads the title bar from the top, e.g. by the status bar shown while the window is open. */
    public void setBarPadding(int top) {
        if (mTitleLayout != null) {
            mTitleLayout.setPadding(mTitleLayout.getPaddingLeft(), top, mTitleLayout.getPaddingRight(),
                    mTitleLayout.getPaddingBottom());
        }
    }

    public View getTopView() {
        return mTitleLayout;
    }

    @Override
    public View getBottomView() {
        return mButtomLayout;
    }

    @Override
    protected boolean contains(float x, float y) {
        return inside(mTitleLayout, x, y) || inside(mButtomLayout, x, y);
    }

    private static boolean inside(View view, float x, float y) {
        return view != null && view.getVisibility() == View.VISIBLE && view.getHeight() > 0
                && x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    @Override
    public void onEnterAnimation() {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(ANIM_DURATION);
        onOpenAnimation(mButtomLayout, anim);
    }

    @Override
    public void onCloseAnimation() {
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        anim.setDuration(ANIM_DURATION);
        onCloseButtomAnimation(anim);
    }

    /** Runs the title bar's enter animation. */
    protected void onStartTitleAnimation(Animation animation) {
        if (mTitleLayout != null) {
            mTitleLayout.startAnimation(animation);
        }
    }

    /** Runs the title bar's close animation; its listener decides when the close is reported. */
    protected void onCloseTitleAnimation(Animation animation) {
        if (mTitleLayout != null) {
            mTitleLayout.startAnimation(animation);
        }
    }

    /** Slides the bottom panel out; the window reports its close when the animation ends. */
    protected void onCloseButtomAnimation(Animation animation) {
        onCloseAnimation(mButtomLayout, animation);
    }
}
