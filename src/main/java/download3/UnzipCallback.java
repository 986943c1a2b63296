/*
 * Handles the end of one unpack sub-task of a ChapDownloadTask, keyed by the path it worked on. On
 * success it compares that key with the owner's resource, book and pre-resource paths. A resource
 * archive is renamed to a versioned resource path. A pre-resource archive is unpacked into the
 * book; then the resource is renamed and a matching config task in status 4 or -1 is dropped. The
 * owner is then told the sub-task finished, and any failure goes to notifyFailed.
 */
package download3;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import app.epub.SerializedEpubHelper;

import task.DownloadResult;
import task.TaskCallback;

import download2.DownloadTask;

class UnzipCallback implements TaskCallback
{
    final ChapDownloadTask owner;
    final String key;

    UnzipCallback(final ChapDownloadTask owner, final String key)
    {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean success, Object data)
    {
        if (success)
        {
            if (owner.resPath != null && owner.resPath.equals(key))
            {//在线资源RES同步
                // The version read from the resource file picks the destination name, so the
                // renamed path depends on the file's contents.
                int preZipResPathVersion = core.getSerialEpubPubResVersion(owner.resPath);
                String destResPathName = PATH.getSerializedEpubResPathName(owner.downloadInfo.bookId, preZipResPathVersion);
                FILE.rename(owner.resPath, destResPathName);
            }
            if (null != owner.bookPath && owner.bookPath.equals(key))
            {
                boolean localOnly = owner.localOnly;
            }
            if (null != owner.preResPath && owner.preResPath.equals(key))
            {//离线资源PreResZip本地解压
                if (!SerializedEpubHelper.unzipBookToLocal(owner.downloadInfo.bookId, owner.preResPath, owner.bookPath))
                {
                    owner.notifyFailed("unZipSuccess=false,preZipResPathName=" + owner.preResPath);
                    // Returning here skips onSubTaskFinished, so a failed unpack reports only the
                    // failure.
                    return;
                }
                if (owner.resPath != null)
                {//离线资源RES同步
                    int preZipResPathVersion = core.getSerialEpubPubResVersion(owner.resPath);
                    String destResPathName = PATH.getSerializedEpubResPathName(owner.downloadInfo.bookId, preZipResPathVersion);
                    FILE.rename(owner.resPath, destResPathName);
                }
                if (null != owner.bookPath)
                {
                    // A config task for this book path whose download status is 4 or -1 is removed
                    // from the config, and its book row is deleted from the database.
                    if (ReadOrderManager.getInstance().getTaskConfig().containsTask(owner.bookPath))
                    {
                        DownloadTask task = ReadOrderManager.getInstance().getTaskConfig().getTask(owner.bookPath);
                        if (task.mDownloadInfo != null)
                        {
                            if (task.mDownloadInfo.status == 4
                                    || task.mDownloadInfo.status == -1)
                            {
                                ReadOrderManager.getInstance().getTaskConfig().removeTask(owner.bookPath);
                                DBAdapter.getInstance().deleteBook(owner.bookPath);
                            }
                        }
                    }
                }
            }
            owner.onSubTaskFinished();
        }
        else
        {
            owner.notifyFailed(data);
        }
    }
}
