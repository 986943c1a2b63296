/*
 * Inner callback for the current front task: when that same object reports finishing, with or
 * without success, it detaches its callbacks, empties the front slot and queues a resume of
 * background tasks.
 */
package download3;

import task.DownloadResult;
import task.TaskCallback;

class FrontTaskCallback implements TaskCallback
{
    final ReadOrderManager manager;

    FrontTaskCallback(final ReadOrderManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean success, Object data)
    {
        if (manager.frontTask != null)
        {
            if (manager.frontTask == result)
            {
                manager.frontTask.clearCallbacks();
                manager.frontTask = null;
                manager.resumeAllBackgroundTasks();
            }
        }
    }
}
