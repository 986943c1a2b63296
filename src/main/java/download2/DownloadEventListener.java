/*
 * Receives HTTP events for one DownloadTask and writes the results into its DownloadInfo2 and
 * listeners. Progress events set totalSize on the first report and track bytes in flight, and a
 * separate event re-reads the temp file size and computes the percentage. The finishing event
 * checks that the file exists, may ask the task to retry from a DnsManager-mapped address, uploads
 * the error report and moves the temp file to its final path. It reads and writes the task's
 * fields directly, so the task must be initialised before its channel starts.
 */
package download2;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.RecvProgress;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import dns.DnsManager;

class DownloadEventListener implements HttpEventListener {

    /**
     * True when the listener comes from start or reStart and false from restartWithUrl; only a
     * true value allows the finish-time retry check.
     */
    final boolean resume;
    final DownloadTask owner;

    DownloadEventListener(DownloadTask owner, boolean init) {
        this.owner = owner;
        this.resume = init;
    }

    @Override
    public void onHttpEvent(HttpRequest httpChannel, int what, Object param) {
        switch (what) {
            case 0:
                // Errors that arrive after a cancel are dropped, so a cancelled task is not
                // reported as failed.
                if (!owner.mCancelled) {
                    owner.mErrorMessage = "EVENT_ON_ERROR=" + (param == null ? "" : param.toString());
                    owner.notifyError();
                }
                break;
            case 4:
                RecvProgress header = (RecvProgress) param;
                // totalSize 0 means the size is unknown. This response's content length covers
                // only the remaining range, so the bytes already on disk are added; for example,
                // 400 bytes on disk plus a content length of 600 give totalSize 1000.
                if (owner.mDownloadInfo.totalSize == 0) {
                    owner.mDownloadInfo.totalSize = header.contentLength + owner.mDownloadInfo.currentSize;
                    owner.onDownloadStart();
                }
                // progressSize counts the bytes on disk before this request plus the bytes
                // received so far; only the file-size event updates currentSize.
                owner.mDownloadInfo.progressSize = owner.mDownloadInfo.currentSize + header.recvLength;
                break;
            case 8:
                // currentSize comes from the temp file on disk rather than from the received
                // count.
                owner.mDownloadInfo.currentSize = (int) FILE.getSize(owner.mDownloadInfo.tmpFilePath);
                owner.mDownloadInfo.progress = DownloadInfo2.percentOf(owner.mDownloadInfo.totalSize, owner.mDownloadInfo.currentSize);
                owner.notifyProgress();
                break;
            case 7:
                if (!FILE.isExist(owner.mDownloadInfo.tmpFilePath)) {
                    owner.mErrorMessage = "EVENT_ON_FINISH_FILE,isExist=false,mTmpFilePath=" + owner.mDownloadInfo.tmpFilePath;
                    owner.notifyError();
                    return;
                }
                boolean render = true;
                // The retry check runs only for a task started with resume true and CDN switching
                // enabled; otherwise render stays true and the file is accepted.
                if (resume && owner.mSwitchCdn) {
                    if (TextUtils.isEmpty(owner.mFailedUrl)) {
                        // The first failing URL is stored and kept across retries, so each mapping
                        // derives from the same original address.
                        owner.mFailedUrl = TextUtils.isEmpty(httpChannel.getUrl()) ? owner.mDownloadInfo.url : httpChannel.getUrl();
                    }
                    String failedUrl = owner.mFailedUrl;
                    render = owner.shouldRetry(owner.mDownloadInfo.tmpFilePath);
                    if (!render) {
                        // mRetryCount picks the mapped address. A retry needs a non-empty mapping,
                        // fewer than MAX_RETRY_COUNT tries and no cancel.
                        String url = DnsManager.getInstance().mapIpByIndex(failedUrl, owner.getFileType(), owner.mRetryCount);
                        if (!StringUtil.isEmpty(url) && owner.mRetryCount < DownloadTask.MAX_RETRY_COUNT && !owner.mCancelled) {
                            // The rejected temp file is deleted first, so restartWithUrl measures
                            // the file again before sending its Range.
                            FILE.delete(owner.mDownloadInfo.tmpFilePath);
                            owner.mTmpPathMap.put(url, owner.mFailedUrl);
                            owner.restartWithUrl(url, "com.torbedor.CRCError");
                            return;
                        }
                        // When no retry is possible, the report goes out with fixedFlag 0 and the
                        // code falls through to finish with the existing file.
                        if (owner.mErrorLog != null) {
                            owner.mErrorLog.fixedFlag = 0;
                            owner.mErrorLog.report();
                        }
                    }
                }
                // Reached when the file was accepted or no check ran: any existing report is sent
                // as fixed, with backupExceptions dropped.
                if (owner.mErrorLog != null && render) {
                    owner.mErrorLog.fixedFlag = 1;
                    owner.mErrorLog.backupExceptions = null;
                    owner.mErrorLog.report();
                }
                // Without a temp path the file is already in place, so no rename is needed.
                if (owner.mDownloadInfo.tmpFilePath.equals(owner.mDownloadInfo.filePath)) {
                    owner.notifyFinish();
                    return;
                }
                boolean res = FILE.rename(owner.mDownloadInfo.tmpFilePath, owner.mDownloadInfo.filePath);
                if (!res) {
                    // A failed rename discards the temp file so a later start does not resume from
                    // it.
                    FILE.deleteFileSafe(owner.mDownloadInfo.tmpFilePath);
                    owner.mErrorMessage = "EVENT_ON_FINISH_FILE,rename=false,filePathName=" + owner.mDownloadInfo.filePath;
                    owner.notifyError();
                    return;
                }
                owner.notifyFinish();
                break;
        }
    }

}
