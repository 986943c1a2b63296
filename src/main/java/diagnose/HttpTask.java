package diagnose;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseResult;

/**
 * Diagnose step that fetches a page from a server and reports how long it took.
 */
public class HttpTask extends DiagnoseTask<DiagnoseResult> {
    private final NetworkDiagnoser.Callback<DiagnoseResult> callback;
    private final String url;

    public HttpTask(NetworkDiagnoser.Callback<DiagnoseResult> callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public String getDescription() {
        return url;
    }

    @Override
    protected void execute() {
        try {
            DiagnoseResult result = NetworkDiagnoser.fetch(url);
            if (!isCancelled()) {
                callback.onSuccess(result);
            }
        } catch (DiagnoseException e) {
            if (!isCancelled()) {
                callback.onError(e);
            }
        }
    }
}
