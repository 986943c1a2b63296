/*
 * Passes events from a download2 DownloadTask back to its SerializedEpubDownloadTask. Error,
 * finish and cancel each remove the item from the download manager by file name and detach the
 * task's current listener before reporting, so that item sends this task no more of those events.
 * Error and cancel report failure, and finish reports success. A pause counts as failure only
 * while the manager still holds the file and ReadOrderManager has the chapter-pack task for this
 * book; info changes are forwarded as MSG_ONLINE_EBK3_DOWNLOAD_RECV with the DownloadInfo2 under
 * the key downloadInfo.
 */
package download3;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.tools.LOG;

import app.epub.SerializedEpubHelper;
import download2.DownloadInfo2;
import download2.DownloadTask;

class SerializedEpubDownloadListener implements DownloadTask.DownloadListener2 {
    final SerializedEpubDownloadTask task;

    SerializedEpubDownloadListener(SerializedEpubDownloadTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onError(String msg) {
        task.downloadManager.removeTaskById(task.fileName);
        task.downloadItem.removeDownloadListener(task.itemListener);
        task.reportFailure("DownloadListener.onError," + msg);
        LOG.E("SERIALIZEDEPUB", "SerializedEpubDownloadManager onError ::" + task.fileName);
    }

    @Override
    public void onFinish() {
        task.downloadManager.removeTaskById(task.fileName);
        task.downloadItem.removeDownloadListener(task.itemListener);
        task.onSuccess();
        LOG.D("SERIALIZEDEPUB", "SerializedEpubDownloadManager onFinish ::" + task.fileName);
    }

    @Override
    public void onPause() {
        if (task.downloadManager.isTaskExist(task.fileName) &&
                ReadOrderManager.getInstance().hasTask(SerializedEpubHelper.chapPackTaskKey1(String.valueOf(task.bookId)))) {
            task.reportFailure("DownloadListener.onPause");
        }
        LOG.E("SERIALIZEDEPUB", "SerializedEpubDownloadManager onPause ::" + task.fileName);
    }

    @Override
    public void onCancel() {
        task.downloadManager.removeTaskById(task.fileName);
        task.downloadItem.removeDownloadListener(task.itemListener);
        task.reportFailure("DownloadListener.onCancel");
        LOG.E("SERIALIZEDEPUB", "SerializedEpubDownloadManager onCancel ::" + task.fileName);
    }

    @Override
    public void onInfoChanged(DownloadInfo2 info) {
        Message msg = new Message();
        msg.what = MSG.MSG_ONLINE_EBK3_DOWNLOAD_RECV;
        Bundle b = new Bundle();
        b.putSerializable("downloadInfo", info);
        msg.setData(b);
        APP.sendMessage(msg);
    }
}
