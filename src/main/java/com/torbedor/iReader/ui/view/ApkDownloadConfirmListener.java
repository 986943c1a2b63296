/*
 * Runs the APK download confirmation: when the dialog footer reports event 11, the stored url is
 * passed to downloadApk on the listener's webView.
 */
package com.torbedor.iReader.ui.view;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class ApkDownloadConfirmListener implements IDefaultFooterListener {
    final ApkDownloadListener listener;
    final String url;

    ApkDownloadConfirmListener(ApkDownloadListener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onEvent(int what, Object obj) {
        // Any other event code does nothing.
        if (what == 11) {
            listener.webView.downloadApk(url);
        }
    }
}
