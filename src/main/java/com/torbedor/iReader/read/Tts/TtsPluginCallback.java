/*
 * Receives the plugin loader's results for the text-to-speech engine and turns them into
 * controller actions. A missing plugin either shows the install dialog or, when a download task
 * already exists, goes straight to the plugin page. Both update cases skip the dialogs and open
 * the plugin page with a bkmu1301 event. A loaded class is handed to createPlayer, and load start
 * and end show and hide a progress dialog.
 */
package com.torbedor.iReader.read.Tts;

import android.support.v4.util.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginCallback;

import java.util.HashMap;

/**
 * @ClassName TtsPluginCallback
 */
class TtsPluginCallback implements PluginCallback {
    final TtsController controller;

    TtsPluginCallback(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public void onPluginNotInstalled() {
        String fPath = FileDownloadConfig.getDownloadFullPath("plugin_tts");
        // No download task for the plugin path means no download is under way, so the user is
        // asked first.
        if (FileDownloadManager.getInstance().getTask(fPath) == null) {
            controller.showInstallDialog();
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("pos", String.valueOf(1));
            params.put("bid", String.valueOf(controller.bookProvider.getBookItem().mBookID));
            BEvent.event("bkmu1301", params);
            controller.startPluginActivity();
        }
    }

    @Override
    public void onPluginUpdate() {
        ArrayMap<String, String> startData = new ArrayMap<>();
        startData.put("pos", String.valueOf(1));
        startData.put("bid", String.valueOf(controller.bookProvider.getBookItem().mBookID));
        BEvent.event("bkmu1301", startData);
        controller.startPluginActivity();
    }

    @Override
    public void onPluginForceUpdate() {
        ArrayMap<String, String> startData = new ArrayMap<>();
        startData.put("pos", String.valueOf(1));
        startData.put("bid", String.valueOf(controller.bookProvider.getBookItem().mBookID));
        BEvent.event("bkmu1301", startData);
        controller.startPluginActivity();
    }

    @Override
    public void onPluginLoaded(Class<?> cls) {
        // Uses the same PageTarget that loadPlugin passed to the loader; on a false result the
        // only action is a failure toast.
        boolean ret = controller.createPlayer(controller.ttsPlugin, cls);
        if (!ret) {
            APP.showToast(R.string.tts_tip_init_tts_fail);
        }
    }

    @Override
    public void onLoadStart() {
        APP.showProgressDialog(controller.getString(R.string.tts_plg_init_progress));
    }

    @Override
    public void onLoadEnd() {
        APP.hideProgressDialog();
    }

}
