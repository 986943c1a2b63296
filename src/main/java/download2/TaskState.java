package download2;

/**
 * These states are separate from the integer status codes read by DownloadTaskManager.
 */
public enum TaskState {
	RUNNING,
	PENDING,
	PAUSED,
	STOPPED;
}
