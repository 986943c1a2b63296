/*
 * Turns upload events into BackupCallback results for the owning task. Event 0 reports a failed
 * backup, event 5 a successful one, and other event types are ignored.
 */
package download2;

class BackupUploadListener implements UploadEventListener {
	final BackupUploadTask owner;
	
	BackupUploadListener(BackupUploadTask task) {
		owner = task;
	}
	
	@Override
	public void onUploadEvent(int type, Object msg) {
		switch(type) {
		case 0:
			// The callback is read when the event arrives, so it may be set after prepare.
			if (owner.callback != null) {
				owner.callback.onFailed(BackupAction.BACKUP);
			}
			break;
		case 5:
			if (owner.callback != null) {
				owner.callback.onSucceeded(BackupAction.BACKUP);
			}
			break;
		default:
			break;
		}
	}
}
