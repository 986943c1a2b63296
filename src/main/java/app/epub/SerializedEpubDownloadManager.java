/*
 * Holds epub download tasks by file name and starts each one at most once while it is running or
 * waiting. startTask either registers and starts a new task or resumes a paused one under the same
 * name. removeTaskById and getTask read and change the same map, and all three are synchronized on
 * the manager.
 */
package app.epub;

import download2.BaseDownloadManager;
import download2.DownloadTask;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理器
 */
public class SerializedEpubDownloadManager extends BaseDownloadManager
{
    private ConcurrentHashMap<String, DownloadTask> tasks = null;

    public SerializedEpubDownloadManager()
    {
        super();
        // The field initializer has already left tasks null when the constructor body runs, so the
        // check below always creates the map.
        super.restoreTasks();
        if (tasks == null)
            tasks = new ConcurrentHashMap<String, DownloadTask>();
    }

    public synchronized void startTask(String fileName, DownloadTask task)
    {
        // Null task, empty name or missing map: nothing is stored or started.
        if (tasks == null || StringUtil.isEmpty(fileName) || task == null)
            return;

        if (tasks.containsKey(fileName))
        {
            LOG.D("SERIALIZEDEPUB", "SerializedEpubDownloadManager startCommonTask  containsKey::"
                    + fileName);
            DownloadTask _task = tasks.get(fileName);
            int tempStatus = _task.mDownloadInfo.status;
            // Status 1 or 3 (logged as running or waiting) is left alone; status 2 (logged as
            // paused) restarts the stored task. Any other status does nothing, and the passed task
            // is never used for a known name.
            if (tempStatus == 1
                    || tempStatus == 3)
            {
                LOG.E("SERIALIZEDEPUB",
                        "SerializedEpubDownloadManager startCommonTask  STATUS_RUN STATUS_WAIT::"
                                + tempStatus);
                return;
            } else if (tempStatus == 2)
            {
                LOG.E("SERIALIZEDEPUB",
                        "SerializedEpubDownloadManager startCommonTask  STATUS_PAUSE::");
                _task.start();
            }
        } else
        {
            LOG.D("SERIALIZEDEPUB", "SerializedEpubDownloadManager startCommonTask ::" + fileName);
            // A new name is stored before start, so a second call for the same name finds it and
            // checks its status.
            tasks.put(fileName, task);
            task.start();
        }
    }

    public synchronized void removeTaskById(String fileName)
    {
        if (tasks == null || StringUtil.isEmpty(fileName))
            return;
        tasks.remove(fileName);
    }

    public synchronized DownloadTask getTask(String fileName)
    {
        if (tasks == null || StringUtil.isEmpty(fileName))
            return null;
        return tasks.get(fileName);
    }

}
