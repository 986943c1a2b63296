/*
 * Footer listener for the first-time backup tip dialog. On event 11, the event EinkLogoutListener
 * treats as confirmation, it starts the bookshelf cloud backup.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.cloudsync.BookshelfCloudSync;

class EinkBackupTipListener implements IDefaultFooterListener {
   final BackupMenuClickListener menu;

   EinkBackupTipListener(BackupMenuClickListener menu) {
      this.menu = menu;
   }

   public void onEvent(int eventType, Object data) {
      if(eventType == 11) {
         BookshelfCloudSync.startSync(false);
      }
   }
}
