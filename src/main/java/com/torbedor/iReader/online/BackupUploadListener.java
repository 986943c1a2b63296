/*
 * Turns upload events of its BackupTask into BackupListener calls. Event 5 reports success and
 * event 0 reports an error, both in BACKUP mode; other events, including 3, are ignored.
 */
package com.torbedor.iReader.online;

import download2.UploadEventListener;

class BackupUploadListener implements UploadEventListener {
    
    final BackupTask owner;
    
    BackupUploadListener(BackupTask backupTask) {
        owner = backupTask;
    }
    
    @Override
    public void onUploadEvent(int event, Object data) {
        switch (event) {
            case 5:
                // With no callback set, the result is dropped.
                if (owner.callback != null) {
                    owner.callback.onSuccess(BackupRestoreMode.BACKUP);
                }
                break;
            case 0:
                if (owner.callback != null) {
                    owner.callback.onError(BackupRestoreMode.BACKUP);
                }
                break;
            case 3:
            default:
                break;
        }
    }
}
