package com.torbedor.iReader.fileDownload;

import download2.DownloadInfo2;

/**
 * The running download of one DownloadTask: the download2 engine working on the task's own
 * DownloadInfo2, reporting each change to FileDownloadManager.
 */
public class FileDownload extends download2.DownloadTask {
    public DownloadTask mFileProperty;

    public FileDownload(DownloadTask property) {
        mFileProperty = property;
        init(property.info);
        addDownloadListener(new StatusListener());
    }

    final class StatusListener implements DownloadListener2 {
        @Override
        public void onFinish() {
            mFileProperty.setInfo(mDownloadInfo);
            FileDownloadManager.getInstance().onChanged(FileDownload.this);
        }

        @Override
        public void onError(String msg) {
            FileDownloadManager.getInstance().onChanged(FileDownload.this);
        }

        @Override
        public void onInfoChanged(DownloadInfo2 info) {
            FileDownloadManager.getInstance().onChanged(FileDownload.this);
        }

        @Override
        public void onPause() {
            FileDownloadManager.getInstance().onChanged(FileDownload.this);
        }

        @Override
        public void onCancel() {
            FileDownloadManager.getInstance().onChanged(FileDownload.this);
        }
    }
}
