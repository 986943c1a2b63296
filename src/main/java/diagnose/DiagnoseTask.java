package diagnose;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

/**
 * A step that finds one item; its callback gets the item or the failure.
 */
public abstract class DiagnoseTask<T> extends NetworkDiagnoser {

    public interface Callback<T> {
        void onResult(T result);

        void onError(DiagnoseException e);
    }

    private final Callback<T> callback;

    protected DiagnoseTask(Callback<T> callback, String description) {
        super(description);
        this.callback = callback;
    }

    protected abstract T diagnose() throws DiagnoseException;

    @Override
    public void run() {
        try {
            T result = diagnose();
            if (!cancelled && callback != null) {
                callback.onResult(result);
            }
        } catch (DiagnoseException e) {
            if (!cancelled && callback != null) {
                callback.onError(e);
            }
        }
    }
}
