/*
 * Keeps one process-wide queue of chapter download tasks keyed by their local path, persists each
 * change through BatchDownloadDao and reports it to download-state listeners and enqueue
 * observers. Public entry points first check the network type: with no network they show a toast,
 * on Wi‑Fi they act at once, and on other networks they act directly only when mobileDataAllowed
 * is set, otherwise posting a confirmation runnable through runAfterNetworkCheck. Enqueuing,
 * stopping, failing and removing all end in startNextTask, which does nothing while currentTask is
 * running and otherwise launches the first waiting task. The tasks map is the shared state and is
 * guarded by synchronizing on it.
 */
package com.torbedor.iReader.core.download.logic;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.down.DownloadStatus;
import com.torbedor.iReader.voice.entity.ChapterBean;

import app.club.callback.ActionCallback;
import app.club.fee.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 批量下载管理器的公开 API。
 *
 * @see BatchDownloadTask
 * @see BatchDownloadDao
 */
public final class BatchDownloaderManager {
    private static final String TAG = "BatchDownloaderManager";

    /** 无网络 */
    public static final int NET_TYPE_INVALID = -1;
    /** wifi网络 */
    public static final int NET_TYPE_WIFI = 3;

    /**
     * Volatile so the double-checked lock in instance() hands other threads a fully built manager;
     * exit() sets it back to null, so the next instance() call builds a new, empty manager.
     */
    private volatile static BatchDownloaderManager sInstance;

    /** 正在下载 */
    BatchDownloadTask currentTask;
    /** 当前未完成的任务列表 */
    final Map<String, BatchDownloadTask> tasks = new LinkedHashMap<>();
    /** 下载监听 */
    Set<PluginRely.OnDownloadStateChangedListener> downloadStateListeners = new HashSet<>();
    /**
     * Receives batch-level events. When the set is empty, enqueueTasks shows a toast instead.
     */
    private Set<TaskEnqueueObserver> taskEnqueueObservers = new HashSet<>();

    /**
     * Album and audio names stored by feeWithCheckNetwork under the task's abkPath, so a repeat
     * request for the same chapter replaces the earlier pair.
     */
    Map<String, Pair<String, String>> feeInfos = new LinkedHashMap<>();
    /**
     * ChapterBean objects appended by multiFeeWithCheckNetwork before the Wi‑Fi or mobile branch,
     * so they are kept even while the request waits for confirmation.
     */
    List<ChapterBean> pendingChapters = new ArrayList<>();

    /**
     * Each callback is built with this manager, so the responses to requestDownload and
     * requestDownloadList can act on the queue.
     */
    ActionCallback<DownloadRequest> feeCallback = new ResumeTaskCallback(this);
    ActionCallback<DownloadRequest> multiFeeCallback = new AddChaptersCallback(this);
    /**
     * Passed to startWith when a task that already has an audio URL is started.
     */
    TaskEventListener taskListener = new TaskListenerAdapter(this);

    /** 是否允许流量下载，默认是不允许加载的。true = 允许, false = 不允许 */
    static boolean mobileDataAllowed = false;


    /**
     * Private so that every instance comes from instance().
     */
    private BatchDownloaderManager() {
    }

    public static BatchDownloaderManager instance() {
        if (sInstance == null) {
            synchronized (BatchDownloaderManager.class) {
                if (sInstance == null) {
                    sInstance = new BatchDownloaderManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 入队，存储空间不足时中止。
     */
    void enqueueTasks(List<BatchDownloadTask> tasks) {
        // A null list is ignored. An empty list skips the loop, and the final branch then reports
        // it as skipped.
        if (tasks == null) {
            return;
        }
        // Set once addTask reports a task that was not already queued. It decides between the
        // enqueued and skipped notifications.
        boolean anyAdded = false;
        for (BatchDownloadTask task : tasks) {
            // Free space is checked again before each task. At zero or less the method returns at
            // once, skipping the DAO insert, startNextTask and the observer calls for the whole
            // list, including tasks already added in this loop.
            long free = StorageUtils.getPathAvailableBytes(StorageUtils.getSdCardPath());
            if (free <= 0) {
                APP.showToast(R.string.no_storage);
                return;
            }
            notifyLoadTasker(task.albumId, task.audioId, task.type);
            // addTask returns true when the key was already queued, so false means this task is
            // newly queued.
            boolean ret = addTask(task, false);
            if (!ret) anyAdded = true;
        }
        BatchDownloadDao.getInstance().insert((ArrayList<BatchDownloadTask>) tasks);

        startNextTask();
        // Example: enqueuing two chapters that are both already queued leaves anyAdded false, so
        // every observer gets onTasksSkipped with both tasks.
        if (tasks.isEmpty() || !anyAdded) {
            // 全被跳过了
            for (TaskEnqueueObserver observer : taskEnqueueObservers) {
                observer.onTasksSkipped(tasks);
            }
        } else {
            if (taskEnqueueObservers.isEmpty()) {
                PluginRely.showToast(R.string.response_download_task_added);
                return;
            }
            for (TaskEnqueueObserver observer : taskEnqueueObservers) {
                observer.onTasksEnqueued(tasks);
            }
        }
    }

    /**
     * Forces every queued task to status 3 (WAIT in getDownloadStatus), so fee-pending (8) and
     * failed (-1) tasks become waiting too. Each task is then passed to addTask, which for an
     * existing key only calls notifyWait. The next task is started last.
     */
    void resumeAllTasks(boolean manually) {
        // With no network, a toast is shown and every task is left untouched.
        if (Device.getCurrentNetType() == BatchDownloaderManager.NET_TYPE_INVALID) {
            // 无网络
            APP.showToast(R.string.reminder_update_fail);
            return;
        }
        // addTask locks the same map again inside this loop. This works because Java monitors are
        // re-entrant for the thread that holds them.
        synchronized (tasks) {
            for (Map.Entry<String, BatchDownloadTask> entry : tasks.entrySet()) {
                BatchDownloadTask task = entry.getValue();
                // Running out of space returns in the middle of the loop. Earlier tasks stay
                // marked as waiting, and startNextTask is not called.
                long free = StorageUtils.getPathAvailableBytes(StorageUtils.getSdCardPath());
                if (free <= 0) {
                    APP.showToast(R.string.no_storage);
                    return;
                }
                if (task.mDownloadInfo.status != 3) {
                    task.mDownloadInfo.status = 3;
                }
                notifyLoadTasker(task.albumId, task.audioId, task.type);
                addTask(task, manually);
            }
        }
        startNextTask();
    }

    // ────────────────────────── 网络判断 ──────────────────────────

    @VersionCode(10600)
    public void handleConnectivityChange() {
        // mobileDataAllowed is not checked here, so a switch to a mobile network pauses all
        // downloads even when it is set. For Wi‑Fi or no network,
        // restartDownloadListWithCheckNetwork decides what to do.
        int netType = Device.getCurrentNetType();
        boolean moving = netType != BatchDownloaderManager.NET_TYPE_INVALID
                && netType != BatchDownloaderManager.NET_TYPE_WIFI;

        if (moving) { // 移动网络下停止下载
            stopAllDownloads();
        } else {
            restartDownloadListWithCheckNetwork(true);
        }
    }

    /**
     * Does nothing when the queue is empty. Otherwise it resumes all tasks on Wi‑Fi, or on a
     * mobile network when mobileDataAllowed is true, and posts NetworkCheckRunnable for
     * confirmation when it is not.
     */
    public void restartDownloadListWithCheckNetwork(boolean restartManually) {
        if (getNoneFinishTaskCount() == 0) {
            return;
        }
        final int type = Device.getCurrentNetType();
        if (type == BatchDownloaderManager.NET_TYPE_INVALID) {
            // 无网络
            APP.showToast(R.string.reminder_update_fail);
        } else if (type != BatchDownloaderManager.NET_TYPE_WIFI) {
            // 移动网络
            // 不允许流量下载
            if (!mobileDataAllowed) {
                runAfterNetworkCheck(new NetworkCheckRunnable(this));
            } else {
                // 允许流量下载继续下载
                resumeAllTasks(restartManually);
            }
        } else {
            // 开始所有未开始的下载
            resumeAllTasks(restartManually);
        }
    }

    /**
     * Asks the task's controller for the chapter's download address through feeCallback, under the
     * same network rules. The task is not added to the queue here. The name pair is recorded even
     * when there is no network.
     */
    public void feeWithCheckNetwork(BatchDownloadTask task) {
        feeInfos.put(task.abkPath, new Pair<>(task.albumName, task.audioName));
        int type = Device.getCurrentNetType();
        if (type == BatchDownloaderManager.NET_TYPE_INVALID) {
            APP.showToast(R.string.reminder_update_fail);
        } else if (type != BatchDownloaderManager.NET_TYPE_WIFI) {
            // 移动网络
            if (!mobileDataAllowed) {
                runAfterNetworkCheck(new FeeCheckRunnable(this, task));
            } else {
                task.getController().requestDownload(false, task.audioId, "down",
                        5, feeCallback);
            }
        } else {
            task.getController().requestDownload(false, task.audioId, "down",
                    5, feeCallback);
        }
    }

    /**
     * 通过主线程 Handler 投递网络确认任务，确认后执行 runAction。
     */
    private void runAfterNetworkCheck(Runnable runAction) {
        // A one-element array lets the posted runnable share a cancel flag that it can change,
        // which a plain final boolean could not.
        final boolean[] cancel = new boolean[]{false};
        final Runnable runner = runAction;

        // Posting returns immediately. runAction can only run later, when the handler processes
        // the posted runnable.
        IreaderApplication.getInstance().getHandler()
                .post(new NetworkPostRunnable(this, cancel, runner));
    }

    /**
     * The Intent carries only the action string and no extras.
     */
    final void sendQueryAssetBroadcast() {
        Intent intent = new Intent("action_batch_download_query_asset");
        ActionManager.sendBroadcast(intent);
    }

    final void sendAddBookshelfBroadcast() {
        Intent intent = new Intent("action_batch_download_add_bookshelf");
        ActionManager.sendBroadcast(intent);
    }

    /**
     * Batch form of feeWithCheckNetwork: the chapter IDs go to requestDownloadList with
     * multiFeeCallback. With no network, nothing is appended to pendingChapters and no request is
     * made.
     */
    public void multiFeeWithCheckNetwork(DownloadController controller, ArrayList<Integer> chapters, List<ChapterBean> chapterBeans) {
        int type = Device.getCurrentNetType();
        if (type == BatchDownloaderManager.NET_TYPE_INVALID) {
            APP.showToast(R.string.reminder_update_fail);
        } else {
            pendingChapters.addAll(chapterBeans);
            if (type != BatchDownloaderManager.NET_TYPE_WIFI) {
                if (!mobileDataAllowed) {
                    runAfterNetworkCheck(new MultiFeeRunnable(this, controller, chapters));
                } else {
                    controller.requestDownloadList(true, chapters, "", 5, multiFeeCallback);
                }
            } else {
                controller.requestDownloadList(true, chapters, "", 5, multiFeeCallback);
            }
        }
    }

    /**
     * Builds a task with autoStart off and sends it straight to the fee request without queuing
     * it. When it is later started by startNextTask, that flag makes the request pass 5 instead of
     * 6.
     */
    public void startDownloadWithCheckNetwork(int bookId,
                                              String bookName,
                                              int chapterId,
                                              String chapterName,
                                              int type) {
        BatchDownloadTask task = new BatchDownloadTask(bookId, bookName, chapterId,
                chapterName, type);
        task.autoStart = false;
        feeWithCheckNetwork(task);
    }

    /**
     * Unlike startDownloadWithCheckNetwork, this wraps the single task in a list and takes the
     * enqueue path, so the task is queued and written to the DAO.
     */
    public void restartDownloadWithCheckNetwork(int bookId,
                                                           String bookName,
                                                           int chapterId,
                                                           String chapterName,
                                                           int type) {
        BatchDownloadTask task = new BatchDownloadTask(bookId, bookName, chapterId,
                chapterName, type);
        task.autoStart = false;
        List<BatchDownloadTask> tasks = new ArrayList<>(1);
        tasks.add(task);
        startDownloadListWithCheckNetwork(tasks);
    }

    /**
     * On Wi‑Fi, or on a mobile network with mobileDataAllowed, the list is enqueued at once. On a
     * mobile network without it, StartDownloadRunnable is posted for confirmation. With no
     * network, only a toast is shown.
     */
    public void startDownloadListWithCheckNetwork(List<BatchDownloadTask> tasks) {
        int type = Device.getCurrentNetType();
        if (type == BatchDownloaderManager.NET_TYPE_INVALID) {
            APP.showToast(R.string.reminder_update_fail);
        } else if (type != BatchDownloaderManager.NET_TYPE_WIFI) {
            if (!mobileDataAllowed) {
                runAfterNetworkCheck(new StartDownloadRunnable(this, tasks));
            } else {
                // 已允许流量下载
                enqueueTasks(tasks);
            }
        } else {
            enqueueTasks(tasks);
        }
    }

    // ────────────────────────── 任务管理 ──────────────────────────

    /**
     * @return 任务是否已在队列中
     */
    boolean addTask(BatchDownloadTask task, boolean manually) {
        // Returns true when the path key was already queued. A new task is stored in status 3. For
        // an existing key, a non-manual call resets the stored task (not the argument) to 3 unless
        // it is in status 8; a manual call leaves its status alone.
        boolean existed;
        synchronized (tasks) {
            if (!tasks.containsKey(task.abkPath)) {
                existed = false;
                task.mDownloadInfo.status = 3;
                tasks.put(task.abkPath, task);
            } else {
                if (!manually) {
                    if (tasks.get(task.abkPath).mDownloadInfo.status != 8) {
                        tasks.get(task.abkPath).mDownloadInfo.status = 3;
                    }
                }
                existed = true;
            }
        }
        // Runs outside the lock and fires for both new and existing tasks, using the argument's
        // IDs.
        notifyWait(task);

        return existed;
    }

    /**
     * The key is the path that the path provider builds from bookId, chapterId and type. When no
     * task has that key, the method returns without starting another task.
     */
    public void stopDownload(int bookId, int chapterId, int type) {
        String key = DownloadComponentFactory.getInstance().createPathProvider(type).getAbkPath(String.valueOf(bookId), chapterId);
        BatchDownloadTask task;
        synchronized (tasks) {
            task = tasks.get(key);
            if (task == null) {
                return;
            }
            task.pause();
            BatchDownloadDao.getInstance().update(task);
            // Passing false makes notifyStop call startNextTask as well, from inside the lock.
            notifyStop(task, false);
        }

        startNextTask();
    }

    public void stopAllDownloads() {
        // 只管停止，其他不管
        currentTask = null;
        synchronized (tasks) {
            for (Map.Entry<String, BatchDownloadTask> entry : tasks.entrySet()) {
                BatchDownloadTask task = entry.getValue();
                task.pause();
                // Passing true keeps notifyStop from starting a next task after each pause.
                notifyStop(task, true);
            }
        }
        // Writes status 2 through a single DAO call. getDownloadStatus maps status 2 to STOP.
        BatchDownloadDao.getInstance().updateAllStatus(2);
    }

    /**
     * 删除一个下载任务
     *
     * @param task the download task
     */
    public void clearRunningTask(BatchDownloadTask task) {
        // Pauses and drops the queued copy if there is one. The chapter file and the DB row are
        // deleted even when the key was not queued, and then the next task is started.
        synchronized (tasks) {
            if (tasks.containsKey(task.abkPath)) {
                tasks.get(task.abkPath).pause();
                tasks.remove(task.abkPath);
            }
        }
        DownloadComponentFactory.getInstance().createFileManager(task.type).deleteChapter(String.valueOf(task.albumId), task.audioId);
        BatchDownloadDao.getInstance().delete(task);
        startNextTask();

        // notify listeners
        for (TaskEnqueueObserver observer : taskEnqueueObservers) {
            observer.onTaskRemoved(task.albumId, task.audioId);
        }
    }

    public void clearAllRunningTasks() {
        // notify listeners
        for (TaskEnqueueObserver observer : taskEnqueueObservers) {
            // Observers get a copy of the queue taken before it is emptied. The copy is made
            // outside the tasks lock.
            observer.onTasksCleared(new ArrayList<>(tasks.values()));
        }

        synchronized (tasks) {
            for (Map.Entry<String, BatchDownloadTask> entry : tasks.entrySet()) {
                BatchDownloadTask task = entry.getValue();
                task.pause();
                DownloadComponentFactory.getInstance().createFileManager(task.type).deleteChapter(String.valueOf(task.albumId), task.audioId);
            }
            // Clearing after the loop avoids changing the map while its entries are being
            // iterated.
            tasks.clear();
        }
        BatchDownloadDao.getInstance().deleteAll();
    }

    // ────────────────────────── Listener 通知 ──────────────────────────

    private void notifyLoadTasker(int bookId, int chapterId, int type) {
        // Sent before addTask queues the task. The type argument is not passed on to the
        // listeners.
        for (PluginRely.OnDownloadStateChangedListener listener : downloadStateListeners) {
            listener.onLoadTasker(bookId, chapterId);
        }
    }

    void notifyStart(BatchDownloadTask task) {
        if (task == null) {
            return;
        }
        for (PluginRely.OnDownloadStateChangedListener listener : downloadStateListeners) {
            listener.onStart(task.albumId, task.audioId);
        }
    }

    /**
     * Removes the key and the DB row, and asks the file manager to load book info asynchronously
     * with a CompletionNotifier bound to this task. If the controller exists and reports the album
     * as not downloaded, an album-level startDownload is started, and then the next task runs.
     */
    void removeTask(BatchDownloadTask task) {
        synchronized (tasks) {
            tasks.remove(task.abkPath);
        }

        DownloadComponentFactory.getInstance().createFileManager(task.type).loadBookInfoAsync(String.valueOf(task.albumId), new CompletionNotifier(this, task));

        BatchDownloadDao.getInstance().delete(task);
        if (task.getController() != null && !task.getController().isDownloaded(task.albumId, task.type)) {
            task.getController().startDownload(task.albumId, task.albumName, task.type, "");
        }

        BatchDownloadDao.getInstance().delete(task);

        startNextTask();
    }

    /**
     * Statuses 1, 3 and -2 (RUN, WAIT and DEFAULT in getDownloadStatus) count as active. An empty
     * queue, or one holding only stopped, failed, finished or fee-pending tasks, counts as idle.
     */
    public boolean isNoRunningTasks() {
        synchronized (tasks) {
            if (tasks.isEmpty()) {
                return true;
            }
            for (Map.Entry<String, BatchDownloadTask> entry : tasks.entrySet()) {
                BatchDownloadTask task = entry.getValue();
                if (task.mDownloadInfo.status == 1 || task.mDownloadInfo.status == 3
                        || task.mDownloadInfo.status == -2) {
                    return false;
                }
            }
            return true;
        }
    }

    // ────────────────────────── 状态变化 ──────────────────────────

    final void updateProgress(BatchDownloadTask task) {
        // Persists the task, then reports a whole percentage. Example: getProgress() returning
        // 0.456 gives 45.6, which the cast truncates to 45.
        BatchDownloadDao.getInstance().update(task);

        for (PluginRely.OnDownloadStateChangedListener listener : downloadStateListeners) {
            if (task.mDownloadInfo != null) {
                listener.onProgressChanged(task.albumId, task.audioId, (int) (task.mDownloadInfo.getProgress() * 100d));
            }
        }
    }

    /**
     * Sets the matching task to -1 (ERROR) and persists it. Listeners are told even when no queued
     * task matches, and then the queue moves on.
     */
    final void handleTaskError(int bookId, int chapterId, int type, Exception e) {
        synchronized (tasks) {
            // taskKey returns an empty string when the path cannot be built, and that key finds no
            // task.
            String key = taskKey(bookId, chapterId, type);
            BatchDownloadTask task = tasks.get(key);
            if (task != null) {
                task.mDownloadInfo.status = -1;
                BatchDownloadDao.getInstance().update(task);
            }
        }

        for (PluginRely.OnDownloadStateChangedListener listener : downloadStateListeners) {
            listener.onError(bookId, chapterId, e);
        }

        startNextTask();
    }

    /**
     * Parks the task in status 8 (LOADING_FEE). startNextTask only picks status 3, and addTask's
     * non-manual path leaves 8 unchanged, so the task stays out of rotation until something sets
     * it back to 3, as resumeAllTasks does. Exceptions are logged, not thrown.
     */
    final void handleFeeCancel(int bookId, int chapterId, int type) {
        try {
            synchronized (tasks) {
                String key = taskKey(bookId, chapterId, type);
                BatchDownloadTask task = tasks.get(key);
                if (task != null) {
                    task.mDownloadInfo.status = 8;
                    BatchDownloadDao.getInstance().update(task);
                }
            }

            for (PluginRely.OnDownloadStateChangedListener listener : downloadStateListeners) {
                listener.onCancelFee(bookId, chapterId);
            }

            startNextTask();
        } catch (Exception e) {
            LOG.E(TAG, "onFeeCancel " + e.getMessage());
        }

    }

    /**
     * Same as handleFeeCancel for each chapter, taking the lock once per chapter. An exception
     * ends the loop early, but startNextTask still runs because it sits outside the try.
     */
    void handleFeeCancelBatch(int bookId, List<Integer> chapterIDs, int type) {
        if (chapterIDs == null) {
            return;
        }

        try {
            for (int chapterId : chapterIDs) {
                String key = taskKey(bookId, chapterId, type);
                synchronized (tasks) {
                    BatchDownloadTask task = tasks.get(key);
                    if (task != null) {
                        task.mDownloadInfo.status = 8;
                        BatchDownloadDao.getInstance().update(task);
                    }
                }

                for (PluginRely.OnDownloadStateChangedListener listener : downloadStateListeners) {
                    listener.onCancelFee(bookId, chapterId);
                }
            }
        } catch (Exception e) {
            LOG.E(TAG, "onFeeCancel " + e.getMessage());
        }

        startNextTask();
    }

    private void notifyStop(BatchDownloadTask task, boolean manual) {
        for (PluginRely.OnDownloadStateChangedListener listener : downloadStateListeners) {
            listener.onStop(task.albumId, task.audioId);
        }
        // true is passed only by stopAllDownloads, so that no new task starts while everything is
        // being stopped.
        if (!manual) {
            startNextTask();
        }
    }

    final void notifyWait(BatchDownloadTask task) {
        for (PluginRely.OnDownloadStateChangedListener listener : downloadStateListeners) {
            listener.onWait(task.albumId, task.audioId);
        }
    }

    /**
     * Copies the task's totalSize into the queued copy's startOffset, which getDownloadPercent and
     * getDownloadProgress read as the full size. Example: a stored 0 and a total of 5000 writes
     * 5000; a stored 5000 and a total of 5000 skips the DB write.
     */
    final void updateFileSize(BatchDownloadTask task) {
        synchronized (tasks) {
            BatchDownloadTask dbTask = tasks.get(task.abkPath);
            if (dbTask != null) {
                if (dbTask.startOffset == 0 || dbTask.startOffset != task.mDownloadInfo.totalSize) {
                    dbTask.startOffset = task.mDownloadInfo.totalSize;
                    BatchDownloadDao.getInstance().update(dbTask);
                }
            }
        }
    }

    /**
     * While currentTask is in status 1 this does nothing. Otherwise it picks the first task in
     * status 3 by LinkedHashMap insertion order, so tasks start in the order they were first
     * queued.
     */
    final void startNextTask() {
        if (currentTask != null && currentTask.mDownloadInfo.status == 1) {
            // 正在下载，不切换下载
            return;
        }
        currentTask = null;
        synchronized (tasks) {
            for (Map.Entry<String, BatchDownloadTask> entry : tasks.entrySet()) {
                BatchDownloadTask task = entry.getValue();
                if (task != null) {
                    if (task.mDownloadInfo.status == 3) {
                        // 下载开始
                        currentTask = task;
                        break;
                    }
                }
            }
        }
        if (currentTask != null) {
            // A task with a known audio URL starts downloading at once. Otherwise the controller
            // is first asked for the address through feeCallback.
            if (!TextUtils.isEmpty(currentTask.audioUrl)) {
                // 如果已经获取到了音频地址，直接开启下载
                currentTask.startWith(taskListener);
            } else {
                // 请求下载地址
                currentTask.getController().requestDownload(false, currentTask.audioId, "down",
                        (currentTask.autoStart ? 6
                                : 5), feeCallback);
            }
            // Listeners receive onStart as soon as a task is picked, even while its address is
            // still being requested.
            notifyStart(currentTask);
        }
    }

    /**
     * An existing file at the task's path counts as FINISH before the queue is checked. Otherwise
     * the status maps as: 1 RUN, 3 WAIT, 0 or 2 STOP, -1 ERROR, 4 FINISH, 8 LOADING_FEE. A status
     * of -2, any other value, or no task gives DEFAULT.
     */
    public synchronized DownloadStatus getDownloadStatus(int bookId, int chapterId, int type) {
        String key = DownloadComponentFactory.getInstance().createPathProvider(type).getAbkPath(String.valueOf(bookId), chapterId);
        if (FILE.isExist(key)) {
            return DownloadStatus.FINISH;
        }
        synchronized (tasks) {
            BatchDownloadTask task = tasks.get(key);
            if (task != null) {
                if (task.mDownloadInfo.status == 1) {
                    return DownloadStatus.RUN;
                } else if (task.mDownloadInfo.status == 3) {
                    return DownloadStatus.WAIT;
                } else if (task.mDownloadInfo.status == 2
                        || task.mDownloadInfo.status == 0) {
                    return DownloadStatus.STOP;
                } else if (task.mDownloadInfo.status == -1) {
                    return DownloadStatus.ERROR;
                } else if (task.mDownloadInfo.status == 4) {
                    return DownloadStatus.FINISH;
                } else if (task.mDownloadInfo.status == -2) {
                    return DownloadStatus.DEFAULT;
                } else if (task.mDownloadInfo.status == 8) {
                    return DownloadStatus.LOADING_FEE;
                }
            }
        }
        return DownloadStatus.DEFAULT;
    }

    /**
     * Linear scan that returns the type of the first task with these IDs, or -1 when none matches.
     * It exists because the percent and progress methods receive no type.
     */
    private int findTaskType(int bookId, int chapterId) {
        synchronized (tasks) {
            for (Map.Entry<String, BatchDownloadTask> taskEntry : tasks.entrySet()) {
                BatchDownloadTask task = taskEntry.getValue();
                if (task.albumId == bookId && task.audioId == chapterId) {
                    return task.type;
                }
            }
        }
        return -1;
    }

    /**
     * Any exception from the path provider yields an empty key instead of propagating.
     */
    final String taskKey(int bookId, int chapterId, int type) {
        try {
            return DownloadComponentFactory.getInstance().createPathProvider(type).getAbkPath(String.valueOf(bookId), chapterId);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Compares the length of the path's .tmp file with startOffset. Example: 2,500 of 10,000 bytes
     * gives (2500*100)/10000 = 25. Returns 0 when the task is unknown or its size is 0.
     */
    @Deprecated
    public float getDownloadPercent(int bookId, int chapterId) {
        int type = findTaskType(bookId, chapterId);
        if (type == -1) {
            return 0;
        }
        String key = DownloadComponentFactory.getInstance().createPathProvider(type).getAbkPath(String.valueOf(bookId), chapterId);

        synchronized (tasks) {
            if (tasks.get(key) == null) {
                return 0;
            }
            long downSize = tasks.get(key).startOffset;
            long fileSize = new File(key + ".tmp").length();
            if (downSize == 0) {
                return 0;
            }
            return ((int) ((fileSize * 100) / downSize));
        }
    }

    /**
     * Uses the same inputs as getDownloadPercent, formatted by Util.fileSizeToM as
     * downloaded/total. Returns an empty string when the task is unknown or its size is 0.
     */
    @Deprecated
    public String getDownloadProgress(int bookId, int chapterId) {
        int type = findTaskType(bookId, chapterId);
        if (type == -1) {
            return "";
        }
        String key = DownloadComponentFactory.getInstance().createPathProvider(type).getAbkPath(String.valueOf(bookId), chapterId);
        synchronized (tasks) {
            if (tasks.get(key) == null) {
                return "";
            }
            long downSize = tasks.get(key).startOffset;
            long fileSize = new File(key + ".tmp").length();
            if (downSize == 0) {
                return "";
            }
            return Util.fileSizeToM(fileSize) + "/" + Util.fileSizeToM(downSize);
        }
    }

    // ────────────────────────── Observer 注册 ──────────────────────────

    public void addDownloadObserver(PluginRely.OnDownloadStateChangedListener observer) {
        // The set holds each listener once, so adding the same one twice has no extra effect.
        downloadStateListeners.add(observer);
    }

    public void removeDownloadObserver(PluginRely.OnDownloadStateChangedListener observer) {
        downloadStateListeners.remove(observer);
    }

    public void addTaskEnqueuObserver(TaskEnqueueObserver observer) {
        taskEnqueueObservers.add(observer);
    }

    public void removeTaskEnqueuObserver(TaskEnqueueObserver observer) {
        taskEnqueueObservers.remove(observer);
    }

    // ────────────────────────── 队列管理 ──────────────────────────

    public synchronized int getNoneFinishTaskCount() {
        // Counts every queued task whatever its status, including stopped, failed and fee-pending
        // ones. It locks the manager, not the map.
        return tasks.size();
    }

    /**
     * Matches on all three of ID, chapter and type, and returns null when no task matches.
     */
    public BatchDownloadTask getDownloadTask(int bookId, int chapterId, int type) {
        synchronized (tasks) {
            for (Map.Entry<String, BatchDownloadTask> entry : tasks.entrySet()) {
                if (entry.getValue().albumId == bookId && entry.getValue().type == type
                        && entry.getValue().audioId == chapterId) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Reads the DAO only when memory holds no tasks. It returns the live map rather than a copy,
     * so callers share the object that the tasks lock guards. A load failure is logged and the map
     * is returned as it is.
     */
    public synchronized Map<String, BatchDownloadTask> getDownloadTask() {
        try {
            // 内存中没有任务时才读库
            if (tasks.isEmpty()) {
                List<BatchDownloadTask> list = BatchDownloadDao.getInstance().queryAll();
                if (list != null) {
                    synchronized (tasks) {
                        for (BatchDownloadTask task : list) {
                            tasks.put(task.abkPath, task);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LOG.E(TAG, "加载下载列表失败 " + e.getMessage());
        }
        return tasks;
    }

    public boolean isDownloaded(int bookId, int chapterId, int type) {
        try {
            // Any exception is printed and reported as not downloaded.
            return DownloadComponentFactory.getInstance().createFileManager(type).isChapterDownloaded(bookId, chapterId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized boolean isTaskExist(int bookId, int chapterId, int type) {
        // Checks the path key against the in-memory queue only, not the file on disk.
        String key = DownloadComponentFactory.getInstance().createPathProvider(type).getAbkPath(String.valueOf(bookId), chapterId);
        return tasks.containsKey(key);
    }

    public void exit() {
        // Only drops the singleton reference. Tasks are not paused, and the old instance keeps its
        // state for any holder.
        sInstance = null;
    }

    /**
     * Fills the queue from the DAO, replacing entries that have the same path key. currentTask is
     * restored from the last task stored in status 1, which makes startNextTask wait on it. If any
     * task is active, DelayedInitRunnable is posted to run after 5000 ms.
     */
    public void init() {
        try {
            List<BatchDownloadTask> list = BatchDownloadDao.getInstance().queryAll();
            if (list != null) {
                for (BatchDownloadTask task : list) {
                    synchronized (tasks) {
                        tasks.put(task.abkPath, task);
                    }
                    if (task.mDownloadInfo.status == 1) {
                        currentTask = task;
                    }
                }
            }
            if (!tasks.isEmpty() && !isNoRunningTasks()) {
                IreaderApplication.getInstance().getHandler().postDelayed(new DelayedInitRunnable(this), 5000);
            }
        } catch (Exception e) {
            LOG.E(TAG, "init Exception " + e.getMessage());
            e.printStackTrace();
        }

    }

    // ────────────────────────── Inner interfaces ──────────────────────────

    public interface BatchDownloadActionCallback {

        void notifyCompleted();

        void notifyFailed();
    }

    /**
     * onTasksEnqueued and onTasksSkipped come from enqueueTasks, onTaskRemoved from
     * clearRunningTask, and onTasksCleared from clearAllRunningTasks.
     */
    public interface TaskEnqueueObserver {
        void onTasksEnqueued(List<BatchDownloadTask> tasks);

        void onTasksSkipped(List<BatchDownloadTask> tasks);

        void onTaskRemoved(int bookId, int chapterId);

        void onTasksCleared(ArrayList<BatchDownloadTask> tasks);
    }
}
