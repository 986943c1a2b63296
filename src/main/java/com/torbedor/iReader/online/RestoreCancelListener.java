/*
 * Clears the backup helper's progress flag when the restore progress dialog is cancelled, so
 * result callbacks skip hiding it.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;

class RestoreCancelListener implements APP.CancelListener {
    
    final BackupHelper helper;
    
    RestoreCancelListener(BackupHelper backupHelper) {
        helper = backupHelper;
    }
    
    @Override
    public void onCancel(Object tag) {
        helper.mProgressShowing = false;
    }
}
