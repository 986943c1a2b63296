/*
 * Routes the HTTP events of one upload to IdeaUploader: message type 6 triggers the success
 * notification, 0 triggers the failure one, and every other type is ignored.
 */
package com.torbedor.iReader.idea;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class UploadHttpListener implements HttpEventListener {

	final IdeaUploader uploader;
	final IdeaUploader.UploadCallback callback;
	
	UploadHttpListener(IdeaUploader uploader , IdeaUploader.UploadCallback callback) {
		this.uploader = uploader;
		this.callback = callback;
	}
	
	@Override
	public void onHttpEvent(HttpRequest httpRequest, int msgType, Object obj) {
		switch (msgType) {
		case 6:
			uploader.notifySuccess(callback);
			break;
		case 0:
			uploader.notifyFailure(callback);
			break;
		default:
			break;
		}

	}

}
