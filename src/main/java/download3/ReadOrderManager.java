/*
 * Keeps one front task and a keyed set of background download tasks, and decides which of them
 * run. Most public methods check the task key and post small runnables through the application
 * object, and the matching *Internal methods do the real work when those runnables run. Starting
 * or resuming the front task pauses running background tasks. The front task's FrontTaskCallback
 * resumes them when that task finishes. Task states are plain ints, and the logs label 0 IDLE, 1
 * RUNNING, 2 PAUSED and 3 CANCELED.
 */
package download3;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

import app.epub.SerializedEpubDownloadManager;

import task.TaskCallback;

import java.util.ArrayList;

public final class ReadOrderManager
{

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * one manager is created lazily and shared by all callers.
     */
    private static class InstanceHolder
    {
        private static final ReadOrderManager INSTANCE = new ReadOrderManager();
    }

    public static ReadOrderManager getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Upper bound applied by setMaxConcurrentTasks; maxConcurrentTasks starts at 1.
     */
    private static final int MAX_CONCURRENT_TASKS = 5;
    private int maxConcurrentTasks = 1;
    private SerializedEpubDownloadManager taskConfig;

    /**
     * The single front task, or null; package-private because FrontTaskCallback and the posted
     * runnables read and clear it.
     */
    SerializedEpubTask frontTask;
    /**
     * All background tasks by key, whether idle, paused or started; addBackgroundTaskInternal
     * skips keys already present, so the first task stored under a key is kept.
     */
    ArrayMap<String, SerializedEpubTask> backgroundTasks = new ArrayMap<String, SerializedEpubTask>();
    /**
     * Background tasks started by startBackgroundTaskInternal, taken from backgroundTasks under
     * the same key; the callbacks and cancel paths remove a key from both maps together.
     */
    ArrayMap<String, SerializedEpubTask> runningBackgroundTasks = new ArrayMap<String, SerializedEpubTask>();

    private ReadOrderManager()
    {
    }

    /**
     * 重置前景任务
     * 先添加，后开始
     */
    public void setFrontTask(final SerializedEpubTask serializedEpubTask, TaskCallback callback)
    {
        if (null == serializedEpubTask || StringUtil.isEmpty(serializedEpubTask.getTaskKey()))
            return;

        // The set runnable is posted before the start runnable, so when they run in posting order
        // the start acts on this task.
        postFrontTask(serializedEpubTask);
        startFrontTask(callback);
    }

    /**
     * 重置前景任务
     * 先添加，后开始
     */
    public void replaceFrontTask(final SerializedEpubTask serializedEpubTask)
    {
        if (null == serializedEpubTask || StringUtil.isEmpty(serializedEpubTask.getTaskKey()))
            return;

        postFrontTask(serializedEpubTask);
        // Same as setFrontTask, except that no extra callback is attached when the task starts.
        startFrontTask(null);
    }

    /**
     * 启动前景任务
     */
    public void startFrontTask(final TaskCallback callback)
    {
        // The callback is attached only if the front task is in state 0 or 2 when the runnable
        // runs; see startFrontTaskInternal.
        StartFrontTask startFrontTask = new StartFrontTask(this, callback);
        IreaderApplication.getInstance().post(startFrontTask);
    }

    public void postFrontTask(final SerializedEpubTask serializedEpubTask)
    {
        // Guards before hasFrontTask, which throws on a null task or key instead of returning
        // false.
        if (null == serializedEpubTask || StringUtil.isEmpty(serializedEpubTask.getTaskKey()))
            return;

        // This check reads frontTask when called, not when the posted set runs, so two quick calls
        // with the same key can both get through; setFrontTaskInner checks again when it runs.
        if (hasFrontTask(serializedEpubTask))
        {
            LOG.D("SERIALIZEDEPUB", "setFrontTask  hasFrontTask::" + serializedEpubTask.getTaskKey());
            return;
        }
        IreaderApplication.getInstance().post(new SetFrontTaskRunnable(this, serializedEpubTask));
    }

    /**
     * 取消当前前景任务
     */
    public void cancelFrontTask()
    {
        // Which task is cancelled is decided when the runnable runs, from frontTask at that
        // moment.
        IreaderApplication.getInstance().post(new CancelFrontTask(this));
    }

    /**
     * 取消当前任务
     */
    public void cancelTask(final String key)
    {
        if (StringUtil.isEmpty(key))
            return;

        // The key is resolved when the runnable runs: the front task first, then the background
        // map.
        IreaderApplication.getInstance().post(new CancelTaskRunnable(this, key));
    }

    /**
     * 启动后台任务
     * 先添加，后开始
     */
    public void addAndStartBackgroundTask(final SerializedEpubTask serializedEpubTask)
    {
        if (null == serializedEpubTask || StringUtil.isEmpty(serializedEpubTask.getTaskKey()))
            return;
        // addBackgroundTask returns without posting when the key is already in the background map,
        // but the start is still posted, so the task already stored under that key is the one
        // started.
        addBackgroundTask(serializedEpubTask);
        startBackgroundTask(serializedEpubTask.getTaskKey());
    }

    public void addBackgroundTask(final SerializedEpubTask serializedEpubTask)
    {
        if (null == serializedEpubTask || StringUtil.isEmpty(serializedEpubTask.getTaskKey()))
            return;
        // Checked now against the current map; addBackgroundTaskInternal checks both maps again
        // when it runs.
        if (hasBackgroundTask(serializedEpubTask))
        {
            return;
        }
        IreaderApplication.getInstance().post(new AddBackgroundTask(this, serializedEpubTask));
    }

    /**
     * 删除任务
     */
    public void removeTask(final SerializedEpubTask task)
    {
        if (null == task || StringUtil.isEmpty(task.getTaskKey()))
            return;
        // Unlike the cancel paths, this runs at once, without posting and without cancelling the
        // task; it only detaches callbacks and drops the key from both background maps, never
        // touching frontTask.
        task.clearCallbacks();
        runningBackgroundTasks.remove(task.getTaskKey());
        backgroundTasks.remove(task.getTaskKey());
    }

    /**
     * 判断是否存在任务
     */
    public boolean hasTask(final String key)
    {
        if (StringUtil.isEmpty(key))
            return false;
        // The front task is checked first, then the background map; an empty or null key gives
        // false.
        if (null != frontTask
                && frontTask.getTaskKey().equals(key))
        {
            return true;
        }
        else if (null != backgroundTasks && backgroundTasks.containsKey(key))
        {
            return true;
        }
        return false;
    }

    /**
     * 获取当前任务
     */
    public SerializedEpubTask getTask(final String key)
    {
        if (StringUtil.isEmpty(key))
            return null;
        // The front slot wins, so a key found in both places returns the front task.
        if (null != frontTask
                && frontTask.getTaskKey().equals(key))
        {
            return frontTask;
        }
        else if (null != backgroundTasks)
        {
            // Returns null when the key is absent from the background map.
            return backgroundTasks.get(key);
        }
        return null;
    }

    /**
     * 获取当前任务状态
     */
    public int getTaskState(String key)
    {
        SerializedEpubTask task = getTask(key);
        if (task != null)
        {
            return task.getState();
        }
        // -1 means that neither the front task nor any background task has this key.
        return -1;
    }

    private boolean hasFrontTask(final SerializedEpubTask readOrderTask)
    {

        // Throws rather than returning false; public callers check for null and empty keys before
        // getting here.
        if (readOrderTask == null || readOrderTask.getTaskKey() == null)
            throw new RuntimeException("ReadOrderTask or key can not be null");

        String key = readOrderTask.getTaskKey();
        if (frontTask != null && key.equals(frontTask.getTaskKey()))
        {
            return true;
        }
        return false;
    }

    private boolean hasBackgroundTask(final SerializedEpubTask readOrderTask)
    {
        if (readOrderTask == null || readOrderTask.getTaskKey() == null)
        {
            throw new RuntimeException("ReadOrderTask or key can not be null");
        }

        String key = readOrderTask.getTaskKey();
        // Only backgroundTasks is checked, not runningBackgroundTasks.
        if (backgroundTasks.containsKey(key))
        {
            return true;
        }
        return false;
    }

    private void startBackgroundTask(final String key)
    {
        if (StringUtil.isEmpty(key))
            return;
        IreaderApplication.getInstance().post(new StartBackgroundTask(this, key));
    }

    /**
     * 暂停后台任务
     */
    private void pauseAllBackgroundTasks()
    {
        // Pausing is posted, so it runs after the front task's start or resume in the same
        // startFrontTaskInternal call.
        IreaderApplication.getInstance().post(new PauseAllBackgroundTasks(this));
    }

    /**
     * 恢复后台任务
     */
    final void resumeAllBackgroundTasks()
    {
        // Called from FrontTaskCallback when the front task finishes.
        IreaderApplication.getInstance().post(new ResumeAllBackgroundTasks(this));
    }

    final void setFrontTaskInner(final SerializedEpubTask readOrderTask)
    {
        // Repeats postFrontTask's check at run time, so a second posted set with the same key is
        // ignored.
        if (hasFrontTask(readOrderTask))
        {
            return;
        }
        if (runningBackgroundTasks.containsKey(readOrderTask.getTaskKey()))
        {//若在后台正在执行,取消。
            LOG.E("SERIALIZEDEPUB", "setFrontTaskInner mHasExcuteBackgroundReadOrderTasks containsKey::" + readOrderTask.getTaskKey());
            // The background task is cancelled here at once, unless it is the object being set as
            // front task, and its key is taken out of both background maps.
            SerializedEpubTask running = runningBackgroundTasks.remove(readOrderTask.getTaskKey());
            backgroundTasks.remove(readOrderTask.getTaskKey());
            if (running != readOrderTask)
            {
                running.clearCallbacks();
                running.cancel();
            }
        }
        else if (backgroundTasks.containsKey(readOrderTask.getTaskKey()))
        {
            LOG.E("SERIALIZEDEPUB", "setFrontTaskInner mBackgroundReadOrderTasks containsKey::" + readOrderTask.getTaskKey());
            // A background entry with this key that is not in the running map is only removed, not
            // cancelled.
            backgroundTasks.remove(readOrderTask.getTaskKey());
        }
        // Any previous front task is detached and cancelled before the new one takes the slot, so
        // only one front task is held.
        if (frontTask != null)
        {
            LOG.E("SERIALIZEDEPUB", "setFrontTaskInner mfrontReadOrderTask != null ");
            frontTask.clearCallbacks();
            frontTask.cancel();
            frontTask = null;
        }
        frontTask = readOrderTask;
        // FrontTaskCallback empties this slot and resumes background tasks once this same object
        // reports finishing.
        frontTask.setInnerCallback(new FrontTaskCallback(this));
    }

    void startFrontTaskInternal(final TaskCallback callback)
    {
        if (frontTask != null)
        {
            // Example: a front task in state 2 gets background tasks paused, the callback added
            // and resume() called; state 0 takes the same path with start().
            if (frontTask.getState() == 2)
            {
                LOG.E("SERIALIZEDEPUB", "startFrontTaskInternal PAUSED ");
                pauseAllBackgroundTasks();
                if (callback != null)
                    frontTask.addCallback(callback);
                frontTask.resume();
            }
            else if (frontTask.getState() == 0)
            {
                LOG.D("SERIALIZEDEPUB", "startFrontTaskInternal IDLE ");
                pauseAllBackgroundTasks();
                if (callback != null)
                    frontTask.addCallback(callback);
                frontTask.start();
            }
            else if (frontTask.getState() == 3)
            {
                LOG.E("SERIALIZEDEPUB", "startFrontTaskInternal CANCELED ");
                // A front task already in state 3 is dropped so the slot is free, and the progress
                // dialog is hidden.
                APP.hideProgressDialog();
                frontTask.clearCallbacks();
                frontTask = null;
            }
            else if (frontTask.getState() == 1)
            {
                // Already in state 1: nothing changes, and the passed callback is not attached.
                LOG.E("SERIALIZEDEPUB", "startFrontTaskInternal RUNNING:: " + frontTask.getTaskKey());
            }
        }
        else
        {
            LOG.E("SERIALIZEDEPUB", "startFrontTaskInternal mfrontReadOrderTask == null ");
        }
    }

    final void cancelFrontTaskInternal()
    {
        // Nothing to do when there is no front task or it is already in state 3.
        if (frontTask == null || frontTask.getState() == 3)
        {
            LOG.E("SERIALIZEDEPUB", "cancelFrontTaskInternal  fail");
            return;
        }
        LOG.D("SERIALIZEDEPUB", "cancelFrontTaskInternal");
        frontTask.cancel();
        // Checked again after cancel(), since FrontTaskCallback sets frontTask to null whenever
        // the front task reports finishing.
        if (frontTask != null)
        {
            frontTask.cleanUp();
            frontTask.onCanceled();
        }
        APP.sendEmptyMessage(MSG.MSG_SERIALIZED_EPUB_CANCEL_FONT_TASK);
    }

    void cancelTaskInternal(String key)
    {
        if (!StringUtil.isEmpty(key))
        {
            if (null != frontTask
                    && frontTask.getTaskKey().equals(key))
            {
                LOG.D("SERIALIZEDEPUB", "cancelTaskInternal cancelFrontTask");
                // Front-task cancels go through one more post, so they happen a runnable later
                // than background cancels.
                cancelFrontTask();
                return;
            }
            else if (null != backgroundTasks
                    && backgroundTasks.containsKey(key))
            {
                SerializedEpubTask task = backgroundTasks.get(key);
                // A task already in state 3 is left in the maps here;
                // resumeAllBackgroundTaskInternal removes such entries.
                if (task == null || task.getState() == 3)
                {
                    return;
                }
                LOG.D("SERIALIZEDEPUB", "cancelTaskInternal cancelBackgroundTask");
                task.clearCallbacks();
                task.cancel();
                backgroundTasks.remove(key);
                runningBackgroundTasks.remove(key);
            }
        }
    }

    final void addBackgroundTaskInternal(final SerializedEpubTask readOrderTask)
    {
        if (readOrderTask == null || readOrderTask.getTaskKey() == null)
        {
            return;
        }

        // A task whose key matches the front task's key leaves the front slot: the incoming task
        // is paused and frontTask is cleared, so the key lives only in the background map.
        if (frontTask != null && frontTask.getTaskKey().equals(readOrderTask.getTaskKey()))
        {
            LOG.E("SERIALIZEDEPUB", "addBackgroundTaskInternal equals frontReadOrderTask");
            readOrderTask.pause();
            frontTask = null;
        }
        // Duplicates are ignored: the first task stored under a key stays, even if this object
        // differs.
        if (!backgroundTasks.containsKey(readOrderTask.getTaskKey())
                && !runningBackgroundTasks.containsKey(readOrderTask.getTaskKey()))
        {
            LOG.D("SERIALIZEDEPUB", "addBackgroundTaskInternal");
            backgroundTasks.put(readOrderTask.getTaskKey(), readOrderTask);
        }
    }

    void startBackgroundTaskInternal(final String key)
    {
        // No background task may start while the front task is in state 1; such tasks wait for the
        // resume that FrontTaskCallback posts.
        if ((frontTask != null && frontTask.getState() == 1) || StringUtil.isEmpty(key))
        {
            LOG.E("SERIALIZEDEPUB", "startBackgroundTaskInternal fail");
            return;
        }
        else if (runningBackgroundTasks.containsKey(key))
        {
            // A key already in the running map is not started a second time.
            return;
        }

        SerializedEpubTask task = backgroundTasks.get(key);
        // The task must already be in backgroundTasks, so the posted add has to run before this
        // start.
        if (task == null || task.getState() == 1)
        {
            LOG.E("SERIALIZEDEPUB", "startBackgroundTaskInternal fail");
            return;
        }
        // Recorded as running and given BackgroundStartCallback before start(); that callback
        // removes it from both maps when it finishes.
        runningBackgroundTasks.put(key, task);
        task.setInnerCallback(new BackgroundStartCallback(this, task, key));
        LOG.D("SERIALIZEDEPUB", "startBackgroundTaskInternal");
        task.start();
    }

    /**
     * 暂停后台任务
     */
    final void pauseAllBackgroundTaskInternal()
    {
        // Only tasks in state 1 are paused. They are collected first and paused after the loop, so
        // the map is not walked while tasks are being paused.
        if (backgroundTasks != null)
        {
            LOG.D("SERIALIZEDEPUB", "pauseAllBackgroundTaskInternal");
            ArrayList<SerializedEpubTask> temp = null;
            for (SerializedEpubTask task : backgroundTasks.values())
            {
                if (task == null)
                    continue;
                if (task.getState() == 1)
                {
                    if (temp == null)
                    {
                        temp = new ArrayList<SerializedEpubTask>();
                    }
                    temp.add(task);
                }
            }
            if (temp != null)
            {
                for (SerializedEpubTask task2 : temp)
                {
                    task2.pause();
                }
            }
        }
    }

    /**
     * 恢复后台任务
     */
    final void resumeAllBackgroundTaskInternal()
    {
        // Paused (2) and idle (0) tasks are resumed or started by runnables queued on the main
        // looper, each with its own callback. Cancelled (3) tasks are collected and removed after
        // the loop, so the map is not changed during iteration. Tasks in state 1 are left alone.
        ArrayList<SerializedEpubTask> temp = null;
        for (SerializedEpubTask task : backgroundTasks.values())
        {
            LOG.D("SERIALIZEDEPUB", "resumeAllBackgroundTaskInternal");
            if (task == null)
                continue;
            int state = task.getState();
            if (state == 2)
            {
                LOG.E("SERIALIZEDEPUB", "resumeAllBackgroundTaskInternal PAUSED::" + task.getTaskKey());
                new Handler(Looper.getMainLooper()).post(new ResumePausedTask(this, task));
            }
            else if (state == 0)
            {
                LOG.D("SERIALIZEDEPUB", "resumeAllBackgroundTaskInternal IDLE::" + task.getTaskKey());
                new Handler(Looper.getMainLooper()).post(new StartIdleTask(this, task));
            }
            else if (state == 3)
            {
                if (temp == null)
                {
                    temp = new ArrayList<SerializedEpubTask>();
                }
                temp.add(task);
            }
        }
        if (temp != null)
        {
            for (SerializedEpubTask task2 : temp)
            {
                LOG.E("SERIALIZEDEPUB", "resumeAllBackgroundTaskInternal CANCELED::" + task2.getTaskKey());
                task2.clearCallbacks();
                runningBackgroundTasks.remove(task2.getTaskKey());
                backgroundTasks.remove(task2.getTaskKey());
            }
        }
    }

    /**
     * 设置最大并发任务数目
     *
     * @param maxThreads 最大并发下载数目，不能大于{@link #MAX_CONCURRENT_TASKS 5},默认1。
     */
    protected void setMaxConcurrentTasks(int maxThreads)
    {
        // Example: 0 or -2 is ignored and the old value kept, 3 is stored as 3, and 8 is stored
        // and then cut to 5.
        if (maxThreads <= 0)
        {
            return;
        }
        maxConcurrentTasks = maxThreads;
        if (maxConcurrentTasks > MAX_CONCURRENT_TASKS)
        {
            maxConcurrentTasks = MAX_CONCURRENT_TASKS;
        }
    }

    /**
     * 获取最大并发任务数目
     *
     * @return Max number of concurrent downloads.
     */
    public int getMaxConcurrentTasks()
    {
        return maxConcurrentTasks;
    }

    /**
     * 获取Epub任务配置信息
     *
     * @return 返回ePub任务配置信息
     */
    public SerializedEpubDownloadManager getTaskConfig()
    {
        // Created on the first call and reused after that.
        if (taskConfig == null)
        {
            taskConfig = new SerializedEpubDownloadManager();
        }
        return taskConfig;
    }

    public void cancelAllBackgroundTasks(final int taskType)
    {
        // Tasks are matched by comparing getBookId() with taskType when the runnable runs.
        IreaderApplication.getInstance().post(new CancelAllTask(this, taskType));
    }

}
