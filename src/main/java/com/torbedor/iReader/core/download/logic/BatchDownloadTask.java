/*
 * Represents one chapter download built on the download2 DownloadTask. The constructor picks a
 * DownloadController from the type and album and derives the token and .abk paths from its path
 * provider. It then starts the base task with an empty URL; the real URL is set in audioUrl and
 * copied in only by startWith, which also stores the listener. The overridden notify hooks pass
 * start, throttled progress, finish and error on to that listener. setStatusCode keeps the integer
 * status of the download info and the DownloadStatus enum in step.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;

import download2.DownloadTask;

public class BatchDownloadTask extends DownloadTask implements Serializable {
    public String audioUrl, tokenPath, abkPath, tokenType;
    public int albumId, audioId, type, pendingCount;
    public String audioName, albumName;
    public boolean autoStart = true;
    public DownloadStatus status;
    public long startOffset;
    /**
     * Set once in the constructor and returned by getController.
     */
    private DownloadController controller;
    private TaskEventListener listener;
    /**
     * Progress size at the last onTaskProgress call, used to throttle reports.
     */
    private int lastReportedBytes = 0;

    public BatchDownloadTask(int albumId, String albumName, int audioId, String audioName, int type) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.audioId = audioId;
        this.audioName = audioName;
        this.type = type;
        // The type must be 26 or 27: TaskControllerFactory returns null for other values, and the
        // next line would then throw NullPointerException.
        this.controller = TaskControllerFactory.create(type, albumId);
        tokenPath = controller.getPathProvider().getTokenPath(String.valueOf(albumId), audioId);
        abkPath = controller.getPathProvider().getAbkPath(String.valueOf(albumId), audioId);
        String url = "";
        // The download target is the .abk path; the URL stays empty until startWith copies
        // audioUrl into mDownloadInfo.
        init(url, abkPath, 0, true, true);
    }

    /**
     * Same as the first constructor but keeps a start offset; the first constructor leaves
     * startOffset at 0.
     */
    public BatchDownloadTask(int albumId, String albumName, int audioId, String audioName,
                             int type, long startOffset) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.audioId = audioId;
        this.audioName = audioName;
        this.startOffset = startOffset;
        this.type = type;
        this.controller = TaskControllerFactory.create(type, albumId);
        tokenPath = controller.getPathProvider().getTokenPath(String.valueOf(albumId), audioId);
        abkPath = controller.getPathProvider().getAbkPath(String.valueOf(albumId), audioId);
        String url = "";
        init(url, abkPath, 0, true, true);
    }

    public void startWith(TaskEventListener listener) {
        this.listener = listener;
        mDownloadInfo.url = audioUrl;
        super.start();
    }

    @Override
    protected void onDownloadStart() {
        super.onDownloadStart();
        if (listener == null) {
            return;
        }
        listener.onTaskStart(this);
    }

    @Override
    protected void notifyProgress() {
        super.notifyProgress();
        if (listener != null && mDownloadInfo != null) {
            // Reports only after more than 100 KiB since the last report: with lastReportedBytes
            // at 0, a size of 102400 is skipped, while 102401 is reported and becomes the new
            // mark.
            if (mDownloadInfo.progressSize - lastReportedBytes > 100 * 1024) {
                lastReportedBytes = mDownloadInfo.progressSize;
                listener.onTaskProgress(this);
            }
        }
    }

    @Override
    protected void notifyFinish() {
        super.notifyFinish();
        if (listener == null) {
            return;
        }
        listener.onTaskComplete(this);
    }

    @Override
    protected void notifyError() {
        super.notifyError();
        if (listener == null) {
            return;
        }
        // The listener gets the ids and type rather than the task, with a fixed exception message.
        listener.onTaskError(albumId, audioId, type, new Exception("文件下载异常"));
    }

    public DownloadController getController() {
        return controller;
    }

    public int getStatusCode() {
        if (mDownloadInfo != null) {
            return mDownloadInfo.status;
        }
        // -1 when there is no download info, the same code that setStatusCode maps to ERROR.
        return -1;
    }

    public void setStatusCode(int val) {
        if (mDownloadInfo != null)
            mDownloadInfo.status = val;
        switch (val) {
            case 1:
                status = DownloadStatus.RUN;
                break;
            case 2:
                status = DownloadStatus.STOP;
                break;
            case 3:
                status = DownloadStatus.WAIT;
                break;
            case 8:
                status = DownloadStatus.LOADING_FEE;
                break;
            case -1:
                status = DownloadStatus.ERROR;
                break;
            case -2:
                status = DownloadStatus.DEFAULT;
                break;
            case 4:
                status = DownloadStatus.FINISH;
                break;
            // Codes not listed still update mDownloadInfo.status but leave status unchanged.
            default:
                break;
        }
    }


}
