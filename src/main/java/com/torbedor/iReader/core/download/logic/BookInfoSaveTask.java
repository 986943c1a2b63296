/*
 * Runs on a worker thread to refresh a book's saved info file. It parses the JSON as
 * VoiceBookInfo, stamps bookInfo.timeStamp with the current time, writes the file back and runs
 * FileCacheCleaner over the directory returned for that path. It calls notifyFailed when any of
 * these steps throws and notifyCompleted otherwise, including when the file is missing or empty.
 */
package com.torbedor.iReader.core.download.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.batch.model.VoiceBookInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.util.FileCacheCleaner;

import java.io.File;

class BookInfoSaveTask implements Runnable {
    final BookFileManager fileManager;
    final File file;
    final String bookInfoPath;
    final BatchDownloaderManager.BatchDownloadActionCallback callback;

    BookInfoSaveTask(BookFileManager bookfilemanager, File file, String bookInfoPath, BatchDownloaderManager.BatchDownloadActionCallback batchdownloadactioncallback) {
        this.fileManager = bookfilemanager;
        this.file = file;
        this.bookInfoPath = bookInfoPath;
        this.callback = batchdownloadactioncallback;
    }

    @Override
    public void run() {
        if (this.file.exists()) {
            String json = FILE.read(this.bookInfoPath);
            if (!TextUtils.isEmpty(json)) {
                try {
                    VoiceBookInfo bookinfo = JSON.parseObject(json, VoiceBookInfo.class);
                    // Uses milliseconds since the epoch and overwrites any earlier value.
                    bookinfo.bookInfo.timeStamp = System.currentTimeMillis();
                    File dir = FILE.createDirWithFile(this.bookInfoPath);
                    json = JSON.toJSON(bookinfo).toString();
                    FILE.writeFile(json.getBytes(), this.bookInfoPath);
                    (new FileCacheCleaner(dir, ".a", 1000, 10)).clean();
                } catch (Exception e) {
                    e.printStackTrace();
                    this.callback.notifyFailed();
                    // Returning here keeps notifyCompleted from also firing after a failure.
                    return;
                }
            }
        }
        this.callback.notifyCompleted();
    }
}
