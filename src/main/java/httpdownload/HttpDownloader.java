package httpdownload;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain GET downloads off the calling thread. A Strings download answers with the body; a File
 * download saves the body under the cache dir (name from the url's MD5) and answers with the path.
 * Errors answer with the HTTP code, or -1 without a network or on an I/O failure.
 */
public class HttpDownloader {

    private static final HttpDownloader sInstance = new HttpDownloader();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    public static HttpDownloader getInstance() {
        return sInstance;
    }

    /**
     * @param checkNet fail at once when there is no network
     * @param useCache answer from an earlier File download of the same url
     */
    public void download(final String url, final String cacheDir, final boolean checkNet, final boolean useCache,
                         final ContentType type, final HttpDownloadListener listener) {
        if (checkNet && Device.getCurrentNetType() == -1) {
            listener.onError(-1);
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String path = cacheDir + MD5.getMD5(url);
                if (type == ContentType.File && useCache && FILE.isExist(path)) {
                    listener.onFinish(path);
                    return;
                }
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        listener.onError(code);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    if (type == ContentType.Strings) {
                        listener.onFinish(out.toString("UTF-8"));
                    } else if (FILE.writeFile(out.toByteArray(), path)) {
                        listener.onFinish(path);
                    } else {
                        listener.onError(-1);
                    }
                } catch (Exception e) {
                    listener.onError(-1);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
