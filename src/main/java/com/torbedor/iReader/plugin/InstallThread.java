/*
 * Runs one plugin installation off the caller's thread once the download is expected to be
 * finished. It installs from the downloaded zip and reports success through the download task
 * status, a toast and an action_plugin_install broadcast. Every failure goes to
 * PluginInstaller.onInstallFailed. Its finally block releases the pluginName + "install" key that
 * PluginInstaller.install reserved, so the same plugin can be installed again.
 */
package com.torbedor.iReader.plugin;

import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadNotifier;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.FILE;

class InstallThread extends Thread {
    final PluginInstaller installer;
    final DownloadTask downloadTask;
    final AbsPlugin plugin;

    InstallThread(PluginInstaller installer, DownloadTask downloadTask, AbsPlugin plugin) {
        this.installer = installer;
        this.downloadTask = downloadTask;
        this.plugin = plugin;
    }

    @Override
    public void run() {
        try {
            // Installation only starts when the zip for the task's file name exists.
            if (FILE.isExist(PluginUtil.getZipPath(downloadTask.fileName))) {
                if (plugin.installPlugin()) {
                    downloadTask.downloadInfo.status = 4;
                    // No success toast for plugins of type 5 or hot-fix plugins; the status,
                    // notification and broadcast still happen.
                    if (plugin.getType() != 5
                            && !PluginUtil.isHotFix(plugin.pluginName)) {
                        if (plugin.pluginName.equals("plugin_dict2")) {
                            EventManager.reportExpose("", "", "b_zidianxzcg", "字典下载成功");
                        }
                        APP.showToast(downloadTask.displayName + APP.getResources().getString(R.string.install_success));
                    }
                    DownloadNotifier.notifyChanged(downloadTask);
                    //发送插件安装广播
                    Intent installIntent = new Intent("action_plugin_install");
                    installIntent.putExtra("pluginId", plugin.pluginName);
                    installIntent.putExtra("pluginVersion", plugin.getCurrVersion());
                    installIntent.putExtra("actionSuccess", true);
                    ActionManager.sendBroadcast(installIntent);
                } else {
                    installer.onInstallFailed(plugin, downloadTask);
                }
            } else {
                // A missing zip is a failure for ordinary plugins; for web plugins the download
                // entry is cancelled instead and no failure is reported.
                if (!PluginUtil.isWebPlugin(downloadTask.fileName)) {// 下载失败归零
                    installer.onInstallFailed(plugin, downloadTask);
                } else {
                    FileDownloadManager.getInstance().cancel(downloadTask.getDownloadPath(), true);
                }
            }
        } catch (Exception e) {
            // Any exception, including one from installPlugin, is reported as a failed install.
            installer.onInstallFailed(plugin, downloadTask);
        } finally {
            // The map is shared with PluginInstaller and UninstallThread and is only touched under
            // the PluginInstaller class lock.
            synchronized (PluginInstaller.class) {
                installer.installingTasks.remove(plugin.pluginName + "install");
            }
        }
    }
}
