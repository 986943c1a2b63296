/*
 * Dialog footer handler that calls APP.onAppExit for any event, ignoring both the event id and the
 * event object.
 */
package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class ExitFooterListener implements IDefaultFooterListener {
    final ActivityBase activity;

    ExitFooterListener(ActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int id, Object object) {
        APP.onAppExit();
    }
}
