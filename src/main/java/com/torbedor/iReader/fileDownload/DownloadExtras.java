package com.torbedor.iReader.fileDownload;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named string attributes of a download (update URL, diff flag, report info of an apk), kept as
 * the Ext column of the download table.
 */
public class DownloadExtras {
    private static final String KEY_REPORT_URL = "reportUrl";
    private static final String KEY_PACKAGE = "packageName";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_VERSION = "version";
    private static final String KEY_SOFT_UPDATE = "softUpdate";
    private static final String KEY_AUTO_INSTALL = "autoInstall";
    private static final String KEY_PLUGIN = "plugin";
    private final Map<String, String> attrs = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        attrs.put(key, value);
    }

    public void putAttr(String key, String value) {
        attrs.put(key, value);
    }

    public String get(String key) {
        return attrs.get(key);
    }

    public void remove(String key) {
        attrs.remove(key);
    }

    public void setReportInfo(String reportUrl, String packageName, String appId, int version, boolean softUpdate,
            boolean autoInstall, boolean plugin) {
        attrs.put(KEY_REPORT_URL, reportUrl);
        attrs.put(KEY_PACKAGE, packageName);
        attrs.put(KEY_APP_ID, appId);
        attrs.put(KEY_VERSION, String.valueOf(version));
        attrs.put(KEY_SOFT_UPDATE, String.valueOf(softUpdate));
        attrs.put(KEY_AUTO_INSTALL, String.valueOf(autoInstall));
        attrs.put(KEY_PLUGIN, String.valueOf(plugin));
    }

    public String getPackageName() {
        return attrs.get(KEY_PACKAGE);
    }

    public int getVersion() {
        try {
            return Integer.parseInt(attrs.get(KEY_VERSION));
        } catch (Exception e) {
            return -1;
        }
    }

    public boolean isSoftUpdate() {
        return "true".equals(attrs.get(KEY_SOFT_UPDATE));
    }

    public boolean isPlugin() {
        return "true".equals(attrs.get(KEY_PLUGIN)) || attrs.containsKey("downloadtype");
    }

    public boolean isDiffDownload() {
        return "true".equals(attrs.get("isDiffUpdate"));
    }

    public JSONObject toJson() {
        return new JSONObject(attrs);
    }

    public static DownloadExtras fromJson(JSONObject json) {
        DownloadExtras extras = new DownloadExtras();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            extras.attrs.put(key, json.optString(key));
        }
        return extras;
    }
}
