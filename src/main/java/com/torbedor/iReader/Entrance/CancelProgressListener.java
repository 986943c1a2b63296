package com.torbedor.iReader.Entrance;

import download3.ReadOrderManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpRequest2;

final class CancelProgressListener implements APP.CancelListener {
    final HttpRequest2 downloader;

    CancelProgressListener(HttpRequest2 downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onCancel(Object obj) {
        downloader.cancel();
        ReadOrderManager.getInstance().cancelFrontTask();
    }
}
