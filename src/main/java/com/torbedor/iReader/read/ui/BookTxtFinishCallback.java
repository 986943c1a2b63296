/*
 * Hands a finished TXT task back to the activity's own handler, where a CoverFragmentSwitchTask is
 * built from this callback and the task's success flag.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;

import task.TaskCallback;
import task.DownloadResult;

// TXT 阅读的任务完成回调，关闭进度框后在 Handler 上继续处理。
class BookTxtFinishCallback implements TaskCallback {
    final Activity_BookBrowser_TXT txtActivity;

    BookTxtFinishCallback(Activity_BookBrowser_TXT txtActivity) {
        this.txtActivity = txtActivity;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean success, Object data) {
        APP.hideProgressDialog();
        // Because the task is posted, it runs later on the handler's looper, after this callback
        // has returned.
        txtActivity.mHandler.post(new CoverFragmentSwitchTask(this, success));
    }
}
