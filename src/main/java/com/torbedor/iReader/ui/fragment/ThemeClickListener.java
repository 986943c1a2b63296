/*
 * Decides what a tap on a theme's action does. It returns at once if the theme is already the
 * active reader skin. If the download status equals 4 and the theme is the default title or has an
 * unpacked zy.skin, it applies the skin. Otherwise it hands the download's file path to the
 * download manager to change its status.
 */
package com.torbedor.iReader.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

class ThemeClickListener implements View.OnClickListener {

    final ThemeDetailFragment.DownloadStateHolder listener;

    ThemeClickListener(ThemeDetailFragment.DownloadStateHolder listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty runs before equals, so a null or empty file name never counts as the
        // current skin.
        if (!TextUtils.isEmpty(listener.fragment.downloadInfo.fileName) && listener.fragment.downloadInfo.fileName.equals(
                ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
            return;
        }
        // The default theme needs no zy.skin on disk. Any other theme with status 4 must have its
        // unpacked file present, or the tap falls through to the download manager.
        if (listener.fragment.downloadInfo.download.status == 4 &&
            (listener.fragment.downloadInfo.fileName.equals(APP.getString(R.string.theme_default_title)) || FILE.isExist(
                    FileDownloadConfig.getSkinUnzipDstPath(listener.fragment.downloadInfo.fileName) + File.separator +
                            "zy.skin"))) {
            listener.fragment.applySkin(listener.fragment.downloadInfo.fileName,
                    FileDownloadConfig.getSkinUnzipDstPath(listener.fragment.downloadInfo.fileName) + File.separator +
                            "zy.skin");
        } else {
            FileDownloadManager.getInstance().changeStatus(listener.fragment.downloadInfo.download.filePath);
        }
    }
}
