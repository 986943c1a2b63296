/*
 * Turns the text of a plugin download-info response into a DownloadTask by building a JSONObject
 * and handing the field mapping to PluginDownloadManager.parseDownloadTask. Malformed JSON
 * surfaces as JSONException.
 */
package com.torbedor.iReader.plugin.dync;

import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.idea.BaseIdeaParser;

import org.json.JSONException;
import org.json.JSONObject;

class DownloadTaskParser extends BaseIdeaParser {
    final PluginDownloadManager manager;

    DownloadTaskParser(PluginDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    protected Object parse(String json) throws JSONException {
        return parseTask(json);
    }

    protected DownloadTask parseTask(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        return manager.parseDownloadTask(root);
    }
}
