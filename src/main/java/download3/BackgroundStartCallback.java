/*
 * Inner callback set on a background task when it starts: when that task reports finishing, it
 * detaches the task's callbacks and removes its key from the running and background maps.
 */
package download3;

import task.DownloadResult;
import task.TaskCallback;

class BackgroundStartCallback implements TaskCallback
{
    final ReadOrderManager manager;
    final SerializedEpubTask task;
    final String key;

    BackgroundStartCallback(final ReadOrderManager manager, final SerializedEpubTask task, final String key)
    {
        this.manager = manager;
        this.task = task;
        this.key = key;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean success, Object data)
    {
        if (task != null)
        {
            // Identity check: only the task this callback was made for is removed, whether or not
            // it succeeded.
            if (task == result)
            {
                task.clearCallbacks();
                manager.runningBackgroundTasks.remove(key);
                manager.backgroundTasks.remove(key);
            }
        }
    }
}
