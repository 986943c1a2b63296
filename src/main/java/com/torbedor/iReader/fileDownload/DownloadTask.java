package com.torbedor.iReader.fileDownload;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import org.json.JSONObject;

import download2.DownloadInfo2;

/**
 * One downloadable file (font, skin, plugin, apk, update) and its download state. The state
 * (info) is one DownloadInfo2 that the names downloadInfo, download and state also reach; the
 * display name is given under the names the screens read.
 */
public class DownloadTask {
    public static final int STATE_UNKOWN = -100;
    public static final int STATE_ERROR = -1;
    public static final int STATE_NONE = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSEED = 2;
    public static final int STATE_WAITTING = 3;
    public static final int STATE_LOADED = 4;
    public static final int STATE_DELETE = 10000;

    public DownloadInfo2 info;
    public DownloadInfo2 downloadInfo;
    public DownloadInfo2 download;
    public DownloadInfo2 state;
    public int type;
    public int fileType;
    public int downloadType;
    public String filePath;
    public String fileSize;
    public String url;
    public String iconUrl;
    public String mIconURL;
    public String fileName;
    public String name;
    public String fileId;
    public String key;
    public String size;
    public String mSize;
    public String sizeText;
    public String lowLimitVersion;
    public String crc;
    public String description;
    public double version;
    public String showName;
    public String mShowName;
    public String displayName;
    public String appName;
    public String pluginName;
    public String skinName;
    public String fontFamily;
    public boolean resumable;
    public DownloadExtras extras;
    public String category;
    public String mCategoryName;
    public String previewImages;
    public boolean autoStatus;
    public boolean autoDownload;
    public boolean autoInstall;
    public boolean wifiAutoDownload;
    public long timestamp = System.currentTimeMillis();
    public long sortKey = timestamp;
    public ApkInfo apkInfo;
    public ApkInfo packageInfo;

    /**
     * Package name and version of a downloaded apk.
     */
    public static class ApkInfo {
        private final String packageName;
        private final int versionCode;

        ApkInfo(String packageName, int versionCode) {
            this.packageName = packageName;
            this.versionCode = versionCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        static ApkInfo read(String path) {
            if (path == null || !path.endsWith(".apk") || !FILE.isExist(path)) {
                return null;
            }
            PackageInfo pi = APP.getAppContext().getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_META_DATA);
            return pi == null ? null : new ApkInfo(pi.packageName, pi.versionCode);
        }
    }

    public DownloadTask(int type, String filePath, int totalSize, String url, String iconUrl, String fileName,
            String size, String lowLimitVersion, String crc, String description, double version, String showName,
            boolean resumable, DownloadExtras extras, String category, String previewImages) {
        this(type, filePath, totalSize, url, iconUrl, fileName, size, lowLimitVersion, crc, description, version,
                showName, resumable, extras);
        this.category = category;
        this.mCategoryName = category;
        this.previewImages = previewImages;
    }

    public DownloadTask(int type, String filePath, int totalSize, String url, String iconUrl, String fileName,
            String size, String lowLimitVersion, String crc, String description, double version, String showName,
            boolean resumable, DownloadExtras extras) {
        this.type = type;
        this.fileType = type;
        this.downloadType = type;
        this.filePath = filePath;
        this.url = url;
        this.iconUrl = iconUrl;
        this.mIconURL = iconUrl;
        setFileName(fileName);
        this.size = size;
        this.fileSize = size;
        this.mSize = size;
        this.sizeText = size;
        this.lowLimitVersion = lowLimitVersion;
        this.crc = crc;
        this.description = description;
        this.version = version;
        setShowName(showName);
        this.resumable = resumable;
        this.extras = extras;
        setInfo(new DownloadInfo2(filePath == null ? "" : filePath, url, totalSize, resumable, true));
    }

    public DownloadTask(int type, String filePath, String url, String iconUrl, String fileName, String size,
            double version, String showName, boolean resumable) {
        // the font rows give their name only as the show name
        this(type, filePath, 0, url, iconUrl, fileName.isEmpty() ? showName : fileName, size, "", "", "", version, showName,
                resumable, null);
    }

    private void setFileName(String fileName) {
        this.fileName = fileName;
        this.name = fileName;
        this.fileId = fileName;
        this.key = fileName;
        this.skinName = fileName;
        this.fontFamily = fileName;
        this.pluginName = fileName;
    }

    private void setShowName(String showName) {
        this.showName = showName;
        this.mShowName = showName;
        this.displayName = showName;
        this.appName = showName;
    }

    public void setInfo(DownloadInfo2 info) {
        this.info = info;
        this.downloadInfo = info;
        this.download = info;
        this.state = info;
        this.apkInfo = ApkInfo.read(info.filePath);
        this.packageInfo = apkInfo;
    }

    public String getFilePath() {
        return info.filePath;
    }

    public String getPath() {
        return info.filePath;
    }

    public String getDownloadPath() {
        return info.filePath;
    }

    public String getTaskId() {
        return info.filePath;
    }

    public String getFontPath() {
        return info.filePath;
    }

    public String getIconName() {
        return fileName;
    }

    public boolean isValid() {
        return info != null && info.filePath != null && info.filePath.length() > 0 && url != null && url.length() > 0;
    }

    public String toJsonString() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("type", type);
            jo.put("filePath", info.filePath);
            jo.put("totalSize", info.totalSize);
            jo.put("url", url);
            jo.put("iconUrl", iconUrl);
            jo.put("fileName", fileName);
            jo.put("size", size);
            jo.put("lowLimitVersion", lowLimitVersion);
            jo.put("crc", crc);
            jo.put("description", description);
            jo.put("version", version);
            jo.put("showName", showName);
            jo.put("resumable", resumable);
            jo.put("category", category);
            jo.put("previewImages", previewImages);
            jo.put("autoDownload", autoDownload);
            jo.put("autoInstall", autoInstall);
            jo.put("wifiAutoDownload", wifiAutoDownload);
            return jo.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public static DownloadTask fromJson(JSONObject jo) {
        DownloadTask task = new DownloadTask(jo.optInt("type"), jo.optString("filePath"), jo.optInt("totalSize"),
                jo.optString("url"), jo.optString("iconUrl"), jo.optString("fileName"), jo.optString("size"),
                jo.optString("lowLimitVersion"), jo.optString("crc"), jo.optString("description"),
                jo.optDouble("version", 0), jo.optString("showName"), jo.optBoolean("resumable", true), null,
                jo.optString("category", null), jo.optString("previewImages", null));
        task.autoDownload = jo.optBoolean("autoDownload");
        task.autoInstall = jo.optBoolean("autoInstall");
        task.wifiAutoDownload = jo.optBoolean("wifiAutoDownload");
        return task;
    }
}
