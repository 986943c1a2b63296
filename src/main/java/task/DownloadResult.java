package task;

/**
 * The task that reports to a TaskCallback; callbacks compare it with the task they watch.
 */
public interface DownloadResult {
}
