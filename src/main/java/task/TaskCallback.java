package task;

/**
 * Told when a download task (taskdialogs.BaseTask) ends. result is the task itself, success
 * tells how it ended, data is what the task hands on (a path, a URL, a failure report).
 */
public interface TaskCallback {
    void onTaskFinished(DownloadResult result, boolean success, Object data);
}
