/*
 * Runnable that IdeaUploader.notifySuccess posts to the main-thread handler; running it calls the
 * stored callback's onSuccess.
 */
package com.torbedor.iReader.idea;

class SuccessNotifier implements Runnable {

	final IdeaUploader uploader;
	final IdeaUploader.UploadCallback callback;

	SuccessNotifier(IdeaUploader uploader , IdeaUploader.UploadCallback callback) {
		this.uploader = uploader;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		this.callback.onSuccess();
	}

}
