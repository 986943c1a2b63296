/*
 * Handles the force-update dialog's buttons: 1 does nothing, and 11 opens the plugin page without
 * recording any event.
 */
package com.torbedor.iReader.read.Tts;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * @ClassName TtsForceUpdateDialogListener
 */
class TtsForceUpdateDialogListener implements IDefaultFooterListener {
    final TtsController controller;

    TtsForceUpdateDialogListener(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(int what, Object param) {
        if (what == 1) {
            return;
        }
        if (what == 11) {
            controller.startPluginActivity();
        }
    }

}
