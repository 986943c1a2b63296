/*
 * Runnable that, when the web view's parent holds more than two children, removes the activity's
 * error view from that parent and sets the web view as its swipeable child. In every case it then
 * asks the parent to redraw.
 */
package com.torbedor.iReader.online.ui;

import android.support.extend.swipeRefreshLayout.MultiSwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

class ReattachWebViewTask implements Runnable
{
    final ActivityOnlineBase activity;

    ReattachWebViewTask(ActivityOnlineBase activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ViewGroup g = (ViewGroup) activity.webView.getParent();
        // With two or fewer children, nothing is removed and only the redraw is requested.
        if (g.getChildCount() > 2) {
            g.removeView(activity.errorView);
            // The cast treats the parent as a MultiSwipeRefreshLayout; any failure is printed, and
            // the redraw still happens.
            try {
                ((MultiSwipeRefreshLayout) g).setSwipeableChildren(activity.webView);
            } catch (Throwable e) {
                if (e != null)
                    e.printStackTrace();
            }
        }
        g.postInvalidate();
    }
}
