package diagnose;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

/**
 * One step of the network diagnosis, run by a DiagnoseChain. A cancelled step tells nobody.
 */
public abstract class NetworkDiagnoser {

    public interface Callback<T> {
        void onSuccess(T result);

        void onError(DiagnoseException e);
    }

    protected volatile boolean cancelled;
    private final String description;

    protected NetworkDiagnoser(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Runs the step on the calling thread and reports its outcome. */
    public abstract void run();
}
