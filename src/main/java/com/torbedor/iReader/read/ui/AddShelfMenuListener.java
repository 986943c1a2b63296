/*
 * Handles a pick from the add-to-shelf notice's menu bar. It cancels the pending auto-dismiss
 * message, closes the notice, and sets the fragment's added flag when the pick is the
 * add-bookshelf entry.
 */
package com.torbedor.iReader.read.ui;

import android.os.Handler;

import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.WindowAddShelfNotice;

class AddShelfMenuListener implements ListenerMenuBar {
    final BookBrowserFragment fragment;
    final WindowAddShelfNotice notice;

    AddShelfMenuListener(BookBrowserFragment fragment, WindowAddShelfNotice notice) {
        this.fragment = fragment;
        this.notice = notice;
    }

    @Override
    public void onMenuBar(int window, int menuId, int offsetY, int readBarHeight) {
        Handler mHandler = fragment.getHandler();
        LOG.D("add2", "showAddShelfWindow onMenuBar handler: " + mHandler);
        // The fragment may have no handler yet. Removing the queued dismiss message keeps it from
        // acting on a notice that is already closed.
        if (mHandler != null) {
            mHandler.removeMessages(MSG.MSG_READ_DISMISS_ADD_SHELF_WINDOW);
        }
        if (this.notice != null) {
            this.notice.close();
        }
        // Picking Add to shelf marks the book as added.
        if (menuId == MENU_BAR_ADD_BOOKSHELF) {
            fragment.isAddedToShelf = true;
        }
    }
};
