/*
 * Serializable state of one download: target and temp paths, URL, sizes, progress and status, plus
 * static helpers for percentages, ratios and size labels. The constructor decides whether bytes
 * already in the temp file count as progress (resumable) or are deleted. DownloadTask and its
 * event listener then update the size fields as data arrives.
 */
package download2;

import android.annotation.SuppressLint;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

public class DownloadInfo2 implements Serializable {

    private static final long serialVersionUID = -7571718977005301947L;
    private static final DecimalFormat ONE_DECIMAL_FORMAT = new DecimalFormat("0.0");
    public boolean resumable;
    public boolean useTmpFile;
    public String filePath = "";
    public String url;
    public String tmpFilePath;

    public double progress;
    /**
     * Bytes on disk plus the bytes received in the current request; getProgress reads it.
     */
    public int progressSize;
    public int status;
    /**
     * Size of the temp file as last measured on disk.
     */
    public int currentSize;
    /**
     * Full file size; 0 means not yet known, and DownloadEventListener fills it in on the first
     * progress event.
     */
    public int totalSize;
    public int downloadType;

    public DownloadInfo2(String filePath, String url, int totalSize, boolean resumable, boolean useTmpPath) {
        this.resumable = resumable;
        useTmpFile = useTmpPath;
        this.url = URL.appendURLParam(url);
        this.filePath = filePath;
        this.totalSize = totalSize;
        status = DownloadTask.STATUS_STOP;
        // Without useTmpPath both paths name the same file, which lets DownloadEventListener skip
        // the rename.
        tmpFilePath = useTmpPath ? toTmpPath(this.filePath) : this.filePath;
        if (resumable) {
            // A resumable download counts whatever is already in the temp file as done.
            currentSize = (int) FILE.getSize(tmpFilePath);
            progressSize = currentSize;
            progress = percentOf(this.totalSize, currentSize);
        } else {
            currentSize = 0;
            progress = 0.0f;
            progressSize = 0;
            // 覆盖重新下载
            FILE.delete(tmpFilePath);
        }
    }

    public double getProgress() {
        // A finished download reports 1.0 even when progressSize never reached totalSize.
        if (status == DownloadTask.STATUS_FINISH) {
            return 1.0;
        }
        // Returns a 0 to 1 fraction, unlike the progress field, which holds a percentage.
        return ratioOf(totalSize, progressSize);
    }

    /**
     * Clears the sizes, including totalSize so the next progress event computes it again, and
     * deletes both the final and the temp file; exceptions from deleting are ignored.
     */
    public void reset() {
        progress = 0.0f;
        progressSize = 0;
        currentSize = 0;
        status = DownloadTask.STATUS_STOP;
        totalSize = 0;
        try {
            // 清空原文件
            File file = new File(filePath);
            File fileTmp = new File(tmpFilePath);
            file.delete();
            fileTmp.delete();
        } catch (Exception e) {
        }
    }

    /**
     * Returns a percentage capped at 99.0 and rounded to one decimal, or 0 when total is 0.
     * Example: 512 of 1024 gives 0.5, then 50.0; 1020 of 1024 gives 0.996, capped to 0.99, then
     * 99.0.
     */
    public static final double percentOf(int total, int current) {
        double progressPercent = 0;
        if (total != 0) {
            progressPercent = (double) current / (double) total;
            if (progressPercent >= 0.99) {
                progressPercent = 0.99;
            }
            progressPercent = progressPercent * 100;
        }

        try {
            String percentText = ONE_DECIMAL_FORMAT.format(progressPercent);
            return Double.parseDouble(percentText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Fraction of current over total, limited to at most 1.0; a total of 0 gives 0, and negative
     * values are not raised.
     */
    public static final float ratioOf(int total, int current) {
        float ratio = 0;
        if (total != 0) {
            ratio = (float) current / (float) total;
        }

        try {
            return Math.min(ratio, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static final String toTmpPath(String path) {
        return path + ".tmp";
    }

    @SuppressLint("DefaultLocale")
    public static final String formatSizeProgress(int totalSize, int currentSize) {
        String size;
        final double TOTAL_SIZE = (double) totalSize;
        final double PROGRESS = (double) currentSize;
        double K = 1024;
        double M = K * K;
        double G = M * K;

        if ((TOTAL_SIZE / G) > 1) {
            size = String.format("%.2f", (PROGRESS / G)) + "G/" + String.format("%.2f", (TOTAL_SIZE / G)) + "G";
        } else if ((TOTAL_SIZE / M) > 1) {
            size = String.format("%.2f", (PROGRESS / M)) + "M/" + String.format("%.2f", (TOTAL_SIZE / M)) + "M";
        } else {
            size = String.format("%.1f", (PROGRESS / K)) + "K/" + String.format("%.1f", (TOTAL_SIZE / K)) + "K";
        }
        return size;
    }
}
