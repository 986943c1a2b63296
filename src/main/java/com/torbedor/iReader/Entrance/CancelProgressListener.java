/*
 * Cancel handler for a progress dialog. When the user cancels, it aborts the given HTTP request
 * and then cancels the front task of ReadOrderManager.
 */
package com.torbedor.iReader.Entrance;

import download3.ReadOrderManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpChannel;

final class CancelProgressListener implements APP.CancelListener {
    final HttpChannel downloader;

    CancelProgressListener(HttpChannel downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onCancel(Object obj) {
        downloader.cancel();
        ReadOrderManager.getInstance().cancelFrontTask();
    }
}
