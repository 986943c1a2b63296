package diagnose;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

/**
 * One step of a network diagnosis, run by a {@link DiagnoseChain} on its worker thread. A
 * cancelled step is skipped, and a step cancelled while it runs reports nothing.
 */
public abstract class DiagnoseTask<T> {

    /** Told the step's outcome: a result, or the failure with the time spent. */
    public interface Callback<T> {
        void onResult(T result);

        void onError(DiagnoseException e);
    }

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** What the step checks (a host, a page), as shown next to its result. */
    public abstract String getDescription();

    /** Runs the step on the calling (worker) thread and reports through the step's callback. */
    protected abstract void execute();
}
