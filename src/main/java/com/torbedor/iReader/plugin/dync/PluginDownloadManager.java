/*
 * Coordinates downloading and installing dynamic plugins through one lazily created instance. That
 * instance keeps shared state: installed versions read from PluginManager, download tasks keyed by
 * plugin id, and ids whose info request is in flight. requestPluginDownload and requestForceUpdate
 * query the server. The callbacks in this package parse replies with parseDownloadTask, store
 * tasks, and call installDownloadedPlugin, which installs a downloaded file or starts the
 * download. Results reach listeners as broadcasts: action_plugin_install on success,
 * action_plugin_info on failure.
 */
package com.torbedor.iReader.plugin.dync;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.DownloadExtras;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.apk.ApkAutoDownloader;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.BaseIdeaParser;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.IDynamicPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpChannel;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import com.torbedor.iReader.plugin.PluginMeta.PluginInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginDownloadManager {

    private static PluginDownloadManager instance;

    /**
     * Ids with an outstanding download-info request. They are added in requestPluginDownload and
     * removed by DownloadCallback or onDownloadFailed, so a repeated call while waiting sends no
     * second request.
     */
    HashSet<String> pendingIds = new HashSet<>();
    /**
     * An entry here makes requestPluginDownload go straight to installDownloadedPlugin instead of
     * asking the server.
     */
    ConcurrentHashMap<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    ConcurrentHashMap<String, Double> pluginVersions = new ConcurrentHashMap<>();

    public static int maxVersion = Integer.MAX_VALUE;

    /**
     * Error id that DownloadCallback.onFail treats as if the plugin were already up to date.
     */
    public static int errorNoPlugin = 1;

    /**
     * Java runs field initializers before the constructor body, so actionReceiver is already set
     * when it is registered here.
     */
    private PluginDownloadManager() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_plugin_install");
        filter.addAction("action_plugin_download");
        ActionManager.registerBroadcastReceiver(actionReceiver, filter);
    }

    public static PluginDownloadManager getInstance() {
        if (instance == null) {
            synchronized (PluginDownloadManager.class) {
                if (instance == null) {
                    instance = new PluginDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 向服务器请求需要强制更新的插件。
     */
    public void requestForceUpdate() {
        // Versions must be loaded first, because collectForceUpdatePlugins only looks at ids
        // already in pluginVersions.
        loadInstalledVersions();

        HashMap<String, Double> ids = collectForceUpdatePlugins();
        byte[] body = buildUpdateRequestBody(ids);
        // A null body means no plugin is marked for force update or the body could not be built,
        // and then nothing is sent.
        if (body != null) {
            HttpChannel request = new HttpChannel();
            request.setListener(new ForceUpdateCallback(this, ids));

            StringBuilder builder = new StringBuilder(URL.URL_INIT_MSG_TASK);
            String pkg = APP.getAppContext().getPackageName();
            if (pkg != null) {
                builder.append("?package=" + pkg);
            } else {
                builder.append("?package=");
            }
            request.postDownloadIdentity(URL.appendURLParam(builder.toString()), body);
        }
    }

    /**
     * Sends one failure broadcast per id with noPlugin false, so every waiting listener hears back
     * even when the whole request failed.
     */
    void broadcastPluginInfo(HashMap<String, Double> ids) {
        for (String pluginId : ids.keySet()) {
            Intent intent = new Intent("action_plugin_info");
            intent.putExtra("actionSuccess", false);
            intent.putExtra("pluginId", pluginId);
            intent.putExtra("noPlugin", false);
            ActionManager.sendBroadcast(intent);
        }
    }

    /**
     * True only when a version is recorded and it is at least the asked one. For example, a
     * recorded 2.0 satisfies 1.5, and an unknown id returns false.
     */
    public boolean hasInstalledVersion(String pluginId, double version) {
        Double installedVersion = pluginVersions.get(pluginId);
        return installedVersion != null && installedVersion >= version;
    }

    private ActionObservable.ActionReceiver actionReceiver = new PluginActionReceiver(this);

    /**
     * 插件下载成功，安装新的插件。
     */
    final void installDownloadedPlugin(String pluginId) {
        // Callers put the task into tasks before calling, otherwise there is nothing to install.
        DownloadTask task = tasks.get(pluginId);
        if (task == null) {
            return;
        }

        int downState = task.downloadInfo.status;
        if (downState == 1) {
            return;
        }

        // The task is registered with FileDownloadManager up front. The method always ends by
        // cancelling or starting this same task by its file path.
        FileDownloadManager.getInstance().add(task);

        String path = task.getFilePath();

        // -1 stands for no installed copy and no default copy, so any real version compares as
        // newer.
        double oldVersion = -1, defaultVersion = -1;
        if (PluginManager.getInstalledPlugin().containsKey(task.key)) {
            oldVersion = PluginManager.getInstalledPlugin().get(task.key).getVersion();
        }
        if (PluginManager.getDefaultPlugin().containsKey(task.key)) {
            defaultVersion = PluginManager.getDefaultPlugin().get(task.key);
        }

        boolean isDownload = false;
        if (FILE.isExist(path)) {
            // A non-empty isDiffUpdate extra is set by parseDownloadTask when the server sent a
            // diffUrl. It marks the file as a patch to merge with the installed APK, not as a full
            // package.
            if (!TextUtils.isEmpty(task.extras.get("isDiffUpdate"))) {
                // 如果是差分包下载
                // 差分包合并成插件包
                PatchUtil.patch(PluginUtil.getAPKPath(task.key), PluginUtil.getZipPath(task.key), path);

                // 删除差分包文件
                FILE.deleteFileSafe(new File(task.getFilePath()));
                // The merged package must exist and be readable as an APK archive. If either check
                // fails, the full package is fetched through ApkAutoDownloader and the method
                // returns without touching the download state.
                if (FILE.isExist(PluginUtil.getZipPath(task.key))) {
                    // 插件合并后，校验新插件是否能正常使用，如果校验失败重新全量下载
                    PackageInfo info = IreaderApplication.getInstance().getPackageManager()
                            .getPackageArchiveInfo(PluginUtil.getZipPath(task.key), PackageManager.GET_META_DATA);
                    if (info == null || info.applicationInfo == null) {
                        // 删除合并后的插件
                        FILE.deleteFileSafe(new File(PluginUtil.getZipPath(task.key)));

                        // 下载全量包
                        ApkAutoDownloader.download(IreaderApplication.getInstance(), task);
                        return;
                    }
                } else {
                    // 差分包合并失败，重新下载全量包
                    ApkAutoDownloader.download(IreaderApplication.getInstance(), task);
                    return;
                }

                IDynamicPlugin plugin = (IDynamicPlugin) PluginFactory.createPlugin(task.key);
                PluginInfo pluginInfo = plugin.getPluginInfo();
                double nativeVersion = pluginInfo != null ? pluginInfo.getVersion() : 0;
                // The plugin's own reported version must reach the task version and beat both the
                // installed and default versions, with a missing PluginInfo counting as 0. For
                // example, task 3.0, installed 2.0, default 1.0: native 3.0 installs, while native
                // 2.0 deletes the file.
                if (nativeVersion >= task.version && (nativeVersion > defaultVersion && nativeVersion > oldVersion)) {
                    PluginInstaller.getInstance().install((AbsPlugin) plugin, task);
                    isDownload = true;
                } else {
                    FILE.deleteFileSafe(new File(path));
                }
            } else {
                IDynamicPlugin plugin = (IDynamicPlugin) PluginFactory.createPlugin(task.key);
                PluginInfo pluginInfo = plugin.getPluginInfo();
                double nativeVersion = pluginInfo != null ? pluginInfo.getVersion() : 0;

                // Same version rule as the patched path, applied to a full package downloaded
                // directly.
                if (nativeVersion >= task.version && (nativeVersion > defaultVersion && nativeVersion > oldVersion)) {
                    PluginInstaller.getInstance().install((AbsPlugin) plugin, task);
                    isDownload = true;
                } else {
                    FILE.deleteFileSafe(new File(path));
                }
            }

        }

        // A task not newer than the installed or default copy is reported as installed and its
        // download cancelled. For example, task 2.0 with installed 2.0 skips the download.
        if (task.version <= oldVersion || task.version <= defaultVersion) {
            broadcastInstallSuccess(pluginId, oldVersion);
            isDownload = true;
        }

        // An installed or unneeded plugin has its download entry cancelled. Otherwise the download
        // is started.
        if (isDownload) {
            FileDownloadManager.getInstance().cancel(task.getFilePath(), true);
        } else {
            FileDownloadManager.getInstance().start(task.downloadInfo.filePath);
        }
    }

    /**
     * 如果插件已经存在，只有在强制更新或版本过低的情况下才允许下载
     * 
     * @param pluginId 插件ID
     * @param version  插件版本号
     * @param force    强制下载
     */
    public void requestPluginDownload(String pluginId, final Double version, boolean force) {
        if (StringUtil.isEmpty(pluginId)) {
            return;
        }

        // Versions load on first use. While nothing is installed, the map stays empty and the load
        // repeats on each call.
        if (pluginVersions.size() == 0) {
            loadInstalledVersions();
        }

        Double oldVersion = pluginVersions.get(pluginId);

        // Proceeds when forced, when the plugin is unknown, or when the installed version is not
        // above the requested one. For example, installed 2.0 with request 2.0 proceeds, while
        // request 1.5 only broadcasts success.
        if (force || oldVersion == null || oldVersion <= version) {
            if (tasks.containsKey(pluginId)) {
                installDownloadedPlugin(pluginId);
            } else if (!pendingIds.contains(pluginId)) {
                pendingIds.add(pluginId);

                BaseIdeaParser<DownloadTask> parser = new DownloadTaskParser(this);
                parser.setListener(new DownloadCallback(this, pluginId, version));

                StringBuilder builder = new StringBuilder(URL.URL_CLIENT_PLUGIN);
                // The installed version is sent truncated to an int, so 2.7 becomes 2.
                builder.append("?plugin_id=").append(pluginId)
                        .append("&plugin_version=").append((int) PluginManager.getPluginVersion(pluginId))
                        .append("&refresh=").append("1")
                        .append("&package=").append(APP.getPackageName());
                parser.request(URL.appendURLParam(builder.toString()));
            }
        } else {
            broadcastInstallSuccess(pluginId, version);
        }
    }

    /**
     * 根据服务器返回的JSON创建插件下载任务。
     * 
     * @param root
     * @return
     */
    DownloadTask parseDownloadTask(JSONObject root) {
        // The server sends the plugin id under type. A missing or non-numeric version makes
        // Double.valueOf below throw NumberFormatException to the caller.
        String pluginId = root.optString("type");
        String version = root.optString("version");

        String downloadType = root.optString("downloadType", "1");
        String downloadUrl = root.optString("downloadUrl", "");

        DownloadExtras extras = new DownloadExtras();
        extras.put("downloadtype", downloadType);

        String destinationPath = PluginUtil.getZipPath(pluginId);

        String diffUrl = root.optString("diffUrl", "");
        // 插件增量下载
        if (!TextUtils.isEmpty(diffUrl)) {
            // With a diff URL, the patch is downloaded to the diff path, and the full URL is kept
            // in extras under updateURL.
            extras.put("updateURL", downloadUrl);
            downloadUrl = diffUrl;
            destinationPath = PluginUtil.getDiffZipPath(pluginId);
            extras.put("isDiffUpdate", "true");
        }

        // 创建插件目录
        FILE.createDir(PluginUtil.getPlugDir(pluginId));

        DownloadTask task = new DownloadTask(
                8,
                destinationPath,
                0,
                downloadUrl,
                "",
                pluginId,
                "", "", "", "",
                Double.valueOf(version), "", true, extras);
        task.autoInstall = true;
        return task;
    }

    /**
     * The version sent is whatever the caller passes, either the requested or the installed
     * version depending on the path.
     */
    final void broadcastInstallSuccess(String pluginId, double version) {
        Intent intent = new Intent("action_plugin_install");
        intent.putExtra("pluginId", pluginId);
        intent.putExtra("pluginVersion", version);
        intent.putExtra("actionSuccess", true);
        ActionManager.sendBroadcast(intent);
    }

    /**
     * 加载已安装插件的版本号
     */
    private void loadInstalledVersions() {
        // Only adds or overwrites entries. Ids already in pluginVersions that are no longer
        // installed stay.
        ConcurrentHashMap<String, PluginInfo> installedPlugin = PluginManager.getInstalledPlugin();
        if (installedPlugin != null) {
            Iterator<String> iterator = installedPlugin.keySet().iterator();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                PluginInfo pluginInfo = installedPlugin.get(key);
                if (pluginInfo != null) {
                    double version = pluginInfo.getVersion();
                    pluginVersions.put(key, Double.valueOf(version));
                }
            }
        }
    }

    public double getMinVersion(String pluginId) {
        return 1.0;
    }

    public HashMap<String, Double> collectForceUpdatePlugins() {
        // 找出需要强制更新的插件
        HashMap<String, Double> ids = new HashMap<>();

        ArrayList<String> forceUpdatePluginIds = null;

        try {
            // The force-update list comes from the pluginweb_pub_config plugin. Once it loads,
            // PluginConfig.getForceUpdatePlugins is called reflectively as a static method. Any
            // failure leaves the list null, and then no plugin is selected.
            boolean initSuccess = PluginManager.loadDiffPlugin("pluginweb_pub_config");
            if (initSuccess) {
                ClassLoader classLoader = IreaderApplication.getInstance().getClassLoader();
                Class<?> clsFlag = classLoader.loadClass("com.torbedor.iReader.plugin.config.PluginConfig");
                Method methodFlag = clsFlag.getDeclaredMethod("getForceUpdatePlugins");
                forceUpdatePluginIds = (ArrayList<String>) methodFlag.invoke(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns installed plugins found in the list, each mapped to its installed version.
        Iterator<String> iterator = pluginVersions.keySet().iterator();
        String pluginId;
        while (iterator.hasNext()) {
            pluginId = iterator.next();
            if (forceUpdatePluginIds != null && forceUpdatePluginIds.contains(pluginId)) {
                Double maxVersion = pluginVersions.get(pluginId);
                ids.put(pluginId, maxVersion);
            }
        }

        return ids;
    }

    private byte[] buildUpdateRequestBody(HashMap<String, Double> ids) {
        // Null or empty input yields null, which requestForceUpdate takes as nothing to send.
        if (ids == null || ids.size() <= 0) {
            return null;
        }

        JSONObject root = new JSONObject();
        JSONArray array = new JSONArray();

        Iterator<String> iterator = ids.keySet().iterator();
        String pluginId;
        JSONObject jsonObject;
        while (iterator.hasNext()) {
            pluginId = iterator.next();
            jsonObject = new JSONObject();
            try {
                jsonObject.put("id", pluginId);
                jsonObject.put("version", ids.get(pluginId));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            array.put(jsonObject);
        }
        try {
            // Produces a UTF-8 body such as
            // tasks=28&versions=0&data={"28":[{"id":"a","version":2.5}]}.
            root.put(String.valueOf(28), array);

            StringBuilder builder = new StringBuilder("tasks=");
            builder.append(28).append("&versions=").append(0);
            builder.append("&data=").append(root.toString());
            return builder.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onDownloadFailed(String pluginId) {
        // Resets the recorded version to what PluginManager now reports and clears the pending id
        // and task, so the next requestPluginDownload asks the server again.
        pluginVersions.put(pluginId, PluginManager.getPluginVersion(pluginId));
        pendingIds.remove(pluginId);
        tasks.remove(pluginId);

        // Unlike the other action_plugin_info broadcasts, this one carries no noPlugin extra.
        Intent intent = new Intent("action_plugin_info");
        intent.putExtra("actionSuccess", false);
        intent.putExtra("pluginId", pluginId);
        ActionManager.sendBroadcast(intent);
    }
}
