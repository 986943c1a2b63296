package com.torbedor.iReader.plugin.dync;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.plugin.PluginManager;

/**
 * Follows the plugins the manager downloads: a finished download is installed, a failed one is
 * reported, and an install ends the plugin's pending state.
 */
class PluginActionReceiver extends ActionObservable.ActionReceiver {

    final PluginDownloadManager manager;

    PluginActionReceiver(PluginDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String pluginId = intent.getStringExtra("pluginId");
        if (pluginId == null) {
            return;
        }
        boolean success = intent.getBooleanExtra("actionSuccess", true);
        if ("action_plugin_download".equals(intent.getAction())) {
            if (success) {
                manager.installDownloadedPlugin(pluginId);
            } else {
                manager.onDownloadFailed(pluginId);
            }
        } else if ("action_plugin_install".equals(intent.getAction()) && success) {
            manager.tasks.remove(pluginId);
            manager.pendingIds.remove(pluginId);
            manager.pluginVersions.put(pluginId,
                    intent.getDoubleExtra("pluginVersion", PluginManager.getPluginVersion(pluginId)));
        }
    }
}
