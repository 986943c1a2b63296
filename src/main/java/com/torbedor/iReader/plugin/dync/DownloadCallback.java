/*
 * Receives the reply to a single plugin's download-info request from
 * PluginDownloadManager.requestPluginDownload. A parsed task newer than the installed plugin is
 * stored and installed. Other outcomes are broadcast. Both callbacks clear the plugin id from
 * pendingIds so that a later request can be sent again.
 */
package com.torbedor.iReader.plugin.dync;

import android.content.Intent;

import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.IdeaListener;
import com.torbedor.iReader.idea.TaskResult;
import com.torbedor.iReader.plugin.PluginManager;

class DownloadCallback extends IdeaListener<DownloadTask> {
    final PluginDownloadManager manager;
    final String pluginId;
    final Double version;

    DownloadCallback(PluginDownloadManager manager, String pluginId, Double version) {
        this.manager = manager;
        this.pluginId = pluginId;
        this.version = version;
    }

    @Override
    public void onSuccess(TaskResult<DownloadTask> tr) {
        DownloadTask task = tr.data;
        // A null task, or one not newer than the installed version, counts as already up to date
        // and is reported as installed at the requested version.
        if (task != null && PluginManager.getPluginVersion(task.key) < task.version) {
            manager.tasks.put(task.key, task);
            manager.installDownloadedPlugin(task.key);
        } else {
            manager.broadcastInstallSuccess(pluginId, version);
        }
        manager.pendingIds.remove(pluginId);
    }

    @Override
    public void onFail(int errorId, String errorMsg) {
        if (errorId == PluginDownloadManager.errorNoPlugin) {
            manager.broadcastInstallSuccess(pluginId, version);
        } else {
            Intent intent = new Intent("action_plugin_info");
            intent.putExtra("actionSuccess", false);
            intent.putExtra("pluginId", pluginId);
            // noPlugin is false only when errorId is 0. Any other id except errorNoPlugin sets it
            // true.
            intent.putExtra("noPlugin", errorId != 0);
            ActionManager.sendBroadcast(intent);
        }
        manager.pendingIds.remove(pluginId);
    }
}
