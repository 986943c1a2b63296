/*
 * Handles the install dialog's buttons: 11 records a bkmu1301 event with pos 1 and the book id,
 * then opens the plugin page, and any other value does nothing.
 */
package com.torbedor.iReader.read.Tts;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * @ClassName TtsInstallDialogListener
 * */
class TtsInstallDialogListener implements IDefaultFooterListener {
    final TtsController controller;

    TtsInstallDialogListener(TtsController controller) {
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
            // The book id is read through the controller's bookProvider, which must hold a book
            // item when the button is pressed.
            startData.put("bid", String.valueOf(controller.bookProvider.getBookItem().mBookID));
            BEvent.event("bkmu1301", startData);
            controller.startPluginActivity();
        }
    }

}
