/*
 * Names two modes, backup and restore, as plain constants with no state of their own.
 */
package com.torbedor.iReader.online;

enum BackupRestoreMode {
    BACKUP,

    RESTORE
}
