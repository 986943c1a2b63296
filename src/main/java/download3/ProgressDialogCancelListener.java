/*
 * Cancelling the opening dialog shown in foreground mode hides it and cancels ReadOrderManager's
 * front task, which downloadChapters set to the first-chapter download.
 */
package download3;

import com.torbedor.iReader.app.APP;

/**
 * 对话框取消监听
 *
 */
class ProgressDialogCancelListener implements APP.ProgressCancelListener {
    final ChapPackDownloadTask task;

    ProgressDialogCancelListener(ChapPackDownloadTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onCancel(Object tag) {
        APP.hideProgressDialog();
        ReadOrderManager.getInstance().cancelFrontTask();
    }
}
