/*
 * Runs on the activity's handler after EpubDownloadListener has parsed the download info. Unless
 * the activity is finishing, it saves the download keys and creates the chapter download task. It
 * then points the fragment arguments at the task's book path, marked as a web-sourced book, and
 * makes the task the front read task with the activity's listener.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import download3.ChapDownloadTask;
import download3.DownloadOrderManager;
import download3.ReadOrderManager;

class EpubDownloadApplier implements Runnable {
    final EpubDownloadListener owner;
    final DownloadInfo info;

    EpubDownloadApplier(EpubDownloadListener epubDownloadListener, DownloadInfo downloadInfo) {
        this.owner = epubDownloadListener;
        this.info = downloadInfo;
    }

    @Override
    public void run() {
        // Checked first, so nothing is saved, created or started for an activity that is closing.
        if (this.owner.activity.isFinishing()) {
            return;
        }
        DownloadOrderManager.getInstance().saveDownloadKeys(this.info);
        ChapDownloadTask serializedEpubTask = new ChapDownloadTask(this.info);
        // mDownloadTask is set before setFrontTask reads it.
        this.owner.activity.mDownloadTask = serializedEpubTask;
        this.owner.activity.mHasDownloadTask = true;
        if (this.owner.activity.mFragmentArgs != null) {
            this.owner.activity.mFragmentArgs.putString(Activity_BookBrowser_TXT.EXTRA_FILE_PATH, serializedEpubTask.getBookPath());
            this.owner.activity.mFragmentArgs.putBoolean(Activity_BookBrowser_TXT.EXTRA_FROM_WEB, true);
        }
        ReadOrderManager.getInstance().setFrontTask(this.owner.activity.mDownloadTask, this.owner.activity.mDownloadListener);
    }
}
