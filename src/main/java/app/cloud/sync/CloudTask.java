/*
 * Base for cloud requests, each run on its own thread. beginRequest stamps the task with the
 * uptime clock and makes that stamp the class-wide latest before starting. run creates the HTTP
 * channel on the worker thread, reports error 0 when there is no user name, and otherwise calls
 * performRequest. isLatestRequest lets replies from superseded tasks be dropped.
 */
package app.cloud.sync;

import android.os.SystemClock;

import com.torbedor.iReader.account.SessionValidator;
import com.torbedor.iReader.cloud3.vo.RestoreCallback;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpChannel;

import java.util.ArrayList;

public abstract class CloudTask extends Thread implements SessionValidator {
    protected ArrayList<Long> bookIds;
    protected String url;
    protected String userName;
    protected String token;
    protected RestoreCallback callback;
    protected HttpChannel httpClient;
    private long startTime;
    /**
     * Stamp of the most recently begun task, read and written only under the class lock.
     */
    private static long globalStartTime;

    protected CloudTask(ArrayList<Long> list, String name, String rights, String url) {
        this.bookIds = list;
        this.url = url;
        this.userName = name;
        this.token = rights;
    }

    /**
     * Moves the global stamp to now, so tasks begun in an earlier millisecond stop counting as
     * latest.
     */
    protected static void resetStartTime() {
        synchronized (CloudTask.class) {
            globalStartTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void beginRequest() {
        synchronized (CloudTask.class) {
            startTime = SystemClock.uptimeMillis();
            globalStartTime = startTime;
            start();
        }
    }

    // true while this is the most recently started task
    @Override
    public boolean isLatestRequest() {
        boolean valid;
        synchronized (CloudTask.class) {
            // Example: task A begins at 1000 ms and task B at 1500 ms, so the global stamp is 1500
            // and only B counts as latest. Two tasks begun in the same millisecond both count.
            valid = globalStartTime == startTime;
        }
        return valid;
    }

    public void cancel() {
        synchronized (CloudTask.class) {
            if (httpClient != null)
                httpClient.cancel();
            httpClient = null;
        }
    }

    protected void setCallback(RestoreCallback cb) {
        callback = cb;
    }

    @Override
    public void run() {
        this.httpClient = new HttpChannel();
        if (StringUtil.isEmpty(userName)) {
            if (callback != null)
                callback.onError(0);
            return;
        }
        performRequest();
    }

    protected abstract void performRequest();
}
