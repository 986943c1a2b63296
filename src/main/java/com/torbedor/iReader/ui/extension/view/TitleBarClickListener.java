/*
 * On click, asks ZYTitleBar to show its mWindowContent window. It passes the view captured at
 * construction, not the clicked view.
 */
package com.torbedor.iReader.ui.extension.view;

import android.view.View;

class TitleBarClickListener implements View.OnClickListener {

    final View mView;
    final ZYTitleBar mTitleBar;

    TitleBarClickListener(ZYTitleBar mTitleBar, View mView) {
        this.mTitleBar = mTitleBar;
        this.mView = mView;
    }

    @Override
    public void onClick(View v) {
        mTitleBar.showWindow(mTitleBar.mWindowContent, mView);
    }
}
