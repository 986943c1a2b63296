/*
 * Downloads an epub book through ReadOrderManager's task list rather than DownloadManager's queue.
 * notifyFinish marks status 4, releases the task and marks the database record finished. It also
 * updates the bookshelf, calls listeners, sends finish messages and posts EpubDoneRunnable to
 * start the next queued task. pause posts EpubPauseRunnable for the same queue, and cancel only
 * pauses. Progress updates add a RECV message tagged as epub, but only when the book has a
 * database record.
 */
package app.epub;

import android.os.Bundle;
import android.os.Message;

import app.cloudsync.BookShelf;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.read.Book.BookItem;

import download2.DownloadTask;
import download3.ReadOrderManager;

public final class EpubDownloadTask extends DownloadTask
{
    private boolean finishNotify = false;

    public EpubDownloadTask(boolean finishNotify)
    {
        super();
        // finishNotify decides whether notifyFinish also sends the TIP message.
        this.finishNotify = finishNotify;

        // 设置接收buf
        setRecvBufSize(4096);
    }

    @Override
    protected void notifyError()
    {
        // Pauses first so the queue moves on, then sends the status and error messages before the
        // base error handling.
        pause();

        APP.sendMessage(MSG.MSG_ONLINE_EBK3_DOWNLOAD_STATUS, mDownloadInfo.filePath);

        APP.sendMessage(MSG.MSG_ONLINE_EBK3_DOWNLOAD_ERROR, mDownloadInfo.filePath);
        super.notifyError();
    }

    @Override
    public void start()
    {
        super.start();
        AccountBase.refreshAccountState();
        notifyProgress();
    }

    @Override
    protected void onDownloadStart()
    {
        BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath);
        if (book == null)
            return;
        book.mDownTotalSize = mDownloadInfo.totalSize;
        DBAdapter.getInstance().updateBook(book);
    }

    @Override
    protected void notifyProgress()
    {
        super.notifyProgress();
        // Sent after the base progress handling, and only when a database record exists for the
        // path.
        sendEpubReady();
    }

    private void sendEpubReady()
    {
        BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath);
        if (book == null)
            return;
        
        Message msg = new Message();
        msg.what = MSG.MSG_ONLINE_EBK3_DOWNLOAD_RECV;
        Bundle b = new Bundle();
        b.putSerializable("downloadInfo", mDownloadInfo);
        b.putInt("fromSerializedEpub", 1);
        msg.setData(b);
        APP.sendMessage(msg);
    }

    @Override
    protected void notifyFinish()
    {
        // Status 4 is set before the release and the record lookup, so it stays even when no
        // record is found and only the error message is sent.
        mDownloadInfo.status = 4;
        ReadOrderManager.getInstance().getTaskConfig().releaseTask(mDownloadInfo.filePath);
        BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePath);
        if (book == null)
        {
            APP.sendMessage(MSG.MSG_ONLINE_EBK3_DOWNLOAD_ERROR, mDownloadInfo.filePath);
            return;
        }
        book.mDownStatus = 0;
        DBAdapter.getInstance().updateBook(book);
        BookShelf.getInstance().updateBookItem(book);
        if (mListeners != null)
        {
            for (DownloadTask.DownloadListener2 listener : mListeners)
                listener.onFinish();
        }
        APP.sendMessage(MSG.MSG_ONLINE_EBK3_DOWNLOAD_FINISH, mDownloadInfo.filePath);
        if (finishNotify)
        {
            APP.sendMessage(MSG.MSG_ONLINE_EBK3_DOWNLOAD_TIP, mDownloadInfo.filePath);
        }
        // Every path that finds a record ends by posting a restart of the epub queue.
        IreaderApplication.getInstance().post(new EpubDoneRunnable(this));
    }

    @Override
    public void pause()
    {
        super.pause();
        IreaderApplication.getInstance().post(new EpubPauseRunnable(this));
    }

    @Override
    public void cancel()
    {
        // Cancel keeps the partial download: it only pauses, which also restarts the epub queue.
        pause();
    }
}
