/*
 * Bridges HttpChannel events to an UploadTask. Every event is forwarded to the task's listener. On
 * event 5, the local file is first deleted if the task asked for that.
 */
package download2;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class UploadHttpListener implements HttpEventListener {
	final UploadTask uploader;
	
	UploadHttpListener(UploadTask uploader) {
		this.uploader = uploader;
	}
	
	@Override
	public void onHttpEvent(HttpRequest request, int type, Object msg) {
		if(type == 5) {
			// Deletion happens only when currentChunk is 0 (one whole-file part) or equals
			// sentChunks.
			if (uploader.currentChunk == 0 || uploader.currentChunk == uploader.sentChunks) {
				if(uploader.deleteOnFinish) {
					FILE.delete(uploader.filePath);
				}
			}
		} 
		
		// The listener is read when the event arrives, not when this bridge is built.
		if(uploader.listener != null) {
			uploader.listener.onUploadEvent(type, msg);
		}
	}
}
