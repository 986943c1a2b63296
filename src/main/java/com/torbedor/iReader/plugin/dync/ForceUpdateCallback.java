/*
 * Handles the HTTP reply to the force-update request sent by
 * PluginDownloadManager.requestForceUpdate. The response bytes are decoded as UTF-8 JSON. Each
 * data entry with task id 28 holds a JSON string listing plugin descriptions, and each one newer
 * than the installed version is stored in the manager's task map and installed. Requested plugins
 * with no entry in that map are then reported as installed at their known version. A parsing error
 * or event 0 reports every requested plugin as not updated.
 */
package com.torbedor.iReader.plugin.dync;

import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

class ForceUpdateCallback implements HttpEventListener {
    final PluginDownloadManager manager;
    /**
     * Plugin id to installed version map built by collectForceUpdatePlugins. Only its keys are
     * read here.
     */
    final HashMap requestedPlugins;

    ForceUpdateCallback(PluginDownloadManager manager, HashMap requestedPlugins) {
        this.manager = manager;
        this.requestedPlugins = requestedPlugins;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int event, Object param) {
        if (event == 6) {
            try {
                byte[] data = (byte[]) param;
                String string = new String(data, "UTF-8");
                JSONObject root = new JSONObject(string);

                JSONArray array = root.optJSONArray("data");
                int size = array == null ? 0 : array.length();

                JSONObject jo;
                for (int i = 0; i < size; i++) {
                    jo = array.getJSONObject(i);
                    int taskId = jo.optInt("task", -1);
                    if (taskId == 28) {
                        // The nested data field is itself JSON text, so it is parsed a second
                        // time. A string that is not an array throws and lands in the catch below.
                        JSONArray subArray = new JSONArray(jo.optString("data"));
                        for (int j = 0; j < subArray.length(); j++) {
                            DownloadTask task = manager.parseDownloadTask(subArray.optJSONObject(j));
                            if (task != null && PluginManager.getPluginVersion(task.key) < task.version) {
                                manager.tasks.put(task.key, task);
                                manager.installDownloadedPlugin(task.key);
                            }
                        }
                    }
                }

                Iterator<String> iterator = requestedPlugins.keySet().iterator();
                String pluginId;
                while (iterator.hasNext()) {
                    pluginId = iterator.next();
                    if (!manager.tasks.containsKey(pluginId)) {
                        manager.broadcastInstallSuccess(pluginId, manager.pluginVersions.get(pluginId));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                manager.broadcastPluginInfo(requestedPlugins);
            }
        } else if (event == 0) {
            manager.broadcastPluginInfo(requestedPlugins);
        }
    }
}
