/*
 * Downloads a book's chapters in batches. startDownload asks for a chapter list beginning at
 * currentChapterId through a FeeTask, and ChapPackInfoCallback passes the parsed list to
 * downloadChapters. In foreground, background and buy modes, the first chapter of the first batch
 * is fetched alone and finished by ChapPackFinishCallback. Other batches go into a TaskQueue of
 * chapter tasks followed by DrmPackTokenTask requests, and ChapQueueCallback then moves past
 * lastChapterId and calls startDownload again until the pack is finished or endIndex is passed.
 * The fields finished, downloadDone, progress and currentChapterId are package-visible and shared
 * with those callback classes; buy modes also register the book in the database and queue a
 * whole-epub download.
 */
package download3;

import android.net.Uri;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UiStrings;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackDownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;

import app.epub.EpubDownloadTask;
import app.recharge.BookDownloadHandler;
import taskqueue.TaskQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节包下载章节集合管理
 *
 */
public final class ChapPackDownloadTask extends SerializedEpubTask {
    public static final int MODE_SILENT_START = 1; // 静默开始下载任务
    public static final int MODE_BACKGROUND = 2; // 在后台添加下载任务
    public static final int MODE_FOREGROUND = 3; // 在前台添加下载任务(立即阅读)
    public static final int MODE_BUY_SHOW = 4; // 购买后开始下载，提示加入书架
    public static final int MODE_BUY_AUTO = 5; // 购买后开始下载
    public static final int MODE_UNUSED = 6; // 暂时没使用

    /**
     * Joined with bookId and mode in getTaskKey, so the same book gets a different key for each
     * mode.
     */
    public static final String TASK_KEY_PREFIX = "ChapPackDownloadTask_";

    private TaskQueue taskQueue; // 下载任务队列
    private FeeTask httpTask; // 章节包信息请求的task
    /**
     * Changed in place by the constructor: startChapID is removed from downloadURL and
     * startIndex/endIndex are taken from the URL; endIndex -1 means no upper bound and is checked
     * in ChapQueueCallback.
     */
    final ChapPackFeeInfo feeInfo;
    final int mode;

    /**
     * Set only in the queue path of downloadChapters, from the last list entry; ChapQueueCallback
     * continues at lastChapterId + 1.
     */
    int lastChapterId; // 本批最后一个章节下标
    /**
     * Starts at feeInfo.startIndex and is sent as startChapID in every list request;
     * ChapPackFinishCallback and ChapQueueCallback move it forward.
     */
    int currentChapterId; // 当前章节下标
    /**
     * Set from the server's end flag in ChapPackInfoCallback, or by ChapQueueCallback once
     * currentChapterId passes endIndex.
     */
    boolean finished = false; // 是否已完成全部下载

    /**
     * Created only in silent-start and background modes, so every other mode reports no progress.
     */
    ChapPackProgress progress; // 进度更新
    ProgressListener progressListener; // 进度监听器
    /**
     * ChapPackFinishCallback sets it after the first chapter ends, on success or failure; from
     * then on prepareBook and the single-chapter path are skipped.
     */
    boolean downloadDone = false; // 是否已完成第一次快速下载
    /**
     * Read by the callbacks to decide whether to pause and re-queue the pack after the first
     * chapter.
     */
    boolean needBuy = false; // 购买模式(MODE_BUY_SHOW或MODE_BUY_AUTO)

    public ChapPackDownloadTask(ChapPackFeeInfo feeInfo, int mode) {
        super();
        if (feeInfo == null)
            throw new IllegalArgumentException("chapPackInfo can not be null");
        this.mode = mode;
        this.feeInfo = feeInfo;
        // A non-positive endIndex becomes -1, the no-limit marker.
        if (feeInfo.endIndex <= 0)
            feeInfo.endIndex = -1;
        try {
            Uri uri = Uri.parse(feeInfo.downloadURL);
            String startIndex = uri.getQueryParameter("startChapID");
            String endIndex = uri.getQueryParameter("endChapID");
            if (!StringUtil.isEmpty(startIndex)) {
                int start = Integer.parseInt(startIndex);
                if (start >= 1) {
                    String tmp = null;
                    // Only startChapID is removed, because startDownload appends its own
                    // startChapID from currentChapterId. Example:
                    // ...?id=7&startChapID=5&endChapID=20 becomes ...?id=7&endChapID=20 and
                    // startIndex becomes 5; a value below 1 stays in the URL and is ignored.
                    if (feeInfo.downloadURL.contains("&startChapID="))
                        tmp = "&startChapID=" + start;
                    else if (feeInfo.downloadURL.contains("?startChapID="))
                        tmp = "?startChapID=" + start;
                    if (!StringUtil.isEmpty(tmp)) {
                        feeInfo.downloadURL = feeInfo.downloadURL.replace(tmp, "");
                        feeInfo.startIndex = start;
                    }
                }
            }
            if (!StringUtil.isEmpty(endIndex)) {
                int end = Integer.parseInt(endIndex);
                // endChapID stays in the URL and is copied into endIndex only when it is at least
                // 1.
                if (end >= 1)
                    feeInfo.endIndex = end;
            }
        } catch (Exception e) {
            // A parse error is reported to CrashHandler and swallowed; fields already set keep
            // their new values and the rest keep their old ones.
            if (e != null) {
                CrashHandler.throwCustomCrash(e);
                e.printStackTrace();
            }
        }
        // The first list request starts from the start index as updated above.
        currentChapterId = feeInfo.startIndex;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        // A listener set while the pack is running gets the current progress at once instead of
        // waiting for the next chapter.
        if (this.progressListener != null && progress != null && !finished)
            this.progressListener.onEventProgress(progress, finished);
    }

    @Override
    public String getTaskKey() {
        return TASK_KEY_PREFIX + feeInfo.bookId + "_" + mode;
    }

    @Override
    protected int getBookId() {
        return feeInfo.bookId;
    }

    @Override
    public void startDownload() {
        super.startDownload();
        // Cancelling the earlier list request keeps only one in flight when this is re-entered
        // from resume or ChapQueueCallback.
        if (httpTask != null)
            httpTask.cancel();
        // A network type of -1 ends the attempt immediately: the task fails and a failed result is
        // sent for the book.
        if (Device.getCurrentNetType() == -1) {
            this.onFail();
            BookDownloadHandler.sendDownloadResult(feeInfo.bookId, false);
            return;
        }
        // Progress is built once, on the first call, so every later batch updates the same object.
        if ((mode == MODE_SILENT_START || mode == MODE_BACKGROUND) && progress == null) {
            progress = new ChapPackProgress();
            progress.endIndex = feeInfo.endIndex;
            progress.startIndex = feeInfo.startIndex;
            progress.currentIndex = currentChapterId;
        }
        needBuy = mode == MODE_BUY_SHOW || mode == MODE_BUY_AUTO;
        // The book entry is prepared only before the first chapter finishes; MODE_BUY_SHOW passes
        // showToast as true and MODE_BUY_AUTO passes false.
        if (needBuy && !downloadDone) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.bookId = feeInfo.bookId;
            downloadInfo.chapterId = feeInfo.startIndex;
            downloadInfo.bookName = feeInfo.bookName;
            downloadInfo.bookDisplayName = feeInfo.bookDisplayName;
            downloadInfo.feeUnit = feeInfo.feeUnit;
            prepareBook(downloadInfo, (mode == MODE_BUY_SHOW ? true : false)); // 创建书
        }
        // The cursor is appended after the standard parameters; for example, after a batch ending
        // at chapter 20 the next request carries startChapID=21.
        String query = URL.appendURLParam(feeInfo.downloadURL) + "&startChapID=" + currentChapterId;
        httpTask = new FeeTask(query);
        httpTask.addCallback(new ChapPackInfoCallback(this));
        httpTask.startDownload();
    }

    /**
     * 首章节立即下载时单独处理，否则把本批章节及其token请求加入下载队列
     *
     * @param list
     * @param bookId
     */
    void downloadChapters(List<ChapPackDownloadInfo.ChapDownloadInfo> list, int bookId) {
        // A null first entry fails the whole pack before any chapter is queued.
        ChapPackDownloadInfo.ChapDownloadInfo firstChap = list.get(0);
        if (firstChap == null) {
            onFail();
            return;
        }
        // The single-chapter path needs a reading or buy mode, the first batch (currentChapterId
        // still equal to startIndex), a server list that starts at startIndex, and downloadDone
        // still false. MODE_SILENT_START and MODE_UNUSED always use the queue path.
        if ((mode == MODE_FOREGROUND || mode == MODE_BACKGROUND || mode == MODE_BUY_SHOW || mode == MODE_BUY_AUTO) &&
                currentChapterId == feeInfo.startIndex && firstChap.chapterId == feeInfo.startIndex && !downloadDone) { // 立即下载单独处理
            DownloadInfo info = new DownloadInfo();
            info.bookName = feeInfo.bookName;
            info.bookId = bookId;
            info.chapterId = firstChap.chapterId;
            info.downloadUrl = firstChap.url;
            ChapDownloadTask downloadTask;
            if (needBuy) {
                downloadTask = new ChapDownloadTask(true, info);
            } else
                downloadTask = new ChapDownloadTask(info);
            downloadTask.setFinishCallback(new ChapPackFinishCallback(this, firstChap, list, downloadTask, info));
            // This is false only when the mode is not a buy mode and the server has already marked
            // the pack finished with just this one chapter; in that case the pack is not added as
            // a background task.
            if (needBuy || (finished && list.size() > 1) || (!finished)) {
                ReadOrderManager.getInstance().addBackgroundTask(this);
            }
            // Buy modes start the chapter directly. Foreground shows a cancellable opening dialog
            // and background posts a message, and both then hand the chapter to ReadOrderManager
            // as the front task. ChapPackFinishCallback continues from here.
            if (needBuy) {
                downloadTask.startDownload();
            } else if (mode == MODE_FOREGROUND) {
                APP.showProgressDialog(UiStrings.openingTip, new ProgressDialogCancelListener(this), null);
                ReadOrderManager.getInstance().replaceFrontTask(downloadTask);
            } else if (mode == MODE_BACKGROUND) {
                APP.sendEmptyMessage(MSG.MSG_SERIALIZED_EPUB_READER_PACK_DOWNLOAD);
                ReadOrderManager.getInstance().replaceFrontTask(downloadTask);
            }
            return;
        }
        // Queue path: each chapter becomes its own task, then token requests for the batch's ids
        // are added after the chapters.
        StringBuilder keys = new StringBuilder();
        List<String> tmpKeys = new ArrayList<String>();
        if (taskQueue == null) {
            taskQueue = new TaskQueue();
        }
        // Ids are joined ten to a group. With ids 1 to 23 the groups are "1,...,10", "11,...,20"
        // and "21,22,23": a group is flushed when n reaches a multiple of 10, and the last one is
        // flushed at the final index.
        for (int n = 0; n < list.size(); n++) {
            ChapPackDownloadInfo.ChapDownloadInfo tmp = list.get(n);
            if (n == list.size() - 1)
                lastChapterId = tmp.chapterId;
            DownloadInfo info = new DownloadInfo();
            info.bookName = feeInfo.bookName;
            info.bookId = bookId;
            info.chapterId = tmp.chapterId;
            info.downloadUrl = tmp.url;
            // Every queued chapter sets skipDrm, and DrmPackTokenTask requests for the same ids
            // are queued after them.
            info.skipDrm = true;
            ChapDownloadTask downloadTask = new ChapDownloadTask(info);
            downloadTask.addCallback(new ChapProgressCallback(this, tmp));
            // The queue object is created once and reused for every batch, including after pause
            // or cancel.
            taskQueue.addTask(downloadTask);
            // 每10个章节id拼成一组
            if (n == 0)
                keys.append(tmp.chapterId);
            else if (n % 10 == 0) {
                tmpKeys.add(keys.toString());
                keys = new StringBuilder();
                keys.append(tmp.chapterId);
            } else {
                keys.append(",");
                keys.append(tmp.chapterId);
            }
            if (n == list.size() - 1)
                tmpKeys.add(keys.toString());
        }
        int count = tmpKeys.size();
        for (int i = 0; i < count; i++) {
            DrmPackTokenTask task = new DrmPackTokenTask(bookId, tmpKeys.get(i));
            taskQueue.addTask(task);
        }
        // The queue is started before its listener is set; ChapQueueCallback.onComplete then
        // chooses between the next batch and success.
        taskQueue.start(false);
        taskQueue.setQueueListener(new ChapQueueCallback(this));
    }

    @Override
    public void resume() {
        super.resume();
        // Resume does not continue the old request; it sends a new list request from
        // currentChapterId.
        startDownload();
    }

    @Override
    public void pause() {
        super.pause();
        // Both the list request and the chapter queue are stopped; the queue object is kept for
        // the next downloadChapters.
        if (httpTask != null)
            httpTask.cancel();
        if (taskQueue != null)
            taskQueue.cancel();
    }

    @Override
    public void cancel() {
        super.cancel();
        if (httpTask != null)
            httpTask.cancel();
        if (taskQueue != null) {
            taskQueue.cancel();
        }
    }

    @Override
    protected void onFail() {
        super.onFail();
    }

    /**
     * Uses an existing database record for the book path if there is one; otherwise it inserts a
     * new shelf record, and it queues a whole-epub download when needed. Results go to
     * BookDownloadHandler.
     */
    private void prepareBook(DownloadInfo downloadInfo, boolean showToast) {
        // showToast is true only for MODE_BUY_SHOW, which also hides the progress dialog and shows
        // a shelf toast.
        if (showToast)
            APP.hideProgressDialog();
        if (downloadInfo == null)
            return;
        String bookName = PATH.getRealSerializedepubBookName(downloadInfo.bookName);
        String bookPath = PATH.getSerializedEpubBookDir(downloadInfo.bookId) + bookName;
        BookItem bookItem = DBAdapter.getInstance().queryBook(bookPath);
        String showBookName;
        if (!StringUtil.isEmpty(downloadInfo.bookDisplayName))
            showBookName = PATH.getBookNameWithQuotation(downloadInfo.bookDisplayName);
        else
            showBookName = FILE.getNameNoPostfix(bookPath);
        // For an existing record, success is reported only when showToast is true, and
        // addBookDownload itself skips a file already on disk or a task already queued.
        if (bookItem != null) {
            if (showToast)
                BookDownloadHandler.sendDownloadResult(feeInfo.bookId, true);
            addBookDownload(showToast, bookItem.mDownUrl, bookItem.mFile);
            return;
        }
        // downStatus is 0 when the epub file is on disk and 3 when it is not.
        int downStatus = -1;
        if (FILE.isExist(bookPath))
            downStatus = 0;
        else
            downStatus = 3; // 不存在就下载
        BookItem book = new BookItem();
        book.mFile = bookPath; // 就是epub文件名
        book.mName = PATH.getBookNameNoQuotation(showBookName);
        book.mBookID = downloadInfo.bookId;
        book.mDownUrl = URL.appendURLParam(URL.URL_EPUB_HEADER_DOWNLOAD + downloadInfo.bookId);
        book.mReadTime = System.currentTimeMillis();
        book.mType = 24;
        book.mDownStatus = downStatus;
        book.mDownTotalSize = 0;
        // The read position is the chapter index minus one, floored at 0: chapterId 5 gives 4, and
        // chapterId 1 or below gives 0.
        int position = downloadInfo.chapterId - 1;
        if (position <= 0)
            position = 0;
        book.mReadPosition = core.createPosition(position, 0, false);
        book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
        book.mCoverPath = PATH.getCoverPathName(book.mType, book.mBookID);
        book.mFeeUnit = downloadInfo.feeUnit;
        int addReturnCode = DBAdapter.getInstance().insertUpdateBook(book);
        // A negative insert result reports failure in every mode. The toast and success report
        // happen only with showToast and a result of exactly 0.
        if (addReturnCode < 0) { // 写入数据库失败
            BookDownloadHandler.sendDownloadResult(feeInfo.bookId, false);
            return;
        } else if (showToast && addReturnCode == 0) {
            APP.showToast(showBookName + UiStrings.addBookshelfSucc);
            BookDownloadHandler.sendDownloadResult(feeInfo.bookId, true);
        }
        APP.sendEmptyMessage(MSG.MSG_SENDBOOK_ADD_BOOK);
        // The whole-book download is queued only when the file is missing.
        if (downStatus != 0)
            addBookDownload(showToast, book.mDownUrl, book.mFile);
    }

    @VersionCode(10800)
    private void addBookDownload(boolean show, String url, String bookPath) {
        // The existence checks keep repeated calls from queueing a second download of the same
        // path.
        if (ReadOrderManager.getInstance().getTaskConfig().isTaskExist(bookPath) || FILE.isExist(bookPath))
            return;
        EpubDownloadTask task = new EpubDownloadTask(show);
        task.init(URL.appendURLParam(url), bookPath, 0, true);
        task.mDownloadInfo.downloadType = 3;
        ReadOrderManager.getInstance().getTaskConfig().addTask(task);
    }

    /**
     * No file is deleted here. Only in buy modes, it cancels a queued whole-epub download for the
     * book path and posts status and error messages for that path.
     */
    final void removeBookFile() {
        if (needBuy && feeInfo != null) {
            String bookName = PATH.getRealSerializedepubBookName(feeInfo.bookName);
            String bookPath = PATH.getSerializedEpubBookDir(feeInfo.bookId) + bookName;
            boolean isDownloading = ReadOrderManager.getInstance().getTaskConfig().isTaskExist(bookPath);
            if (isDownloading) {
                ReadOrderManager.getInstance().getTaskConfig().cancelTask(bookPath);
                APP.sendMessage(MSG.MSG_ONLINE_EBK3_DOWNLOAD_STATUS, bookPath);
                APP.sendMessage(MSG.MSG_ONLINE_EBK3_DOWNLOAD_ERROR, bookPath);
            }
        }
    }

    /**
     * 下载进度
     */
    public static class ChapPackProgress {
        /**
         * startIndex and endIndex copy feeInfo, so endIndex may be -1 when no end is known.
         */
        public int startIndex;
        public int endIndex;
        /**
         * The next chapter to fetch: callbacks set it to the finished chapter id + 1.
         */
        public int currentIndex;
    }

    /**
     * 下载进度监听器
     */
    public interface ProgressListener {
        /**
         * finished is true only when the pack's finished flag is set; per-chapter reports always
         * pass false.
         */
        public void onEventProgress(ChapPackProgress progress, boolean finished);
    }
}
