package com.torbedor.iReader.batch.adapter;

import com.torbedor.iReader.batch.model.DownloadData;

/**
 * Actions of a row of the downloading list.
 */
public final class DownloadItemActions {
    private DownloadItemActions() {
    }

    public interface DownloadActionListener {
        /**
         * A tap on the row or its progress: start, stop or pay, by the row's status.
         */
        void onItemClick(DownloadData data);

        void onItemDelete(DownloadData data);
    }
}
