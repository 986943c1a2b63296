/*
 * Resets the actionPending flag of the given UploadIconImageView when run.
 */
package com.torbedor.iReader.uploadicon;

class ClearFlagRunnable implements Runnable{
	final UploadIconImageView view;
	
	ClearFlagRunnable(UploadIconImageView view){
		this.view = view;
	}
	
	@Override
    public void run(){
		view.actionPending = false;
    }
}
