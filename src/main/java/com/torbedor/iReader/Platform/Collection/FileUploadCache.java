package com.torbedor.iReader.Platform.Collection;

import android.text.format.DateFormat;

import storage.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Batches local files from listFiles into a zip at path and posts it to url, deleting what was
 * uploaded and any file older than maxAgeDays.
 */
public abstract class FileUploadCache {
    private String path;
    private List<File> files;

    private String url;
    private String tag;

    private int maxAgeDays;
    public long lastUpdateTime;
    private int delayMillis;
    public long batchLimit;

    public void configure(String url, String tag, long lastUpdateTime, int delayMillis,
                          String path, int maxAgeDays) {
        this.tag = tag;
        this.lastUpdateTime = lastUpdateTime;
        this.delayMillis = delayMillis;
        // With batchLimit 0 any non-empty file goes over the limit, so nothing is merged until a
        // caller sets batchLimit.
        this.batchLimit = 0;
        this.path = path;
        this.maxAgeDays = maxAgeDays;
        this.url = url;
    }

    /**
     * Order matters: list, drop expired files, then merge; exceptions are swallowed.
     */
    protected void flush() {
        try {
            files = listFiles();
            deleteExpired();
            mergeFiles(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadFile(String path) {
        BufferedInputStream bufferedInputStream = null;
        try {
            File file = new File(path);
            if (!file.exists())
                return;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
            byte[] bBuffer = new byte[4096];
            int len = 0;

            while ((len = bufferedInputStream.read(bBuffer, 0, 4096)) > 0) {
                byteArrayOutputStream.write(bBuffer, 0, len);
            }
            if (byteArrayOutputStream.size() > 0 && !FileUtils.isBlank(tag)) {
                HttpPoster httpPoster = new HttpPoster();
                int statusCode = httpPoster.postStatus(url, tag, byteArrayOutputStream.toByteArray());
                if (statusCode == 200) {
                    // Only after HTTP 200 is the zip deleted; on failure it is kept and
                    // overwritten on the next merge.
                    if (file.exists() || file.length() <= 0) {
                        file.delete();
                    }

                    // Recursion continues batch by batch, pausing delayMillis between posts, until
                    // files is empty or a post fails.
                    if (files != null && !files.isEmpty()) {
                        Thread.sleep(delayMillis);
                        this.mergeFiles(path);// 再次合并
                    }
                }

            }
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private void mergeFiles(String filePath) {
        try {
            if (files == null) {
                return;
            }
            int fileSize = 0;
            if (files != null)
                fileSize = files.size();
            if (fileSize == 0) {
                return;
            }
            List<File> temp = new ArrayList<>();

            long sumSize = 0;
            List<File> delFile = new ArrayList<>();
            for (int i = 0; i < fileSize; i++) {
                File file = files.get(i);
                sumSize += file.length();
                // A single file larger than batchLimit stops the batch and is never uploaded,
                // which stalls all later files.
                if (sumSize > batchLimit) {//开始合并
                    break;
                }
                temp.add(file);
                delFile.add(file);
            }
            int delFileSize = delFile.size();
            for (int i = 0; i < delFileSize; i++) {
                File file = delFile.get(i);
                // Files are dropped from the queue before upload, so a failed post does not retry
                // them in this flush.
                files.remove(file);
            }

            if (temp == null || temp.size() == 0) {
                return;
            }
            File zipFile = new File(filePath);
            // Old zip is removed so the new archive does not add to it.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            FileUtils.zipFiles(temp, filePath);
            File file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                uploadFile(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dates as yyyyMMdd integers, e.g. 20240131.
     */
    private int toDateInt(long time) {
        String date = DateFormat.format("yyyyMMdd", new Date(time)).toString();
        return Integer.parseInt(date);
    }

    private int todayInt() {
        String date = DateFormat.format("yyyyMMdd", new Date()).toString();
        return Integer.parseInt(date);
    }

    private void deleteExpired() {
        int removeSize = 0;
        if (files == null) {
            removeSize = 0;
        } else
            removeSize = files.size();

        if (maxAgeDays > 0 && removeSize != 0) {
            int today = todayInt();
            List<File> delFile = new ArrayList<>();
            for (int i = 0; i < removeSize; i++) {
                File file = files.get(i);
                int lastModify = toDateInt(file.lastModified());
                // Adds days to a yyyyMMdd integer, so it is only exact inside a month: 20240130 +
                // 3 = 20240133 does not match 20240202.
                if ((lastModify + maxAgeDays) <= today && file.exists()) {
                    file.delete();
                    delFile.add(file);
                }
            }
            int delSize = delFile.size();
            for (int i = 0; i < delSize; i++) {
                File file = delFile.get(i);
                files.remove(file);
            }
        }
    }

    protected abstract List<File> listFiles();


}
