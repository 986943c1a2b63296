/*
 * The task's result, success flag and extra data are never read. A network-sourced book only gets
 * the dialog hidden, while a local open goes on whether or not the task succeeded.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;

import task.TaskCallback;
import task.DownloadResult;

// 任务完成后关闭进度对话框；非网络模式下继续打开书籍（!isFromNetwork → onBookOpened）。
class ProgressDismissCallback implements TaskCallback {
    private final BookBrowserFragment fragment;

    ProgressDismissCallback(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean success, Object data) {
        APP.hideProgressDialog();
        if (!fragment.isFromNetwork) {
            fragment.onBookOpenSuccess();
        }
    }
}
