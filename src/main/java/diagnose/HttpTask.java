package diagnose;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the url; the result carries the first line of the body, which the check page sets to
 * "ok".
 */
public class HttpTask extends NetworkDiagnoser {

    private static final int TIMEOUT = 10000;
    private final Callback<DiagnoseResult> callback;
    private final String url;

    public HttpTask(Callback<DiagnoseResult> callback, String url) {
        super(url);
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            int code = conn.getResponseCode();
            String line = null;
            if (code == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                line = reader.readLine();
                reader.close();
            }
            if (!cancelled && callback != null) {
                callback.onSuccess(new DiagnoseResult(System.currentTimeMillis() - start, code, line));
            }
        } catch (Exception e) {
            if (!cancelled && callback != null) {
                callback.onError(new DiagnoseException(url + ": " + e.getMessage(), System.currentTimeMillis() - start));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
