/*
 * Singleton holding the download details of one paid book taken from a server JSON reply. parse
 * reads DownloadInfo, requires Charging to be present, and keeps catalog data from bookCatalog;
 * the file path must resolve inside the book directory. When the type is 1, a download URL is
 * present and the file is not .ebk3, it posts message 80050. startDownload then creates the paid
 * download task and resets the type, so isTypeOne reports false until the next parse.
 */
package com.torbedor.iReader.online;

import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import app.download.DownloadManager;

public class DownloadInfo2 {

    private String downloadUrl;
    private String filePath;
    private int fileId;
    private int type;
    private int version;
    /**
     * -1 means no pending id, and hasPendingId compares against it.
     */
    private long pendingId = -1;
    private boolean needDrmAuth;
    private int genreId;
    private int orderId;
    private String genreName;
    private int catalogType;

    private DownloadInfo2() {
    }

    private static DownloadInfo2 sInstance;

    public static DownloadInfo2 getInstance() {
        if (sInstance == null) {
            synchronized (DownloadInfo2.class) {
                sInstance = new DownloadInfo2();
            }
        }
        return sInstance;
    }

    public void setPendingId(long id) {
        pendingId = id;
    }

    public void clearPendingId() {
        pendingId = -1;
    }

    public boolean hasPendingId() {
        return pendingId != -1;
    }

    public void resetType() {
        // -1 matches neither type check, so isTypeOne and isFileTypeOne both report false.
        type = -1;
    }

    public synchronized void parse(JSONObject obj) {
        if (obj == null) {
            return;
        }

        try {
            // getJSONObject throws on a missing key, which ends parse before any field changes.
            JSONObject downInfo = obj.getJSONObject("DownloadInfo");
            // 缺少Charging时按解析失败处理
            obj.getJSONObject("Charging");
            JSONObject bookCatalog = obj.optJSONObject("bookCatalog");

            // Catalog fields are written before the path check, so they may change even when parse
            // returns early later.
            if (bookCatalog != null) {
                JSONObject dataObj = bookCatalog.optJSONObject("data");
                catalogType = bookCatalog.optInt("type");
                if (dataObj != null) {
                    genreName = dataObj.optString("genreName");
                    genreId = dataObj.optInt("genreId");
                    orderId = dataObj.optInt("orderId");
                }
            }

            LOG.I("LOG", "ORder:" + downInfo.toString());
            String bookDir = PATH.getBookDir();
            // FileName comes from the reply and is checked before use; for example "../x.epub"
            // resolves outside bookDir, and parse then returns with type and path unchanged.
            String path = bookDir + downInfo.getString("FileName");
            if (!isInsideDir(bookDir, path)) {
                return;
            }
            // Fields are set in this order, so if a later read throws, the fields already set keep
            // their new values.
            type = downInfo.getInt("Type");
            filePath = path;
            fileId = downInfo.getInt("FileId");
                downloadUrl = downInfo.getString("DownloadUrl");
            version = downInfo.optInt("Version");
            // The flag defaults to true when getDrmAuth is absent.
            needDrmAuth = downInfo.optBoolean("getDrmAuth", true);

            if (type == 1 && !TextUtils.isEmpty(downloadUrl) && !isEbk3File()) {
                APP.sendEmptyMessage(80050);
            }

        } catch (Exception e) {
        }
    }

    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is added so that a sibling such as "/books2" does not pass as inside
            // "/books".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isTypeOne() {
        return type == 1 ? true : false;
    }

    public void startDownload() {
        // Uses the fields from the last parse; the type is reset afterward.
        DownloadManager.getInstance().createPaidTask(fileId, filePath, 0, "", downloadUrl, null);
        resetType();
    }

    public boolean isEbk3File() {
        // The check ignores case, so ".EBK3" also matches.
        return filePath.toLowerCase().endsWith(".ebk3");
    }

    public boolean isFileTypeOne() {
        return type == 1 ? true : false;
    }

}
