/*
 * Receives the outcome of a backup upload or a restore download, tagged with its action.
 */
package download2;

public interface BackupCallback {

	public void onSucceeded(BackupAction action);
	
	public void onFailed(BackupAction action);
}
