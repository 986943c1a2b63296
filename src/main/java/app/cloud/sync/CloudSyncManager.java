/*
 * Entry point for cloud backup and restore. Each call builds a task from the account's user name
 * and type and a URL with parameters appended, then starts it on its own thread; most calls first
 * check the auto-cloud setting. The class also keeps a per-book queue of pending item strings,
 * guarded by the instance lock.
 */
package app.cloud.sync;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.BookSyncRequest;
import com.torbedor.iReader.cloud3.vo.NoteBookInfo;
import com.torbedor.iReader.cloud3.vo.RestoreCallback;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import reader.helper.BookFormatUtils;

public class CloudSyncManager {

    /**
     * Maps a book key to its pending items in insertion order. A key's list is created on its
     * first add and dropped by removePending.
     */
    private LinkedHashMap<String, ArrayList<String>> pendingItems = new LinkedHashMap<>();

    private static CloudSyncManager instance;

    private CloudSyncManager() {
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static CloudSyncManager getInstance() {
        if (instance == null) {
            synchronized (CloudSyncManager.class) {
                instance = new CloudSyncManager();
            }
        }
        return instance;
    }

    /**
     * Does nothing when auto cloud is off or bookId is 0; otherwise the id is wrapped in a
     * one-element list for the job.
     */
    public void backupBook(long bookId, String deviceName) {
        if (!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud)
            return;
        if (bookId == 0)
            return;
        ArrayList<Long> list = new ArrayList<>();
        list.add(bookId);
        FolderNameClickListener job = new FolderNameClickListener(list, URL.appendURLParam(URL.URL_BACKUP),
                Account.getInstance().getUserName(), Account.getInstance().getUserType(), deviceName);
        job.beginRequest();
    }

    public void backupIdea(NoteBookInfo bookInfo, IdeaItem idea, String deviceName) {
        // Returns without backing up when the idea is non-null and isSupportedType accepts its
        // bookId. A null idea still creates the task.
        if (idea != null && (BookFormatUtils.isSupportedType(idea.bookId)))
            return;
        NoteBackupTask job = new NoteBackupTask(bookInfo, idea, URL.appendURLParam(URL.URL_BACKUP),
                Account.getInstance().getUserName(), Account.getInstance().getUserType(), deviceName);
        job.beginRequest();
    }

    /**
     * Same guards as backupBook; the callback receives the result through BookRestoreTask.
     */
    public void restoreBook(LayoutCore layoutCore, long bookId, RestoreCallback callback) {
        if (!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud)
            return;
        if (bookId == 0)
            return;
        CloudTask task = new BookRestoreTask(layoutCore, bookId, URL.appendURLParam(URL.URL_RESTORE),
                Account.getInstance().getUserName(), Account.getInstance().getUserType());
        task.setCallback(callback);
        task.beginRequest();
    }

    /**
     * Skips the auto-cloud check and returns the started task, so the caller can cancel it.
     */
    public CloudTask restoreById(String bookId, RestoreCallback callback) {
        CloudTask task = new BookmarkRestoreTask(bookId, URL.appendURLParam(URL.URL_RESTORE),
                Account.getInstance().getUserName(), Account.getInstance().getUserType());
        task.setCallback(callback);
        task.beginRequest();
        return task;
    }

    public void queueBackupList(int type, String bookKey, ArrayList<String> list) {
        if (!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud)
            return;
        addPendingList(bookKey, list);
    }

    public void backupNotes(BookSyncRequest.BookSyncItem item) {
        if (!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud)
            return;
        // The device name is the brand followed directly by the model, with no separator.
        ClearClickListener job = new ClearClickListener(item, URL.appendURLParam(URL.URL_BACKUP),
                Account.getInstance().getUserName(), Account.getInstance().getUserType(),
                DeviceInfor.mBrand + DeviceInfor.mModelNumber);
        job.beginRequest();
    }

    public CloudTask restoreNotes(int type, String bookKey, ArrayList<String> list, RestoreCallback callback) {
        return null;
    }

    public void queueBackupListByKey(String key, int type, ArrayList<String> list) {
        if (!ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud)
            return;
        addPendingList(key, list);
    }

    /**
     * Adds one item under bookKey unless the item is null or empty or already queued for that key,
     * so repeating a call leaves the list unchanged.
     */
    public synchronized void addPending(String bookKey, String item) {
        if (StringUtil.isNullOrEmpty(item))
            return;
        if (pendingItems != null) {
            ArrayList<String> list = pendingItems.get(bookKey);
            if (list == null) {
                list = new ArrayList<>();
            }
            if (list.contains(item))
                return;
            list.add(item);
            pendingItems.put(bookKey, list);
        }
    }

    /**
     * Appends the whole list without checking for duplicates. Null or empty keys and null or empty
     * lists are ignored.
     */
    public synchronized void addPendingList(String bookKey, ArrayList<String> list) {
        if (StringUtil.isNullOrEmpty(bookKey) || list == null || list.isEmpty())
            return;
        if (pendingItems != null) {
            ArrayList<String> subList = pendingItems.get(bookKey);
            if (subList == null) {
                subList = new ArrayList<>();
            }
            subList.addAll(list);
            pendingItems.put(bookKey, subList);
        }
    }

    public synchronized void removePending(String bookKey) {
        if (StringUtil.isNullOrEmpty(bookKey))
            return;
        pendingItems.remove(bookKey);
    }

    /**
     * Returns the stored list itself, not a copy. Returns null when the key is empty or nothing is
     * queued for it.
     */
    public synchronized ArrayList<String> getPending(String bookKey) {
        if (StringUtil.isNullOrEmpty(bookKey))
            return null;
        return pendingItems.get(bookKey);
    }
}
