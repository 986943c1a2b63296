/*
 * Defers applying the holder's skin. When run, it passes the download's file name, plus the path
 * of zy.skin inside that file's unzip directory, to the fragment's applySkin.
 */
package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.fileDownload.FileDownloadConfig;

import java.io.File;

class ThemeApplyRunnable implements Runnable {

    final ThemeDetailFragment.DownloadStateHolder holder;

    ThemeApplyRunnable(ThemeDetailFragment.DownloadStateHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.applySkin(holder.fragment.downloadInfo.fileName,
                FileDownloadConfig.getSkinUnzipDstPath(holder.fragment.downloadInfo.fileName) + File.separator + "zy.skin");
    }
}
