/*
 * Dialog listener for a restored reading position. Event 1 is ignored. On event 11 the reader
 * jumps to restoreResponse's position when both that response and the layout core exist. Every
 * event other than 1 clears the highlight and dismisses control 900000003.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class RestoreFooterListener implements IDefaultFooterListener {
    final BookBrowserFragment fragment;

    RestoreFooterListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(int eventType, Object extra) {
        if (eventType == 1) {
            return;
        }
        boolean confirmed = eventType == 11;
        if (confirmed && fragment.layoutCore != null && fragment.restoreResponse != null) {
            fragment.layoutCore.onGotoPosition(fragment.restoreResponse.mReadpostion);
        }
        fragment.clearHighLight();
        if (fragment.mControl != null) {
            fragment.mControl.dissmiss(900000003);
        }
    }
}
