package diagnose;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a diagnose page over HTTP and reports the answer's first line and the time it took.
 */
public final class NetworkDiagnoser {

    private static final int TIMEOUT_MS = 10000;

    /** Told the answer of an HTTP check, or why it failed. */
    public interface Callback<T> {
        void onSuccess(T response);

        void onError(DiagnoseException e);
    }

    private NetworkDiagnoser() {
    }

    static DiagnoseResult fetch(String url) throws DiagnoseException {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new DiagnoseException("HTTP " + code, System.currentTimeMillis() - start);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line = reader.readLine();
            reader.close();
            return new DiagnoseResult(System.currentTimeMillis() - start, code, line == null ? "" : line.trim());
        } catch (DiagnoseException e) {
            throw e;
        } catch (Exception e) {
            throw new DiagnoseException(String.valueOf(e.getMessage()), System.currentTimeMillis() - start);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
