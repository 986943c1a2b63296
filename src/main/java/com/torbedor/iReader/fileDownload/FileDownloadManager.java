package com.torbedor.iReader.fileDownload;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.recharge.WebActionHelper;

/**
 * Downloads of fonts, skins, plugins and apks by file path. The list and the states are kept in
 * the download table; each change is saved, told to the screens (message 99999 with the task)
 * and to the download notification.
 */
public class FileDownloadManager extends DownloadDatabase {
    private static FileDownloadManager instance;
    private final LinkedHashMap<String, FileDownload> downloads = new LinkedHashMap<String, FileDownload>();

    private FileDownloadManager() {
        loadAll(downloads);
    }

    public static synchronized FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    /**
     * Adds the task, replacing a stopped one with the same path; a running one is kept. Returns
     * the download now stored for the path.
     */
    public synchronized FileDownload add(DownloadTask property) {
        if (property == null || property.info == null) {
            return null;
        }
        String path = property.getFilePath();
        FileDownload old = downloads.get(path);
        if (old != null && old.mDownloadInfo.status == 1) {
            return old;
        }
        FileDownload download = new FileDownload(property);
        downloads.put(path, download);
        updateDownload(download);
        return download;
    }

    public synchronized FileDownload getTask(String path) {
        return path == null ? null : downloads.get(path);
    }

    public synchronized DownloadTask getProperty(String path) {
        FileDownload download = getTask(path);
        return download == null ? null : download.mFileProperty;
    }

    public synchronized ArrayList<DownloadTask> getFilePropertys(int type) {
        ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
        for (FileDownload download : downloads.values()) {
            if (download.mFileProperty.type == type) {
                list.add(download.mFileProperty);
            }
        }
        return list;
    }

    public synchronized ArrayList<DownloadTask> getFileAutoDownloadPropertys(int type) {
        ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
        for (FileDownload download : downloads.values()) {
            DownloadTask property = download.mFileProperty;
            if (property.type == type && (property.autoDownload || property.autoStatus)) {
                list.add(property);
            }
        }
        return list;
    }

    public synchronized ArrayList<DownloadTask> getFileNoneAutoDownloadPropertys(int type) {
        ArrayList<DownloadTask> list = new ArrayList<DownloadTask>();
        for (FileDownload download : downloads.values()) {
            DownloadTask property = download.mFileProperty;
            if (property.type == type && !property.autoDownload && !property.autoStatus) {
                list.add(property);
            }
        }
        return list;
    }

    public void start(String path) {
        FileDownload download = getTask(path);
        if (download == null) {
            return;
        }
        download.start();
        onChanged(download);
    }

    public void pause(String path) {
        FileDownload download = getTask(path);
        if (download == null) {
            return;
        }
        download.pause();
        onChanged(download);
    }

    /**
     * Starts a download that is not running and pauses one that is.
     */
    public void changeStatus(String path) {
        FileDownload download = getTask(path);
        if (download == null) {
            return;
        }
        if (download.mDownloadInfo.status == 1 || download.mDownloadInfo.status == 3) {
            pause(path);
        } else {
            start(path);
        }
    }

    public void cancel(String path, boolean deleteFile) {
        FileDownload download;
        synchronized (this) {
            download = downloads.remove(path);
        }
        if (download != null) {
            download.cancel();
            if (deleteFile) {
                FILE.delete(download.mDownloadInfo.tmpFilePath);
                FILE.delete(download.mDownloadInfo.filePath);
            }
            download.mDownloadInfo.status = DownloadTask.STATE_DELETE;
            notifyChanged(download);
        }
        isDownloaded(path);
    }

    /**
     * Drops the task from the list and the table, keeping its file.
     */
    public void removeTask(String path) {
        synchronized (this) {
            downloads.remove(path);
        }
        isDownloaded(path);
    }

    public void saveTask(String path) {
        FileDownload download = getTask(path);
        if (download != null) {
            updateDownload(download);
        }
    }

    /**
     * Pauses the running downloads and closes the table when the app quits.
     */
    public void onQuit(Context context) {
        ArrayList<FileDownload> running = new ArrayList<FileDownload>();
        synchronized (this) {
            running.addAll(downloads.values());
        }
        for (FileDownload download : running) {
            if (download.mDownloadInfo.status == 1) {
                download.pause();
                updateDownload(download);
            }
        }
        close2();
    }

    void onChanged(FileDownload download) {
        saveDownload(download);
        notifyChanged(download);
    }

    private void notifyChanged(FileDownload download) {
        DownloadNotifier.notifyChanged(download.mFileProperty);
        // Apk downloads are also announced to the store page (5: removed, 4: state changed).
        WebActionHelper.sendDownloadStateBroadcast(download.mFileProperty,
                download.mDownloadInfo.status == DownloadTask.STATE_DELETE ? 5 : 4);
        Context context = APP.getAppContext();
        if (context != null) {
            Intent intent = new Intent(download.mDownloadInfo.status == DownloadTask.STATE_DELETE
                    ? ServiceDownloadNC.ACTION_CANCEL_DOWNLOAD : ServiceDownloadNC.ACTION_ADD_DOWNLOAD);
            intent.putExtra("filePath", download.mDownloadInfo.filePath);
            context.sendBroadcast(intent);
        }
    }
}
