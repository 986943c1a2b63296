/*
 * Sort comparator for download groups, ordering them by ascending groupType; it casts both
 * arguments to DownloadGroup and is built with an adapter reference.
 */
package com.torbedor.iReader.fileDownload.UI;

import java.util.Comparator;

class AppItemComparator implements Comparator {

    final ActivityDownload.DownloadAdapter adapter;

    AppItemComparator(ActivityDownload.DownloadAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareItems((ActivityDownload.DownloadGroup) lhs, (ActivityDownload.DownloadGroup) rhs);
    }

    public int compareItems(ActivityDownload.DownloadGroup lhs, ActivityDownload.DownloadGroup rhs) {
        // Returns 1 only when lhs has the larger groupType; equal types give -1, so types 2 and 2
        // give -1 either way round.
        return lhs.groupType > rhs.groupType ? 1 : -1;
    }
}
