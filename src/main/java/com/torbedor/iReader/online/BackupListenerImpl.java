/*
 * Reports backup and restore results for BackupHelper. Each case clears the matching busy flag on
 * the helper, shows a toast and deletes the backup file. It then hides the progress dialog unless
 * the user cancelled it.
 */
package com.torbedor.iReader.online;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

class BackupListenerImpl implements BackupListener {

    final BackupHelper helper;

    BackupListenerImpl(BackupHelper backupHelper) {
        helper = backupHelper;
    }

    @Override
    public void onError(BackupRestoreMode mode) {
        // This is the value written to the busy flag; clearing it on both error and success lets a
        // new run start.
        boolean success = false;
        switch (mode) {
        case BACKUP:
            // 备份失败
            helper.mBackingUp = success;
            APP.showToast(APP.getString(R.string.backup_error));
            // The zip is deleted on both outcomes, so no file is left at mBackupPath between runs.
            FILE.delete(helper.mBackupPath);
            break;
        case RESTORE:
            // 恢复失败
            helper.mRestoring = success;
            APP.showToast(APP.getString(R.string.restore_error));
            FILE.delete(helper.mBackupPath);
            break;
        default:
            break;
        }

        // Skipped when the dialog was cancelled, because BackupCancelListener and
        // RestoreCancelListener clear this flag.
        if (helper.mProgressShowing)
            APP.hideProgressDialog();
    }

    @Override
    public void onSuccess(BackupRestoreMode mode) {
        boolean success = false;
        switch (mode) {
        case BACKUP:
            // 备份成功
            helper.mBackingUp = success;
            APP.showToast(APP.getString(R.string.backup_success));
            FILE.delete(helper.mBackupPath);
            break;
        case RESTORE:
            // 恢复成功
            helper.mRestoring = success;
            APP.showToast(APP.getString(R.string.restore_success));
            FILE.delete(helper.mBackupPath);
            break;
        default:
            break;
        }

        if (helper.mProgressShowing)
            APP.hideProgressDialog();
    }

}
