package download2;

/**
 * UNFINISHED separates an incomplete task from a FAILED one.
 */
public enum TaskResult {
	SUCCEEDED,
	FAILED,
	UNFINISHED;
}
