package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * Buttons of the "no network" dialog: the first (event 11) opens the network settings, the
 * other one only closes the dialog.
 */
class AnimEndRunnable implements IDefaultFooterListener {

    final ActivityBase activity;

    AnimEndRunnable(ActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int what, Object param) {
        if (what == 11) {
            activity.onGotoSettingWireless();
        }
    }
}
