/*
 * Runs off the calling thread to refresh a stored book-info JSON file. It reads the file, sets
 * bookInfo.timeStamp to the current time, writes the file back and then prunes ".a" files with
 * FileCacheCleaner. The callback gets notifyCompleted when the file is missing, empty or
 * rewritten, and notifyFailed only when parsing, writing or cleaning throws.
 */
package com.torbedor.iReader.core.download.logic;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.batch.model.VoiceBookInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.util.FileCacheCleaner;

import java.io.File;

class BookInfoWriteTask implements Runnable {

    /**
     * A File for the info path itself, checked for existence before reading.
     */
    final File dir;
    final String path;
    final DefaultAlbumFileManager owner;
    final BatchDownloaderManager.BatchDownloadActionCallback callback;

    BookInfoWriteTask(DefaultAlbumFileManager owner,
                      File dir, String path, BatchDownloaderManager.BatchDownloadActionCallback callback) {
        this.owner = owner;
        this.dir = dir;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (dir.exists()) {
            String str = FILE.read(path);
            if (TextUtils.isEmpty(str)) {
                callback.notifyCompleted();
                return;
            }
            try {
                //更新书籍信息的时间戳后写回本地
                VoiceBookInfo item = JSON.parseObject(str, VoiceBookInfo.class);
                item.bookInfo.timeStamp = System.currentTimeMillis();
                // This local shadows the field and holds what createDirWithFile returns, which is
                // the File passed to the cleaner.
                File dir = FILE.createDirWithFile(path);
                FILE.writeFile(JSON.toJSON(item).toString().getBytes(), path);
                new FileCacheCleaner(dir, ".a", 1000, 10).clean();
            } catch (Exception e) {
                e.printStackTrace();
                callback.notifyFailed();
                return;
            }
        }
        callback.notifyCompleted();
    }


}
