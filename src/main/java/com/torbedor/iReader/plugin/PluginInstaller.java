/*
 * Singleton that starts plugin install and uninstall threads and keeps at most one install and one
 * uninstall per plugin running. installingTasks holds a marker under pluginName + "install" or
 * pluginName + "uninstall" while a thread works. The key is added here and removed in the thread's
 * finally block, always under the PluginInstaller class lock. onInstallFailed is the shared
 * failure path that InstallThread calls.
 */
package com.torbedor.iReader.plugin;

import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.DownloadNotifier;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.idea.ActionManager;

public class PluginInstaller {
    private static PluginInstaller instance;
    /**
     * Only the presence of a key matters; values are placeholder objects. ArrayMap is not
     * thread-safe, hence the class lock around every access.
     */
    ArrayMap<String, Object> installingTasks = new ArrayMap<>();

    private PluginInstaller() {
    }

    public static PluginInstaller getInstance() {
        // Lazy creation with a second null check inside the class lock, so concurrent first
        // callers create one instance.
        if (instance == null) {
            synchronized (PluginInstaller.class) {
                if (instance == null) {
                    instance = new PluginInstaller();
                }
            }
        }
        return instance;
    }

    /**
     * @param plugin 正在安装
     */
    public boolean isInstalling(AbsPlugin plugin) {
        synchronized (PluginInstaller.class) {
            return installingTasks.get(plugin.pluginName + "install") != null;
        }
    }

    /**
     * 安装
     *
     * @param plugin       要安装的插件实体
     * @param downloadTask 插件下载任务
     */
    public void install(AbsPlugin plugin, final DownloadTask downloadTask) {
        if (plugin == null || downloadTask == null) {
            return;
        }
        synchronized (PluginInstaller.class) {
            // A second install request for a plugin that is already installing is dropped
            // silently.
            if (installingTasks.get(plugin.pluginName + "install") != null) {
                return;
            }
            installingTasks.put(plugin.pluginName + "install", new Object());
        }
        // Status 4 and a notification are sent before the thread starts, so listeners see the
        // change at once.
        downloadTask.downloadInfo.status = 4;
        DownloadNotifier.notifyChanged(downloadTask);
        InstallThread installThread = new InstallThread(this, downloadTask, plugin);
        installThread.start();
    }

    /**
     * 卸载
     *
     * @param plugin       要卸载的插件实体
     * @param downloadTask 插件下载任务
     * @param sync         是否给予用户提示
     */
    public void uninstall(AbsPlugin plugin, final DownloadTask downloadTask, boolean sync) {
        if (plugin == null || downloadTask == null) {
            return;
        }

        synchronized (PluginInstaller.class) {
            // Uninstall uses its own key, so it is deduplicated separately from install.
            if (installingTasks.get(plugin.pluginName + "uninstall") != null) {
                return;
            }
            installingTasks.put(plugin.pluginName + "uninstall", new Object());
        }

        // The progress dialog is posted to the application handler because the uninstall itself
        // runs on a new thread.
        if (sync) {
            IreaderApplication.getInstance().getHandler().post(new UninstallProgressTask(this));
        }
        UninstallThread uninstallThread = new UninstallThread(this, plugin, downloadTask);
        uninstallThread.start();

    }

    /**
     * 卸载
     *
     * @param plugin       要卸载的插件实体
     * @param downloadTask 插件下载任务
     */
    public void uninstall(AbsPlugin plugin, final DownloadTask downloadTask) {
        // Shows the uninstall progress dialog by default.
        uninstall(plugin, downloadTask, true);
    }

    final void onInstallFailed(AbsPlugin plugin, DownloadTask downloadTask) {
        // Status becomes 0, or 7 when the plugin reports an update for the newest known version.
        downloadTask.downloadInfo.status = 0;
        if (plugin.hasUpdate(PluginUtil.getPluginNewestVersion(plugin.pluginName))) {
            downloadTask.downloadInfo.status = 7;
        }
        // Web plugins fail without a toast; the notification and the failure broadcast are sent
        // for all plugins.
        if (!PluginUtil.isWebPlugin(downloadTask.fileName)) {
            APP.showToast(downloadTask.displayName + APP.getResources().getString(R.string.install_fail));
        }
        DownloadNotifier.notifyChanged(downloadTask);
        //发送插件安装广播
        Intent installIntent = new Intent("action_plugin_install");
        installIntent.putExtra("pluginId", plugin.pluginName);
        installIntent.putExtra("pluginVersion", plugin.getCurrVersion());
        installIntent.putExtra("actionSuccess", false);
        ActionManager.sendBroadcast(installIntent);
    }
}
