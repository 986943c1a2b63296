/*
 * Footer listener for the first-time restore tip dialog. On event 11, the event EinkLogoutListener
 * treats as confirmation, it checks for and downloads the cloud bookshelf backup.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.cloudsync.BookshelfCloudSync;

class EinkRestoreTipListener implements IDefaultFooterListener {
   final BackupMenuClickListener menu;

   EinkRestoreTipListener(BackupMenuClickListener menu) {
      this.menu = menu;
   }

   public void onEvent(int eventType, Object data) {
      if(eventType == 11) {
         BookshelfCloudSync.checkAndDownload(false);
      }
   }
}
