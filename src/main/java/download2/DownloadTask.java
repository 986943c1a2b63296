/*
 * Drives one resumable HTTP download into a file through an HttpChannel and passes the results to
 * registered DownloadListener2 callbacks. init builds the DownloadInfo2, start or reStart open a
 * channel whose Range header starts at the temp file size, and DownloadEventListener reports
 * progress, errors and completion back through the notify methods. With CDN switching on, failures
 * and rejected files are retried against addresses DnsManager maps from the first failing URL, and
 * an ErrorReport records those attempts. Subclasses hook in through onDownloadStart, getHeaders
 * and shouldRetry.
 */
package download2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.DomainUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.ErrorHandler;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpChannel;
import dns.DnsManager;
import netmonitor.NetworkErrorUploader;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class DownloadTask implements Serializable {

    public static final int STATUS_START = -2;
    /**
     * 任务发生错误
     */
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_STOP = 0;
    /**
     * 准备就绪 正在下载...
     */
    public static final int STATUS_RUN = 1;
    /**
     * 暂停
     */
    public static final int STATUS_PAUSE = 2;
    /**
     * 等待
     */
    public static final int STATUS_WAIT = 3;
    /**
     * 同步网络数据成功 全部下载完成
     */
    public static final int STATUS_FINISH = 4;
    /**
     * 已经安装
     */
    public static final int STATUS_INSTALLED = 6;
    public static final int STATUS_UPDATE = 7;
    /**
     * 等待用户点击支付
     */
    public static final int STATUS_LOADING_FEE = 8;
    public static final int STATUS_PROCESS = 5;
    /**
     * Limit on CDN retries: the finish-time check needs mRetryCount below it, while
     * RetryErrorHandler allows up to and including it.
     */
    public static final int MAX_RETRY_COUNT = 3;
    private static final long serialVersionUID = -118624299459668687L;
    public DownloadInfo2 mDownloadInfo;
    protected HttpChannel mHttpChannel;
    protected List<DownloadListener2> mListeners;
    protected String mErrorMessage;
    /**
     * Caller parameters merged in by setParamsMap and read back by getParamByKey.
     */
    protected HashMap<String, Object> mParams = new HashMap<String, Object>();
    private String mFileType;
    /**
     * Receive buffer size given to each new HttpChannel; it stays 0 until setRecvBufSize is
     * called.
     */
    private int mRecvBufSize = 0;
    private int mNotifyCount;
    /**
     * When true, channels are built with no internal retries, and failures go through
     * RetryErrorHandler instead.
     */
    boolean mSwitchCdn;
    /**
     * Maps each retry URL back to the first failing URL, so restartWithUrl can record the original
     * address in the report.
     */
    HashMap<String, String> mTmpPathMap = new HashMap<String, String>();
    /**
     * First URL that failed in the current run; start clears it, and it is kept across retries.
     */
    String mFailedUrl;
    /**
     * Number of CDN restarts in the current run. start resets it, restartWithUrl increments it,
     * and it serves as the DnsManager mapping index.
     */
    volatile int mRetryCount;
    /**
     * 取消下载了，如果发起了新下载请求，需要将这个变量赋值为false.
     */
    volatile boolean mCancelled;
    /**
     * Error report for the current run; the first restartWithUrl creates it and start clears it.
     */
    ErrorReport mErrorLog;
    protected int mPriority;

    /**
     * Bound to the main looper, so posted retries run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The list is created lazily as a CopyOnWriteArrayList, so the notify loops can iterate while
     * listeners are added or removed; a listener already present is not added again.
     */
    public void addDownloadListener(DownloadListener2 listener) {
        if (mListeners == null) {
            mListeners = new CopyOnWriteArrayList<DownloadListener2>();
        }

        if (!mListeners.contains(listener))
            this.mListeners.add(listener);
    }

    public void removeDownloadListener(DownloadListener2 listener) {
        if (mListeners == null) {
            return;
        }
        if (mListeners.contains(listener)) {
            this.mListeners.remove(listener);
        }
    }

    /**
     * Copies each entry into mParams, replacing existing keys; a null map is ignored.
     */
    public void setParamsMap(HashMap<String, Object> params) {
        if (params == null)
            return;

        Set<String> keys = params.keySet();
        for (String str : keys) {
            Object value = params.get(str);
            mParams.put(str, value);
        }
    }

    public Object getParamByKey(String key) {
        if (mParams == null)
            return null;

        return mParams.get(key);
    }

    /**
     * 下载动作
     */
    protected void onDownloadStart() {
    }

    public void save() {
    }

    /**
     * Adopts an existing DownloadInfo2 without touching its files or mPriority.
     */
    public void init(DownloadInfo2 info) {
        mNotifyCount = 0;
        mDownloadInfo = info;
    }


    /**
     * callback
     */
    public static interface DownloadListener2 {
        void onFinish();

        void onError(String msg);

        void onInfoChanged(DownloadInfo2 info);

        void onPause();

        void onCancel();
    }

    public void init(String url, String filePath, int size, boolean useTmpPath) {
        init(url, filePath, size, useTmpPath, true);
    }

    public void setDownloadStatus(int status) {
        if (mDownloadInfo != null) {
            mDownloadInfo.status = status;
        }
    }

    /**
     * mPriority takes the size argument, and range becomes resumable, so false deletes any
     * existing temp file right away.
     */
    public void init(String url, String filePath, int size, boolean useTmpPath, boolean range) {
        mPriority = size;
        mNotifyCount = 0;
        mDownloadInfo = new DownloadInfo2(filePath, url, size, range, useTmpPath);
    }

    /**
     * Every request starts on a fresh channel: a non-resumable download loses its temp file, any
     * previous channel is cancelled and the error message is cleared. The init flag becomes
     * DownloadEventListener's resume flag.
     */
    private void prepareChannel(boolean init) {
        if (mDownloadInfo != null && !mDownloadInfo.resumable) {
            FILE.delete(mDownloadInfo.tmpFilePath);
        }

        if (mHttpChannel != null) {
            mHttpChannel.cancel();
            mHttpChannel = null;
        }

        mErrorMessage = "";
        mHttpChannel = new HttpChannel();
        mHttpChannel.setRecvBufSize(mRecvBufSize);
        // With CDN switching the channel gets 0 internal retries, leaving retries to the
        // address-switching logic; otherwise it gets 3.
        mHttpChannel.setRetryCount(mSwitchCdn ? 0 : 3);

        if (getHeaders() != null) {
            mHttpChannel.addHeaders(getHeaders());
        }
        mHttpChannel.setOnHttpEventListener(new DownloadEventListener(this, init));
    }

    /**
     * Begins a fresh run. It clears the cancel and retry state, so a task reused after a cancel or
     * failure can download again, then requests from the current temp file size onward.
     */
    public void start() {
        mDownloadInfo.url = URL.appendURLParam(mDownloadInfo.url);
        mCancelled = false;
        mRetryCount = 0;
        mErrorLog = null;
        mFailedUrl = null;
        prepareChannel(true);
        mDownloadInfo.status = STATUS_RUN;
        mDownloadInfo.currentSize = (int) FILE.getSize(mDownloadInfo.tmpFilePath);
        // Example: 2048 bytes already in the temp file give Range bytes=2048-.
        String range = "bytes=" + mDownloadInfo.currentSize + "-";
        if (mHttpChannel == null) {
            mErrorMessage = "mHttpChannel == null";
            notifyError();
        } else {
            mHttpChannel.addHeader("Range", range);
            mHttpChannel.download(mDownloadInfo.url, mDownloadInfo.tmpFilePath);

            // Only CDN-switching tasks get a RetryErrorHandler here.
            if (mSwitchCdn) {
                mHttpChannel.setErrorHandler(new RetryErrorHandler());
            }
        }
    }

    /**
     * Restarts the download against a mapped address, resuming from the bytes in the temp file.
     * The finish check and RetryRunnable call it, and a cancelled task ignores it.
     */
    void restartWithUrl(String url, String error) {
        if (mCancelled) {
            return;
        }
        // false here keeps the new listener from running the finish-time retry check again.
        prepareChannel(false);
        mHttpChannel.setErrorHandler(new RetryErrorHandler());
        mDownloadInfo.status = STATUS_RUN;
        mDownloadInfo.currentSize = (int) FILE.getSize(mDownloadInfo.tmpFilePath);
        String range = "bytes=" + mDownloadInfo.currentSize + "-";
        mHttpChannel.addHeader("Range", range);
        mHttpChannel.download(url, mDownloadInfo.tmpFilePath);

        // The first retry creates the report with the original URL from mTmpPathMap and its
        // domain, and later retries append their exception and backup domain. Example: after two
        // retries, backupDomains holds two comma-separated getHostPort entries and
        // backupExceptions holds one.
        if (mErrorLog == null) {
            mErrorLog = new ErrorReport();
            mErrorLog.url = mTmpPathMap.get(url);
            mErrorLog.exception = error;
            mErrorLog.domain = DnsManager.getInstance().getHostPort(mErrorLog.url);
            mErrorLog.mirrorDomain = DomainUtil.getMirrorDomain();
            mErrorLog.backupDomains = DnsManager.getInstance().getHostPort(url);
        } else {
            if (mErrorLog.backupExceptions == null) {
                mErrorLog.backupExceptions = new StringBuilder(error);
            } else {
                mErrorLog.backupExceptions.append("," + error);
            }
            mErrorLog.backupDomains += "," + DnsManager.getInstance().getHostPort(url);
        }
        // Incremented after the request is sent, so the next mapping uses the next index.
        ++mRetryCount;
    }

    /**
     * Unlike start, this restarts from the temp file size on the current URL without clearing the
     * cancel, retry or report state.
     */
    public void reStart() {
        prepareChannel(true);
        mDownloadInfo.status = STATUS_RUN;
        mDownloadInfo.currentSize = (int) FILE.getSize(mDownloadInfo.tmpFilePath);
        String range = "bytes=" + mDownloadInfo.currentSize + "-";
        mHttpChannel.addHeader("Range", range);
        mHttpChannel.download(mDownloadInfo.url, mDownloadInfo.tmpFilePath);
    }

    public void setURL(String url) {
        mDownloadInfo.url = url;
    }

    /**
     * Stops the channel without deleting the temp file, then tells each listener onPause.
     */
    public void pause() {
        mDownloadInfo.status = STATUS_PAUSE;
        mNotifyCount = 0;
        if (mHttpChannel != null) {
            mHttpChannel.cancel();
        }
        if (mListeners == null) {
            return;
        }
        for (DownloadListener2 listener : mListeners) {
            listener.onPause();
        }
    }

    /**
     * Same as pause, except that listeners are not told.
     */
    public void waiting() {
        mDownloadInfo.status = STATUS_WAIT;
        mNotifyCount = 0;
        if (mHttpChannel != null) {
            mHttpChannel.cancel();
        }
    }

    /**
     * Setting mCancelled first makes the listener drop later error events and stops pending
     * retries at restartWithUrl; exceptions from cancel and close are ignored.
     */
    public void cancel() {
        mCancelled = true;
        if (mDownloadInfo != null) {
            mDownloadInfo.status = STATUS_STOP;
        }
        if (mHttpChannel != null) {
            try {
                mHttpChannel.cancel();
                mHttpChannel.close();
            } catch (Exception e) {

            }
        }
        if (mListeners == null) {
            return;
        }
        for (DownloadListener2 listener : mListeners) {
            listener.onCancel();
        }
    }

    public void finish() {
    }

    /**
     * Sets the same cancel flag and shuts the channel down like cancel, but leaves the status
     * unchanged and tells no listener.
     */
    public void cancelDownload() {
        mCancelled = true;
        if (mHttpChannel != null) {
            mHttpChannel.cancel();
            mHttpChannel.close();
        }
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    /**
     * Runs at finish when CDN switching is on; false rejects the file so a mapped address is
     * tried. The default accepts every file.
     */
    protected boolean shouldRetry(String path) {
        return true;
    }

    /**
     * Status is set to error even when no listener is registered; each listener then receives
     * mErrorMessage.
     */
    protected void notifyError() {
        mDownloadInfo.status = STATUS_ERROR;
        if (mListeners == null) {
            return;
        }
        for (DownloadListener2 listener : mListeners) {
            listener.onError(mErrorMessage);
        }
    }

    /**
     * Each listener receives the task's own DownloadInfo2 object.
     */
    protected void notifyProgress() {
        if (mListeners == null) {
            return;
        }
        for (DownloadListener2 listener : mListeners) {
            listener.onInfoChanged(mDownloadInfo);
        }
    }

    protected void notifyFinish() {
        mDownloadInfo.status = STATUS_FINISH;
        if (mListeners == null) {
            return;
        }
        for (DownloadListener2 listener : mListeners) {
            listener.onFinish();
        }
    }

    public void enableSwitchCdn(boolean switchCdn) {
        mSwitchCdn = switchCdn;
    }

    public String getFileType() {
        return mFileType == null ? "" : mFileType;
    }

    public void setFileType(String type) {
        mFileType = type;
    }

    public void setRecvBufSize(int recvBufSize) {
        this.mRecvBufSize = recvBufSize;
    }

    /**
     * Details of one CDN retry run, uploaded as JSON; fixedFlag is 1 when the final file was
     * accepted and 0 when retries gave out.
     */
    static class ErrorReport {
        String url;
        String exception;
        String domain;
        String mirrorDomain;
        String backupDomains;
        StringBuilder backupExceptions;
        int fixedFlag;

        public void report() {
            JSONObject json = new JSONObject();
            try {
                json.put("url", url);
                json.put("exception", exception);
                json.put("domain", domain);
                json.put("backup_domains", backupDomains);
                // A null backupExceptions is sent as an empty string.
                json.put("backup_exceptions", backupExceptions == null ? "" :
                        backupExceptions.toString());
                json.put("fixed", fixedFlag);
                NetworkErrorUploader.getInstance().upload(json, "ireader.client.channel_change");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true after posting a retry, and false when the task is cancelled or its retries are
     * used up.
     */
    class RetryErrorHandler implements ErrorHandler {

        // outer task, used by RetryRunnable
        final DownloadTask owner = DownloadTask.this;

        @Override
        public boolean handleError(HttpRequest request, Throwable cause) {
            if (mCancelled) {
                return false;
            }
            if (TextUtils.isEmpty(mFailedUrl)) {
                mFailedUrl = request.getUrl();
            }
            final String failedUrl = mFailedUrl;
            // Using mRetryCount as the index makes each retry ask DnsManager for a further address
            // derived from the first failing URL.
            String url = DnsManager.getInstance().mapIpByIndex(failedUrl, getFileType(), mRetryCount);
            
            mTmpPathMap.put(url, mFailedUrl);
            if (mRetryCount <= MAX_RETRY_COUNT && !mCancelled) {
                // The restart runs later on the main thread through mHandler, not inside this
                // error callback.
                mHandler.post(new RetryRunnable(this, url, cause));
                return true;
            }
            
            // Retries are used up, so any existing report is uploaded with fixedFlag 0.
            if (mErrorLog != null) {
                mErrorLog.fixedFlag = 0;
                mErrorLog.report();
            }
            return false;
        }
    }
}
