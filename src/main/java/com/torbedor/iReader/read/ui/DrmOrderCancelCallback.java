/*
 * Cancel hook for the chapter-fee progress dialog opened by DrmErrorFooterListener: after the base
 * handling it closes the reader, but only for a book not opened from the network.
 */
package com.torbedor.iReader.read.ui;

import download3.DownloadOrderManager;

class DrmOrderCancelCallback extends DownloadOrderManager.ProgressCancelListener {
    final DrmErrorFooterListener parent;

    DrmOrderCancelCallback(DrmErrorFooterListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(Object extra) {
        super.onCancel(extra);
        if (!parent.fragment.isFromNetwork) {
            parent.fragment.finish();
        }
    }
}
