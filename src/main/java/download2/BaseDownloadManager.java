package download2;

/**
 * Base of the book download managers: the DownloadTaskManager registry of tasks by file path,
 * with the queue rule that only getMaxConcurrentTasks() tasks run and the others wait.
 */
public class BaseDownloadManager {
    private final DownloadTaskManager registry = new DownloadTaskManager();

    public BaseDownloadManager() {
        registry.initMap();
    }

    /**
     * Subclasses load their saved tasks after this.
     */
    public void restoreTasks() {
        registry.initMap();
    }

    public int getMaxConcurrentTasks() {
        return registry.getMaxConcurrent();
    }

    public int getMaxRunningCount() {
        return getMaxConcurrentTasks();
    }

    public int getRunningCount() {
        return registry.getRunningCount();
    }

    public DownloadTask getCurrentTask() {
        return registry.getRunningTask();
    }

    public boolean addDownloadTask(DownloadTask task) {
        return registry.addTask(task);
    }

    public boolean addTask(DownloadTask task) {
        return registry.addTask(task);
    }

    public DownloadTask getDownloadTask(String filePath) {
        return registry.getTask(filePath);
    }

    public DownloadTask getActiveTask(String filePath) {
        return registry.getTask(filePath);
    }

    public DownloadInfo2 findTask(String filePath) {
        return registry.getTaskInfo(filePath);
    }

    public boolean containsTask(String filePath) {
        return registry.hasTask(filePath);
    }

    public boolean isTaskExist(String filePath) {
        return registry.hasTask(filePath);
    }

    public boolean hasTask(String filePath) {
        return registry.hasTask(filePath);
    }

    public boolean isRunning(String filePath) {
        return registry.isRunning(filePath);
    }

    public boolean isTaskRunning(String filePath) {
        return registry.isRunning(filePath);
    }

    public boolean isTaskPaused(String filePath) {
        DownloadTask task = registry.getTask(filePath);
        return task != null && task.mDownloadInfo.status == DownloadTask.STATUS_PAUSE;
    }

    public boolean isTaskWaiting(String filePath) {
        DownloadTask task = registry.getTask(filePath);
        return task != null && task.mDownloadInfo.status == DownloadTask.STATUS_WAIT;
    }

    /**
     * Puts a paused task back in the queue.
     */
    public void resumeTask(String filePath) {
        queueTask(filePath);
    }

    public void setTaskUrl(String filePath, String url) {
        registry.updateUrl(filePath, url);
    }

    public void setWaiting(String filePath) {
        registry.waitTask(filePath);
    }

    /**
     * Saves a new task before it is queued.
     */
    public void initTask(String filePath) {
        registry.saveTask(filePath);
    }

    /**
     * Starts the task when a slot is free, otherwise it waits for startQueue.
     */
    public void queueTask(String filePath) {
        if (getRunningCount() >= getMaxConcurrentTasks()) {
            registry.waitTask(filePath);
        } else {
            registry.startTask(filePath);
        }
    }

    /**
     * Starts the task, with url when one is given.
     */
    public void addTask(String filePath, String url) {
        registry.restartTask(filePath, url);
    }

    public void pauseTask(String filePath) {
        registry.pauseTask(filePath);
    }

    /**
     * Starts the next waiting task when a slot is free.
     */
    public void startQueue() {
        registry.resumeOne();
    }

    /**
     * Drops the task from the registry without stopping it.
     */
    public void releaseTask(String filePath) {
        registry.forgetTask(filePath);
    }

    /**
     * Stops the task and drops it.
     */
    public void removeTask(String filePath) {
        registry.removeTask(filePath);
    }

    /**
     * The book was deleted: its download stops and is dropped.
     */
    public void deleteTask(String filePath) {
        removeTask(filePath);
    }

    public void cancelTask(String filePath) {
        removeTask(filePath);
    }

    public void pauseAll() {
        registry.pauseAll();
    }
}
