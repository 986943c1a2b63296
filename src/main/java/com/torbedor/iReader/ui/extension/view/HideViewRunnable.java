/*
 * Hide step for OpenBookView. It clears the showing flag, drops the bitmap reference when that
 * bitmap is not recycled, and takes the view out of layout with GONE.
 */
package com.torbedor.iReader.ui.extension.view;

import android.view.View;

class HideViewRunnable implements Runnable {

    final OpenBookView mView;

    HideViewRunnable(OpenBookView mView) {
        this.mView = mView;
    }

    @Override
    public void run() {
        mView.mIsShowing = false;
        if (mView.mBitmap != null && !mView.mBitmap.isRecycled()) {
            mView.mBitmap = null;
        }
        mView.setVisibility(View.GONE);
    }
}
