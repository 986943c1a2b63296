/*
 * Downloads one serialized-epub file for a book through the SerializedEpubDownloadManager held by
 * ReadOrderManager, keyed by file name. startDownload reuses an active or known item for that file
 * before creating a new DownloadTask, then attaches a fresh SerializedEpubDownloadListener. An
 * item already in the manager starts or waits depending on the running limit; a new one is
 * registered with startTask. pause, resume and cancel call the base class first and then the
 * current item.
 */
package download3;

import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import app.epub.SerializedEpubDownloadManager;
import download2.DownloadTask;

/**
 * 连载epub文件下载任务
 *
 */
public final class SerializedEpubDownloadTask extends SerializedEpubTask {
    SerializedEpubDownloadManager downloadManager; // 下载管理器
    int bookId;
    private boolean cdnEnabled;
    private String fileType;
    private String url;
    String fileName;
    DownloadTask downloadItem; // 下载子任务
    DownloadTask.DownloadListener2 itemListener; // 下载监听器

    public SerializedEpubDownloadTask(int bookId, String url, String fileName) {
        this(bookId, url, fileName, false, null);
    }

    public SerializedEpubDownloadTask(int bookId, String url, String fileName, boolean enableCdn,
                                      String cdnFileType) {
        super();
        // A bookId of 0 or less, or an empty url or fileName, is rejected at once.
        if (bookId <= 0 || StringUtil.isEmpty(url) || StringUtil.isEmpty(fileName))
            throw new RuntimeException("bookId or downloadUrl or filePathName can not be null");
        AccountBase.refreshAccountState();
        cdnEnabled = enableCdn;
        fileType = cdnFileType;
        this.bookId = bookId;
        this.url = URL.appendURLParam(url);
        this.fileName = fileName;
        downloadManager = ReadOrderManager.getInstance().getTaskConfig();
        // The book and resource directories are created up front, before any download starts.
        FILE.createDir(PATH.getSerializedEpubBookDir(SerializedEpubDownloadTask.this.bookId));
        FILE.createDir(PATH.getSerializedEpubBookResDir(SerializedEpubDownloadTask.this.bookId));
    }

    @Override
    protected String getTaskKey() {
        // The url is part of the key, so two tasks for the same file with different URLs get
        // different keys.
        return "DownloadTask_" + bookId + "_" + fileName + "_" + url;
    }

    @Override
    protected int getBookId() {
        return bookId;
    }

    @Override
    public void startDownload() {
        super.startDownload();
        // Any earlier item is cancelled before the lookup, so a restart does not leave two items
        // running for this task.
        if (downloadItem != null)
            downloadItem.cancel();
        // A network type of -1 fails at once with that reason string.
        if (Device.getCurrentNetType() == -1) {
            reportFailure("HTTP.NET_TYPE_INVALID");
            return;
        }
        // Lookup order is the active item, then any known item, and only then a new DownloadTask
        // set up with this task's url, CDN switch and file type.
        downloadItem = downloadManager.getActiveTask(fileName);
        if (downloadItem == null) {
            downloadItem = downloadManager.getTask(fileName);
            if (downloadItem == null) {
                downloadItem = new DownloadTask();
                downloadItem.init(url, fileName, 0, true, false);
                downloadItem.enableSwitchCdn(cdnEnabled);
                downloadItem.setFileType(fileType);
            }
        }
        // Each start attaches a new listener and stores it in itemListener, which the listener
        // later detaches.
        itemListener = new SerializedEpubDownloadListener(this);
        downloadItem.addDownloadListener(itemListener);
        // When the manager already has the file, the item waits if the running limit is reached
        // and it is not the current task; otherwise it starts directly.
        if (downloadManager.isTaskExist(fileName)) { // 任务已存在，交给taskmgr来处理
            if (downloadManager.getRunningCount() >= downloadManager.getMaxRunningCount()) {
                if (downloadManager.getCurrentTask() != downloadItem)
                    downloadItem.waiting();
            } else
                downloadItem.start();
        } else {
            downloadManager.startTask(fileName, downloadItem);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (downloadItem != null)
            downloadItem.cancel();
    }

    @Override
    public void pause() {
        super.pause();
        if (downloadItem != null)
            downloadItem.pause();
    }

    @Override
    public void resume() {
        super.resume();
        // Resume restarts the existing item, so nothing happens if startDownload has never run.
        if (downloadItem != null)
            downloadItem.reStart();
    }
}
