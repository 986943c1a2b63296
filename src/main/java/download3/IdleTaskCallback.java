/*
 * Inner callback attached by StartIdleTask: when the started task finishes, with or without
 * success, it detaches the task's callbacks and removes its key from both of the manager's
 * background maps.
 */
package download3;

import task.DownloadResult;
import task.TaskCallback;

class IdleTaskCallback implements TaskCallback
{
    final StartIdleTask owner;

    IdleTaskCallback(final StartIdleTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean success, Object data)
    {
        SerializedEpubTask temp = (SerializedEpubTask) result;
        temp.clearCallbacks();
        owner.manager.runningBackgroundTasks.remove(temp.getTaskKey());
        owner.manager.backgroundTasks.remove(temp.getTaskKey());
    }
}
