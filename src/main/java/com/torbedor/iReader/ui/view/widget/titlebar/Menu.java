/*
 * Base for title-bar menu items. Subclasses keep margins, padding and a click listener, and build
 * their view in getMenuView() from a context handed in through setContextRef. The context is held
 * weakly, so a menu does not keep it alive. resetMenuRightMargin is a static helper for a view
 * that already has TitleBar layout params.
 */
package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import java.lang.ref.WeakReference;

public abstract class Menu<T extends View> {
    protected WeakReference<Context> mContextRef;
    protected int mLeftMargin, mRightMargin, mTopMargin, mBottomMargin;
    protected OnMenuItemListener mOnMenuItemListener;
    protected T mView;
    public static final int DEFAULT_MARGIN = 3;
    public static final int DEFAULT_PADDING = 13;
    protected int mPaddingLeft;
    protected int mPaddingRight;
    protected int mPaddingTop;
    protected int mPaddingBottom;

    public Menu() {

    }

    public Menu(OnMenuItemListener onMenuItemListener, int mLeftMargin, int mRightMargin) {
        // Top and bottom margins default to 0; the five-argument form takes them in the order
        // left, top, right, bottom.
        this(onMenuItemListener, mLeftMargin, 0, mRightMargin, 0);
    }

    public Menu(OnMenuItemListener onMenuItemListener, int mLeftMargin, int mTopMargin, int mRightMargin, int mBottomMargin) {
        this.mOnMenuItemListener = onMenuItemListener;
        this.mLeftMargin = mLeftMargin;
        this.mRightMargin = mRightMargin;
        this.mTopMargin = mTopMargin;
        this.mBottomMargin = mBottomMargin;
    }

    public void setContextRef(Context context) {
        mContextRef = new WeakReference<Context>(context);
    }

    public abstract T getMenuView();

    public int getLeftMargin() {
        return mLeftMargin;
    }

    public int getRightMargin() {
        return mRightMargin;
    }

    public int getTopMargin() {
        return mTopMargin;
    }

    public int getBottomMargin() {
        return mBottomMargin;
    }

    public boolean hasPadding() {
        // True only when all four paddings are nonzero, so a single zero side makes it false; for
        // example, left 13, right 13, top 0 and bottom 13 gives false.
        return !(this.mPaddingLeft == 0 || this.mPaddingTop == 0 || this.mPaddingRight == 0 || this.mPaddingBottom == 0);
    }

    public interface OnMenuItemListener {
        void onMenuItemClick(View menuView);
    }

    public static void resetMenuRightMargin(View menuView) {
        if (menuView != null) {
            ViewGroup.LayoutParams old = menuView.getLayoutParams();

            if (TitleBar.LayoutParams.class.isInstance(old)) {
                TitleBar.LayoutParams params = (TitleBar.LayoutParams) old;
                // Raises the right margin to at least DEFAULT_MARGIN (3) through Util.dipToPixel
                // and keeps a larger existing margin. Other LayoutParams types are left untouched.
                int minMargin = Util.dipToPixel(APP.getAppContext(),DEFAULT_MARGIN);
                params.rightMargin = Math.max(params.rightMargin,minMargin);
                // Setting the params back is what makes the view lay out again with the new
                // margin.
                menuView.setLayoutParams(params);
            }
        }
    }
}
