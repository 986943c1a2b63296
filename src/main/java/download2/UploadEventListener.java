package download2;

public interface UploadEventListener {
/**
 * type is the HttpChannel event type forwarded by UploadHttpListener. BackupUploadListener reads
 * 5 as success and 0 as failure.
 */
public abstract void onUploadEvent(int type, Object msg);
}
