package request;

/**
 * Counts the JSON requests in flight; queued pop-ups wait while any is running.
 */
public class JsonRequestTask {
    public static volatile int runningCount = 0;
}
