/*
 * The two operations whose outcome BackupCallback reports.
 */
package download2;

enum BackupAction {
	BACKUP,
	RESTORE;
}
