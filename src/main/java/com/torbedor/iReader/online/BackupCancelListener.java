/*
 * Clears the backup helper's progress flag when the progress dialog is cancelled, so later result
 * callbacks skip hiding it.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;

class BackupCancelListener implements APP.CancelListener {

    final BackupHelper helper;

    BackupCancelListener(BackupHelper backupHelper) {
        helper = backupHelper;
    }

    @Override
    public void onCancel(Object tag) {
        helper.mProgressShowing = false;
    }
}
