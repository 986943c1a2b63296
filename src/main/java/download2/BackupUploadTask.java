/*
 * An upload task that reports its backup result to the callback given through setCallback.
 */
package download2;

public class BackupUploadTask extends UploadTask {
	BackupCallback callback;
	
	@Override
	public void prepare(String localFilePath, String uploadUrl, String formFieldName, boolean deleteFile) {
		super.prepare(localFilePath, uploadUrl, formFieldName, deleteFile);
		// This runs after super.prepare, so it replaces any listener set before prepare.
		setListener(new BackupUploadListener(this));
	}
	
	public void setCallback(BackupCallback callback) {
		this.callback = callback;
	}
}
