/*
 * Handles the update dialog's buttons: 11 records a bkmu1301 event and opens the plugin page, and
 * 1 does nothing. Any other value loads the currently installed plugin through loadPlugin instead
 * of updating.
 */
package com.torbedor.iReader.read.Tts;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * @ClassName TtsUpdateDialogListener
 */
class TtsUpdateDialogListener implements IDefaultFooterListener {
    final TtsController controller;

    TtsUpdateDialogListener(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(int what, Object param) {
        if (what == 1) {
            return;
        }
        if (what == 11) {
            ArrayMap<String, String> startData = new ArrayMap<>();
            startData.put("pos", String.valueOf(1));
            startData.put("bid", String.valueOf(controller.bookProvider.getBookItem().mBookID));
            BEvent.event("bkmu1301", startData);
            controller.startPluginActivity();
        } else {
            // loadPlugin does nothing if a player already exists.
            controller.loadPlugin();
        }
    }

}
