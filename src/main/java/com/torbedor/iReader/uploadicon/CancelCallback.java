/*
 * Cancels the wrapped UploadTask when the app's cancel listener fires, without using the tag it is
 * given.
 */
package com.torbedor.iReader.uploadicon;

import com.torbedor.iReader.app.APP;

import download2.UploadTask;

final class CancelCallback implements APP.CancelListener{
	final UploadTask handler;
	
	CancelCallback(UploadTask handler){
		this.handler = handler;
	}

	@Override
    public void onCancel(Object tag){
	    handler.cancel();
    }
}
