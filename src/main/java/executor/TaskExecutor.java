package executor;

import task.BackgroundTaskManager;

/**
 * Runs a job on the app's background worker.
 */
public class TaskExecutor {

    public static void execute(Runnable task) {
        BackgroundTaskManager.getInstance().execute(task);
    }
}
