/*
 * Downloads one book file and reports it complete only when both the file and its DRM token are
 * ready. Each condition sets a bit in doneMask: notifyFinish sets the file bit, and prepareDrm
 * sets the DRM bit, either at once or through TaskCallback once a DrmTokenTask ends. markFlag
 * checks the bits against requiredMask, then finishes the database record and restarts the
 * DownloadManager queue. setupTask must run before the task is queued, and the first
 * notifyProgress starts the DRM step. save writes or re-targets the book record, and the private
 * notify helpers broadcast state codes for bookId through WebActionHelper.
 */
package app.download;

import android.os.Bundle;
import android.os.Message;

import app.recharge.BookDownloadHandler;
import app.recharge.WebActionHelper;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UiStrings;
import com.torbedor.iReader.core.drm.DRMPathBuilder;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtils;

import download2.DownloadTask;
import download3.DrmTokenTask;
import download3.ReadOrderManager;

import java.util.HashMap;

class BookDownloadTask extends DownloadTask
{
    private static final int FLAG_FILE_READY = 0x1;
    private static final int FLAG_CONVERTED = 0x2;
    private static final int FLAG_DONE = 0x2;

    /**
     * Bits that must all be set in doneMask before the task counts as complete; setupTask adds
     * FLAG_CONVERTED, which makes it 0x3.
     */
    private int requiredMask = FLAG_FILE_READY;
    private int doneMask = 0;
    private boolean needDrm;
    private int bookId;
    /**
     * Stays true until the first notifyProgress call, which clears it and calls prepareDrm, so the
     * DRM step runs once per setupTask.
     */
    private boolean firstRun;

    /**
     * Gives TaskCallback, which receives the DRM token result, a way to reach the private
     * markFlag.
     */
    static void markFlagOf(BookDownloadTask task, int flag)
    {
        task.markFlag(flag);
    }

    public BookDownloadTask()
    {
    }

    /**
     * Initialises the base task with the URL after URL.appendURLParam and resets flag state for
     * bookId. needDrm is copied from firstRun, which was just set true, so requiredMask becomes
     * 0x1 | 0x2 = 0x3.
     */
    public void setupTask(int id, String url, String path, int size,
            HashMap<String, Object> params)
    {
        super.init(URL.appendURLParam(url), path, size, true);
        setParamsMap(params);

        bookId = id;
        firstRun = true;
        needDrm = firstRun;

        if (needDrm)
            requiredMask |= FLAG_CONVERTED;
    }

    private boolean checkFlag(Object value, boolean required)
    {
        return value != null && ((Integer) value).intValue() >= FLAG_CONVERTED && required;
    }

    @Override
    public void start()
    {
        // Broadcasts "starting" before the base start, then calls notifyProgress, whose first call
        // also begins DRM preparation.
        notifyStarting();
        super.start();
        notifyProgress();
    }

    @Override
    public void pause()
    {
        super.pause();
        notifyPaused();
        // startQueue is posted so the manager, which allows one running task, can move to the next
        // queued task once this one pauses.
        IreaderApplication.getInstance().getHandler().post(new TaskStartRunnable(this));
    }

    @Override
    public void waiting()
    {
        LOG.I("ebk3", "waiting");
        super.waiting();
        notifyWaiting();
    }

    @Override
    public void cancel()
    {
        super.cancel();
        notifyCancelled();
    }

    @Override
    public void notifyFinish()
    {
        // Only the file half is done here; completion waits in markFlag until the DRM bit is set
        // as well.
        markFlag(FLAG_FILE_READY);
    }

    @Override
    public void save()
    {
        String path = mDownloadInfo.filePath;
        DBAdapter db = DBAdapter.getInstance();
        BookItem book = db.queryBook(mDownloadInfo.filePath, String.valueOf(bookId));
        // A record whose file lies outside the storage path is treated as absent, so a new record
        // is inserted instead.
        if (book != null && book.mFile != null && !book.mFile.startsWith(StorageUtils.getStoragePath()))
            book = null;
        boolean isRecord = true;
        // Type 24 records, which DownloadManager.restoreTasks handles as epub, are never reused; a
        // fresh item is built under this task's path and inserted.
        if (book == null || book.mType == 24)
        {
            book = new BookItem();
            book.mFile = mDownloadInfo.filePath;
            isRecord = false;
        } else
        {
            // The stored record points at another file, so the task under the current path is
            // cancelled, filePath is switched to the recorded file, and this task is re-added and
            // queued under that path.
            if (!book.mFile.equals(path))
            {
                DownloadManager.getInstance().cancelTask(mDownloadInfo.filePath);
                if (book.mFile.startsWith(StorageUtils.getStoragePath()))
                    mDownloadInfo.filePath = book.mFile;
                DownloadManager.getInstance().addDownloadTask(this);
                DownloadManager.getInstance().queueTask(mDownloadInfo.filePath);
            }
        }
        // These fields read mDownloadInfo.filePath after any switch above, so name and record
        // follow the recorded file; downStatus 3 keeps the book among the rows restoreTasks
        // reloads.
        book.mName = FILE.getNameNoPostfix(mDownloadInfo.filePath);
        book.mBookID = bookId;
        book.mDownUrl = mDownloadInfo.url;
        book.mReadTime = System.currentTimeMillis();
        book.mType = 5;
        book.mDownStatus = 3;
        book.mDownTotalSize = 0;
        book.mCoverPath = PATH.getCoverPathName(book.mType, book.mBookID);
        long ret = -1;
        if (isRecord)
            ret = db.updateBook(book);
        else
        {
            book.mBookSrc = 0;
            book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
            ret = db.insertBook(book);
        }

        // A negative ret means the insert or update failed; BookDownloadHandler gets the result
        // either way, but the toast is shown only on success.
        if (ret >= 0)
        {
            APP.showToast(FILE.getNameNoPostfix(mDownloadInfo.filePath)
                    + UiStrings.addBookshelfSucc);
            BookDownloadHandler.sendDownloadResult(bookId, true);
        } else
            BookDownloadHandler.sendDownloadResult(bookId, false);
    }

    @Override
    protected void notifyProgress()
    {
        Message msg = new Message();
        msg.what = MSG.MSG_ONLINE_EBK3_DOWNLOAD_RECV;
        Bundle b = new Bundle();
        b.putSerializable("downloadInfo", mDownloadInfo);
        msg.setData(b);
        // Only status 1, the running state, also sends the running broadcast; every call sends the
        // RECV message carrying mDownloadInfo.
        if (mDownloadInfo.status == 1)
            notifyRunning((float) mDownloadInfo.progress);
        APP.sendMessage(msg);

        if (firstRun)
        {
            firstRun = false;
            prepareDrm();
        }
    }

    @Override
    protected void notifyError()
    {
        // pause also broadcasts "paused" and posts startQueue, so the "failed" broadcast and the
        // two messages come after the queue is told to move on.
        pause();
        notifyFailed();

        Bundle b = new Bundle();
        APP.sendMessage(MSG.MSG_ONLINE_EBK3_DOWNLOAD_STATUS, mDownloadInfo.filePath, b);
        APP.sendMessage(MSG.MSG_ONLINE_EBK3_DOWNLOAD_ERROR, mDownloadInfo.filePath);
    }

    @Override
    protected void onDownloadStart()
    {
        // Stores the size reported at download start in the book record so restoreTasks can
        // rebuild the task with it.
        BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath);
        if (book == null)
        {
            LOG.E("ebk3", "onFileTotalSize db error");
            return;
        }
        book.mDownTotalSize = mDownloadInfo.totalSize;
        LOG.E("onFileTotalSize:", "onFileTotalSize:" + book.mDownTotalSize);
        DBAdapter.getInstance().updateBook(book);
    }

    private void prepareDrm()
    {
        if (needDrm)
        {
            // If a DRM file already exists for the book, the bit is set at once. Otherwise a
            // DrmTokenTask is made the front task of ReadOrderManager, and TaskCallback sets the
            // bit when it finishes.
            String drmPath = DRMPathBuilder.getDrmFilePath(bookId);
            if (FILE.isExist(drmPath))
                markFlag(FLAG_CONVERTED);
            else
            {
                // create drm token task
                DrmTokenTask tokenTask = new DrmTokenTask(bookId, -9527, false);
                ReadOrderManager.getInstance().setFrontTask(tokenTask, new TaskCallback(this));
            }
        }
    }

    /**
     * Example: the file finishes first, so doneMask = 0x1 and 0x1 & 0x3 != 0x3, and nothing
     * happens. When the token arrives, doneMask = 0x3 and the block runs. Because the mask stays
     * full, any later call runs the block again. Synchronized, because the two bits come from
     * different callbacks.
     */
    private synchronized void markFlag(int flag)
    {
        doneMask |= flag;
        if ((doneMask & requiredMask) == requiredMask)
        {
            DownloadManager.getInstance().releaseTask(mDownloadInfo.filePath);

            BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath);
            // Without a database record, the download is reported as failed and the queue is not
            // restarted here.
            if (book == null)
            {
                notifyFailed();
                APP.sendMessage(MSG.MSG_ONLINE_EBK3_DOWNLOAD_ERROR, mDownloadInfo.filePath);
                return;
            }
            // downStatus 0 marks the book as finished; restoreTasks reloads only rows whose
            // downstatus is not 0.
            book.mDownStatus = 0;
            DBAdapter.getInstance().updateBook(book);
            notifyCompleted();
            APP.sendMessage(MSG.MSG_ONLINE_EBK3_DOWNLOAD_FINISH, mDownloadInfo.filePath);
            APP.sendMessage(MSG.MSG_ONLINE_EBK3_DOWNLOAD_TIP, mDownloadInfo.filePath);
            DownloadManager.getInstance().startQueue(); // 启动队列
        }
    }

    private void notifyWaiting()
    {
        // Each helper sends bookId, a fixed state code and the current progress: waiting 3,
        // starting -2, paused 2, failed -1, completed 4, running 1, cancelled 0.
        WebActionHelper.sendDownloadBroadcast(bookId, 3, (float) mDownloadInfo.progress);
    }

    private void notifyStarting()
    {
        WebActionHelper.sendDownloadBroadcast(bookId, -2, (float) mDownloadInfo.progress);
    }

    private void notifyPaused()
    {
        WebActionHelper.sendDownloadBroadcast(bookId, 2, (float) mDownloadInfo.progress);
    }

    private void notifyFailed()
    {
        WebActionHelper.sendDownloadBroadcast(bookId, -1, (float) mDownloadInfo.progress);
    }

    private void notifyCompleted()
    {
        WebActionHelper.sendDownloadBroadcast(bookId, 4, (float) mDownloadInfo.progress);
    }

    private void notifyRunning(float progress)
    {
        WebActionHelper.sendDownloadBroadcast(bookId, 1, (float) mDownloadInfo.progress);
    }

    private void notifyCancelled()
    {
        WebActionHelper.sendDownloadBroadcast(bookId, 0, (float) mDownloadInfo.progress);
    }
}
