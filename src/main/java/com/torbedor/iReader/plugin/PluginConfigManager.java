/*
 * Holds the list of downloadable plugin descriptions (type, version, size, display name, download
 * URL) and answers version, size and download questions about plugins named by file name. The
 * single instance fills the list on first use from a JSON string in TaskStore, falling back to two
 * built-in entries when that yields nothing; updateFromJson can later replace it. Lookups map a
 * file name to a type and take the first list entry of that type, and the download helpers wrap
 * that entry in a DownloadTask registered with FileDownloadManager.
 */
package com.torbedor.iReader.plugin;

import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.msg.channel.TaskStore;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginConfigManager {

    /**
     * Replaced as a whole by parseJson rather than edited in place, so a reader holding the old
     * list sees a consistent snapshot.
     */
    private List<PluginInfo> pluginInfos = new ArrayList<PluginInfo>();

    /**
     * The holder class is initialized on the first getInstance call, which builds the instance and
     * runs loadPluginInfos once.
     */
    private static class SingletonHolder {

        private static final PluginConfigManager INSTANCE = new PluginConfigManager();
    }

    public static PluginConfigManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PluginConfigManager() {
        loadPluginInfos();
    }

    /**
     * Empty or null input keeps the current list; malformed JSON also keeps it because parseJson
     * swallows the error before assigning.
     */
    public void updateFromJson(String jsonObject) {
        if (TextUtils.isEmpty(jsonObject)) {
            return;
        }
        parseJson(jsonObject);
    }

    public static String getDownloadPath(String fileName) {
        return FileDownloadConfig.getDownloadFullPath(fileName);
    }

    /**
     * Reuses a task already known to the download manager for this path; otherwise it builds one
     * from the plugin info and returns the task held by the listener that add returns, or null
     * when add returns null.
     */
    public DownloadTask getFileProperty(String fileName) {
        final String downloadPath = getDownloadPath(fileName);
        DownloadTask prop = FileDownloadManager.getInstance().getProperty(downloadPath);
        if (prop != null) {
            return prop;
        }

        prop = createFileProperty(fileName);
        final FileDownload downloadListener = FileDownloadManager.getInstance().add(prop);
        if (downloadListener != null) {
            return downloadListener.mFileProperty;
        }
        return null;
    }

    private DownloadTask createFileProperty(String fileName) {
        PluginInfo pluginInfo = findPluginInfo(fileName);
        if (pluginInfo != null) {
            return new DownloadTask(17, getDownloadPath(fileName), 0, pluginInfo.downloadUrl, "", fileName, "", "", "", "", pluginInfo.version, pluginInfo.showName, true, null);
        }
        return null;
    }

    /**
     * True when the existing task is at least the configured version or was replaced by a new one;
     * false when no task can be obtained. Example: a task at version 5 with version 6 configured
     * is cancelled and re-added at 6.
     */
    public boolean updateIfOutdated(String fileName) {
        boolean suc = false;
        DownloadTask prop = getFileProperty(fileName);
        if (prop != null) {
            double version = getVersion(fileName);
            if (prop.version < version) {
                FileDownloadManager.getInstance().cancel(prop.getFilePath(), true);
                DownloadTask targetProp = createFileProperty(fileName);
                if (FileDownloadManager.getInstance().add(targetProp) != null) {
                    suc = true;
                }
            } else {
                suc = true;
            }
        }
        return suc;
    }

    /**
     * A currVersion of -1 means read the installed plugin's version; if the plugin is not
     * installed it stays negative and the result is false. Example: installed 18 and configured 19
     * gives true.
     */
    public boolean hasNewerVersion(String fileName, double currVersion) {
        if (currVersion == -1) {
            AbsPlugin plugin = PluginFactory.createPlugin(fileName);
            if (plugin != null && plugin.isInstall(0, false)) {
                currVersion = plugin.getCurrVersion();
            }
        }
        final PluginInfo pluginInfo = findPluginInfo(fileName);
        if (pluginInfo != null && currVersion >= 0) {
            return pluginInfo.version > currVersion;
        }

        return false;
    }

    /**
     * Returns 0 for names with no matching entry.
     */
    public double getVersion(String fileName) {
        final PluginInfo pluginInfo = findPluginInfo(fileName);
        if (pluginInfo != null) {
            return pluginInfo.version;
        }
        return 0;
    }

    public String getSize(String fileName) {
        final PluginInfo pluginInfo = findPluginInfo(fileName);
        if (pluginInfo != null) {
            return pluginInfo.size;
        }
        return "";
    }

    /**
     * An unknown name yields type -1, which matches no entry unless the list holds one with that
     * type; among entries sharing a type, the first wins.
     */
    private PluginInfo findPluginInfo(String fileName) {
        int type = getTypeByName(fileName);
        int size = pluginInfos.size();
        for (int i = 0; i < size; i++) {
            if (type == pluginInfos.get(i).type) {
                return pluginInfos.get(i);
            }
        }
        return null;
    }

    private int getTypeByName(String name) {
        int type = -1;
        if ("plugin_dict2".equals(name)) {
            type = PluginInfo.TYPE_DICT;
        }
        if ("plugin_tts".equals(name)) {
            type = PluginInfo.TYPE_TTS;
        }
        return type;
    }

    /**
     * Any exception while reading or parsing leaves whatever list was set before it.
     */
    private void loadPluginInfos() {
        try {
            String taskList = TaskStore.getInstance().get(String.valueOf(32));
            parseJson(taskList);
            if (pluginInfos == null || pluginInfos.size() == 0) {
                pluginInfos = createDefaultPluginInfos();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Fallback list, used only when the stored JSON produced no entries.
     */
    private static List<PluginInfo> createDefaultPluginInfos() {
        List<PluginInfo> infos = new ArrayList<PluginInfo>();
        PluginInfo pluginInfo4Dict = new PluginInfo();
        pluginInfo4Dict.version = 6;
        pluginInfo4Dict.type = PluginInfo.TYPE_DICT;
        pluginInfo4Dict.size = "5M";
        pluginInfo4Dict.showName = "词典";
        pluginInfo4Dict.downloadUrl = "http://files.example/group8/M00/17/23/wKgHil2FxQ2EBAUNAAAAAC4FP5k5034375641732?v=-4QldWjW&t=wKgHil2FxQ0.";
        infos.add(pluginInfo4Dict);
        PluginInfo pluginInfo4TTS = new PluginInfo();
        pluginInfo4TTS.version = 19;
        pluginInfo4TTS.type = PluginInfo.TYPE_TTS;
        pluginInfo4TTS.size = "12.03M";
        pluginInfo4TTS.showName = "AI语音朗读";
        pluginInfo4TTS.downloadUrl = "http://files.example/group8/M00/5E/CF/wKgHil-Q74eEaM6bAAAAACRyjMg1580599253291?v=up5AiqUO&t=wKgHil-Q74c.";
        infos.add(pluginInfo4TTS);

        return infos;
    }

    /**
     * A missing version becomes NaN and a missing type becomes 0 under optDouble and optInt, so
     * such entries never compare as newer and never match a known name.
     */
    private synchronized void parseJson(String jsonString) {
        try {
            List<PluginInfo> infos = new ArrayList<PluginInfo>();
            JSONArray json = new JSONArray(jsonString);
            int len = json.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                PluginInfo pluginInfo = new PluginInfo();
                pluginInfo.downloadUrl = jsonObject.optString("downloadUrl");
                pluginInfo.size = jsonObject.optString("size");
                pluginInfo.type = jsonObject.optInt("type");
                pluginInfo.version = jsonObject.optDouble("version");
                pluginInfo.showName = jsonObject.optString("showName");
                infos.add(pluginInfo);
            }
            // The new list is assigned only after every element has parsed, so one bad element
            // leaves the previous list in place.
            pluginInfos = infos;
        } catch (Exception e) {

        }
    }

    // 比较两组版本信息是否相等
    // 格式:[{"version":0, "type":12}]
    public static boolean isSameVersions(String versions1, String versions2) {
        // Builds a type-to-version map from the first array, removes each type matched in the
        // second, and returns true only if nothing is left. Example: both
        // [{"type":11,"version":6}] gives true, and version 7 in the second gives false.
        // Double.compare treats two NaN versions as equal.
        try {
            SparseArrayCompat<Double> versionArray = new SparseArrayCompat<>();
            JSONArray json = new JSONArray(versions1);
            int len = json.length();
            for (int i = 0; i < len; i++) {
                final JSONObject jsonObject = json.getJSONObject(i);
                final int type = jsonObject.optInt("type");
                final double version = jsonObject.optDouble("version");
                versionArray.put(type, version);
            }

            json = new JSONArray(versions2);
            len = json.length();
            for (int i = 0; i < len; i++) {
                final JSONObject jsonObject = json.getJSONObject(i);
                final int type = jsonObject.optInt("type");
                final double version = jsonObject.optDouble("version");
                // A type absent from the map, including one repeated in the second array after its
                // removal, makes get return null; unboxing that throws, and the catch ends in
                // false.
                if (Double.compare(versionArray.get(type), version) != 0) {
                    return false;
                } else {
                    versionArray.remove(type);
                }
            }

            if (versionArray.size() == 0) {
                return true;
            }

        } catch (Exception e) {

        }
        return false;
    }

    /**
     * One entry per plugin; type is matched against TYPE_DICT or TYPE_TTS through getTypeByName.
     */
    private static class PluginInfo {

        public int type;
        public String size;
        public double version;
        public String downloadUrl;
        public String showName;

        public static final int TYPE_DICT = 11;
        public static final int TYPE_TTS = 13;
    }
}
