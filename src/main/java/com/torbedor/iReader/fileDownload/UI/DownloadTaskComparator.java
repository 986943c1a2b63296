/*
 * Sort comparator for DownloadTask objects, built with a download group and casting both arguments
 * before comparing their sortKey values.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.fileDownload.DownloadTask;

import java.util.Comparator;

/**
 * Orders tasks by falling sortKey. Equal keys compare as equal.
 */
class DownloadTaskComparator implements Comparator {

    final ActivityDownload.DownloadGroup group;

    DownloadTaskComparator(ActivityDownload.DownloadGroup downloadGroup) {
        this.group = downloadGroup;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareTasks((DownloadTask) lhs, (DownloadTask) rhs);
    }

    public int compareTasks(DownloadTask lhs, DownloadTask rhs) {
        // E.g. sortKey 9 against 3 gives -1, so the task with 9 sorts first.
        return lhs.sortKey < rhs.sortKey ? 1 : (lhs.sortKey > rhs.sortKey ? -1 : 0);
    }
}
