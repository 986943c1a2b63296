/*
 * Adapts the alert-dialog footer events to a plain Runnable, running it only on one specific event
 * code.
 */
package com.torbedor.iReader.idea;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class FooterEventListener implements IDefaultFooterListener {
    final IdeaDialog owner;
    final Runnable callback;

    FooterEventListener(IdeaDialog owner, Runnable callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * Runs the callback only when one exists and the event code is 11; every other event and its
     * data are ignored.
     */
    @Override
    public void onEvent(int event, Object data) {
        if (callback!= null && event == 11) {
            callback.run();
        }
    }
}
