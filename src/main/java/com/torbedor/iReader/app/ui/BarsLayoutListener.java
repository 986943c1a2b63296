/*
 * Global-layout listener that keeps the activity's bottom and top views clear of the system
 * navigation bar and status bar backgrounds. On each layout pass it finds those backgrounds in the
 * decor view. It shifts each bottom view so its bottom edge meets the navigation bar top or its
 * parent's bottom, whichever is higher. It pushes each top view down to at least the status bar
 * bottom, then passes the decor view to onGlobalLayoutChanged.
 */
package com.torbedor.iReader.app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

class BarsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityBase activity;

    BarsLayoutListener(ActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.mDecorView == null) {
            return;
        }

        final View strutBar = activity.mDecorView.findViewById(android.R.id.navigationBarBackground);
        ArrayList<View> mBottomView = activity.getBottomView();
        if (strutBar != null && mBottomView != null) {
            int bottomHeight;
            for (int i = 0; i < mBottomView.size(); ++i) {
                View bottomView = mBottomView.get(i);
                if (bottomView == null) {
                    continue;
                }

                bottomHeight = bottomView.getBottom();
                int top = strutBar.getTop();
                // Clamping to the parent's bottom keeps the view inside its parent; e.g. a bar top
                // of 1800 and a parent bottom of 1700 give a target of 1700, so a view ending at
                // 1750 moves up by 50.
                top = Math.min(top, ((View) bottomView.getParent()).getBottom());
                // A zero bottom or zero target applies no offset to that view.
                if (bottomHeight != 0 && top != 0) {
                    bottomView.offsetTopAndBottom(top - bottomHeight);
                }
            }
        }
        final View toolbar = activity.mDecorView.findViewById(android.R.id.statusBarBackground);
        ArrayList<View> mTopView = activity.getTopView();
        if (toolbar != null && toolbar.getVisibility() == View.VISIBLE && mTopView != null) {
            Rect rectTop = new Rect();
            int top;
            for (int i = 0; i < mTopView.size(); ++i) {
                View topView = mTopView.get(i);
                if (topView == null) {
                    continue;
                }

                topView.getGlobalVisibleRect(rectTop);
                top = rectTop.top;
                // Moves the view down only by the overlap; a view already below the status bar
                // gets an offset of 0.
                top = Math.max(toolbar.getBottom(), top);
                topView.offsetTopAndBottom(top - rectTop.top);
            }
        }

        // Called on every pass with a decor view, even when neither bar background was found.
        activity.onGlobalLayoutChanged(activity.mDecorView);
    }


}
