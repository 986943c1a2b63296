/*
 * Receives an assets-status result and passes the Integer to the fragment's menu bar when one
 * exists. Failures are dropped, so the menu bar keeps its previous status.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.IRequestCallback;

class AssetsStatusCallback implements IRequestCallback {
    final BookBrowserFragment fragment;

    AssetsStatusCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object data) {
        // The cast is unchecked, so a payload that is not an Integer throws ClassCastException
        // here.
        onAssetsLoaded((Integer) data);
    }

    public void onAssetsLoaded(Integer result) {
        if (fragment.mMenuBar != null) {
            fragment.mMenuBar.setAssetsStatus(result);
        }
    }

    @Override
    public void onFailed(int statusCode, String errorMsg) {
        // ignore
    }
}
