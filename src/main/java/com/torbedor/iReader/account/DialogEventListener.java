/*
 * Adapts a Runnable to a dialog footer listener: the action runs only for event 11, and every
 * other event, or a null action, is ignored.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class DialogEventListener implements IDefaultFooterListener {
    final Runnable action;

    DialogEventListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onEvent(int what, Object msg) {
        if (action == null) {
            return;
        }
        if (what == 11) {
            action.run();
        }

    }
}
