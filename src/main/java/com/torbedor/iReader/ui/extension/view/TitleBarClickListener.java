package com.torbedor.iReader.ui.extension.view;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Opens the title bar's window content anchored to the view given at construction, not to the
 * clicked view.
 */
class TitleBarClickListener implements View.OnClickListener {

    final View mView;
    final ZYTitleBar mTitleBar;

    TitleBarClickListener(ZYTitleBar mTitleBar, View mView) {
        this.mTitleBar = mTitleBar;
        this.mView = mView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onClick(View v) {
        mTitleBar.showWindow(mTitleBar.mWindowContent, mView);
    }
}
