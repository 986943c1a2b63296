package com.torbedor.iReader.read.ui;

import com.android.internal.util.Predicate;
import download3.DownloadOrderManager;

/**
 * Progress listener for the chapter order. Cancelling it closes locally opened books.
 */
class DrmOrderCancelCallback extends DownloadOrderManager.ProgressCancelListener {
    final DrmErrorFooterListener parent;

    DrmOrderCancelCallback(DrmErrorFooterListener parent) {
        this.parent = parent;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCancel(Object extra) {
        // The base cancel logic runs before finish.
        super.onCancel(extra);
        if (!parent.fragment.isFromNetwork) {
            parent.fragment.finish();
        }
    }
}
