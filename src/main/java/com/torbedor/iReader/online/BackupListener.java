/*
 * Callback for the result of a backup or a restore, told apart by BackupRestoreMode.
 */
package com.torbedor.iReader.online;

public interface BackupListener {
    
    void onSuccess(BackupRestoreMode type);
    
    void onError(BackupRestoreMode type);
}
