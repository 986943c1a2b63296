/*
 * Keeps a single shared manager for book downloads, with at most one task running, and restores
 * unfinished downloads from the book database when it is created. Tasks are built as
 * BookDownloadTask, except type 24 rows, which go to ReadOrderManager's epub task list. findTask,
 * removeTask and restore work across both lists. A paid task is created idle with an order session
 * keyed by its path; notifyOrder later initialises and queues it. A free task is initialised and
 * queued at once.
 */
package app.download;

import android.database.Cursor;

import app.epub.EpubDownloadTask;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UiStrings;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.tools.Util;

import download2.BaseDownloadManager;
import download2.DownloadInfo2;
import download2.DownloadTask;
import download3.ReadOrderManager;

import java.util.HashMap;

public class DownloadManager extends BaseDownloadManager
{
    /**
     * Values put into mDownloadInfo.status: createBookTask creates paid tasks with 0, and findTask
     * treats 1 as running.
     */
    public static final int STATUS_IDLE = 0;
    private static final int STATUS_RUNNING = 1;

    private static DownloadManager instance;
    /**
     * Held only for callers of getActive and setActive; nothing in this class reads it.
     */
    private boolean active;

    /**
     * Created lazily under the class lock; the first call also runs restoreTasks from the
     * constructor, which reads the database.
     */
    public static DownloadManager getInstance()
    {
        synchronized (DownloadManager.class)
        {
            if (instance != null)
                return instance;

            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager()
    {
        restoreTasks();
    }

    @Override
    public void restoreTasks()
    {
        super.restoreTasks();
        // Reloads only books with a book id and an unfinished download (downstatus not 0), most
        // recently read first.
        Cursor cursor = DBAdapter.getInstance().queryBooks("bookid != 0 and downstatus <> 0 ",
                "readlasttime desc", null);
        int count = cursor != null ? cursor.getCount() : 0;
        if (count <= 0)
        {
            Util.close(cursor);
        } else
        {
            cursor.moveToFirst();
            int tempBookId;
            int tempType;
            String tempUrl;
            String tempFilePath;
            int totalSize;
            for (int i = 0; i < count; i++)
            {
                tempBookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                tempType = cursor.getInt(cursor.getColumnIndex("type"));
                tempUrl = cursor.getString(cursor.getColumnIndex("downurl"));
                tempFilePath = cursor.getString(cursor.getColumnIndex("path"));
                totalSize = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
                // Type 24 rows become epub tasks in ReadOrderManager's list; all other rows are
                // rebuilt as BookDownloadTask through buildTask, both with status 2.
                if (tempType == 24)
                {
                    // epub
                    DownloadTask epubTask = new EpubDownloadTask(false);
                    epubTask.init(URL.appendURLParam(tempUrl), tempFilePath, totalSize, true);
                    epubTask.mDownloadInfo.status = 2;
                    ReadOrderManager.getInstance().getTaskConfig().addDownloadTask(epubTask);
                } else
                    buildTask(tempBookId, tempUrl, tempFilePath, totalSize, 2, null);

                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    @Override
    public DownloadInfo2 findTask(String filePath)
    {
        DownloadInfo2 info = super.findTask(filePath);

        // epub book
        DownloadTask task = ReadOrderManager.getInstance().getTaskConfig().getDownloadTask(filePath);
        // The epub list answers when the base list has nothing for the path, or when it holds a
        // running (status 1) task there. Example: a path known to both, with the epub task at
        // status 1, returns the epub list's info.
        if ((info == null)
                || (task != null && task.mDownloadInfo.status == STATUS_RUNNING))
            info = ReadOrderManager.getInstance().getTaskConfig().findTask(filePath);

        return info;
    }

    @Override
    public void queueTask(String filePath)
    {
        addTask(filePath, null);
    }

    /**
     * With the limit of one from getMaxConcurrentTasks, any running task makes a new one wait. A
     * non-empty url is stored first so the task resumes with it.
     */
    @Override
    public void addTask(String filePath, String url)
    {
        // 是否有正在下载的任务
        if (getRunningCount() >= 1)
        {
            if (url != null && url.length() > 0)
                setTaskUrl(filePath, url);
            setWaiting(filePath);
        } else
            super.addTask(filePath, url);
    }

    // 新建下载任务，付费，进入下载确认feeUrl不为null，免费，直接加入下载队列
    public String createPaidTask(int bookId, String filePath, int totalSize, String feeUrl,
            String url, HashMap<String, Object> params)
    {
        // An existing task for the path is kept as it is, and the path is returned unchanged.
        if (containsTask(filePath))
            return filePath;

        createBookTask(bookId, url, filePath, totalSize, params);
        // The order session is keyed by filePath, which lets notifyOrder close it and queue the
        // same task once payment goes through.
        if (feeUrl != null && feeUrl.length() > 0)
            AutoOrderManager.getInstance().addSession(URL.appendURLParam(feeUrl),
                    filePath, 1);
        else
        {
            initTask(filePath);
            queueTask(filePath);
        }
        return filePath;
    }

    /**
     * 新建下载任务
     */
    public String createTask(int bookId, String filePath, int totalSize, String url,
            boolean order, HashMap<String, Object> params)
    {
        // Unlike createPaidTask, the task is built with status 2.
        if (containsTask(filePath))
            return filePath;

        buildTask(bookId, url, filePath, totalSize, 2, params);
        initTask(filePath);
        // Without order, the task is built and initialised but only runs after a later queueTask
        // or addTask.
        if (order)
            queueTask(filePath);

        return filePath;
    }

    /**
     * 显示下载进度对话框
     */
    public static void showProgress(String filePath, String message)
    {
        // Cancelling the dialog reaches CancelCallback, which cancels the task named by the
        // listener's data.
        APP.showProgressDialog(UiStrings.openingTip, new CancelCallback(), message);
    }

    /**
     * The order of a paid task went through (its key is the task's path, see createPaidTask): the
     * session is closed and the task is queued like a free one.
     */
    public void notifyOrder(String filePath)
    {
        // The session is closed even when no task is left for the path; only an existing task is
        // initialised and queued.
        AutoOrderManager.getInstance().closeSession(filePath);
        if (!containsTask(filePath))
            return;
        initTask(filePath);
        queueTask(filePath);
    }

    public boolean getActive()
    {
        return active;
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    protected void attachTask(String filePath, String url, DownloadTask task)
    {
        // Any task already held under the path is released before the new one is added.
        releaseTask(filePath);
        addDownloadTask(task);
    }

    private String createBookTask(int bookId, String url, String filePath, int totalSize,
            HashMap<String, Object> params)
    {
        // Paid tasks start idle (0) while their order is pending.
        return buildTask(bookId, url, filePath, totalSize, STATUS_IDLE, params);
    }

    private String buildTask(int bookId, String url, String filePath, int totalSize, int status,
            HashMap<String, Object> params)
    {
        BookDownloadTask task = new BookDownloadTask();
        task.setupTask(bookId, url, filePath, totalSize, params);
        task.mDownloadInfo.status = status;
        addDownloadTask(task);
        return filePath;
    }

    @Override
    public void removeTask(String filePath)
    {
        super.removeTask(filePath);
        // Also drops the path from ReadOrderManager's epub list, so neither list keeps the task.
        ReadOrderManager.getInstance().getTaskConfig().removeTask(filePath);
    }

    @Override
    public int getMaxConcurrentTasks()
    {
        // Read together with addTask's running-count check, this keeps downloads strictly one at a
        // time.
        return 1;
    }
}
