/*
 * Footer callback for the bookshelf backup tip dialog: event id 11 starts a bookshelf cloud sync
 * with false, and any other event is ignored.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.cloudsync.BookshelfCloudSync;

/**
 * 书架数据备份提示弹窗点击回调
 *
 */
class BackupTipListener implements IDefaultFooterListener {

    final ShelfSyncMenuListener menuListener;

    BackupTipListener(ShelfSyncMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onEvent(int eventId, Object bundle) {
        if (eventId == 11) {
            BookshelfCloudSync.startSync(false);
        }
    }
}
