/*
 * Posted runnable that cancels each background task whose getBookId() equals the given taskType,
 * then removes each one from the manager's running and background maps.
 */
package download3;

import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;

class CancelAllTask implements Runnable
{
    final ReadOrderManager manager;
    final int taskType;

    CancelAllTask(final ReadOrderManager manager, final int taskType)
    {
        this.manager = manager;
        this.taskType = taskType;
    }

    @Override
    public void run()
    {
        if (manager.backgroundTasks == null || manager.backgroundTasks.size() <= 0)
            return;
        // Matches are gathered first and handled after the loop, so the map is not changed while
        // its values are being iterated; temp stays null when nothing matches.
        ArrayList<SerializedEpubTask> temp = null;
        for (SerializedEpubTask task : manager.backgroundTasks.values())
        {
            int type = task.getBookId();
            if (type == taskType)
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
                LOG.D("SERIALIZEDEPUB", "cancelAllBackgroundTask CANCELED::" + task2.getTaskKey());
                // Callbacks are cleared before cancel(), so listeners on the task are detached
                // before it is cancelled and cannot act on the removal that follows.
                task2.clearCallbacks();
                task2.cancel();
                manager.runningBackgroundTasks.remove(task2.getTaskKey());
                manager.backgroundTasks.remove(task2.getTaskKey());
            }
        }
    }
}
